/*
 * Builds a row in the alert list from the alertes_button layout, showing a station direction, a
 * train time, a coloured left line and a route-specific star image. The three constructors do the
 * same work: inflate the layout, keep the context and cache the child views. Text is produced from
 * resource format strings, and the star image is resolved by name at run time from a route id.
 * Click handling is left to callers through getStarButton.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;

/**
 * A button used in the alert list layout of the app.
 * 
 * @see {@link AMTButton}  {@link AMTScheduleTopBar} {@link AMTListeTrainButton}
 */
public class AMTSettingsAlertButton extends LinearLayout{

	private ImageView star_;
	private Boolean fullStar_;
	private LinearLayout starButton_;
	private RelativeLayout leftLine_;
	private TextView stationDirection_;
	private TextView trainTime_;
	/**
	 * Kept so setLayoutColor can get the package name needed for the resource lookup by name.
	 */
	private Context context_;

	public AMTSettingsAlertButton(Context context) {
		super(context);
		context_ = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.alertes_button, this);
		}
		
		stationDirection_ = (TextView)findViewById(R.id.station_direction_text);
		trainTime_ = (TextView)findViewById(R.id.train_time_text);
		star_ = (ImageView)findViewById(R.id.starbutton);
		starButton_ = (LinearLayout)findViewById(R.id.starlayout);
		leftLine_ = (RelativeLayout)findViewById(R.id.alerte_button_leftLine);

	}

	public AMTSettingsAlertButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		context_ = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.alertes_button, this);
		}

		stationDirection_ = (TextView)findViewById(R.id.station_direction_text);
		trainTime_ = (TextView)findViewById(R.id.train_time_text);
		star_ = (ImageView)findViewById(R.id.starbutton);
		starButton_ = (LinearLayout)findViewById(R.id.starlayout);
		leftLine_ = (RelativeLayout)findViewById(R.id.alerte_button_leftLine);
	}

	public AMTSettingsAlertButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context_ = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.alertes_button, this);
		}

		stationDirection_ = (TextView)findViewById(R.id.station_direction_text);
		trainTime_ = (TextView)findViewById(R.id.train_time_text);
		star_ = (ImageView)findViewById(R.id.starbutton);
		starButton_ = (LinearLayout)findViewById(R.id.starlayout);
		leftLine_ = (RelativeLayout)findViewById(R.id.alerte_button_leftLine);
	}

	/**
	 * The route id picks the star drawable and the colour fills the left line, so both must
	 * describe the same route.
	 */
	public void setLayoutColor(int color, int routeId){ 

		// Builds the drawable name from the route id, so routeId 3 looks up
		// "drawable/etoilefull3"; getIdentifier returns 0 when no drawable has that name.
		int starId = getResources().getIdentifier("drawable/etoilefull"+routeId, null, context_.getPackageName());
		star_.setImageResource(starId);
		leftLine_.setBackgroundColor(color);
	}

	public void setStationDirection(String direction) {
		// The direction is inserted into the train_direction_format string, which must hold one
		// string placeholder.
		stationDirection_.setText(String.format(getResources().getString(R.string.train_direction_format), direction));
	}
	
	public void setTrainTime(int trainId, String time){
		// The format string receives the integer train id first and the time text second, so its
		// placeholders must follow that order and those types.
		trainTime_.setText(String.format(getResources().getString(R.string.train_time_format), trainId, time));
	}
	
	/**
	 * Exposes the star area so callers can attach their own click handler.
	 */
	public LinearLayout getStarButton(){
		return starButton_;
	}
}
