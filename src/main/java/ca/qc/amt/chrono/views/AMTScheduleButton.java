/*
 * Builds one train row of a station schedule from the station_schedule_button layout, holding the
 * train number, departure time, a late label and a favourite star. Each constructor funnels into
 * initializeLayout, which resets state and caches the child views that later setters write to. The
 * time is both displayed and kept as an AMTTime object so callers can read it back, and the
 * favourite flag drives the star image through setStarLayout. Click handling for the star and the
 * open-hours button is attached by callers.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;
import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.CanFavoriteView;

public class AMTScheduleButton extends LinearLayout implements CanFavoriteView{

	public AMTScheduleButton(Context context) {
		super(context);

		initializeLayout(context);
	}

	/**
	 * Shared by all three constructors; it does not draw the star, so the star shows whatever the
	 * layout declares until setFavorite or switchStar is called.
	 */
	private void initializeLayout(Context context) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.station_schedule_button, this);
		}

		// Resets the boxed flag to false so switchStar and setStarLayout never unbox a null value.
		isFavorite = false;
		trainId = 0;

		trainNumber_ = (TextView)findViewById(R.id.train_number);
		trainTime_ = (TextView)findViewById(R.id.train_time);
		trainLate_ = (TextView)findViewById(R.id.train_late);
		star_ = (ImageView)findViewById(R.id.star);
		starButton_ = (LinearLayout)findViewById(R.id.starlayout);
		trainHoursImageButton = (LinearLayout)findViewById(R.id.openTrainHoursImageButton);
	}

	public AMTScheduleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initializeLayout(context);
	}

	public AMTScheduleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initializeLayout(context);

	}

	//////////////////////////////////////////////////// Attributes

	private TextView trainNumber_;
	private TextView trainTime_;
	private TextView trainLate_;
	/**
	 * Null until setTime is first called; getTime returns that null before then.
	 */
	private AMTTime timeValue_;
	private ImageView star_;
	private Boolean isFavorite;
	private int trainId;
	private LinearLayout starButton_;
	private View.OnClickListener openTrainHourListener;
	private LinearLayout trainHoursImageButton;

	/**
	 * Sets the time for the train hour schedule.
	 */
	public void setTime(AMTTime t) {
		// Shows the formatted text and keeps the same object, so getTime hands back what was
		// passed in.
		trainTime_.setText(t.getTime());
		timeValue_ = t;
	}

	public void setLate(AMTTime t) {
	}

	public AMTTime getTime(){
		return timeValue_;
	}

	public void setTrainNumber(String train) {
		// Appends a separator, so getTrainNumber returns it too: setTrainNumber("A100") makes
		// getTrainNumber() return "A100 : ".
		trainNumber_.setText(train + " : ");
	}
	
	public String getTrainNumber() {
		return trainNumber_.getText().toString();
	}

	/**
	 * Show or hide the "Retard" text.
	 */
	public void setRetard(Boolean retard) {
		// Uses alpha rather than visibility, so the hidden late label still takes its space and
		// the row layout does not shift.
		if(retard) {
			trainLate_.setAlpha(1);
		}
		else {
			trainLate_.setAlpha(0);
		}
	}

	/**
	 * Sets the favorite state and the star of the Layout
	 */
	@Override
	public void setFavorite(Boolean favorite){
		isFavorite = favorite;
		setStarLayout();
	}

	/**
	 * Used to switch the favorite parameter when the button is pressed.
	 */
	public void switchStar(){
		isFavorite = !isFavorite;
		setStarLayout();
	}

	@Override
	public Boolean isFavorite(){
		return isFavorite;
	}

	/**
	 * Sets the star image.
	 */
	private void setStarLayout(){
		if(isFavorite){
			star_.setBackgroundResource(R.drawable.star_full);
		}else{
			star_.setBackgroundResource(R.drawable.star_empty);
		}
	}

	public void setTrainId(int tid){
		trainId = tid;
	}

	public int getTrainId(){
		return trainId;
	}

	public LinearLayout getStarButton(){
		return starButton_;
	}

	public View.OnClickListener getOpenTrainHourListener() {
		return openTrainHourListener;
	}

	public void setOpenTrainHourListener(View.OnClickListener openTrainHourListener) {
		this.openTrainHourListener = openTrainHourListener;
		// Stores the listener for the getter and wires it to the open-hours button in one step.
		trainHoursImageButton.setOnClickListener(openTrainHourListener);
	}

}
