/*
 * Shows the stations of one line as a column of buttons in the line's color and opens the stop map
 * for a tapped station. The line number comes from the currentLineNb extra, or 0 when it is
 * absent, and is used to load both the line, for the title and color, and its stops in repository
 * order. All buttons are built first, then added to the layout with staggered fade-ins.
 */
package ca.qc.amt.chrono;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTListeGaresButton;

import java.util.ArrayList;
import java.util.List;

public class ListeGaresActivity extends BaseActivity
{
    private LinearLayout listeGareLayout_;

    private Handler m_handler;
    private Runnable m_statusChecker;

    private GtfsLine currentLine_;
    private int currentLineNb_;

    List<AMTListeGaresButton> buttonList;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liste_gares);
        PrefSingleton.getInstance().writePreference("return", "false");

        currentLineNb_ = getIntent().getIntExtra("currentLineNb", 0);
        // currentLine_ is also read in onResume and by every button, so the line must exist for
        // the number given.
        currentLine_ = ModelRepository.obtenirLigne(currentLineNb_, getRealmInstance());

        setTitleBar();

        listeGareLayout_ = (LinearLayout) findViewById(R.id.listeGareLayout);
        // Clearing the layout first keeps buttons from a previous create from being shown twice.
        listeGareLayout_.removeAllViews();
        remplirListeGare();
        displayGares();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page-view label includes the line name, so each line is reported as a separate
        // screen.
        String SCREEN_LABEL = "Liste des stations pour " + currentLine_.getNom();
        ((AmtChronoApplication)getApplication()).sendPageView(SCREEN_LABEL);
    }

    private void setTitleBar()
    {
        RelativeLayout logo = (RelativeLayout) findViewById(R.id.tbar_logo_holder);
        TextView title = (TextView) findViewById(R.id.tbar_title);

        logo.setBackgroundColor(currentLine_.getCodeCouleur());
        // The format string from resources receives the line name as its single argument.
        title.setText(String.format(getString(R.string.gare_list_line_prefix_format), currentLine_.getNom()));
    }

    private void remplirListeGare() {

        buttonList = new ArrayList<AMTListeGaresButton>();
        List<GtfsLineStop> items = ModelRepository.obtenirStopsPourLigne(currentLineNb_, getRealmInstance());

        for(int i = 0; i < items.size(); i++) {

            // Declared final so each click listener captures its own stop rather than the loop's
            // last one.
            final GtfsLineStop currentLineStop = items.get(i);

            AMTListeGaresButton button = new AMTListeGaresButton(this);

            String stationName = currentLineStop.getStationInformation().getNom();
            button.setText(stationName);
            button.setVline(currentLine_.getCodeCouleur());
            buttonList.add(button);

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // inTransition, inherited from BaseActivity, keeps a second tap from opening
                    // the stop map twice.
                    if (!inTransition) {
                        inTransition = true;
                        Intent garetemp = new Intent(getApplicationContext(), GareCarteTemp.class);
                        // These extras match the ones LaunchActivity gives GareCarteTemp, so both
                        // entry points open the map the same way.
                        garetemp.putExtra("currentStopId", currentLineStop.getStopId());
                        garetemp.putExtra("currentLineNb", currentLineNb_);
                        Log.i("LAGDEBUG", "opening gare // currentLineStop:" + String.valueOf(currentLineStop));

                        overridePendingTransition(R.anim.slide_left_leave, R.anim.slide_left_enter);
                        startActivity(garetemp);
                    }
                }
            });
        }
    }

    private void displayGares()
    {
        for(int i=0; i<buttonList.size(); i++)
        {
            // Each button gets its own Animation because each needs a different start offset.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fadeInAnimation.setDuration(300);
            listeGareLayout_.addView(buttonList.get(i));
            // Each button starts 75 ms after the previous one: the fourth (i = 3) begins at 225 ms
            // and ends at 525 ms.
            fadeInAnimation.setStartOffset(i * 75);
            buttonList.get(i).setAnimation(fadeInAnimation);
        }
    }
}
