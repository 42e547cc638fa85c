package ca.qc.amt.chrono.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import ca.qc.amt.chrono.R;

/**
 * Button that takes its font from the customText attributes and fades while pressed.
 */
public class AMTButton extends Button implements View.OnTouchListener {
    public AMTButton(Context context, AttributeSet attrs) {

        super(context, attrs);                   //Call to superclass constructor

        // The touch listener is attached before the edit-mode return, so touch feedback is set up
        // in both cases.
        setOnTouchListener(this);
        if (isInEditMode())
            return;                 //Bail out if in GUI Layout Editor

        //Pull out the font family from the XML layout
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.customText);  //Create the TypedArray
        // Only whether each attribute is present matters; its value is never used. If both are
        // set, the second font is applied last and wins.
        String fontFamily = typedArray.getString(R.styleable.customText_typeface);
        String bold = typedArray.getString(R.styleable.customText_bold);
        // No reads from the TypedArray are allowed after recycle.
        typedArray.recycle();                                 //No longer needed

        if (fontFamily != null) {
            //Create a Typeface object from the assets folder
            Typeface myCustTypeface = Typeface.createFromAsset(
                    context.getAssets(), "DINLi6.ttf");
            setTypeface(myCustTypeface);                     //Assign to the view

        }
        if(bold != null){
            Typeface myCustTypeface = Typeface.createFromAsset(
                    context.getAssets(), "DINMe8.ttf");
            setTypeface(myCustTypeface);
            
        }



    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            setAlpha((float)0.8);
        }else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
            setAlpha((float)1);
        }
        return false;
    }

}
