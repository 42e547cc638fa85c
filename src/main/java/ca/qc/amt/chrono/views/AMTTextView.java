package ca.qc.amt.chrono.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

/**
 * Classe AMTTextView héritant de la classe TextView et permettant
 * d'utiliser les polices Agence AMT.
 *
 */
public class AMTTextView extends TextView{

	Context context_;
	/**
	 * Bold is applied after the regular font, so when both attributes are present the bold face
	 * wins. In the layout editor the font loading is skipped and context_ stays unset.
	 */
	public AMTTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        if (!isInEditMode()) {
        	context_ = context;
        	TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.customText);
        	
        	// Only non-null matters; any value picks the font.
        	String fontName = styledAttrs.getString(R.styleable.customText_typeface);
        	String bold = styledAttrs.getString(R.styleable.customText_bold);
        	styledAttrs.recycle();
        	
        	if (fontName != null) {
        		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "DINLi6.ttf");
        		this.setTypeface(myTypeface);
        	}
        	if(bold != null){
        		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "DINMe8.ttf");
        		this.setTypeface(myTypeface);
        	}
        	
        }
	}

	/**
	 * Reads assets through context_, which the constructor stores only outside edit mode.
	 */
	public void setBoldFont(){
		Typeface myTypeface = Typeface.createFromAsset(context_.getAssets(), "DINMe8.ttf");
		this.setTypeface(myTypeface);
	}

}
