/*
 * Home screen showing one coloured button per transit line stored in Realm; tapping a button opens
 * ListeGaresActivity for that line's route id. Buttons are created in a background AsyncTask with
 * its own Realm, collected in buttonList_, and added to the layout only in onPostExecute on the UI
 * thread, each with a staggered fade-in and an equal share of the screen height. numberOfRoutes
 * must be read before the task runs, because it sets the weight sum and divides the usable height.
 */
package ca.qc.amt.chrono;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.templates.KingActivity;
import ca.qc.amt.chrono.views.AMTAccueilButton;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class AccueilActivity extends KingActivity {

    private static final String SCREEN_LABEL = "Liste des lignes";
    List<AMTAccueilButton> buttonList_;
    private LinearLayout contentholder_;
    /**
     * Line count read in onCreate; used as the layout weight sum and as the divisor for each
     * button's logo height.
     */
    private int numberOfRoutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);

        // If this preference write throws, the app is relaunched from its launch intent with
        // CLEAR_TOP and this activity finishes before any layout work is done.
        try {
            PrefSingleton.getInstance().writePreference("return", "return");
        } catch (Exception ex) {
            PackageManager pm = getBaseContext().getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            finish();
            return;
        }

        numberOfRoutes = ModelRepository.nombreDeLigne(getRealmInstance());

        contentholder_ = (LinearLayout) findViewById(R.id.accueil_button_holder);

        contentholder_.setWeightSum(numberOfRoutes);
        findViewById(R.id.accueil_shadow).bringToFront();


        buttonList_ = new ArrayList<AMTAccueilButton>();

        // AsyncTask.execute must be called on the UI thread; onCreate already runs there, so this
        // only posts the start.
        AccueilActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BuildInterfaceTask task = new BuildInterfaceTask();
                task.execute();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        ((AmtChronoApplication) getApplication()).sendPageView(SCREEN_LABEL);
    }

    /**
     * Runs on the background thread with that thread's Realm; each listener captures the plain int
     * route id rather than the GtfsLine, since that Realm is closed once the loop ends.
     */
    private void fillButtonList(Realm realm) {

        List<GtfsLine> gtfsLines = ModelRepository.obtenirLignes(realm);

        for (int i = 0; i < gtfsLines.size(); i++) {
            GtfsLine ligneActuelle = gtfsLines.get(i);

            AMTAccueilButton lineButton = new AMTAccueilButton(AccueilActivity.this);
            String lineName = ligneActuelle.getNom();
            int lineColor = ligneActuelle.getCodeCouleur();

            lineButton.setTitle(lineName);
            lineButton.setButtonColor(lineColor);

            final int routeNumber = ligneActuelle.getRouteId();
            buttonList_.add(lineButton);

            lineButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores taps while a transition is already under way, so a double tap starts
                    // only one ListeGaresActivity.
                    if (inTransition) {
                        return;
                    }
                    inTransition = true;

                    // The return preference is set to false on leaving; onCreate sets it back to
                    // return when this screen is created.
                    PrefSingleton.getInstance().writePreference("return", "false");
                    Intent intent = new Intent(AccueilActivity.this, ListeGaresActivity.class);
                    intent.putExtra("currentLineNb", routeNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);
                }
            });
        }
    }

    //Associe l'animation au boutons et affiche les boutons lors du passage à l'activité
    private void displayButton() {

        for (int i = 0; i < buttonList_.size(); i++) {

            Animation fadeIn = AnimationUtils.loadAnimation(AccueilActivity.this, R.anim.fade_in);

            fadeIn.setDuration(300);

            contentholder_.addView(buttonList_.get(i));
            // Each button starts 75 ms after the previous one: the third (i = 2) begins at 150 ms
            // and fades in over 300 ms.
            fadeIn.setStartOffset(i * 75);
            buttonList_.get(i).setAnimation(fadeIn);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int height = size.y;


            // 150 px of the screen height is kept back and the rest split evenly, so a 1920 px
            // screen with 6 lines gives (1920 - 150) / 6 = 295 px per logo holder; with zero lines
            // the loop never runs, so no division happens.
            buttonList_.get(i).setLogoHolderSize((height - 150) / numberOfRoutes);
        }

    }

    public class BuildInterfaceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Realm instances belong to the thread that opened them, so the worker opens its own
            // default instance instead of using the activity's, and closes it when done.
            Realm currentThreadRealm = Realm.getDefaultInstance();

            fillButtonList(currentThreadRealm);

            currentThreadRealm.close();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread, where the buttons built in the background are attached and
            // animated.
            displayButton();
        }
    }
}
