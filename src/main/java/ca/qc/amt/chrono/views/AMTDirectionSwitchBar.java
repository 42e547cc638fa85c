/*
 * Two-sided selector bar for picking a direction, with a left and right half, an underline under
 * each, and a central switch button. The selected side is held as the string "left" or "right" in
 * currentSelected_. Every change goes through setSelectionLayout, which repaints both halves from
 * that string. No code in this class changes the selection on a tap: callers get the halves and
 * the switch button through the getters, attach their own listeners, and call setLeftSelected,
 * setRightSelected or toggleSelection.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

public class AMTDirectionSwitchBar extends LinearLayout {

    private TextView titleLeft_;
    private TextView titleRight_;
    private RelativeLayout lineLeft_;
    private RelativeLayout lineRight_;
    private LinearLayout buttonLeft_;
    private LinearLayout buttonRight_;
    private RelativeLayout switchButton_;
    /**
     * This class only assigns "left" or "right"; setSelectionLayout repaints nothing for any other
     * value.
     */
    private String currentSelected_;
    private ImageView switchButtonImg_;


    public AMTDirectionSwitchBar(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.vue_carte_direction_switcher, this);
        }

        // Every child view is looked up before setSelectionLayout and setSwitchButtonListener run,
        // since both dereference these fields.
        titleLeft_ = (TextView) findViewById(R.id.direction_switch_left_title);
        titleRight_ = (TextView) findViewById(R.id.direction_switch_right_title);
        lineLeft_ = (RelativeLayout) findViewById(R.id.direction_switch_left_line);
        lineRight_ = (RelativeLayout) findViewById(R.id.direction_switch_right_line);
        setButtonLeft_((LinearLayout) findViewById(R.id.direction_switch_left));
        setButtonRight_((LinearLayout) findViewById(R.id.direction_switch_right));
        setSwitchButton_((RelativeLayout) findViewById(R.id.switch_direction_button));
        setSwitchButtonImg_((ImageView)findViewById(R.id.switch_direction_image));

        // Starts on the left side. The typefaces set here are overwritten by setSelectionLayout,
        // which makes both titles bold.
        currentSelected_ = "left";
        titleLeft_.setTypeface(null, Typeface.BOLD);
        titleRight_.setTypeface(null, Typeface.NORMAL);

        setSelectionLayout();
        setSwitchButtonListener();
    }

    public AMTDirectionSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.vue_carte_direction_switcher, this);
        }

        titleLeft_ = (TextView) findViewById(R.id.direction_switch_left_title);
        titleRight_ = (TextView) findViewById(R.id.direction_switch_right_title);
        lineLeft_ = (RelativeLayout) findViewById(R.id.direction_switch_left_line);
        lineRight_ = (RelativeLayout) findViewById(R.id.direction_switch_right_line);
        setButtonLeft_((LinearLayout) findViewById(R.id.direction_switch_left));
        setButtonRight_((LinearLayout) findViewById(R.id.direction_switch_right));
        setSwitchButton_((RelativeLayout) findViewById(R.id.switch_direction_button));
        setSwitchButtonImg_((ImageView)findViewById(R.id.switch_direction_image));

        currentSelected_ = "left";
        titleLeft_.setTypeface(null, Typeface.BOLD);
        titleRight_.setTypeface(null, Typeface.NORMAL);

        setSelectionLayout();
        setSwitchButtonListener();
    }

    public AMTDirectionSwitchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.vue_carte_direction_switcher, this);
        }

        titleLeft_ = (TextView) findViewById(R.id.direction_switch_left_title);
        titleRight_ = (TextView) findViewById(R.id.direction_switch_right_title);
        lineLeft_ = (RelativeLayout) findViewById(R.id.direction_switch_left_line);
        lineRight_ = (RelativeLayout) findViewById(R.id.direction_switch_right_line);
        setButtonLeft_((LinearLayout) findViewById(R.id.direction_switch_left));
        setButtonRight_((LinearLayout) findViewById(R.id.direction_switch_right));
        setSwitchButton_((RelativeLayout) findViewById(R.id.switch_direction_button));
        setSwitchButtonImg_((ImageView)findViewById(R.id.switch_direction_image));

        currentSelected_ = "left";
        titleLeft_.setTypeface(null, Typeface.BOLD);
        // Both titles start bold here, unlike in the other constructors. setSelectionLayout sets
        // both to bold anyway, so all three constructors end in the same state.
        titleRight_.setTypeface(null, Typeface.BOLD);

        setSelectionLayout();
        setSwitchButtonListener();
    }

    public void setLeftTitle(String title)
    {
        titleLeft_.setText(title);
    }

    public void setRightTitle(String title)
    {
        titleRight_.setText(title);
    }

    /**
     * Both underlines share one colour; only their alpha changes with the selection.
     */
    public void setLinesColor(int color)
    {
        lineLeft_.setBackgroundColor(color);
        lineRight_.setBackgroundColor(color);
    }

    /**
     * Each selection setter reruns setSelectionLayout so the views always match currentSelected_.
     */
    public void setLeftSelected()
    {
        currentSelected_ = "left";
        setSelectionLayout();
    }

    public void setRightSelected()
    {
        currentSelected_ = "right";
        setSelectionLayout();
    }

    /**
     * Flips between the two sides, and any value other than "left" becomes "left". For example,
     * two calls starting from "left" go to "right" and then back to "left".
     */
    public void toggleSelection()
    {
        if (currentSelected_.equals("left"))
        {
            currentSelected_ = "right";
        }
        else
        {
            currentSelected_ = "left";
        }
        setSelectionLayout();
    }

    /**
     * Exposed so callers can attach their own click listeners to each half.
     */
    public LinearLayout getButtonLeft_() {
        return buttonLeft_;
    }

    public LinearLayout getButtonRight_() {
        return buttonRight_;
    }

    private void setButtonLeft_(LinearLayout buttonLeft_) {
        this.buttonLeft_ = buttonLeft_;
    }

    public RelativeLayout getSwitchButton_() {
        return switchButton_;
    }

    private void setButtonRight_(LinearLayout buttonRight_) {
        this.buttonRight_ = buttonRight_;
    }

    private void setSwitchButton_(RelativeLayout switchButton_) {
        this.switchButton_ = switchButton_;
    }

    /**
     * The selected side gets a white background, underline alpha 1 and an amt_blue title. The
     * other side gets the directionswitch_shadow drawable, underline alpha 0 and a darkgrey title.
     * Both titles are bold in either state, so only colour, background and underline mark the
     * selection.
     */
    private void setSelectionLayout()
    {
        if (currentSelected_.equals("left"))
        {
            getButtonLeft_().setBackgroundColor(getResources().getColor(R.color.white));
            getButtonRight_().setBackgroundDrawable(getResources().getDrawable(R.drawable.directionswitch_shadow));
            lineLeft_.setAlpha(1);
            lineRight_.setAlpha(0);
            titleLeft_.setTypeface(null, Typeface.BOLD);
            titleRight_.setTypeface(null, Typeface.BOLD);
            titleRight_.setTextColor(getResources().getColor(R.color.darkgrey));
            titleLeft_.setTextColor(getResources().getColor(R.color.amt_blue));
        }
        else if (currentSelected_.equals("right"))
        {
            getButtonLeft_().setBackgroundDrawable(getResources().getDrawable(R.drawable.directionswitch_shadow));
            getButtonRight_().setBackgroundColor(getResources().getColor(R.color.white));
            lineLeft_.setAlpha(0);
            lineRight_.setAlpha(1);
            titleLeft_.setTypeface(null, Typeface.BOLD);
            titleLeft_.setTextColor(getResources().getColor(R.color.darkgrey));
            titleRight_.setTextColor(getResources().getColor(R.color.amt_blue));
            titleRight_.setTypeface(null, Typeface.BOLD);
        }
    }


    /**
     * The image swaps to switch_circle_over on press and back to switch_circle on release or
     * cancel. Returning false means a click listener set on the button through getSwitchButton_
     * still receives the tap.
     */
    private void setSwitchButtonListener()
    {
        switchButton_.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    switchButtonImg_.setBackgroundResource(R.drawable.switch_circle_over);

                }else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL) {
                    switchButtonImg_.setBackgroundResource(R.drawable.switch_circle);
                }
                return false;
            }
        });
    }

    public ImageView getSwitchButtonImg_() {
        return switchButtonImg_;
    }

    /**
     * Replacing the image here changes which view the press listener updates, since the listener
     * reads this field at touch time.
     */
    public void setSwitchButtonImg_(ImageView switchButtonImg_) {
        this.switchButtonImg_ = switchButtonImg_;
    }
}
