/*
 * Assistant-screen button that inflates assistant_slide2_button into itself and registers itself
 * as its own touch listener so it dims while pressed. It has only a Context constructor, so it is
 * built in code, and its title is set through setText.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

public class AMTAssistantSLider2Button extends LinearLayout implements View.OnTouchListener {

    public AMTAssistantSLider2Button(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null){
            inflater.inflate(R.layout.assistant_slide2_button, this);
        }
        setOnTouchListener(this);
    }

    public void setText(String text){
        // The title view is looked up again on every call rather than kept in a field.
        TextView title = (TextView)findViewById(R.id.slide2_button_title);
        title.setText(text);
    }

    public void setStopSelected(Boolean isSelected){
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press dims to 60% with a black_transparent background; release and cancel both restore
        // full opacity and transparency. Returning false lets clicks through.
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
