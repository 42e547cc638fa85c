/*
 * Plain LinearLayout that dims itself to 60% opacity while pressed and restores full opacity on
 * release or cancel. Every constructor registers the view as its own touch listener.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class AMTInteractiveLayout extends LinearLayout implements View.OnTouchListener {
    public AMTInteractiveLayout(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public AMTInteractiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public AMTInteractiveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    /**
     * Returning false leaves the event to the layout's normal handling, so click listeners still
     * fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            setAlpha((float) 0.6);
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha((float) 1);
        }
        return false;
    }
}
