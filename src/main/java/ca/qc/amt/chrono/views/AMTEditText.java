/*
 * EditText whose typeface comes from two custom XML attributes of the customText styleable, with
 * each font file loaded from the app assets.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import ca.qc.amt.chrono.R;

/**
 * Classe AMTEditText héritant de la classe EditText et permettant
 * d'utiliser les polices Agence AMT.
 *
 */
public class AMTEditText extends EditText {

    public AMTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isInEditMode is true in the layout editor preview, where the asset fonts are skipped and
        // the default typeface stays.
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.customText);

            String fontName = styledAttrs.getString(R.styleable.customText_typeface);
            String bold = styledAttrs.getString(R.styleable.customText_bold);
            // Both strings are read before recycle, because the TypedArray must not be used once
            // it is recycled.
            styledAttrs.recycle();

            // Only the presence of the attribute matters: any non-null typeface value loads
            // DINLi6.ttf, whatever name it gives.
            if (fontName != null) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "DINLi6.ttf");
                this.setTypeface(myTypeface);
            }
            // This check runs second, so when both attributes are set DINMe8.ttf replaces the
            // first typeface.
            if (bold != null) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "DINMe8.ttf");
                this.setTypeface(myTypeface);
            }
        }
    }
}
