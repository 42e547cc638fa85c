/*
 * Builds a list row for a station's schedule list from the liste_gares_button layout: a title, an
 * optional hour label, an open-hours icon, a coloured vertical line and a star that shows
 * favourite state. The star image is always redrawn from the fullStar_ flag, so setStar,
 * switchStar and setFavorite all go through setStarLayout. The row handles its own touch feedback
 * but leaves clicks to callers, who attach them to the star area obtained from getStarButton.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;
import ca.qc.amt.chrono.models.CanFavoriteView;

/**
 * A button used in the Schedules ListView of a Station. 
 * @see {@link AMTButton}  {@link AMTScheduleTopBar}
 */
public class AMTListeTrainButton extends LinearLayout implements View.OnTouchListener,CanFavoriteView{

	private ImageView star_;
	/**
	 * Favourite flag behind the star image; starts false in the constructor, so a new row always
	 * shows an empty star.
	 */
	private Boolean fullStar_;
	private LinearLayout starButton_;
	private RelativeLayout verticalLine_;

	public AMTListeTrainButton(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.liste_gares_button, this);
		}

		star_ = (ImageView)findViewById(R.id.starbutton);
		starButton_ = (LinearLayout)findViewById(R.id.starlayout);
		verticalLine_ = (RelativeLayout)findViewById(R.id.liste_gares_button_Vline);
		fullStar_ = false;

		// Draws the initial empty star to match fullStar_ before the row is shown.
		setStarLayout();
		setOnTouchListener(this);

	}

	public void setText(String text){
		TextView title = (TextView)findViewById(R.id.liste_gares_button_title);
		title.setText(text);
	}


	private void setStarLayout(){ 
		if(fullStar_) star_.setBackgroundResource(R.drawable.star_full);
		else star_.setBackgroundResource(R.drawable.star_empty);
	}

	public void setStar(Boolean full){
		fullStar_ = full;
		setStarLayout();
	}

	/**
	 * Flips the flag and redraws; the row never calls this itself, so a caller's star click
	 * handler must.
	 */
	public void switchStar(){
		fullStar_ = !fullStar_;
		setStarLayout();
	}

	public void setVline(int color){
		verticalLine_.setBackgroundColor(color);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Change button opacity when pressed

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Dims the row while a finger is down; the UP or CANCEL branch restores full opacity,
			// so a press cancelled by scrolling does not leave the row dimmed.
			setAlpha((float)0.6);
			setBackgroundColor(this.getResources().getColor(R.color.black_transparent));
		}
		else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			setAlpha((float)1.0);
			setBackgroundColor(this.getResources().getColor(R.color.transparent));
		}
		// Returning false leaves the event unconsumed, so click handling on the row still receives
		// the touch.
		return false;
	}

	public LinearLayout getStarButton(){
		return starButton_;
	}

	@Override
	public void setFavorite(Boolean favorite) {
		// Delegates to setStar so the stored flag and the drawn star stay in step.
		setStar(favorite);
	}

	@Override
	public Boolean isFavorite() {
		return fullStar_;
	}

	// Sets the train time in the header of the button
	public void setTrainHour(String time){
		TextView timeText = (TextView)findViewById(R.id.hourDetails);
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(time);
	}
	
	// Shows the open train hour button
	public void showOpenTrainHourButton(){
		findViewById(R.id.openTrainHoursImageButton).setVisibility(View.VISIBLE);
	}

}
