/*
 * Shows one station of a commuter train line as a map with a sliding schedule panel and a
 * direction switcher, using the fields and helpers inherited from GareCarteMaster. onCreate reads
 * a line number and stop id from the intent and loads both through ModelRepository. It picks
 * direction 0 before noon and 1 after, unless the intent or a terminus station forces one, then
 * wires the views, listeners and map. Two swipe listeners and a global layout listener share
 * swipeIsTop to decide where the bottom panel rests, moving it by its y coordinate. Changing
 * direction re-filters the map markers and alerts, and onResume runs the interface-building task
 * again each time the screen comes back.
 */
package ca.qc.amt.chrono;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.AmtMarker;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopId;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.views.AMTButton;
import ca.qc.amt.chrono.views.AMTDirectionSwitchBar;
import ca.qc.amt.chrono.views.AMTScheduleTopBar;
import ca.qc.amt.chrono.views.OnSwipeTouchListener;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activité de la carte du réseau de train
 */
public class GareCarteTemp extends GareCarteMaster {

	/**
	 * True while the schedule panel is swiped up. onSwipeTop sets it; onSwipeBottom,
	 * manageSwitcherOnClick and onResume clear it. The layout listener checks it so it does not
	 * pull a raised panel back down.
	 */
	private boolean swipeIsTop;
	private int _yDelta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i("LAGDEBUG", "begin onCreate cartetemp");
		// Starts with the connection, server-error and message flags held by the parent class
		// cleared, so no error state is carried into this screen.
		currentcontext = this;
		messageSent_ = false;
		connectionErrorClosed = false;
		serverErrorClosed = false;
		connexionError = null;
		systemError = null;

		// Every findViewById below depends on this layout, so it must be set before any view
		// lookup.
		setContentView(R.layout.activity_gare_carte_temp);
		overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);
		Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());

		// A user counts as connected only when a stored user exists and isMonAmt() is true. The
		// flag is passed to both per-direction top bars.
		userIsConnected = (currentUser != null && currentUser.isMonAmt());

		buttonList0_ = new ArrayList<>();
		buttonList1_ = new ArrayList<>();
		scheduleTbarDir0_ = new AMTScheduleTopBar(this, userIsConnected);
		scheduleTbarDir1_ = new AMTScheduleTopBar(this, userIsConnected);

		pageDirection0_ = new LinearLayout(this);
		pageDirection0_.setOrientation(LinearLayout.VERTICAL);
		pageDirection1_ = new LinearLayout(this);
		pageDirection1_.setOrientation(LinearLayout.VERTICAL);

		alertesMessageTrain = new ArrayList<>();

		// Précise la direction à afficher selon l'heure où on est (ou current vue horaire activity dans le cas d'un retour)
		Calendar c = Calendar.getInstance();

		// Builds an HHMMSS-style string with seconds fixed at "00". Minutes under 10 get a leading
		// zero, so 14:05 becomes "140500" rather than "14500".
		if(c.get(Calendar.MINUTE)<10){
			currentTime_ = new AMTTime(c.get(Calendar.HOUR_OF_DAY) + "0" + c.get(Calendar.MINUTE) + "00");
		}
		else{
			currentTime_ = new AMTTime(""+ c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + "00");
		}
		// 120000 is 12:00:00 in this format. Earlier times choose direction 0 and later ones
		// direction 1; for example, "140500" gives direction 1 and sends the afternoon event.
		if(currentTime_.getTimeValue()<120000){
			selectedDirection_ = 0;
			((AmtChronoApplication) getApplication()).sendEvent("Consultation", "Période", "Matin");
		}else{
			selectedDirection_ = 1;
			((AmtChronoApplication) getApplication()).sendEvent("Consultation", "Période", "Après-midi");
		}
		// An explicit "directionFixed" extra overrides the clock-based choice: "left" selects 0
		// and any other value selects 1. The period analytics event has already been sent from the
		// clock by this point.
		if(getIntent().hasExtra("directionFixed")){
			if(getIntent().getStringExtra("directionFixed").equals("left")){
				selectedDirection_ = 0;
			}else{
				selectedDirection_ = 1;
			}
		}

		// Initiation
		currentDay_ = c.get(Calendar.DAY_OF_WEEK);
		scheduleTbar_ = (AMTScheduleTopBar) findViewById(R.id.schedule_top_bar);
		buttonHolder_ = (LinearLayout) findViewById(R.id.gare_carte_schedule_holder);
		errorMessageHolder_ = (LinearLayout) findViewById(R.id.error_message_holder);
		bottomGareHolder_ = (LinearLayout) findViewById(R.id.bottom_gare_holder);
		switcher_ = (AMTDirectionSwitchBar) findViewById(R.id.direction_switcher);
		seeMoreScheduleButton_ = (AMTButton) findViewById(R.id.voir_t_horaire_button);
		loadingIndicator = (ProgressBar) findViewById(R.id.gare_carte_loading);

		// Reception des paramètres
		currentLineNb_ = getIntent().getIntExtra("currentLineNb", 0);
		currentStopId_ = getIntent().getStringExtra("currentStopId");

		if(currentLineNb_ == -1) { currentLineNb_ = 0; }

		currentLine_ = ModelRepository.obtenirLigne(currentLineNb_, getRealmInstance());
		// currentStop_ is dereferenced below without a null check, so the stop id must name a stop
		// on the chosen line.
		currentStop_ = ModelRepository.obtenirStopParId(currentStopId_, currentLine_);
		GtfsStop endOfLineStop = currentLine_.getStops().first();

		// Détermine quel ID de gare correspond à chaque direction pour les différentes requêtes au serveur
		buildStopDirections();
		// Taken from the direction chosen so far; the terminus adjustment later in onCreate
		// changes selectedDirection_ but not this value.
		directionStopId = stopDirections[selectedDirection_];

		// Initialise les noms des directions
		firstGareName = currentLine_.getLineStops().where().equalTo("direction", 0).findAllSorted("sequence").first().getStationInformation().getNom();
		lastGareName = currentLine_.getLineStops().where().equalTo("direction", 0).findAllSorted("sequence").last().getStationInformation().getNom();

		// Case-insensitive name match against either end of the line. When true, configureSwitcher
		// and onConfigurationChanged hide the switcher.
		isStartOrEndStation = (currentStop_.getNomGare().equalsIgnoreCase(firstGareName)) || (currentStop_.getNomGare().equalsIgnoreCase(lastGareName));

		verifyHoliday();

		// Layout d'infoWindow
		infoWindow = getLayoutInflater().inflate(R.layout.train_info_popup, null);

		// Ajout des listeners
		configureListeners();

		// Reads isStartOrEndStation, firstGareName and lastGareName, so it must run after they are
		// set above.
		configureSwitcher();

		setTitleBar();

        Log.i("LAGDEBUG", "before setGoogleMaps");

		// Initialisation de la carte
		setGoogleMaps();

        Log.i("LAGDEBUG", "end setGoogleMaps");

		// Shown by the title bar info button and dismissed in onPause.
		myDialog = new Dialog(this, R.style.CustomDialogTheme);

		// Sockets
		socketConnected_ = false;

		//On s'assure qu'on part du debut ou de la fin si on est debut ou fin de ligne
		if(currentStop_.getNomGare().equalsIgnoreCase(lastGareName)) {
			// At the station named lastGareName, direction 1 is forced.
			selectedDirection_ = 1;
		}
		else if(currentStop_.getNomGare().equalsIgnoreCase(endOfLineStop.getNomGare()) || currentStop_.getNomGare().equalsIgnoreCase(firstGareName)){
			// At the first stop of the line's stop list, or at firstGareName, direction 0 is
			// forced. These checks run after configureSwitcher has already set the switcher's
			// selected side.
			selectedDirection_ = 0;
		}

		// Gives the holder full width and wrap-content height; its vertical placement is then
		// driven by setY and animations rather than by relative layout rules.
		bottomGareHolder_.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Analytics
		((AmtChronoApplication) getApplication()).sendEvent("Consultation", "Gare", currentStop_.getNomGare());
		((AmtChronoApplication) getApplication()).sendEvent("Consultation", "Ligne", currentLine_.getNom());
        Log.i("LAGDEBUG", "end onCreate cartetemp");

	}

	/**
	 * Maps each of the station's stop ids to the direction of the matching line stop on the
	 * current line, storing the id at that direction's index. Every id needs a line stop on this
	 * line or lineStop is null. If two ids share a direction, the later one wins.
	 */
	private void buildStopDirections() {
		for (GtfsStopId stopId : currentStop_.getStopIds()) {
			GtfsLineStop lineStop = currentLine_.getLineStops().where().equalTo("stopId", stopId.getStopId()).findFirst();
			stopDirections[lineStop.getDirection()] = stopId.getStopId();
		}
	}

	private void configureSwitcher() {
		// Hidden at a terminus, but still coloured and titled below.
		if(isStartOrEndStation){
			switcher_.setVisibility(View.GONE);
		}

		switcher_.setLinesColor(currentLine_.getCodeCouleur());
		// The right button carries firstGareName and the left lastGareName, matching the left/0
		// and right/1 click listeners and the directionName extra sent to VueHoraireActivity.
		switcher_.setRightTitle("Direction\n"+firstGareName);
		switcher_.setLeftTitle("Direction\n"+lastGareName);
		if(selectedDirection_ == 1){
			switcher_.setRightSelected();
		}
	}

	private void setTitleBar() {
		// Initialisation de la couleur de la titlebarLayout
		RelativeLayout logo = (RelativeLayout) findViewById(R.id.tbar_logo_holder);
		TextView title = (TextView) findViewById(R.id.tbar_title);

		logo.setBackgroundColor(currentLine_.getCodeCouleur());

		// Affichage choisi lorsque c'est Gare Centrale.
		if(currentStop_.getNomGare().equals("Gare Centrale")){
			title.setText(R.string.gare_carte_gare_centrale);

		}else{
			title.setText(String.format(getString(R.string.gare_carte_gare_prefix_format), currentStop_.getNomGare()));
		}

		//Affiche la boîte d'informations de la gare
		findViewById(R.id.tbar_info_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shows the station dialog and logs a page view labelled with the station name
				// followed by " - Informations".
				myDialog.show();
				String SCREEN_LABEL = "Station " + currentStop_.getNomGare() + " - Informations";
				((AmtChronoApplication) getApplication()).sendPageView(SCREEN_LABEL);
			}
		});


		// Consomme les clics sur la barre de titre
		findViewById(R.id.include1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	private void configureListeners() {

		// Starts in the lowered state so the first layout pass positions the panel.
		swipeIsTop=false;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen height in pixels, captured once here and closed over by all listeners below; the
		// 0.55 factors are fractions of it.
		final int height = displaymetrics.heightPixels;

		final View topbarshadow = findViewById(R.id.tbarshadow);
		final View topbar = findViewById(R.id.include1);
		final RelativeLayout entireView = (RelativeLayout) findViewById(R.id.entirecarte);
		final ScrollView sv = (ScrollView) findViewById(R.id.scrollView_holder);
		final View errHolder = findViewById(R.id.error_message_holder);

		//slider horaire du haut
		svListener = new OnSwipeTouchListener() {

		    public void onSwipeTop() {
		    	// Acts only from the lowered state. nextPos is just under the title bar: a bar at
		    	// y 0 that is 150 px high with a 10 px shadow gives 130. The panel goes there only
		    	// if that y is at or below its resting y; otherwise it is re-animated to the
		    	// resting y. Either way swipeIsTop becomes true.
		    	if(swipeIsTop==false){
		    		int errorHeight = errHolder.getHeight();
			    	int nextPos = (int) (topbar.getY() + topbar.getHeight() - topbarshadow.getHeight()*2);
			    	if(nextPos >= entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight) {


				    	ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", nextPos - errorHeight);
				    	transAnimation.setDuration(600);
				        transAnimation.start();

				    	// The switcher rises by the title bar height plus twice the shadow height,
				    	// animated over the same 600 ms as the panel.
				    	ObjectAnimator transAnimation2 = ObjectAnimator.ofFloat(switcher_, "y", switcher_.getY() - topbar.getHeight() - topbarshadow.getHeight()*2);
				    	transAnimation2.setDuration(600);
				        transAnimation2.start();

				        // The scroll view is resized to the screen height minus three title bar
				        // heights, e.g. 2000 - 3*150 = 1550 px.
				        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - topbar.getHeight() * 3));

		        	}else {
		        		// Resting y is the space left above the scroll view, the schedule bar and
		        		// the error holder.
		        		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight);
				    	transAnimation.setDuration(600);
				        transAnimation.start();
		        	}
			    	swipeIsTop=true;
		    	}

		    }
		    public void onSwipeBottom() {
		    	Log.w("logs", "swipe bottom");
		    	swipeIsTop=false;
		    	// Reattaches svListener to the scroll view.
		    	sv.setOnTouchListener(svListener);
		    	int errorHeight = errHolder.getHeight();
		    	// The panel's y is the larger of the free-space y and 55% of the screen minus the
		    	// error height. On a 2000 px screen with no error, 1900 - 500 - 100 = 1300 is
		    	// kept, while 1900 - 900 - 100 = 900 is replaced by 1100.
		    	if(entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight > (int) (height*0.55 - errorHeight)) {
		    		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight);
			    	transAnimation.setDuration(600);
			        transAnimation.start();
		        }else{
		        	ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", (float) (height*0.55 - errorHeight));
			    	transAnimation.setDuration(600);
			        transAnimation.start();
		        }

		    	// Returns the switcher to just under the title bar, the same spot the layout
		    	// listener uses.
		    	ObjectAnimator transAnimation2 = ObjectAnimator.ofFloat(switcher_, "y", topbar.getHeight() - topbarshadow.getHeight());
		    	transAnimation2.setDuration(600);
		        transAnimation2.start();
		    }
		};

		//slider horaire du haut
		sv.setOnTouchListener(svListener);

		//slider switcher
		bottomGareHolder_.setOnTouchListener(new OnSwipeTouchListener() {


		    // Gives the holder the same vertical swipe behaviour as the scroll view, so swiping on
		    // either moves the panel the same way.
		    public void onSwipeTop() {
		    	if(swipeIsTop==false){
		    		int errorHeight = errHolder.getHeight();
			    	int nextPos = (int) (topbar.getY() + topbar.getHeight() - topbarshadow.getHeight()*2);
			    	if(nextPos >= entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight) {


				    	ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", nextPos - errorHeight);
				    	transAnimation.setDuration(600);
				        transAnimation.start();

				    	ObjectAnimator transAnimation2 = ObjectAnimator.ofFloat(switcher_, "y", switcher_.getY() - topbar.getHeight() - topbarshadow.getHeight()*2);
				    	transAnimation2.setDuration(600);
				        transAnimation2.start();

				        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height - topbar.getHeight() * 3));

		        	}else {
		        		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight);
				    	transAnimation.setDuration(600);
				        transAnimation.start();
		        	}
			    	swipeIsTop=true;
		    	}

		    }

	        // Horizontal swipes on the panel are ignored.
	        public void onSwipeRight() {

	        }
	        public void onSwipeLeft() {

	        }


		    public void onSwipeBottom() {
		    	swipeIsTop=false;
		    	// Reattaches svListener to the scroll view, as the scroll view's own downward
		    	// swipe does.
		    	sv.setOnTouchListener(svListener);

		    	int errorHeight = errHolder.getHeight();
		    	if(entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight > (int) (height*0.55 - errorHeight)) {
		    		ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight);
			    	transAnimation.setDuration(600);
			        transAnimation.start();
		        }else{
		        	ObjectAnimator transAnimation = ObjectAnimator.ofFloat(bottomGareHolder_, "y", (float) (height*0.55 - errorHeight));
			    	transAnimation.setDuration(600);
			        transAnimation.start();
		        }

		    	ObjectAnimator transAnimation2 = ObjectAnimator.ofFloat(switcher_, "y", topbar.getHeight() - topbarshadow.getHeight());
		    	transAnimation2.setDuration(600);
		        transAnimation2.start();
		    }

		});

		ViewTreeObserver observer = topbar.getViewTreeObserver();
		// This listener stays registered, so it runs on every layout pass. Unless the panel is
		// swiped up, each run puts the switcher back under the title bar and the holder back at
		// its resting position.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        if(swipeIsTop){
		        	return;
		        }

		        switcher_.setY(topbar.getHeight()-topbarshadow.getHeight());

		        // errorMessageHolder_ is found by the same id as errHolder, so both read the same
		        // height.
		        int errorHeight = errorMessageHolder_.getHeight();

		        //S'il n'y a pas de message personnalisé
		        if(errorHeight==0){
		        	// With no custom message, this uses the same larger-of-two rule as
		        	// onSwipeBottom, but positions the panel instantly instead of animating it.
		        	if(entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight > (int) (0.55*height - errorHeight)) {
		        		bottomGareHolder_.setY(entireView.getHeight() - sv.getHeight() - scheduleTbar_.getHeight() - errorHeight);
			        }else{
			        	bottomGareHolder_.setY(height*0.55F - errorHeight);
			        }

		        }
		        else{
		        	//Affiche le message d'erreur
		        	bottomGareHolder_.setY(height*0.55F - errorHeight);
		        }

		    }
		});

		// Button de voir horaires (voir plus)
		seeMoreScheduleButton_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_leave);

				Intent intent = new Intent(GareCarteTemp.this, VueHoraireActivity.class);
				// Passes the line, stop and direction. The direction name follows the switcher
				// labels: lastGareName for 0 and firstGareName for 1.
				intent.putExtra("currentLineNb", currentLineNb_);
				intent.putExtra("currentStopId", currentStopId_);
				intent.putExtra("direction", selectedDirection_);
				intent.putExtra("directionName", selectedDirection_ == 0 ? lastGareName : firstGareName);

				// Writes "return" to the "return" preference before leaving; the back button and
				// onBackPressed write "true" instead.
				PrefSingleton.getInstance().writePreference("return", "return");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);
			}
		});

		//Listener de switcher direction 0
		switcher_.getButtonLeft_().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the other side is selected, so tapping the side already chosen
				// changes nothing.
				if(selectedDirection_==1){
					switcher_.setLeftSelected();
					selectedDirection_ = 0;

					manageSwitcherOnClick();
				}
			}
		});

		//Listener de switcher direction 1
		switcher_.getButtonRight_().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedDirection_==0){
					switcher_.setRightSelected();
					selectedDirection_ = 1;

					manageSwitcherOnClick();
				}
			}
		});

		//Listener de switcher milieu
		switcher_.getSwitchButton_().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The middle button always flips the direction, whichever side is selected.
				switcher_.toggleSelection();
				if(selectedDirection_==0){
					selectedDirection_ = 1;
				}else{
					selectedDirection_ = 0;
				}
				manageSwitcherOnClick();
			}
		});
	}

	/**
	 * Applies a direction change. It clears swipeIsTop so the layout listener can reposition the
	 * panel, resets the schedule top bar and rebuilds the layout, then updates marker and alert
	 * visibility.
	 */
	public void manageSwitcherOnClick(){
		swipeIsTop = false;
		scheduleTbar_.setOnTime();
		setLayout();
		// Walks markers by position with keyAt and shows only those whose direction id equals
		// selectedDirection_.
		for(int i=0;i<markers.size();i++){
			AmtMarker currentMarker = markers.get(markers.keyAt(i));
			currentMarker.getMarker().setVisible(currentMarker.getDirectionId() == selectedDirection_);
		}

		ArrayList<String> alertsReceived_ = PrefSingleton.getInstance().getAlertsReceived();
		boolean alreadySeen;
		// An alert whose id is already in the received list keeps its current visibility; any
		// other alert is shown only for its own direction. The inner loop keeps scanning after a
		// match, which does not change the result.
		for(int i = 0; i<alertesMessageTrain.size(); i++){
			alreadySeen = false;
			for(int j = 0; j<alertsReceived_.size(); j++){
				if(alertsReceived_.get(j).equals( (alertesMessageTrain.get(i).getAlertId()) )){
					alreadySeen = true;
				}
			}
			if(!alreadySeen){
				if(alertesMessageTrain.get(i).getDirection()==selectedDirection_){
					alertesMessageTrain.get(i).setVisibility(View.VISIBLE);
				}else{
					alertesMessageTrain.get(i).setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Changement d'orientation
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ObjectAnimator transAnimation;

		// Nothing is changed unless socketConnected_ is true.
		if(socketConnected_) {
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				bottomGareHolder_.setVisibility(View.GONE);
				switcher_.setVisibility(View.GONE);

				View tbar = findViewById(R.id.include1);
				// Moves the title bar to y -500 over 10 ms, off the top of the screen, while the
				// panel and switcher are hidden; the portrait branch puts it back at 0.
				transAnimation = ObjectAnimator.ofFloat(tbar, "y", -500);
				transAnimation.setDuration(10);
		        transAnimation.start();

			}else{
				bottomGareHolder_.setVisibility(View.VISIBLE);
				switcher_.setVisibility(View.VISIBLE);
				View tbar = findViewById(R.id.include1);
				transAnimation = ObjectAnimator.ofFloat(tbar, "y", 0);
				transAnimation.setDuration(10);
		        transAnimation.start();
			}

			// Portrait has just made the switcher visible, so it is hidden again at a terminus.
			if(isStartOrEndStation){
				switcher_.setVisibility(View.GONE);
			}

		}
	}
	// Options menu (bouton menu) ---------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Menu argument is not populated; the custom action bar view is set up instead, and
		// true is returned.
		configureActionBar();
	    return true;
	}

	private void configureActionBar() {
		ActionBar ab = getActionBar();
	    ab.setDisplayShowTitleEnabled(false);
		// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on the custom view without
		// altering the other display options.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.menu);
		ab.setDisplayShowHomeEnabled(false);

		//Change l'image de back au clic
		final ImageView backImg = (ImageView) findViewById(R.id.abar_back_image);
		final ImageView helpImg = (ImageView) findViewById(R.id.abar_help_image);
		final ImageView menuImg = (ImageView) findViewById(R.id.abar_menu_image);

		findViewById(R.id.tbar_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "true" to the "return" preference before finishing, the same value
				// onBackPressed writes.
				PrefSingleton.getInstance().writePreference("return", "true");
				finish();
				overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_leave);
			}

		});

		findViewById(R.id.tbar_back_button).setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // These touch listeners only swap the icon between pressed and released images.
		        // Returning false leaves the event unconsumed, so the click listener still fires.
		        if(event.getAction() == MotionEvent.ACTION_DOWN){
		        	backImg.setImageResource(R.drawable.arrow_hover);

				}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
					backImg.setImageResource(R.drawable.fleche_topbar);

				}else if (event.getAction() == MotionEvent.ACTION_UP){
					backImg.setImageResource(R.drawable.fleche_topbar);

				}
		        return false;
		    }

		});

		findViewById(R.id.abar_help_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "return" to the "return" preference, as the schedule and settings buttons
				// do, before opening ContactUsActivity.
				PrefSingleton.getInstance().writePreference("return", "return");
				Intent intent = new Intent(getApplicationContext(),ContactUsActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.abar_help_icon).setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if(event.getAction() == MotionEvent.ACTION_DOWN){
		        	helpImg.setImageResource(R.drawable.information_bleu);

				}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
					helpImg.setImageResource(R.drawable.information_blanc);

				}else if (event.getAction() == MotionEvent.ACTION_UP){
					helpImg.setImageResource(R.drawable.information_blanc);

				}
		        return false;
		    }

		});

		findViewById(R.id.abar_menu_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefSingleton.getInstance().writePreference("return", "return");

				Intent intent = new Intent(getApplicationContext(),SettingsActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.abar_menu_icon).setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if(event.getAction() == MotionEvent.ACTION_DOWN){
		        	menuImg.setImageResource(R.drawable.settings_hover);

				}else if (event.getAction() == MotionEvent.ACTION_CANCEL){
					menuImg.setImageResource(R.drawable.abar_menu_icon);

				}else if (event.getAction() == MotionEvent.ACTION_UP){
					menuImg.setImageResource(R.drawable.abar_menu_icon);

				}
		        return false;
		    }

		});
	}

	// Lifecycle --------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		try{
			// Any exception from dismissing the dialog or removing the status callback is
			// swallowed, so onPause still completes.
			myDialog.dismiss();
			m_handler.removeCallbacks(m_statusChecker);

		}catch(Exception e){

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume puts the panel back in the lowered state at 55% of the screen height. The
		// layout listener can then refine the position.
		swipeIsTop = false;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final int height = displaymetrics.heightPixels;
		bottomGareHolder_.setY(0.55F * height);
		// A new task is created and executed on every resume, including the first one after
		// onCreate.
		BuildInterfaceTask task = new GareCarteMaster.BuildInterfaceTask();
		task.execute();
	}

	@Override
	public void onBackPressed() {
		try {
			//Eviter la fermeture prematurée de l'appli pendant le chargement de la page
			if(hasFinishedLoading){
				super.onBackPressed();
				PrefSingleton.getInstance().writePreference("return", "true");
				overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_leave);

				m_handler.removeCallbacks(m_statusChecker);

			}
		} catch (Exception e) {
			// Any exception here is reported to Crashlytics instead of being rethrown.
			Crashlytics.getInstance().core.logException(e);
		}
	}
}
