/*
 * Shows one train station of a line: a map of the line with live train markers, the upcoming
 * departures in each of two directions, and the station's alerts. BuildInterfaceTask loads the
 * schedules and the station popup from Realm in the background. Its onPostExecute then binds
 * SocketClientService, builds the button pages and starts a 4-second loop that checks connectivity
 * and rebuilds the schedule once a departure has passed. Socket messages reach mReceiver as
 * broadcasts and become marker moves, delay flags or alert banners on the UI thread. Subclasses
 * must set the line, stop, direction and view fields before these steps run.
 */
package ca.qc.amt.chrono;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.AmtMarker;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.CanFavoriteView;
import ca.qc.amt.chrono.models.GtfsHoliday;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsStationInformation;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopSchedule;
import ca.qc.amt.chrono.models.GtfsTrip;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.views.AMTButton;
import ca.qc.amt.chrono.views.AMTDirectionSwitchBar;
import ca.qc.amt.chrono.views.AMTErreurSysteme;
import ca.qc.amt.chrono.views.AMTPopUpIcon;
import ca.qc.amt.chrono.views.AMTScheduleButton;
import ca.qc.amt.chrono.views.AMTScheduleTopBar;
import ca.qc.amt.chrono.views.AMTTextView;
import ca.qc.amt.chrono.views.OnSwipeTouchListener;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen base for a station; the fields below are shared by the socket callbacks, the schedule
 * builder and the status loop, so most methods read or write the same state.
 */
public class GareCarteMaster extends RealmBaseFragmentActivity implements GoogleMap.OnMarkerClickListener {

    /**
     * Scratch slot for incoming vehicle positions; setGoogleMaps sizes it to 4, and mReceiver
     * writes each new position into slot 0 before passing it to putTrain.
     */
    protected LatLng posTrains[];

    protected GoogleMap map;
    protected MarkerOptions markerTrain_;

    protected String firstGareName;
    protected String lastGareName;

    protected View infoWindow;
    protected Dialog myDialog;


    protected String directionStopId;
    /**
     * Tolerance subtracted from the current time when deciding whether a departure in direction 0
     * or 1 is still listed, in the same units as AMTTime.getAmtTimeValue().
     */
    public int delayInMinutes0;
    public int delayInMinutes1;
    /**
     * Set by manageScheduleButton once the first listed departure of a direction has filled its
     * top bar; reset at the start of each remplirListeHoraires.
     */
    boolean direction0hasAtLeastOneTripShown;
    boolean direction1hasAtLeastOneTripShown;
    protected GtfsLine currentLine_;
    protected GtfsStop currentStop_;
    protected int currentLineNb_;
    protected String currentStopId_;
    protected int selectedDirection_;
    protected AMTTime currentTime_;
    protected int currentDay_;
    protected Context currentcontext;
    protected boolean userIsConnected;

    /**
     * Maps each SIGNIFICANT_DELAYS alert_id to its train_id; a train counts as delayed when any
     * value equals its id.
     */
    protected SparseIntArray significantDelays = new SparseIntArray();
    protected ArrayList<AMTErreurSysteme> alertesMessageTrain;
    /**
     * Alert ids already turned into banners, so a repeated alert from the socket does not add a
     * second banner.
     */
    ArrayList<String> alertsReceived_ = new ArrayList<String>();

    /**
     * Live train markers keyed by train_id; putTrain adds, moves and removes entries here.
     */
    protected SparseArray<AmtMarker> markers = new SparseArray<AmtMarker>();


    //Boutons trains Page 0 et 1
    protected List<AMTScheduleButton> buttonList0_;
    /**
     * Schedule buttons for the later departures of each direction; the earliest departure goes to
     * the matching top bar instead.
     */
    protected List<AMTScheduleButton> buttonList1_;
    //Horaire prochain train
    protected AMTTime nextDir0Schedule_;
    /**
     * Departure time shown in each direction's top bar; timeVerification rebuilds the lists once
     * the current time has passed either one.
     */
    protected AMTTime nextDir1Schedule_;

    protected LinearLayout bottomGareHolder_;

    protected LinearLayout pageDirection0_;
    protected LinearLayout pageDirection1_;

    protected LinearLayout buttonHolder_;

    protected LinearLayout errorMessageHolder_;

    protected AMTDirectionSwitchBar switcher_;
    protected AMTScheduleTopBar scheduleTbar_;
    protected AMTScheduleTopBar scheduleTbarDir0_;
    protected AMTScheduleTopBar scheduleTbarDir1_;
    protected AMTButton seeMoreScheduleButton_;

    protected ProgressBar loadingIndicator;

    protected boolean socketConnected_;
    /**
     * Stop ids for direction 0 and 1 at this station; alerts, favorites and the popup lookup are
     * all matched against these two ids.
     */
    String[] stopDirections = new String[2];

    protected boolean isStartOrEndStation;

    protected boolean deviceIsGoogleServiceReady = true;
    SocketClientService socketService;
    /**
     * True between onServiceConnected and onStop or a disconnect; onPostExecute binds only when
     * this is false.
     */
    boolean isBound;

    /**
     * Stays false until onPostExecute has built the buttons, so updateDelayedTrain does nothing
     * before then.
     */
    public boolean hasFinishedLoading;

    protected CanFavoriteView currentAlertButton;

    protected Handler m_handler;
    protected int m_interval;
    protected Runnable m_statusChecker;
    protected OnSwipeTouchListener svListener;


    /**
     * Bridges the activity to the bound SocketClientService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d("ServiceConnection", "Service connected");

            // Once bound, the service is told to subscribe to currentLine_ and currentStop_, so
            // both must already be set when binding happens.
            SocketClientService.SocketClientBinder socketBinder = (SocketClientService.SocketClientBinder) binder;
            socketService = socketBinder.getService();
            isBound = true;

            // now that the service is bound to the socket
            // we subscribe to the current stop

            socketService.subscribeToStop(currentLine_, currentStop_);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            isBound = false;
        }
    };

    /**
     * Google Play Services availability is checked once here; every map and socket step below is
     * skipped when it is false.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceIsGoogleServiceReady = GooglePlayServicesUtil.
                isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

        // Modal "please wait" dialog shown while a favorite alert is being added or removed on the
        // server.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Patientez...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binds and registers only when the schedule is already loaded; on a first start
        // onPostExecute does the binding instead, once the lists exist.
        if (deviceIsGoogleServiceReady && isScheduleLoaded) {
            Intent intent = new Intent(this, SocketClientService.class);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

            // Register mReceiver to receive messages.
            IntentFilter intentFilter = new IntentFilter(SocketClientService.RESULT_BROADCAST);
            // Priority 2 on the filter for the service's result broadcast.
            intentFilter.setPriority(2);
            registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        // Builds the page-view label from the station name, so currentStop_ must be non-null
        // before onResume.
        super.onResume();

        //GOOGLE ANALYTICS
        //On envoie manuellement une page view pour flagger le passage vers cet activité
        String SCREEN_LABEL = "Station " + currentStop_.getNomGare();
        ((AmtChronoApplication) getApplication()).sendPageView(SCREEN_LABEL);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Teardown in order: unsubscribe from the stop, stop receiving broadcasts, then unbind.
        // Each step sits in its own try block so that one failure does not skip the rest.
        if (deviceIsGoogleServiceReady) {

            try {
                if (socketService != null) {
                    socketService.unsubscribe();
                }
            } catch (Exception e) {
                Crashlytics.getInstance().core.logException(e);
            }

            // unregisterReceiver throws if the receiver was never registered, for example when
            // onStart skipped registration, so the exception is swallowed.
            try {
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                }

            } catch (Exception e) {
                // the receiver may not be registered
            }

            try {
                if (mConnection != null) {
                    unbindService(mConnection);
                }
            } catch (Exception e) {
                Crashlytics.getInstance().core.logException(e);
            }

            // Cleared here so the next onPostExecute binds again.
            isBound = false;
        }
    }

    // Handles the messages broadcast by the socket service
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Dispatches on the "type" extra: "message" carries a JSON payload, "error" schedules a
        // connection banner, "connect" hides it, and "disconnect" is ignored.
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Broadcasts are ignored entirely on devices without Play Services.
            if (deviceIsGoogleServiceReady) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String type = extras.getString("type");

                    // A payload may be a status reply or a typed event with a "type" field.
                    if (type.equals("message")) {
                        String jsonData = extras.getString("response");

                        JSONObject messageJSON;
                        try {
                            messageJSON = new JSONObject(jsonData);

                            // A status reply ends handling here; a status of "error" triggers a
                            // new subscription to the same line and stop.
                            if (messageJSON.has("status")) {
                                if (messageJSON.get("status").equals("error")) {
                                    socketService.subscribeToStop(currentLine_, currentStop_);
                                }
                                return;
                            }

                            // Three event types are handled: VehiclePosition, TripUpdate and
                            // Alert. Any other type is dropped.
                            String msgType = messageJSON.getString("type");
                            if (msgType.equals("VehiclePosition")) {
                                JSONObject position = messageJSON.getJSONObject("position");
                                // Vehicle position: latitude and longitude from the nested
                                // "position" object become the train's new map position.
                                posTrains[0] = new LatLng(position.getDouble("latitude"), position.getDouble("longitude"));

                                int trainId = messageJSON.getInt("train_id");

                                Boolean deleted;
                                // The train counts as deleted whenever a "deleted" key is present,
                                // whatever its value; putTrain then removes its marker.
                                if (messageJSON.has("deleted"))
                                    deleted = true;
                                else
                                    deleted = false;

                                putTrain(posTrains[0], trainId, deleted);

                            } else if (msgType.equals("TripUpdate")) {
                                // TripUpdate passes the departure value and train id to
                                // updateTime.
                                int departure = messageJSON.getInt("departure");
                                int trainId = messageJSON.getInt("train_id");

                                updateTime(departure, trainId);
                            } else if (msgType.equals("Alert")) {
                                // Alert: a SIGNIFICANT_DELAYS effect records alert_id to train_id
                                // once and refreshes delay flags. Every alert, delay or not, then
                                // goes to addErrorMessage.
                                int trainId = messageJSON.getInt("train_id");

                                if (messageJSON.getString("effect").equals("SIGNIFICANT_DELAYS")) {
                                    // indexOfKey below zero means this alert_id has not been
                                    // recorded yet, so a repeated alert does not add a second
                                    // entry.
                                    if (significantDelays.indexOfKey(messageJSON.getInt("alert_id")) < 0)
                                        significantDelays.append(messageJSON.getInt("alert_id"), trainId);

                                    updateDelayedTrain();
                                }
                                // Runs for every alert effect, including non-delay ones.
                                addErrorMessage(messageJSON);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (type.equals("error")) {
                        showConnexionError();
                    } else if (type.equals("disconnect")) {
                        // nothing to do on disconnect
                    } else if (type.equals("connect")) {
                        hideConnexionError();
                    }
                }
            }
        }
    };

    /**
     * Marks the buttons and both direction top bars whose train has a recorded delay, then
     * re-copies the selected direction's bar into the visible scheduleTbar_.
     */
    private void updateDelayedTrain() {
        // Skipped before loading finishes; onPostExecute calls this again so delays received
        // earlier still get applied.
        if (!hasFinishedLoading || significantDelays.size() <= 0)
            return;

        Log.d("Gare", "Updating delayed train");
        updateButtonListDelayInfo(buttonList0_);
        updateButtonListDelayInfo(buttonList1_);

        updateTopBarDelayInfo(scheduleTbarDir0_);
        updateTopBarDelayInfo(scheduleTbarDir1_);

        // The visible bar is a copy of a per-direction bar, so it must be re-copied after the
        // source bars change.
        switch (selectedDirection_) {
            case 0:
                scheduleTbar_.copyOtherBar(scheduleTbarDir0_);
                break;
            case 1:
                scheduleTbar_.copyOtherBar(scheduleTbarDir1_);
                break;
        }
    }

    /**
     * Posted to the UI thread because this is reached from the broadcast receiver.
     */
    private void updateTopBarDelayInfo(final AMTScheduleTopBar scheduleTbar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // indexOfValue searches the train ids stored as values; a result of 0 or more
                // means some delay alert names this bar's train.
                scheduleTbar.setEnRetard(significantDelays.indexOfValue(scheduleTbar.getTrainId()) >= 0);
            }
        });

    }

    /**
     * Sets the delay flag on every button of one direction, again on the UI thread.
     */
    private void updateButtonListDelayInfo(final List<AMTScheduleButton> buttonList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AMTScheduleButton button : buttonList) {
                    button.setRetard(significantDelays.indexOfValue(button.getTrainId()) >= 0);
                }
            }
        });

    }

    /**
     * Turns an alert JSON into a closable banner when it concerns one of this station's two
     * direction stops. Alerts for other stops are stored in PrefSingleton.alertMessages_.
     */
    protected void addErrorMessage(final JSONObject messageJSON) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner is created before the stop check, but it is only added to the view
                // when the alert matches and has not been seen.
                final AMTErreurSysteme alerteTrain = new AMTErreurSysteme(currentcontext);
                try {
                    boolean alreadySeen = false;
                    //Verification si le message d'erreur est pour nous ou non
                    if (stopDirections[1].equals(messageJSON.get("stop_id")) || stopDirections[0].equals(messageJSON.get("stop_id"))) {
                        //On va mettre le bon message.
                        //Par défaut, on le met en FR
                        String language = null;

                        // The message language comes from the stored user and falls back to "fr"
                        // when there is no user or no language.
                        Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());
                        if (currentUser != null) {
                            language = currentUser.getLanguage();
                        }
                        if (language == null) {
                            language = "fr";
                        }
                        // The "header" object is keyed by language code; a header without the
                        // user's language throws JSONException, which drops the alert.
                        String msg = messageJSON.getJSONObject("header").getString(language);
                        alerteTrain.setMessage(msg);
                        final String alertId = messageJSON.getString("alert_id");
                        String stopId = messageJSON.getString("stop_id");

                        // Linear duplicate check on alert_id against the ids already shown.
                        for (int i = 0; i < alertsReceived_.size(); i++) {
                            if (alertsReceived_.get(i).equals(alertId)) {
                                alreadySeen = true;
                            }
                        }

                        if (!alreadySeen) {
                            alerteTrain.setAlertId(alertId);
                            alerteTrain.setBackgroundColor(currentLine_.getCodeCouleur());
                            // Closing hides the banner and records its id in PrefSingleton, so it
                            // stays closed there.
                            alerteTrain.getCloseButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.w("alert", alerteTrain.getAlertId());
                                    alerteTrain.setVisibility(View.GONE);
                                    PrefSingleton.getInstance().addAlertReceived(alerteTrain.getAlertId());
                                }
                            });

                            //On l'ajoute à notre view ( tout en bas )
                            errorMessageHolder_.addView(alerteTrain);
                            // Direction 0 when stop_id matches stopDirections[0] ignoring case;
                            // any other matching stop id means direction 1.
                            alerteTrain.setDirection(stopDirections[0].equalsIgnoreCase(stopId) ? 0 : 1);

                            //On regarde si la direction du message corresponds à la direction actuelle de la page
                            //Si non, on cache l'alerte et l'ajoute quand même à la liste au cas ou l'utilisateur ferait dalle à droit
                            if (selectedDirection_ != alerteTrain.getDirection()) {
                                // Banners for the other direction are still added but hidden, so
                                // switching direction can show them without refetching.
                                alerteTrain.setVisibility(View.GONE);
                            } else {
                                alerteTrain.setVisibility(View.VISIBLE);
                            }

                            // Tracked both as views and as ids; the id list drives deduplication.
                            alertesMessageTrain.add(alerteTrain);
                            alertsReceived_.add(alertId);

                        }
                    } else {
                        //SAVE

                        PrefSingleton.getInstance().alertMessages_.add(messageJSON);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Boxed flags that are only initialized to false in onPostExecute. setUpErrorMessages unboxes
     * them, so it must not run before that.
     */
    Boolean serverErrorShowed;
    Boolean serverErrorClosed;
    Boolean connectionErrorShowed;
    Boolean connectionErrorClosed;
    Boolean messageSent_;
    AMTErreurSysteme systemError;
    AMTErreurSysteme connexionError;

    /**
     * Shared by every star button; each add or delete call shows it and the completion dismisses
     * it.
     */
    ProgressDialog progressDialog;

    /**
     * Type 1 is the lost-server-connection banner and type 2 the offline banner. Each is built
     * once, re-shown on later calls, and never re-shown after the user closes it until
     * onPostExecute resets the flags.
     */
    protected void setUpErrorMessages(Integer errorType) {
        //Erreur : La connexion au serveur est inactif
        if (errorType == 1) {
            // The first call creates the banner. Later calls, while it is not closed, only make it
            // visible again.
            if (!connectionErrorClosed && !connectionErrorShowed) {
                connectionErrorShowed = true;

                connexionError = new AMTErreurSysteme(this);
                connexionError.setMessage("Erreur : La connexion au serveur a été perdue");
                connexionError.setBackgroundColor(currentLine_.getCodeCouleur());
                connexionError.getCloseButton().setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        connexionError.setVisibility(View.GONE);
                        connectionErrorClosed = true;
                    }
                });

                errorMessageHolder_.addView(connexionError);
            } else if (!connectionErrorClosed) {
                // The banner may have been hidden by hideConnexionError or showConnexionError, so
                // it is made visible again here.
                connexionError.setVisibility(View.VISIBLE);
            }
        }
        //Mode hors-ligne : Aucune connexion active
        else if (errorType == 2) {
            // Same create-once, reshow-until-closed pattern for the offline banner.
            if (!serverErrorClosed && !serverErrorShowed) {
                serverErrorShowed = true;

                systemError = new AMTErreurSysteme(this);
                systemError.setMessage("Mode hors-ligne");
                systemError.setBackgroundColor(currentLine_.getCodeCouleur());
                systemError.getCloseButton().setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        systemError.setVisibility(View.GONE);
                        serverErrorClosed = true;
                    }
                });

                errorMessageHolder_.addView(systemError);
            } else if (!serverErrorClosed) {
                systemError.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Handler for the 4-second delayed connection check below.
     */
    private Handler connectHandler = new Handler();

    /**
     * Called from the receiver on "connect"; hiding happens on the UI thread.
     */
    protected void hideConnexionError() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (connexionError != null) {
                    connexionError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each "error" broadcast schedules a check 4000 ms later instead of showing the banner at
     * once.
     */
    protected void showConnexionError() {

        // we give a 4s delay before showing the connection error
        connectHandler.postDelayed(new Runnable() {
            // Hides any current banner first, then re-shows it through setUpErrorMessages(1) only
            // if the service still reports no connection.
            public void run() {
                if (connexionError != null) {
                    connexionError.setVisibility(View.GONE);
                }

                // Any exception here, such as socketService still being null, is swallowed and no
                // banner appears.
                try {
                    if (!socketService.isConnected())
                        setUpErrorMessages(1);

                } catch (Exception e) {

                }
            }
        }, 4000);
    }

    /**
     * Hides the offline banner, then setUpErrorMessages(2) re-shows it unless the user closed it.
     */
    protected void showSystemError() {
        if (systemError != null) {
            systemError.setVisibility(View.GONE);
        }
        setUpErrorMessages(2);
    }

    /**
     * Used by the status loop when a network is active again.
     */
    protected void hideSystemError() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (systemError != null) {
                    systemError.setVisibility(View.GONE);
                }
            }
        });
    }


    //--------------------------------------------------
    //		GOOGLE MAPS
    // -------------------------------------------------
    protected void setGoogleMaps() {

        // The whole map setup is skipped without Play Services, which leaves map and posTrains
        // null.
        if (deviceIsGoogleServiceReady) {
            // Four slots, though mReceiver only writes slot 0.
            posTrains = new LatLng[4];

            // Getting reference to the SupportMapFragment of the layout
            // Getting GoogleMap object from the fragment
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).
                    getMap();

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Centers 0.02 degrees of latitude south of the station at zoom 10, so the station
            // sits above the middle of the view.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentStop_.getLatitude() -
                    0.02F, currentStop_.getLongitude()), 10.0F));

            map.getUiSettings().setZoomControlsEnabled(false);

            map.setInfoWindowAdapter(new CustomInfoAdapter());

            // Keeps a minimum zoom of 9: any camera change that ends below 9 is moved back to 9.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {
                    // For example, a pinch out to zoom 8 is snapped back to 9.
                    if (map.getCameraPosition().zoom < 9.0F) {
                        CameraUpdate zoom = CameraUpdateFactory.zoomTo(9.0F);
                        map.moveCamera(zoom);
                    }
                }
            });

            //---------------- NOUVEAU Marqueur/-------------------

            final AMTTextView tv = (AMTTextView) infoWindow.findViewById(R.id.textView1);
            // Icons are drawable resources named by prefix plus route id; for route 3 they are
            // tag3, cercle3, station3 and popup3.
            int routeid = currentLine_.getRouteId();

            // Train marker template, reused by putTrain for each new train.
            markerTrain_ = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(getResources().
                            getIdentifier("tag" + routeid, "drawable", getPackageName())));

            MarkerOptions markerDots = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(getResources().
                            getIdentifier("cercle" + routeid, "drawable", getPackageName())));

            MarkerOptions markerStation = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromResource(getResources().
                            getIdentifier("station" + routeid, "drawable", getPackageName())));

            tv.setBackgroundDrawable(getResources().getDrawable(getResources().
                    getIdentifier("popup" + routeid, "drawable", getPackageName())));

            // Anchors, as fractions of each icon's width and height, pick the point of the image
            // that sits on the coordinate.
            markerTrain_.anchor(0.5F, 0.71F);
            markerDots.anchor(0.4615F, 0.4444F);

            // Builds one LatLng per stop of the line, in the order getStops returns them.
            RealmList<GtfsStop> stops = currentLine_.getStops();
            LatLng[] positions = new LatLng[stops.size()];

            for (int i = 0; i < stops.size(); i++) {
                GtfsStop currentStop = stops.get(i);
                positions[i] = new LatLng(currentStop.getLatitude(), currentStop.getLongitude());
                // Every stop whose latitude differs from the current station's gets a dot marker;
                // the current station gets the larger station marker below instead.
                if (positions[i].latitude != currentStop_.getLatitude()) {
                    Marker stopMarker = map.addMarker(markerDots.position(positions[i]).title(""));
                    stopMarker.setTitle(" " + currentStop.getNomGare());
                }

            }
            // Station titles start with a space; CustomInfoAdapter uses that first character to
            // tell stops from trains.
            markerStation.anchor(0.4773F, 0.4545F);
            Marker stationMarker = map.addMarker(markerStation.position(new LatLng(currentStop_.getLatitude(), currentStop_.getLongitude())));
            stationMarker.setTitle(" " + currentStop_.getNomGare());

            //---------------- LIGNE DE CHEMIN DE FER ------------------------------
            map.addPolyline(new PolylineOptions()
                    .add(currentLine_.getShapesLatLng())
                    .color(currentLine_.getCodeCouleur()));
        }
    }


    /**
     * Rebuilds the current time and day, applies holiday overrides, and refills the schedule once
     * a shown departure is past.
     */
    protected void timeVerification() {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.MINUTE) < 10) {
            // Builds an hour-minute-second string with zero-padded minutes: 14:07 gives "140700",
            // and 9:05 gives "90500".
            currentTime_ = new AMTTime(c.get(Calendar.HOUR_OF_DAY) + "0" + c.get(Calendar.MINUTE) + "00");
        } else {
            currentTime_ = new AMTTime(c.get(Calendar.HOUR_OF_DAY) + "" + c.get(Calendar.MINUTE) + "00");
        }
        // Calendar.DAY_OF_WEEK value, which verifyHoliday may replace.
        currentDay_ = c.get(Calendar.DAY_OF_WEEK);

        // Must run after currentDay_ is set, since it overrides that value.
        verifyHoliday();

        // Refills when the earliest listed departure of either direction is earlier than now.
        if ((nextDir0Schedule_ != null && nextDir0Schedule_.getTimeValue() < currentTime_.getTimeValue())
                || (nextDir1Schedule_ != null && nextDir1Schedule_.getTimeValue() < currentTime_.getTimeValue())) {
            // Uses a fresh default Realm on the current thread, and closes it once the lists and
            // layouts are rebuilt.
            Realm realm = Realm.getDefaultInstance();

            remplirListeHoraires(realm);
            createLayouts();
            setLayout();

            realm.close();
        }
    }

    /**
     * On a listed holiday, the day used for schedules follows that holiday's horaire instead of
     * the weekday.
     */
    protected void verifyHoliday() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        // Builds a "dd-MM" key; March 5 gives "05-03" (MONTH is zero-based, hence the +1).
        String date = "";
        if (day < 10) {
            date += "0" + String.valueOf(day);
        } else {
            date += String.valueOf(day);
        }
        date += "-";
        if (month < 10) {
            date += "0" + String.valueOf(month);
        } else {
            date += String.valueOf(month);
        }

        // Scans every holiday of the line; if several share today's date, the last match wins.
        for (int i = 0; i < currentLine_.getHolidays().size(); i++) {
            GtfsHoliday current = currentLine_.getHolidays().get(i);
            // "dim" maps to Sunday, "sam" to Saturday and "lun-ven" to Monday, which
            // remplirListeHoraires treats as a weekday.
            if (date.equals(current.getJour())) {
                if (current.getHoraire().equals("dim")) {
                    currentDay_ = Calendar.SUNDAY;
                } else if (current.getHoraire().equals("sam")) {
                    currentDay_ = Calendar.SATURDAY;
                } else if (current.getHoraire().equals("lun-ven")) {
                    currentDay_ = Calendar.MONDAY;
                }
            }
        }
    }

    protected void updateTime(final int departure, final int trainId) {
        runOnUiThread(new Runnable() {
            public void run() {

            }
        });

    }

    // put train onto google maps
    protected void putTrain(final LatLng pos, final int trainId, final Boolean deleted) {
        // Marker work runs on the UI thread and only when the map exists.
        if (deviceIsGoogleServiceReady) {

            runOnUiThread(new Runnable() {
                public void run() {
                    // Looks up the trip by train id among this line's trips.
                    GtfsTrip currentTrip = currentLine_.getTrips().where().equalTo("trainId", trainId).findFirst();

                    try {
                        // Trains are only drawn when the trip's minimum time, less 1000 in the
                        // units of getTimeValue(), is not after the current time. A missing trip
                        // throws and lands in the catch below.
                        if (currentTrip.getTempsMinimum() - 1000 <= currentTime_.getTimeValue()) {

                            boolean alreadyExists = false;

                            // A null result means no marker exists yet for this train.
                            AmtMarker currentMarker = markers.get(trainId, null);


                            if (currentMarker != null) {
                                // A deleted flag removes the marker from the map and from markers.
                                if (deleted) {
                                    currentMarker.getMarker().remove();
                                    markers.remove(trainId);
                                } else {

                                    //Mettre a jour la place du train
                                    if (selectedDirection_ == currentMarker.getDirectionId()) {
                                        // Visibility follows whether the marker's stored direction
                                        // is the one on screen.
                                        currentMarker.getMarker().setVisible(true);
                                    } else {
                                        currentMarker.getMarker().setVisible(false);
                                    }

                                    // Animates from the current position to pos over 1000 ms with
                                    // a linear interpolation.
                                    final Handler handler = new Handler();
                                    final long start = SystemClock.uptimeMillis();
                                    // The start position is passed through the map projection to
                                    // screen pixels and back.
                                    final Projection proj = map.getProjection();
                                    final Point startPoint = proj.toScreenLocation(currentMarker.getMarker().getPosition());
                                    final LatLng startLatLng = proj.fromScreenLocation(startPoint);
                                    final Interpolator interpolator = new LinearInterpolator();

                                    // Each frame re-reads the marker from markers, so a marker
                                    // removed during the animation throws and is logged instead of
                                    // being moved.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // t is the elapsed fraction of one second; at 500 ms t
                                            // is 0.5 and the marker sits midway between start and
                                            // target.
                                            long elapsed = SystemClock.uptimeMillis() - start;
                                            float t = interpolator.getInterpolation((float) elapsed
                                                    / 1000.0F);
                                            double lng = t * pos.longitude + (1 - t) * startLatLng.longitude;
                                            double lat = t * pos.latitude + (1 - t) * startLatLng.latitude;

                                            try {
                                                AmtMarker actualMarker = markers.get(trainId);
                                                actualMarker.getMarker().setPosition(new LatLng(lat, lng));
                                                // Frames repeat every 16 ms until t reaches 1, at
                                                // which point visibility is set again from the
                                                // trip's direction.
                                                if (t < 1.0) {
                                                    // Post again 16ms later.
                                                    handler.postDelayed(this, 16);
                                                } else {
                                                    if (selectedDirection_ == currentTrip.getDirection()) {
                                                        currentMarker.getMarker().setVisible(true);
                                                    } else {
                                                        currentMarker.getMarker().setVisible(false);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                Crashlytics.getInstance().core.logException(e);
                                                Log.e("GareCarte", "Marker exception... // " + e.getLocalizedMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // Stops the creation branch below from adding a duplicate
                                    // marker for this train.
                                    alreadyExists = true;
                                }

                            }

                            // A new marker is made when the train is not deleted and has no entry
                            // yet; an empty markers map is one case of a missing entry.
                            if ((markers.size() == 0 && !deleted) || (markers.indexOfKey(trainId) < 0 && !deleted && !alreadyExists)) {
                                // update train directly
                                AmtMarker currentAmtMarker = new AmtMarker();

                                // markerTrain_ is one shared options object whose position is
                                // overwritten for each new train.
                                Marker newMarker = map.addMarker(markerTrain_.position(pos));
                                newMarker.setTitle("Train " + trainId);

                                // Stores the trip's direction so later position updates can hide
                                // or show this marker.
                                currentAmtMarker.setDirectionId(currentTrip.getDirection());
                                currentAmtMarker.setMarker(newMarker);

                                if (selectedDirection_ == currentTrip.getDirection()) {
                                    newMarker.setVisible(true);
                                } else {
                                    newMarker.setVisible(false);
                                }

                                markers.append(trainId, currentAmtMarker);
                            }
                        }
                    } catch (Exception e) {
                        // Failures are logged to Crashlytics with the train id and local time, and
                        // the marker is left unchanged.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        Date date = new Date();
                        Crashlytics.log("Train: " + trainId + " // time: " + dateFormat.format(date));
                        Crashlytics.getInstance().core.logException(e);
                    }

                }
            });

        }
    }

    // ---------- NOUVEAU BOUTONS ---------------

    protected void createLayouts() {
        // Refills both direction pages from their button lists; buttons are added in list order,
        // so page order follows schedule order.
        pageDirection0_.removeAllViews();
        pageDirection1_.removeAllViews();

        if (!buttonList0_.isEmpty()) {
            for (int i = 0; i < buttonList0_.size(); i++) {
                pageDirection0_.addView(buttonList0_.get(i));
            }
        }
        if (!buttonList1_.isEmpty()) {
            for (int i = 0; i < buttonList1_.size(); i++) {
                pageDirection1_.addView(buttonList1_.get(i));
            }
        }
    }

    /**
     * Puts the selected direction's page into buttonHolder_ and copies its top bar into the
     * visible one.
     */
    protected void setLayout() {
        buttonHolder_.removeAllViews();

        // Only directions 0 and 1 have pages; any other value leaves the holder empty.
        switch (selectedDirection_) {
            case 0:
                scheduleTbar_.copyOtherBar(scheduleTbarDir0_);
                buttonHolder_.addView(pageDirection0_);
                break;
            case 1:
                scheduleTbar_.copyOtherBar(scheduleTbarDir1_);
                buttonHolder_.addView(pageDirection1_);
                break;
        }
        // The selected direction's stop id, used by every star button's add and delete calls.
        directionStopId = stopDirections[selectedDirection_];
    }


    /**
     * Rebuilds both direction lists and top bars from the stop's schedule for the current day and
     * time.
     */
    protected void remplirListeHoraires(Realm realm) {
        GtfsLine listeHorairesLine;
        GtfsStop listeHorairesStop;

        // A null realm reuses the activity's own objects. Otherwise the line and stop are reloaded
        // from the given Realm, because Realm objects are tied to the thread of the Realm that
        // loaded them.
        if (realm == null) {
            listeHorairesLine = currentLine_;
            listeHorairesStop = currentStop_;
        } else {
            // The line is found by routeId equal to currentLineNb_, and the stop by currentStopId_
            // within that line.
            listeHorairesLine = realm.where(GtfsLine.class).equalTo("routeId", currentLineNb_).findFirst();
            listeHorairesStop = ModelRepository.obtenirStopParId(currentStopId_, listeHorairesLine);
        }

        // 0: semaine, 1: samedi, 2: dimanche
        int dayTag = 0;

        // Any day other than Saturday or Sunday, including a holiday set to Monday, uses the
        // weekday service.
        if (currentDay_ == Calendar.SATURDAY) {
            dayTag = 1;
        } else if (currentDay_ == Calendar.SUNDAY) {
            dayTag = 2;
        }

        // Schedule entries come in the order returned by getHorairesEnOrdre. The first one kept
        // per direction becomes the top bar, so this order decides which train is shown as next.
        RealmResults<GtfsStopSchedule> sortedSchedule = listeHorairesStop.getHorairesEnOrdre();

        // Reset here so the first kept departure of each direction fills the top bar again.
        direction0hasAtLeastOneTripShown = false;
        direction1hasAtLeastOneTripShown = false;

        // Cleared in place, so the same list objects are reused by createLayouts.
        buttonList0_.clear();
        buttonList1_.clear();


        // Can be null; manageScheduleButton only reads it when userIsConnected is true.
        Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(realm);

        // One trip lookup by train id per schedule entry.
        for (int i = 0; i < sortedSchedule.size(); i++) {
            GtfsTrip currentTrip = listeHorairesLine.getTrips().where().equalTo("trainId", sortedSchedule.get(i).getTrainId()).findFirst();

            manageScheduleButton(currentTrip, sortedSchedule.get(i), dayTag, currentUser);
        }

        if (!direction0hasAtLeastOneTripShown) {
            setNoSchedule(scheduleTbarDir0_);
        }

        if (!direction1hasAtLeastOneTripShown) {
            setNoSchedule(scheduleTbarDir1_);
        }

    }

    boolean isScheduleLoaded = false;

    /**
     * Decides whether one departure is listed and, if so, builds its button or fills its
     * direction's top bar.
     */
    private void manageScheduleButton(GtfsTrip currentTrip, GtfsStopSchedule currentStopSchedule, int currentDay, Utilisateur currentUser) {
        boolean isServiceEnabledForCurrentDay;

        //Verifier si le jour est supporté par le train
        isServiceEnabledForCurrentDay = (currentDay == 0 && currentTrip.getServices().getOffreServiceLaSemaine()) ||
                (currentDay == 1 && currentTrip.getServices().isServiceSamedi()) ||
                (currentDay == 2 && currentTrip.getServices().isServiceDimanche());

        // A departure is kept when the trip runs on this day type and departs later than now minus
        // that direction's delay. Trips with a direction other than 0 or 1 are never kept.
        if ((isServiceEnabledForCurrentDay && currentStopSchedule.getDepartTime().getAmtTimeValue() > (currentTime_.getAmtTimeValue() - delayInMinutes1) && currentTrip.getDirection() == 1) ||
                (isServiceEnabledForCurrentDay && currentStopSchedule.getDepartTime().getAmtTimeValue() > (currentTime_.getAmtTimeValue() - delayInMinutes0) && currentTrip.getDirection() == 0)) {
            // The button is built before the top-bar check, so the first kept departure's button
            // is created but not added to any list.
            final AMTScheduleButton scheduleButton = new AMTScheduleButton(this);
            final int trainId = currentTrip.getTrainId();
            scheduleButton.setTrainNumber("Train " + trainId);
            scheduleButton.setTrainId(trainId);
            scheduleButton.setTime(currentStopSchedule.getDepartTime());
            // Tapping opens TrainHourActivity for this train, with the line, stop and currently
            // selected direction.
            scheduleButton.setOpenTrainHourListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AMTScheduleButton", "Openning Train arrival for #" + trainId);

                    Intent intent = new Intent(GareCarteMaster.this, TrainHourActivity.class);
                    intent.putExtra("currentLineNb", currentLineNb_);
                    intent.putExtra("currentStopId", currentStopId_);
                    intent.putExtra("currentTrainId", trainId);
                    intent.putExtra("direction", selectedDirection_);
                    // Direction 0 is named after lastGareName and direction 1 after firstGareName.
                    intent.putExtra("directionName",
                            selectedDirection_ == 0 ? lastGareName : firstGareName);
                    startActivity(intent);
                }
            });
            // if user is connected...
            if (!userIsConnected) {
                // Hide by default
                scheduleButton.getStarButton().setVisibility(View.GONE);
            }
            else {
                // Show
                scheduleButton.getStarButton().setVisibility(View.VISIBLE);

                // Init star handler if user is connected..
                scheduleButton.setFavorite((currentUser.getAlertes().where().equalTo("trainId", currentTrip.getTrainId()).
                        equalTo("stopId", stopDirections[currentTrip.getDirection()]).findFirst() != null));
                // Shown as favorite when the user has an alert for this train at the stop of the
                // trip's own direction.
                scheduleButton.getStarButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancelable, so the user waits until the server call
                        // completes.
                        progressDialog.show();

                        if (!scheduleButton.isFavorite()) {
                            ((AmtChronoApplication) getApplication()).sendEvent("Préférences", "Ajout d'une alerte", currentStopId_);

                            // Adds an alert for this train at directionStopId, the selected
                            // direction's stop. 200 marks the star, 412 reports the maximum
                            // reached, and -1000 reports no connection.
                            ApiService.addUserAlert(trainId, directionStopId, currentcontext, new ApiServiceCompletion.CreateAlertCompletion() {
                                @Override
                                public void alertCreated(int resultCode) {
                                    progressDialog.dismiss();

                                    // Other result codes only dismiss the dialog and leave the
                                    // star unchanged.
                                    if (resultCode == HttpURLConnection.HTTP_OK) {
                                        scheduleButton.setFavorite(true);
                                    } else if (resultCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                                        AlertMessages.alertMaxReached(currentcontext);
                                    } else if (resultCode == -1000) {
                                        AlertMessages.alertnoconnection(currentcontext);
                                    }
                                }
                            });
                        } else {
                            ((AmtChronoApplication) getApplication()).sendEvent("Préférences", "Suppression d'une alerte", currentStopId_);

                            // Removal handles only 200 and -1000; any other code leaves the star
                            // as it was.
                            ApiService.deleteUserAlert(trainId, directionStopId, currentcontext, new ApiServiceCompletion.DeleteAlertCompletion() {
                                @Override
                                public void alertDeleted(int resultCode) {
                                    progressDialog.dismiss();

                                    if (resultCode == HttpURLConnection.HTTP_OK) {
                                        scheduleButton.setFavorite(false);
                                    } else if (resultCode == -1000) {
                                        AlertMessages.alertnoconnection(currentcontext);
                                    }
                                }
                            });
                        }

                    }
                });

            }


            // The first kept departure of each direction fills the top bar and sets
            // nextDirXSchedule_; every later one is appended to that direction's button list.
            if (currentTrip.getDirection() == 0) {
                if (!direction0hasAtLeastOneTripShown) {
                    nextDir0Schedule_ = currentStopSchedule.getDepartTime();
                    setScheduleTopBar(currentTrip.getTrainId(), currentStopSchedule.getDepartTime(), currentTrip, scheduleTbarDir0_, currentUser);
                    direction0hasAtLeastOneTripShown = true;
                } else {
                    buttonList0_.add(scheduleButton);
                }

            } else if (currentTrip.getDirection() == 1) {

                if (!direction1hasAtLeastOneTripShown) {
                    nextDir1Schedule_ = currentStopSchedule.getDepartTime();
                    setScheduleTopBar(currentTrip.getTrainId(), currentStopSchedule.getDepartTime(), currentTrip, scheduleTbarDir1_, currentUser);
                    direction1hasAtLeastOneTripShown = true;
                } else {
                    buttonList1_.add(scheduleButton);
                }

            }


        }
    }

    /**
     * Marks the bar as having no departure left for the day type and time.
     */
    protected void setNoSchedule(AMTScheduleTopBar currentScheduleTopBar) {
        currentScheduleTopBar.setNoSchedule(true);
    }


    /**
     * Fills a direction's top bar with the train, time, tap action and favorite star. This bar is
     * the source that setLayout copies into the visible bar.
     */
    protected void setScheduleTopBar(final int train_id, AMTTime time, final GtfsTrip currentTrip, final AMTScheduleTopBar currentTopBar, Utilisateur currentUser) {
        currentTopBar.setTrainNumberLabel("Train " + train_id);
        currentTopBar.setTrainId(train_id);
        currentTopBar.setTime(time);
        // Same TrainHourActivity launch as the schedule buttons.
        currentTopBar.setOpenTrainHourListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AMTScheduleButton", "Openning Train arrival for #" + train_id);
                Intent intent = new Intent(GareCarteMaster.this, TrainHourActivity.class);
                intent.putExtra("currentLineNb", currentLineNb_);
                intent.putExtra("currentStopId", currentStopId_);
                intent.putExtra("currentTrainId", train_id);
                intent.putExtra("direction", selectedDirection_);
                intent.putExtra("directionName",
                        selectedDirection_ == 0 ? lastGareName : firstGareName);
                startActivity(intent);
            }
        });

        // For guests, the star is hidden and both listeners are cleared, so a star set up earlier
        // cannot fire.
        if (!userIsConnected) {
            currentTopBar.getStarButton().setVisibility(View.GONE);
            currentTopBar.setStarListener(null);
            currentTopBar.getStarButton().setOnClickListener(null);
        }
        else {
            // Show star
            currentTopBar.getStarButton().setVisibility(View.VISIBLE);

            // Init star handler if user is connected...
            currentTopBar.setFavorite((currentUser.getAlertes().where().equalTo("trainId", currentTrip.getTrainId()).
                    equalTo("stopId", stopDirections[currentTrip.getDirection()]).findFirst() != null));

            // Kept for use as the Context inside the nested callbacks.
            final GareCarteMaster master = this;

            // We have to store from a final var
            final int trainId = currentTrip.getTrainId();
            // The click goes through setStarListener on the bar rather than directly on the star
            // view.
            currentTopBar.setStarListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    if (!currentTopBar.isFavorite()) {
                        ((AmtChronoApplication) getApplication()).sendEvent("Préférences", "Ajout d'une alerte", currentStop_.toString());

                        // Same add flow as the buttons, plus setLayout on success. The visible bar
                        // is a copy, so it must be re-copied to show the new star state.
                        ApiService.addUserAlert(trainId, directionStopId, master, new ApiServiceCompletion.CreateAlertCompletion() {
                            @Override
                            public void alertCreated(int resultCode) {
                                progressDialog.dismiss();

                                if (resultCode == HttpURLConnection.HTTP_OK) {
                                    currentTopBar.setFavorite(true);
                                    // Re-copies the updated direction bar into scheduleTbar_.
                                    setLayout();
                                } else if (resultCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                                    AlertMessages.alertMaxReached(master);
                                } else if (resultCode == -1000) {
                                    AlertMessages.alertnoconnection(master);
                                }
                            }
                        });
                    } else {
                        ((AmtChronoApplication) getApplication()).sendEvent("Préférences", "Suppression d'une alerte", currentStop_.toString());

                        ApiService.deleteUserAlert(trainId, directionStopId, master, new ApiServiceCompletion.DeleteAlertCompletion() {
                            @Override
                            public void alertDeleted(int resultCode) {
                                progressDialog.dismiss();

                                if (resultCode == HttpURLConnection.HTTP_OK) {
                                    currentTopBar.setFavorite(false);
                                    setLayout();
                                } else if (resultCode == -1000) {
                                    AlertMessages.alertnoconnection(master);
                                }

                            }
                        });

                    }
                }
            });
        }


    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    protected Boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /**
     * Loads schedules and the station popup off the main thread, then finishes the screen setup on
     * it.
     */
    protected class BuildInterfaceTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stays false until loading completes, so onStart does not bind in the meantime.
            isScheduleLoaded = false;

            // The popup layout must be in place before configureDialog looks up its views.
            myDialog.setContentView(R.layout.default_popup);


        }

        @Override
        protected String doInBackground(String... params) {

            // A Realm opened on the worker thread and closed before returning.
            Realm backgroundRealm = Realm.getDefaultInstance();

            // Passing a realm makes remplirListeHoraires reload the line and stop on this thread.
            remplirListeHoraires(backgroundRealm);
            configureDialog(backgroundRealm);

            backgroundRealm.close();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // Binds the socket service and registers the receiver here when onStart could not,
            // because the schedule was not loaded yet.
            if (!isBound) {
                Intent intent = new Intent(GareCarteMaster.this, SocketClientService.class);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

                // Register mReceiver to receive messages.
                IntentFilter intentFilter = new IntentFilter(SocketClientService.RESULT_BROADCAST);
                intentFilter.setPriority(2);
                registerReceiver(mReceiver, intentFilter);
            }

            // Layouts are built only now that both button lists are filled.
            createLayouts();
            setLayout();

            // The status loop ticks every 4000 ms on a handler created here on the main thread.
            socketConnected_ = true;
            m_interval = 4000;
            m_handler = new Handler();

            // Starts the four banner flags at false, so setUpErrorMessages can unbox them from now
            // on.
            serverErrorClosed = false;
            serverErrorShowed = false;
            connectionErrorClosed = false;
            connectionErrorShowed = false;

            try {
                // Each tick checks connectivity, then time, and reschedules itself.
                m_statusChecker = new Runnable() {
                    @Override
                    public void run() {
                        // When connected, the offline banner is hidden and its closed flag
                        // cleared, so a later loss of network can show it again.
                        if (hasConnection()) {
                            hideSystemError();
                            serverErrorClosed = false;
                        } else {
                            // When offline, the banner is shown once. Setting serverErrorClosed
                            // afterwards stops later ticks from re-showing it until the network
                            // returns.
                            if (!serverErrorClosed) {
                                showSystemError();
                            }
                            serverErrorClosed = true;
                            messageSent_ = false;
                        }
                        // Also rebuilds the lists when the next departure of either direction has
                        // passed.
                        timeVerification();

                        // Reposts itself after m_interval; nothing shown here removes it.
                        m_handler.postDelayed(this, m_interval);
                    }
                };
                // The first tick runs immediately, not after 4000 ms.
                m_statusChecker.run();
            } catch (Exception e) {

            }

            // Re-centers the camera on the station with the same offset and zoom as setGoogleMaps.
            if (deviceIsGoogleServiceReady) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentStop_.getLatitude() -
                        0.02F, currentStop_.getLongitude()), 10.0F));
            }

            // From here on, updateDelayedTrain applies delays, including those received while
            // loading.
            hasFinishedLoading = true;
            updateDelayedTrain();

            // Hides the loading spinner once everything above is in place.
            loadingIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Returning false keeps the map's default click handling, which opens the marker's info
     * window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    //---------------------------------------------------------------
    //		INFOWINDOW (on markers click)
    // --------------------------------------------------------------


    class CustomInfoAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Uses the shared infoWindow view for trains, whose titles start with 'T', and for stops,
         * whose titles start with a space. Any other title returns null, so the map falls back to
         * getInfoContents and then to its default window.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // A null or empty title gets no custom window.
            if (marker.getTitle() != null && marker.getTitle().length() != 0) {
                // Both branches set the same text view; the first character only decides whether
                // the custom view is used.
                if (marker.getTitle().charAt(0) == 'T') {
                    AMTTextView tv = (AMTTextView) infoWindow.findViewById(R.id.textView1);
                    tv.setText(marker.getTitle());
                } else if (marker.getTitle().charAt(0) == ' ') {
                    AMTTextView tv = (AMTTextView) infoWindow.findViewById(R.id.textView1);
                    tv.setText(marker.getTitle());
                } else {
                    return null;
                }
                return infoWindow;
            }
            return null;

        }

        /**
         * Null here lets the map build its default info window when getInfoWindow also returned
         * null.
         */
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        public View displayView(Marker arg0) {
            return infoWindow;
        }

    }

    /**
     * Fills the station popup from Realm. It runs on the worker thread inside doInBackground.
     */
    private void configureDialog(Realm realm) {
        // The line and stop are looked up again in the worker's Realm, by route number and stop
        // id.
        GtfsLine dialogLine = realm.where(GtfsLine.class).
                equalTo("routeId", currentLineNb_).findFirst();
        GtfsStop dialogStop = ModelRepository.obtenirStopParId(currentStopId_, dialogLine);

        // Station information comes from the first line stop whose id matches either direction's
        // stop id.
        GtfsLineStop lineStop = dialogLine.getLineStops().where().equalTo("stopId", stopDirections[0]).or().equalTo("stopId", stopDirections[1]).findFirst();
        GtfsStationInformation stationInformation = lineStop.getStationInformation();

        final AMTTextView title = (AMTTextView) myDialog.findViewById(R.id.popup_title);
        AMTTextView debar = (AMTTextView) myDialog.findViewById(R.id.popup_debarcadere_qte);
        AMTTextView addres = (AMTTextView) myDialog.findViewById(R.id.popup_address);
        AMTTextView stati = (AMTTextView) myDialog.findViewById(R.id.popup_stationnement_qte);
        AMTTextView velo = (AMTTextView) myDialog.findViewById(R.id.popup_velo_qte);
        LinearLayout services = (LinearLayout) myDialog.findViewById(R.id.service_icon_containeur);
        LinearLayout accessibilite = (LinearLayout) myDialog.findViewById(R.id.accessibility_icon_containeur);


        //Nom de la gare
        title.setText(dialogStop.getNomGare());

        //Nombre de piece velo
        if (stationInformation.getPlaceVelo() != 0) {
            // Bike, parking and drop-off counts of zero leave their text views unchanged; other
            // counts read, for example, "12 places".
            velo.setText(stationInformation.getPlaceVelo() + " places");
        }

        //Nombre de stationnement
        if (stationInformation.getPlaceStationneent() != 0) {
            stati.setText(stationInformation.getPlaceStationneent() + " places");
        }


        // adresse
        addres.setText(stationInformation.getAdresse());

        //Nombre de piece de debarcadere
        if (stationInformation.getPlaceDebarcadere() != 0) {
            debar.setText(stationInformation.getPlaceDebarcadere() + " places");
        }

        //Generate service popup page
        for (int i = 0; i < stationInformation.getServices().size(); i++) {
            // One icon per service id and one per accessibility id, added in list order.
            AMTPopUpIcon serviceIcon = new AMTPopUpIcon(this);
            serviceIcon.setServiceImage(stationInformation.getServices().get(i).getServiceId());
            services.addView(serviceIcon);
        }

        //Generate accessibilities popup page
        for (int i = 0; i < stationInformation.getAccessibilities().size(); i++) {
            AMTPopUpIcon accessibilityIcon = new AMTPopUpIcon(this);
            accessibilityIcon.setAccessibilityImage(stationInformation.getAccessibilities().get(i).getAccessibilityId());
            accessibilite.addView(accessibilityIcon);
        }

        // The close button cancels the dialog.
        View fermetureDialog = myDialog.findViewById(R.id.popup_close_button);
        fermetureDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myDialog.cancel();
            }
        });

    }

}
