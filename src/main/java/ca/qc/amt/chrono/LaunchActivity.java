/*
 * Runs the splash screen and decides where the app opens. onCreate starts crash reporting, an HTTP
 * cache, schema migration, an optional GTFS import and push-token retrieval. onResume checks for a
 * server app message, then Play Services, then, for MonAmt users, waits up to ten seconds for a
 * GPS fix, falling back once to the network provider. When the fix arrives, both providers fail,
 * the wait times out or no wait is needed, loadNextActivity runs the GTFS import task and
 * postImport routes to the tutorial, a notified stop, the nearest stop, the home screen or login.
 */
package ca.qc.amt.chrono;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.models.GeoDistance;
import ca.qc.amt.chrono.models.GtfsImport;
import ca.qc.amt.chrono.models.GtfsImportCompletion;
import ca.qc.amt.chrono.models.GtfsImportParams;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopId;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.models.UserLocationHandler;
import ca.qc.amt.chrono.models.UserLocationListener;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.KingActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LaunchActivity extends KingActivity implements UserLocationHandler
{
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    private LocationManager _locationManager;
    private LocationListener _locationListener;

    /**
     * Last known user position; startLocationUpdates sets both to 1.0, which getNearestRoute
     * treats as no fix.
     */
    private double lon, lat;
    private TaskStackBuilder taskStack;
    /**
     * Pending ten-second timeout; null until startLocationUpdates schedules it, and cancelled on a
     * fix, on the second provider failure and in onStop.
     */
    private ScheduledFuture<?> gpsFutureTask;
    /**
     * The timeout task runs on this pool's single thread, so its stopLocationUpdates and
     * loadNextActivity calls happen off the main thread.
     */
    private final ScheduledExecutorService gpsTimeoutScheduler = Executors.newScheduledThreadPool(1);
    /**
     * While true, loadNextActivity returns at once; the import's main-thread completion resets it
     * just before postImport.
     */
    private boolean importIsRunning = false;

    /**
     * Set when the first GPS failure switches to the network provider, so a second failure stops
     * waiting and routes.
     */
    boolean alreadyFallbackToNetwork = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Crashlytics starts first because later steps here report exceptions through
        // Crashlytics.getInstance().
        Fabric.with(this, new Crashlytics());
        //Enabling the HTTP cache
        try {
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            File httpCacheDir = new File(getApplicationContext().getCacheDir(), "http");
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            // A failed cache install is only logged; startup continues and HTTP responses simply
            // go uncached.
            Log.i("logs", "HTTP response cache installation failed:" + e);
        }

        // requestFeature must be called before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        setContentView(R.layout.splash );
        // Kept for postImport, which stacks several screens so Back walks from the stop map to the
        // list and then the home screen.
        taskStack = TaskStackBuilder.from(this);

        // Migration runs before the import and before any Realm reads in onResume or postImport.
        ModelRepository.gestionMigration(this);

        //Import GTFS in DB as needed
        if(Constants.IMPORT_GTFS_TO_DB)
        {
            ModelRepository.importerDonneesGtfs(this);
            // With this flag set, every loadNextActivity call returns without importing or routing
            // for as long as it stays true.
            importIsRunning = true;
        }

        // The token request runs in the background, so the splash does not wait for it.
        configurePushNotifications();
    }

    /**
     * Asks the API for an app message and passes the caller's completion through, so startup
     * continues only once the message has been skipped or dismissed.
     */
    private void checkForAppMessage(ApiServiceCompletion.PostCheckMessageCompletion postCheckMessageCompletion)
    {
        ApiServiceCompletion.CheckAppMessageCompletion appMsg = new ApiServiceCompletion.CheckAppMessageCompletion() {

            @Override
            public void messageReceived(int messageId, String msgFr, String msgEn, boolean updateMandatory, ApiServiceCompletion.PostCheckMessageCompletion postCheckMessageCompletion) {

                //Message already displayed, continue
                if(PrefSingleton.getInstance().getLatestMessageId() == messageId && !updateMandatory)
                {
                    postCheckMessageCompletion.shouldContinueAfterMessage(false);
                }

                else
                {
                    // The id is stored before showing, so a non-mandatory message appears at most
                    // once per id.
                    PrefSingleton.getInstance().setLatestMessageId(messageId);

                    Utilisateur user = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());
                    // French is the default when no user is stored; any user language other than
                    // fr, ignoring case, selects the English text.
                    String lang = "fr";
                    if(user != null)
                    {
                        lang = user.getLanguage();
                    }

                    String message = lang.toLowerCase().equals("fr") ? msgFr : msgEn;
                    AlertMessages.showAppMessage(LaunchActivity.this, message,updateMandatory,postCheckMessageCompletion);
                }
            }
        };

        ApiService.checkForAppMessage(this, appMsg, postCheckMessageCompletion);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preferences are initialised on each resume before the message check and routing read
        // them.
        PrefSingleton.getInstance().Initialize(getApplicationContext());

        ApiServiceCompletion.PostCheckMessageCompletion postCheckMessageCompletion = new ApiServiceCompletion.PostCheckMessageCompletion() {

            @Override
            public void shouldContinueAfterMessage(boolean shouldCloseApp) {

                // A true answer ends the splash with no routing; false moves on to Play Services
                // and location.
                if(shouldCloseApp)
                {
                    LaunchActivity.this.finish();
                }
                else
                {
                    // When Play Services are missing, checkPlayServices shows a dialog or
                    // finishes, and neither location nor routing starts from here.
                    if(checkPlayServices()){
                        startLocationUpdates();
                    }
                }
            }
        };
        checkForAppMessage(postCheckMessageCompletion);
    }

    /**
     * Can be reached from a fix, a second provider failure, the timeout thread or a skipped
     * location wait; the importIsRunning check lets only the first call start GtfsImport.
     */
    protected void loadNextActivity(){

        if(!importIsRunning)
        {
            importIsRunning = true;

            //Doit ÊTRE appelé seulement après l'importation des données GTFS
            GtfsImportCompletion completion = new GtfsImportCompletion() {
                @Override
                public void runAfterImportOnMainThread() {

                    // Clearing the flag before routing lets a later call, such as after onResume,
                    // start the sequence again.
                    importIsRunning = false;
                    postImport();
                }

                @Override
                public void runAfterImportOnBackgroundThread() {

                    // This completion only starts a separate thread for the MonAmt login, so it
                    // returns without waiting for the network call.
                    Log.d("GtfsImport", "Background thread completion begin");

                    //Login MonAMT en background
                    Thread getAlerts = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // Realm instances are confined to the thread that opened them, so this
                            // thread opens its own and closes it after the login call.
                            Realm realm = Realm.getDefaultInstance();

                            Utilisateur user = ModelRepository.obtenirRealmUtilisateur(realm);

                            if(user != null && user.isMonAmt()) {
                                ApiService.login(user.getNomUtilisateur(), user.getMotDePasse(), getApplicationContext(), null);
                            }
                            realm.close();
                        }
                    });
                    getAlerts.start();
                }
            };


            GtfsImportParams importParams = new GtfsImportParams(completion, this);
            new GtfsImport().execute(importParams);
        }
    }

    /**
     * Chooses the next screen from, in order of priority, the tutorial flag, a push-notification
     * extra and the user type; every branch ends with finish().
     */
    private void postImport() {

        overridePendingTransition(R.anim.slide_right_leave, R.anim.slide_right_enter);

        Realm currentRealmInstance = getRealmInstance();
        Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(currentRealmInstance);

        // A missing tutorielVue preference takes precedence over everything else, including a push
        // notification.
        if(!PrefSingleton.getInstance().containsPreference("tutorielVue")){
            PrefSingleton.getInstance().writePreference("return","return");
            Intent nextActivity = new Intent(this, IntroductionTutorial.class);
            startActivity(nextActivity);
        }
        else if(getIntent().hasExtra("message"))
        {
            // Notification extras arrive as strings, and route_id must be a valid integer or
            // parseInt throws NumberFormatException.
            String stopId = getIntent().getStringExtra("stop_id");
            String routeId = getIntent().getStringExtra("route_id");

            int route = Integer.parseInt(routeId);
            GtfsLine line = ModelRepository.obtenirLigne(route, currentRealmInstance);
            // Finds the line stop matching the notified stop id, used only to set the map's fixed
            // direction.
            GtfsLineStop lineStop = line.getLineStops().where().equalTo("stopId", stopId).findFirst();

            Intent accueil = new Intent(this,AccueilActivity.class);
            Intent listeGare = new Intent(this,ListeGaresActivity.class);
            Intent gareCarte = new Intent(this,GareCarteTemp.class);

            PrefSingleton.getInstance().writePreference("return","return");
            accueil.putExtra("currentLineNb",route);
            listeGare.putExtra("currentLineNb",route);

            gareCarte.putExtra("currentLineNb",route);
            gareCarte.putExtra("currentStopId", stopId);

            try
            {
                // Direction 0 maps to left and any other value to right; if the line or stop
                // lookup gave null, the catch below uses left.
                if(lineStop.getDirection() == 0)
                    gareCarte.putExtra("directionFixed", "left");

                else
                    gareCarte.putExtra("directionFixed", "right");
            }
            catch (Exception e)
            {
                gareCarte.putExtra("directionFixed", "left");
            }

            // The three intents form a back stack: the stop map shows first, and Back returns to
            // the station list and then the home screen.
            taskStack.addNextIntent(accueil);
            taskStack.addNextIntent(listeGare);
            taskStack.addNextIntent(gareCarte);
            taskStack.startActivities();
        }


        else
        {
            if(currentUser != null && currentUser.isMonAmt())
            {
                // Null here means no fix, no stop found or an ambiguous stop, and only the home
                // screen opens.
                Object[] nearestRoute = getNearestRoute();

                Intent accueil = new Intent(this,AccueilActivity.class);
                Intent listeGare = new Intent(this,ListeGaresActivity.class);
                Intent gareCarte = new Intent(this,GareCarteTemp.class);

                if(nearestRoute == null)
                {
                    taskStack.addNextIntent(accueil);
                }

                else
                {
                    // Slot 0 holds the stop id string and slot 1 the boxed int route id, matching
                    // what getNearestRoute fills.
                    gareCarte.putExtra("currentStopId", nearestRoute[0].toString());
                    listeGare.putExtra("currentLineNb", (int) nearestRoute[1]);
                    gareCarte.putExtra("currentLineNb", (int) nearestRoute[1]);

                    taskStack.addNextIntent(accueil);
                    taskStack.addNextIntent(listeGare);
                    taskStack.addNextIntent(gareCarte);
                }
                taskStack.startActivities();
            }
            else
            {
                PrefSingleton.getInstance().writePreference("return","return");
                Intent nextActivity = new Intent(this, HomeLoginActivity.class);
                startActivity(nextActivity);
            }
        }
        // The splash finishes after every branch, so Back from the next screen never returns to
        // it.
        finish();
    }

    /**
     * Scans every stop of every line for the one closest to lat/lon and returns {stopId, routeId};
     * it returns null when there is no fix, no stop, the stop serves several lines, or the scan
     * throws.
     */
    private Object[] getNearestRoute() {

        Object[] result = null;

        // 1.0 is the value startLocationUpdates sets while no fix exists; a real coordinate of
        // exactly 1.0 is treated the same way.
        if(lon == 1.0 || lat == 1.0)
        {
            return result;
        }
        try {
            Log.d("AMTChrono", "start getNearestRoute");
            result = new Object[2];
            GtfsLine selectedRoute = null;
            String selectedStopId = "";
            long stopDistance = Long.MAX_VALUE;
            List<GtfsLine> lines = ModelRepository.obtenirLignes(getRealmInstance());

            for (int i = 0; i < lines.size(); i++) {

                GtfsLine currentRoute = lines.get(i);

                for (int j = 0; j < currentRoute.getStops().size(); j++) {

                    double stopLat = currentRoute.getStops().get(j).getLatitude();
                    double stopLng = currentRoute.getStops().get(j).getLongitude();

                    long currentStopDistance = GeoDistance.getDistanceMeters(lat, lon, stopLat, stopLng);

                    // The strict comparison keeps the first stop at a given distance: two stops
                    // both at 300 m leave the earlier line's stop selected.
                    if (stopDistance > currentStopDistance) {
                        Log.d("AMTChrono", "Gare nearby found: " + currentRoute.getNom());
                        stopDistance = currentStopDistance;
                        selectedRoute = currentRoute;
                        // Only the station's first stop id is kept, and that id is what the
                        // multi-line check and the map receive.
                        selectedStopId = currentRoute.getStops().get(j).getStopIds().get(0).getStopId();
                    }
                }
            }

            // Long.MAX_VALUE remaining means no line had any stop to measure.
            if(stopDistance != Long.MAX_VALUE)
            {
                // A stop shared by several lines leaves the line ambiguous, so null is returned
                // and routing opens only the home screen.
                if(!ModelRepository.validerSiStopSurPlusieursLignes(selectedStopId, getRealmInstance()))
                {
                    result[0] = selectedStopId;
                    result[1] = selectedRoute.getRouteId();
                    return result;
                }
            }
        }
        catch (Exception e)
        {
            // The user's position is logged with the exception to help reproduce failures in the
            // distance scan.
            Crashlytics.getInstance().core.log(String.format("User lon/lat: %f / %f", lon, lat));
            Crashlytics.getInstance().core.logException(e);
        }
        return null;
    }

    private void startLocationUpdates()
    {
        // Only MonAmt users wait for a location, since only their routing uses the nearest stop;
        // everyone else routes immediately.
        Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());

        if(currentUser != null && currentUser.isMonAmt())
        {
            try {
                _locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // GPS is tried first; failedToFindLocation switches to the network provider once.
                createLocationListener("gps");

                Runnable timeOutTask = new Runnable() {
                    @Override
                    public void run() {
                        stopLocationUpdates();
                        loadNextActivity();
                    }
                };

                // If no fix arrives within 10 seconds, the timeout stops updates and routes
                // without a position.
                this.gpsFutureTask = gpsTimeoutScheduler.schedule(timeOutTask, 10, TimeUnit.SECONDS);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                Crashlytics.getInstance().core.logException(ex);
                // Any failure while starting location still routes, so the splash does not hang.
                loadNextActivity();
            }
        }
        else
        {
            loadNextActivity();
        }
        // Set after the listener is registered, marking the position unknown until userLocated
        // overwrites it.
        lon = 1.0;
        lat = 1.0;
    }

    private void cancelGpsTimeout()
    {
        if(this.gpsFutureTask != null)
        {
            // cancel(false) does not interrupt a timeout that has already started running.
            gpsFutureTask.cancel(false);
        }
    }

    private void createLocationListener(String locationProvider) {

        Log.d("AMTChrono","Starting location provider: " + locationProvider);

        _locationListener = new UserLocationListener(this);
        // Updates every 2000 ms with no minimum distance; each call replaces _locationListener, so
        // stopLocationUpdates removes only the most recent listener.
        _locationManager.requestLocationUpdates(locationProvider, 2000, 0, _locationListener);
    }

    private void stopLocationUpdates()
    {
        // The manager is null when location was never started, e.g. for non-MonAmt users.
        if(_locationManager != null)
            _locationManager.removeUpdates(_locationListener);
    }

    private void configurePushNotifications() {
        // Only exceptions thrown while starting the task are caught here; token errors inside the
        // task are handled by InstanceIdHelper.
        try {
            new InstanceIdHelper(this).getGcmTokenInBackground();
        }
        catch(Exception ex)
        {
            String email = "";
            Utilisateur current = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());
            if (current != null)
            {
                email = current.getCourriel();
            }
            Crashlytics.getInstance().core.log("Erreur de configuration des pushs // " + email);
            Crashlytics.getInstance().core.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void userLocated(double longitude, double latitude) {

        Log.d("AMTChrono","GPS Location - We found you! longitude: " + longitude + "   latitude: " + latitude );

        this.lon = longitude;
        this.lat = latitude;

        // The timeout is cancelled before routing so it cannot call loadNextActivity a second
        // time.
        cancelGpsTimeout();
        stopLocationUpdates();

        loadNextActivity();
    }

    @Override
    public void failedToFindLocation() {

        Log.d("AMTChrono", "GPS Location failed!");
        stopLocationUpdates();

        // The first failure tries the network provider; the second gives up and routes without a
        // fix.
        if (!alreadyFallbackToNetwork ) {
            createLocationListener("network");
            alreadyFallbackToNetwork = true;
        }
        else
        {
            cancelGpsTimeout();
            loadNextActivity();
        }
    }

    protected void onStop()
    {
        // Stopping cancels the timeout and location updates so neither routes while the splash is
        // hidden; onResume starts the sequence again.
        cancelGpsTimeout();
        stopLocationUpdates();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the scheduler's thread, which would otherwise stay alive after the activity is
        // gone.
        gpsTimeoutScheduler.shutdown();
        super.onDestroy();
    }

    private boolean checkPlayServices() {
        // The test environment skips the Play Services check entirely.
        if(Constants.USE_TEST_ENVIRONEMENT == true)
            return true;

        else {

            final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (status != ConnectionResult.SUCCESS) {
                // A recoverable error shows Google's fix-it dialog; any other error shows a toast
                // and closes the splash.
                if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                    showErrorDialog(status);
                } else {
                    Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                    finish();
                }
                return false;
            }
            return true;
        }
    }

    void showErrorDialog(int code) {
        Dialog playServicesAlert = GooglePlayServicesUtil.getErrorDialog(code, this,
                REQUEST_CODE_RECOVER_PLAY_SERVICES);

        playServicesAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back closes the splash, and returning true consumes every key so the dialog
                // cannot be dismissed by other keys.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        playServicesAlert.show();
    }
}
