/*
 * Lists the user's saved train alerts and lets the user remove a single alert or unsubscribe from
 * all of them. fillAlertList reads the UtilisateurAlerte records from a fresh Realm, resolves each
 * one to its line, trip, stops and scheduled departure, and builds one AMTSettingsAlertButton per
 * alert into buttonList_. displayAlerts then swaps those buttons into alertsContainer. The first
 * build runs in an AsyncTask; after a successful single deletion the list is rebuilt and
 * redisplayed from the server callback. progressDialog is shared by both deletion paths and is
 * dismissed in each completion.
 */
package ca.qc.amt.chrono;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsTrip;
import ca.qc.amt.chrono.models.GtfsTripSchedule;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.UtilisateurAlerte;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTButton;
import ca.qc.amt.chrono.views.AMTSettingsAlertButton;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AlertesSettingsActivity extends BaseActivity {
    private List<AMTSettingsAlertButton> buttonList_;
    private AMTButton desabonnerButton_;
    LinearLayout alertsContainer;
    /**
     * Not cancelable, so the user cannot dismiss it while a delete request is pending.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertes_settings);
        setTitleBar();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_wait));
        progressDialog.setCancelable(false);
        alertsContainer = (LinearLayout) findViewById(R.id.alertes_containeur);
        desabonnerButton_ = (AMTButton) findViewById(R.id.desabonner);

        buttonList_ = new ArrayList<>();

        BuildInterfaceTask task = new BuildInterfaceTask();
        task.execute();

        final AlertesSettingsActivity activity = this;

        // Unsubscribe-all completion: on HTTP 200 every alert view is removed from the container
        // while buttonList_ is left as is, and the dialog is dismissed whatever the code.
        final ApiServiceCompletion.DeleteAlertCompletion deleteAlertCompletion = new ApiServiceCompletion.DeleteAlertCompletion() {
            @Override
            public void alertDeleted(int responsecode) {
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    alertsContainer.removeAllViews();
                }
                progressDialog.dismiss();
            }
        };

        desabonnerButton_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasConnection()) {
                    // The confirmation dialog receives the shared progressDialog and the
                    // completion above; without a connection only the no-connection alert is
                    // shown.
                    AlertMessages.deleteNotificationsConfirmation(activity, progressDialog, deleteAlertCompletion);
                } else {
                    AlertMessages.alertnoconnection(activity);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String SCREEN_LABEL = "Mes alertes";
        ((AmtChronoApplication) getApplication()).sendPageView(SCREEN_LABEL);
    }

    private void setTitleBar() {
        ((TextView) findViewById(R.id.tbar_title)).setText(R.string.vos_alertes);
    }

    // --------------------------------------------------------------------------------------------
    // Builds up the interface
    // --------------------------------------------------------------------------------------------

    private void fillAlertList() {
        // Cleared first so a rebuild after a deletion does not keep buttons for alerts that are
        // gone.
        buttonList_.clear();

        // Opens its own Realm because this can run off the UI thread, and closes it after the
        // loop.
        Realm realm = Realm.getDefaultInstance();

        RealmResults<UtilisateurAlerte> alerts = ModelRepository.obtenirUtilisateurAlertes(realm);

        for (UtilisateurAlerte alerte : alerts) {
            // Precondition: each alert's train id must belong to a stored line that has this trip,
            // a line stop in the opposite direction and a schedule entry for the alert's stop; the
            // results are used without null checks.
            GtfsLine line = ModelRepository.obtenirLignePourTrainId(alerte.getTrainId(), realm);
            GtfsTrip trip = line.getTrips().where().equalTo("trainId", alerte.getTrainId()).findFirst();
            // The first station shown comes from the opposite direction: a trip with direction 0
            // looks up a line stop with direction 1, and any other value looks up direction 0.
            int direction = trip.getDirection() == 0 ? 1 : 0;
            GtfsLineStop lineStop = line.getLineStops().where().equalTo("direction", direction).findFirst();
            GtfsLineStop actualStop = line.getLineStops().where().equalTo("stopId", alerte.getStopId()).findFirst();
            // Scheduled departure of this train at the alert's stop; its getTime() value is passed
            // with the train id to the button.
            GtfsTripSchedule stopSchedule = trip.getHoraires().where().equalTo("stopId", alerte.getStopId()).findFirst();

            AMTSettingsAlertButton alertButton = new AMTSettingsAlertButton(this);

            alertButton.setStationDirection(lineStop.getStationInformation().getNom() + " / " + actualStop.getStationInformation().getNom());
            alertButton.setTrainTime(alerte.getTrainId(), stopSchedule.getDepartTime().getTime());
            alertButton.setLayoutColor(line.getCodeCouleur(), line.getRouteId());

            // Copied to final locals so the click listener keeps plain values after the Realm is
            // closed.
            final int trainId = alerte.getTrainId();
            final String stopId = alerte.getStopId();
            final AlertesSettingsActivity activity = this;

            alertButton.getStarButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    ApiService.deleteUserAlert(trainId, stopId, activity, new ApiServiceCompletion.DeleteAlertCompletion() {
                        @Override
                        public void alertDeleted(int resultCode) {
                            progressDialog.dismiss();
                            // On HTTP 200 the list is rebuilt from whatever alerts Realm now holds
                            // and shown again.
                            if (resultCode == HttpURLConnection.HTTP_OK) {
                                fillAlertList();
                                displayAlerts();
                            } else if (resultCode == -1000) {
                                AlertMessages.alertnoconnection(activity);
                            }
                        }
                    });

                }
            });

            buttonList_.add(alertButton);
        }

        realm.close();
    }

    // --------------------------------------------------------------------------------------------
    // Called to integrate the IU components once calculated
    // --------------------------------------------------------------------------------------------

    private void displayAlerts() {
        // Clearing first keeps repeated calls from showing duplicates; buttons appear in the order
        // fillAlertList built them.
        alertsContainer.removeAllViews();
        for (int i = 0; i < buttonList_.size(); i++) {
            alertsContainer.addView(buttonList_.get(i));
        }
    }

    // --------------------------------------------------------------------------------------------
    // Construit la liste des alertes en arrière-plan puis l'affiche
    // --------------------------------------------------------------------------------------------

    private class BuildInterfaceTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Worker thread: only reads Realm and builds views; they are attached to the layout in
            // onPostExecute on the UI thread.
            fillAlertList();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            displayAlerts();
        }
    }

}
