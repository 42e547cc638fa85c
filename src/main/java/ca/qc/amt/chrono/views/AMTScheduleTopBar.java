package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.R;
import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.CanFavoriteView;
import ca.qc.amt.chrono.models.ModelRepository;

/**
 * This class defines the layout and its behaviour of a Top Bar in a Train schedule Layout.
 * This bar includes 2 different layout style (depending on the different variables on the bar),
 * and a "no schedule" bar used to indicate that there are no train schedule available (
 * which means that every schedule Top bar layout are hidden).
 */
public class AMTScheduleTopBar extends LinearLayout implements CanFavoriteView{

	
	/**
	 * Fixed when the bar is built. setStarLayout reads it to hide the star, so a later login
	 * change does not update bars that already exist.
	 */
	private boolean userIsConnected;

	/**
	 * Takes the connection state from the caller instead of asking ModelRepository.
	 */
	public AMTScheduleTopBar(Context context, boolean isUserConnected) {
		super(context);
		this.userIsConnected = isUserConnected;
		initializeLayout(context);
	}

	public AMTScheduleTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML constructors, which AmtViewsFactory also uses, ask ModelRepository instead.
		checkIfUserIsConnected(context);
		initializeLayout(context);
	}

	public AMTScheduleTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkIfUserIsConnected(context);
		initializeLayout(context);
	}

	
	private void checkIfUserIsConnected(Context context) {
		this.userIsConnected = ModelRepository.utilisateurEstConnecte(context);		
	}

	/**
	 * Set the default values for the class.
	 * @param context
	 */
	private void initializeLayout(Context context) {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.gare_carte_horaire_tbar, this);
		}

		// Only the flag is reset. The star image stays as the layout defines it until setFavorite
		// is called.
		isFavorite = false;
		quaiOpp = false;
		retard = 0;
		trainId = 0;
		timeValue_ = null;
		retardValue_ = null;
		noSchedule = false;
		starListener_ = null;
		isEnRetard = false;

		trainNumber_ = (TextView)findViewById(R.id.train_number);
		quaiOppose_ = (TextView)findViewById(R.id.quai_oppose);
		timeStamp_ = (TextView)findViewById(R.id.time_stamp);
		retardIndicator_ = (TextView)findViewById(R.id.retard_indicator);
		horlogeIndicator_ = (RelativeLayout)findViewById(R.id.clock_indicator);
		star_ = (ImageView)findViewById(R.id.star);
		scheduleBar_ = (LinearLayout)findViewById(R.id.schedule_bar);
		noScheduleBar_ = (LinearLayout)findViewById(R.id.no_schedule_bar);
		starButton_ = (LinearLayout)findViewById(R.id.starlayout);
		openTrainHourImageButton = (LinearLayout)findViewById(R.id.openTrainHoursImageButton);
		horaireDetails = (LinearLayout)findViewById(R.id.horaireLayout);
		
	}

	//////////////////////////////////////////////////// Attributes


	private TextView trainNumber_;
	private TextView quaiOppose_;
	private TextView timeStamp_;
	private TextView retardIndicator_;
	private RelativeLayout horlogeIndicator_;
	private ImageView star_;
	private LinearLayout scheduleBar_;
	private LinearLayout noScheduleBar_;
	private LinearLayout starButton_;
	private LinearLayout horaireDetails;
	private Boolean isFavorite;
	private Boolean quaiOpp;
	private int retard;
	private int trainId;
	private AMTTime timeValue_;
	private AMTTime retardValue_;
	private Boolean noSchedule;
	private OnClickListener starListener_;
	private Boolean isEnRetard;
	private View.OnClickListener openTrainHourListener;
	private LinearLayout openTrainHourImageButton;


	/**
	 * Sets the time of the right box of the Layout.
	 * 
	 * Use only this method for timestamp because it redefine the timeValue attribute.
	 *
	 */
	public void setTime(AMTTime t){
		// Unlike changeTime, this also updates the displayed text.
		timeStamp_.setText(t.getTime());
		timeValue_ = t;
	}

	public void changeTime(AMTTime t){
		// Stores the value only. After this, getTime can differ from the text on screen.
		timeValue_ = t;
	}

	/**
	 * @category Retard
	 * Sets the value of the retard time.
	 */
	public void setLate(AMTTime t){
		// Stored only; nothing on screen changes and copyOtherBar does not copy it.
		retardValue_ = t;
	}

	/**
	 * @category Retard
	 * Gets the retardValue_ (retard time).
	 */
	public AMTTime getRetardValue(){
		return retardValue_;
	}

	/**
	 * Gets the timeValue(timeStamp).
	 */
	public AMTTime getTime(){
		return timeValue_;
	}

	/**
	 * Shows the quaiOppose indicator.
	 * @param opp (True if visible in the Layout, False of not)
	 */
	public void setQuaiOppose(Boolean opp){
		if(opp){
			// Alpha keeps the indicator's space. quaiOpp records the state so copyOtherBar can
			// reproduce it.
			quaiOppose_.setAlpha(1);
		}
		else{
			quaiOppose_.setAlpha(0);  
		}
		quaiOpp = opp;
	}

	/**
	 * Get the state of the quaiOppose indicator.
	 * (True if visible in the Layout).
	 */
	public Boolean getQuaiOppose(){
		return quaiOpp;
	}

	/**
	 * Sets the train number (ex: A100).
	 */
	public void setTrainNumberLabel(String train){
		trainNumber_.setText(train);
	}

	/**
	 * Gets the train number (ex: A100).
	 */
	public String getTrainNumberLabel(){
		return trainNumber_.getText().toString();
	}

	/**
	 * Shows the train late time and text.
	 * @category Retard
	 */
	public void setRetard(int min){
		// Changes the visuals and the minutes but not isEnRetard, which is what copyOtherBar
		// checks. A bar marked late only through this method is copied without its late state.
		horlogeIndicator_.setBackgroundResource(R.drawable.horloge_retard);
		retard = min;
		retardIndicator_.setText(R.string.train_late_text);
	}

	/**
	 * Hide the train late time and text.
	 * @category Retard
	 */
	public void setOnTime(){
		horlogeIndicator_.setBackgroundResource(R.drawable.horloge);
		retardIndicator_.setText(R.string.train_on_time_text);
		// Resets the minutes but leaves isEnRetard as it was.
		retard = 0;
	}

	/**
	 * Gets the retard attribute.
	 * @category Retard
	 */
	public int getRetard(){
		return retard;  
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
		// isFavorite must be non-null here.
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
			star_.setImageResource(R.drawable.star_full);
		}else{
			star_.setImageResource(R.drawable.star_empty);
		}
		// Runs on every favorite change, so the star's visibility always follows the connection
		// state fixed at construction.
		if(!userIsConnected) {
			star_.setVisibility(GONE);
		}
		else {
			star_.setVisibility(VISIBLE);
		}
	}

	/**
	 * This method is to hide the scheduleBar_ and its element.
	 */
	public void setNoSchedule(Boolean ns){
		// The two bars are kept mutually exclusive: exactly one is visible.
		if(ns){
			scheduleBar_.setVisibility(View.GONE);
			noScheduleBar_.setVisibility(View.VISIBLE);
		}else{
			scheduleBar_.setVisibility(View.VISIBLE);
			noScheduleBar_.setVisibility(View.GONE);
		}

		noSchedule = ns;
	}

	/*
	 * Gets the noSchedule parameter. 
	 */
	public Boolean getNoSchedule(){
		return noSchedule;
	}

	/**
	 * Gets the trainId of the top bar.
	 */
	public int getTrainId(){
		return trainId;
	}

	/**
	 * Sets the trainId to the top bar.
	 */
	public void setTrainId(int tid){
		trainId = tid;
	}

	/**
	 * Copy the parameters of another top bar to this one.
	 */
	public void copyOtherBar(AMTScheduleTopBar other){
		// The time is copied only when the source is late or has a time. Otherwise this bar keeps
		// its own time and late state. Retard minutes and the late value are never copied.
		// setNoSchedule runs last so visibility ends up matching the source.
		this.setQuaiOppose(other.getQuaiOppose());
		this.setTrainNumberLabel(other.getTrainNumberLabel());
		this.setTrainId(other.getTrainId());
		this.setFavorite(other.isFavorite());
		// Reads the private field directly, which Java allows within the same class.
		if(other.isEnRetard){
			this.setEnRetard(true);
			this.setTime(other.getTime());
		}else if(other.getTime() != null) {
			this.setTime(other.getTime());
			this.setEnRetard(false);
		}

		this.getStarButton().setOnClickListener(other.getStarListener());
		// Both the star button's handler and starListener_ are updated, so this bar can in turn be
		// copied.
		this.setStarListener(other.getStarListener());
		// The handler and the openTrainHourListener field are both copied, so this bar can in
		// turn be copied.
		this.setOpenTrainHourListener(other.openTrainHourListener);
		this.setNoSchedule(other.getNoSchedule());
	}

	/**
	 * Gets the OnClickListener of this top bar.
	 */
	public OnClickListener getStarListener() {
		return starListener_;
	}

	/**
	 * Sets the OnClickListener to the start LinearLayout.
	 */
	public void setStarListener(OnClickListener cl) {
		starListener_ = cl;
		starButton_.setOnClickListener(cl);
	}

	/**
	 * Returns the star layout.
	 */
	public LinearLayout getStarButton(){
		return starButton_;
	}
	
	/**
	 * Set or unset the EnRetard text and red clock image
	 */
	public void setEnRetard(boolean enRetard){
		if(enRetard){
			retardIndicator_.setText(R.string.train_late_text);
			horlogeIndicator_.setBackgroundResource(R.drawable.horloge_retard);
			// Refreshes the clock view's drawable state after its background is changed.
			horlogeIndicator_.refreshDrawableState();
			Log.i("alert","EN RETARD!!");
		}
		else{
			horlogeIndicator_.setBackgroundResource(R.drawable.horloge);
			retardIndicator_.setText(R.string.train_on_time_text);
			// Only the on-time branch clears the minutes. Marking the train late keeps any value
			// set by setRetard.
			retard = 0;
		}
		isEnRetard = enRetard;
	}

	public View.OnClickListener getOpenTrainHourListener() {
		return openTrainHourListener;
	}

	public void setOpenTrainHourListener(View.OnClickListener listener) {
		this.openTrainHourListener = listener;
		openTrainHourImageButton.setOnClickListener(listener);
	}

}
