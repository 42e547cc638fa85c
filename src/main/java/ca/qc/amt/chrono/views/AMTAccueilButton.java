/*
 * Home-screen button view that inflates its own layout, takes an equal share of its parent's
 * space, and dims itself while pressed. All three constructors do the same work in the same order.
 * Each inflates accueil_button into this view, sets full-size layout params with weight 1, looks
 * up the logo holder, title and vertical line, then registers the view as its own touch listener.
 * The setters recolour, retitle or resize those looked-up children.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

public class AMTAccueilButton extends LinearLayout implements View.OnTouchListener {
    private LinearLayout logoHolder_;
    private TextView title_;
    private RelativeLayout verticalLine_;

    public AMTAccueilButton(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            // The children must be inflated before the findViewById calls below, or the three
            // fields would come back null.
            inflater.inflate(R.layout.accueil_button, this);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets sibling buttons in a parent LinearLayout split the space equally.
        lp.weight = 1;
        setLayoutParams(lp);

        logoHolder_ = (LinearLayout)findViewById(R.id.slide1_button_logo_holder);
        title_ = (TextView)findViewById(R.id.slide1_button_title);
        verticalLine_ = (RelativeLayout)findViewById(R.id.slide1_button_vline);
        setOnTouchListener(this);
    }

    public AMTAccueilButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.accueil_button, this);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        setLayoutParams(lp);

        logoHolder_ = (LinearLayout)findViewById(R.id.slide1_button_logo_holder);
        title_ = (TextView)findViewById(R.id.slide1_button_title);
        verticalLine_ = (RelativeLayout)findViewById(R.id.slide1_button_vline);
        setOnTouchListener(this);
    }

    public AMTAccueilButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.accueil_button, this);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        setLayoutParams(lp);

        logoHolder_ = (LinearLayout)findViewById(R.id.slide1_button_logo_holder);
        title_ = (TextView)findViewById(R.id.slide1_button_title);
        verticalLine_ = (RelativeLayout)findViewById(R.id.slide1_button_vline);
        setOnTouchListener(this);
    }

    public void setTitle(String text) {
        title_.setText(text);
    }

    /**
     * The same colour goes to the logo background and the vertical line so the two stay matched.
     */
    public void setButtonColor(int color)
    {
        logoHolder_.setBackgroundColor(color);
        verticalLine_.setBackgroundColor(color);
    }

    /**
     * Keeps the logo holder square and never shrinks it: the side becomes the larger of the
     * requested size and the current width. With width 120 and size 80, both sides stay 120; with
     * size 150, both become 150. A MATCH_PARENT (-1) or WRAP_CONTENT (-2) width is negative, so
     * any non-negative size replaces it.
     */
    public void setLogoHolderSize(int size)
    {
        if (logoHolder_.getLayoutParams().width > size)
            size = logoHolder_.getLayoutParams().width;

        logoHolder_.getLayoutParams().height = size;
        logoHolder_.getLayoutParams().width = size;
        logoHolder_.requestLayout();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press dims the whole button to 60% and adds the black_transparent background; release or
        // cancel restores full opacity and a transparent background. Returning false leaves the
        // event to the view's own handling so clicks still register.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            setAlpha((float) 0.6);
            setBackgroundColor(getResources().getColor(R.color.black_transparent));
        }else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL) {
            setAlpha((float) 1);
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        return false;
    }
}
