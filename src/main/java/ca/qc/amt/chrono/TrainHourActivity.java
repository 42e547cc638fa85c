/*
 * Shows, for one train, its arrival time at the chosen station and the later stations it reaches
 * on the same line and direction. onCreate runs three steps in a fixed order. It first reads the
 * intent extras and resolves the line, the station and the direction stop. It then binds the views
 * and the title bar, which need the resolved line and station. Last it builds the station list,
 * which writes into the header view bound in the step before. Users with the Mon AMT flag get a
 * star on each row that adds or removes an alert for that train at that stop through ApiService.
 */
package ca.qc.amt.chrono;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopId;
import ca.qc.amt.chrono.models.GtfsStopSchedule;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTListeTrainButton;

import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class TrainHourActivity extends BaseActivity {

    /**
     * Screen name sent as a page view in onResume, each time the screen comes back to the front.
     */
    private static final String SCREEN_LABEL = "Horaire Arrivé";

    /**
     * Rows are collected here first and only added to the layout once the whole stop list has been
     * scanned.
     */
    private List<AMTListeTrainButton> trainHoursList;
    private TextView currentTrainHourTextView;
    private TextView currentTrainDirectionTextView;
    private View currentTrainSeparatorView;
    private LinearLayout currentTrainDetailsBottomSeparator;

    private int currentLineNb;
    private GtfsLine currentLine;
    /**
     * Intent extra for the selected station; it is resolved into currentStop and then into the
     * stop id for this direction.
     */
    private String currentStopId;

    private GtfsStop currentStop;

    private int direction;
    /**
     * Id of the selected station's line stop that belongs to this direction; stays null when none
     * matches, and then no row is listed.
     */
    private String directionStopId;
    private String directionName;
    /**
     * Read from the currentTrainId extra and defaults to 0; it is used both to look up schedules
     * and to match or create alerts.
     */
    private int trainId; // ID du train

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horaire_train);
        getCurrentStationDetails();
        setViewLayout();
        getTrainHours();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AmtChronoApplication)getApplication()).sendPageView(SCREEN_LABEL);
    }

    private void getTrainHours() {
        // Stops of the line in the requested direction, sorted by ascending sequence so that the
        // scan follows the train's path.
        RealmResults<GtfsLineStop> stops = currentLine.getLineStops().where().equalTo("direction", this.direction).findAllSorted("sequence");
        // Stays false until the selected station is reached, so every stop before it is skipped.
        boolean currentStationWasFound = false;
        trainHoursList = new ArrayList<AMTListeTrainButton>();
        LinearLayout trainHourListLayout = (LinearLayout) findViewById(R.id.listeTrainHourLayout);
        // May be null when no user is stored, and then the star stays hidden.
        Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(getRealmInstance());

        // Inside this loop currentStop is the GtfsLineStop and hides the GtfsStop field of the
        // same name.
        for (final GtfsLineStop currentStop : stops) {
            if (currentStationWasFound) {
                // Schedule of this train at this stop; the first later stop without one ends the
                // list through the break below, so stops after a gap are never shown.
                GtfsStopSchedule currentStopSchedule = ModelRepository.obtenirHorairePourGareEtTrainId(currentStop.getStopId(),
                        trainId, currentLine.getStops());
                if (currentStopSchedule != null) {
                    final AMTListeTrainButton trainButton = new AMTListeTrainButton(this);
                    trainButton.setText(currentStop.getStationInformation().getNom());
                    trainButton.setTrainHour(currentStopSchedule.getArriveeTime().getTime());
                    trainButton.setVline(currentLine.getCodeCouleur());

                    // The star starts filled only when a stored alert matches both this train and
                    // this stop.
                    if(currentUser != null && currentUser.isMonAmt()) {
                        trainButton.setFavorite(currentUser.getAlertes().where().equalTo("trainId", trainId).equalTo("stopId", currentStop.getStopId()).findFirst() != null);
                        trainButton.getStarButton().setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return false;
                            }
                        });

                        // Inside the anonymous listeners, this refers to the listener, so the
                        // activity is captured here to serve as Context and as the owner of the
                        // dialogs.
                        final TrainHourActivity activity = this;

                        trainButton.getStarButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View btn) {
                                // Each completion callback hides the progress indicator, whatever
                                // code the server returns.
                                showWaitingProgress();
                                if(!trainButton.isFavorite()) { // Utilisateur ajoute l'alerte
                                    ((AmtChronoApplication)getApplication()).sendEvent("Préférences", "Ajout d'une alerte", currentStop.getStopId());
                                    ApiService.addUserAlert(trainId,
                                            currentStop.getStopId(),
                                            activity,
                                            new ApiServiceCompletion.CreateAlertCompletion() {
                                                @Override
                                                public void alertCreated(int resultCode) {
                                                    hideWaitingProgress();
                                                    // Only 200 fills the star. 412 shows the
                                                    // maximum-alerts message and -1000 the no-connection
                                                    // message; any other code leaves the star as it was.
                                                    if(resultCode == HttpURLConnection.HTTP_OK) {
                                                        trainButton.setFavorite(true);
                                                    } else if(resultCode == HttpURLConnection.HTTP_PRECON_FAILED) {
                                                        AlertMessages.alertMaxReached(activity);
                                                    } else if(resultCode == -1000) {
                                                        AlertMessages.alertnoconnection(activity);
                                                    }
                                                }
                                            });
                                } else { // Utilisateur retire l'alerte
                                    ApiService.deleteUserAlert(trainId,
                                            currentStop.getStopId(),
                                            activity,
                                            new ApiServiceCompletion.DeleteAlertCompletion() {
                                                @Override
                                                public void alertDeleted(int resultCode) {
                                                    hideWaitingProgress();
                                                    // Deletion follows the same rule without the 412
                                                    // case, and only 200 empties the star.
                                                    if(resultCode == HttpURLConnection.HTTP_OK) {
                                                        trainButton.setFavorite(false);
                                                    } else if(resultCode == -1000) {
                                                        AlertMessages.alertnoconnection(activity);
                                                    }
                                                }
                                            });
                                }
                                // This check runs right after the request is started, apart from
                                // its callback.
                                if (!hasConnection()) {
                                    AlertMessages.alertnoconnection(activity);
                                }
                            }
                        });
                    }
                    // The star shows only for a stored user with the Mon AMT flag; otherwise the
                    // row has no alert control.
                    trainButton.getStarButton().setVisibility(currentUser != null && currentUser.isMonAmt() ? View.VISIBLE : View.GONE);
                    trainHoursList.add(trainButton);
                } else {
                    break;
                }
            } else if (currentStop.getStopId().equalsIgnoreCase(directionStopId)) {
                GtfsStopSchedule currentStopSchedule = ModelRepository.obtenirHorairePourGareEtTrainId(directionStopId,
                        trainId, currentLine.getStops());
                // The header shows the train number and its arrival here; for example, train 123
                // arriving at 8:05 gives "Train 123 : 08h05".
                currentTrainHourTextView.setText(String.format("Train %d : %s", trainId, currentStopSchedule.getArriveeTime().getTime()));
                currentStationWasFound = true;
            }
        }
        for (AMTListeTrainButton currentButton : trainHoursList) {
            trainHourListLayout.addView(currentButton);
        }
    }

    /**
     * Colors the title bar with the line color. Gare Centrale is shown by its name alone, and
     * other stations go through the prefix format string.
     */
    private void setTitleBar() {
        RelativeLayout logo = (RelativeLayout) findViewById(R.id.tbar_logo_holder);
        TextView title = (TextView) findViewById(R.id.tbar_title);
        logo.setBackgroundColor(currentLine.getCodeCouleur());
        if(currentStop.getNomGare().equals("Gare Centrale")) {
            title.setText(currentStop.getNomGare());
        } else {
            title.setText(String.format(getString(R.string.gare_carte_gare_prefix_format), currentStop.getNomGare()));
        }
    }

    /**
     * Missing int extras default to 0. The line must be resolved before the stop, and both before
     * getStopDirectionId, which reads them.
     */
    private void getCurrentStationDetails() {
        currentLineNb = getIntent().getIntExtra("currentLineNb", 0);
        currentStopId = getIntent().getStringExtra("currentStopId");
        currentLine = ModelRepository.obtenirLigne(currentLineNb, getRealmInstance());
        currentStop = ModelRepository.obtenirStopParId(currentStopId, currentLine);
        direction = getIntent().getIntExtra("direction", 0);
        trainId = getIntent().getIntExtra("currentTrainId", 0);
        directionName = getIntent().getStringExtra("directionName");

        directionStopId = getStopDirectionId();
    }

    /**
     * Must run after getCurrentStationDetails, since it colors the separators with the line color
     * and formats the direction label from directionName.
     */
    private void setViewLayout() {
        currentTrainHourTextView = (TextView) findViewById(R.id.currentTrainHourTextView);
        currentTrainDirectionTextView = (TextView) findViewById(R.id.currentTrainDirectionTextView);
        currentTrainSeparatorView = findViewById(R.id.currentTrainSeparatorView);
        currentTrainDetailsBottomSeparator = (LinearLayout) findViewById(R.id.currentTrainDetailsBottomSeparator);
        findViewById(R.id.tbar_info_button).setVisibility(View.GONE);

        currentTrainSeparatorView.setBackgroundColor(currentLine.getCodeCouleur());
        currentTrainDetailsBottomSeparator.setBackgroundColor(currentLine.getCodeCouleur());


        currentTrainDirectionTextView.setText(String.format(getString(R.string.train_direction_format),directionName));

        setTitleBar();
    }

    /**
     * Récupère l'id de la gare où le train prend sa direction.
     * L'id de la gare dépend de la ligne et de la direction.
     * @return L'id de la gare où le train prend sa direction.
     */
    private String getStopDirectionId(){
        // A station can have several stop ids, and the first one whose line stop has the requested
        // direction is returned.
        for (GtfsStopId stopId : currentStop.getStopIds()) {
            GtfsLineStop currentLineStop = currentLine.getLineStops().where().equalTo("stopId",stopId.getStopId()).findFirst();
            if(currentLineStop.getDirection() == this.direction){
                return currentLineStop.getStopId();
            }
        }

        return null;
    }
}
