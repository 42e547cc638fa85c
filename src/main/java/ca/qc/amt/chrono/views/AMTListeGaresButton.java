/*
 * Station-list row that inflates liste_gares_button, hides its star button, and shows pressed or
 * selected state by dimming itself. Press feedback comes from onTouch. setStopSelected(true) holds
 * the dimmed look and swaps in a touch listener that does nothing, and setStopSelected(false)
 * restores the look and reinstalls this view as the listener.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

public class AMTListeGaresButton extends LinearLayout implements View.OnTouchListener {
    private RelativeLayout verticalLine_;
    private View.OnClickListener openTrainHourListener;

    public AMTListeGaresButton(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.liste_gares_button, this);
        }
        findViewById(R.id.starbutton).setVisibility(View.GONE);
        verticalLine_ = (RelativeLayout)findViewById(R.id.liste_gares_button_Vline);

        setOnTouchListener(this);
    }

    public void setText(String text){
        TextView title = (TextView)findViewById(R.id.liste_gares_button_title);
        title.setText(text);
    }

    public void setStopSelected(Boolean isSelected){
        if(isSelected){
            setAlpha((float) 0.6);
            setBackgroundColor(getResources().getColor(R.color.black_transparent));
            // a selected stop ignores touch feedback
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event){
                    return false;
                }
            });
        }else {
            setAlpha((float)1);
            setBackgroundColor(getResources().getColor(R.color.transparent));
            setOnTouchListener(this);
        }
    }

    /**
     * Colours the vertical line found in the constructor.
     */
    public void setVline(int color) {
        verticalLine_.setBackgroundColor(color);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press dims the row. Release or cancel restores it, and setStopSelected(false) repeats
        // that reset and reinstalls this listener. Returning false lets clicks through.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            setAlpha((float) 0.6);
            setBackgroundColor(getResources().getColor(R.color.black_transparent));
        }else if(event.getAction()== MotionEvent.ACTION_CANCEL){
            setAlpha((float) 1);
            setBackgroundColor(getResources().getColor(R.color.transparent));
            setStopSelected(false);
        }else if(event.getAction()== MotionEvent.ACTION_UP) {
            setAlpha((float) 1);
            setBackgroundColor(getResources().getColor(R.color.transparent));
            setStopSelected(false);
        }
        return false;
    }
}
