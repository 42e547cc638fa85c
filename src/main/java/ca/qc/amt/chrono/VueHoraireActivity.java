/*
 * Shows the full train schedule of one stop on one line, in one direction, split into weekday,
 * Saturday and Sunday tabs. onCreate reads the line number, stop id and direction from the Intent,
 * loads the line and stop from Realm, builds the holiday notice, and wires the tabs and title bar.
 * Each onResume runs BuildInterfaceTask: remplirListeTrains fills the three button lists on a
 * worker thread with its own Realm. onPostExecute then turns those lists into pages, picks the tab
 * for today or a holiday, reveals the content and fills the station popup. For a connected user, a
 * star on each train adds or removes an alert through ApiService.
 */
package ca.qc.amt.chrono;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.AlertMessages;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.CanFavoriteView;
import ca.qc.amt.chrono.models.GtfsAccessibility;
import ca.qc.amt.chrono.models.GtfsHoliday;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsServiceDetails;
import ca.qc.amt.chrono.models.GtfsStationInformation;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopId;
import ca.qc.amt.chrono.models.GtfsStopSchedule;
import ca.qc.amt.chrono.models.GtfsTrip;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.templates.BaseActivity;
import ca.qc.amt.chrono.views.AMTListeTrainButton;
import ca.qc.amt.chrono.views.AMTPopUpIcon;
import ca.qc.amt.chrono.views.AMTTextView;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Schedule screen whose content stays hidden until the background build finishes and the day pages
 * exist.
 */
public class VueHoraireActivity extends BaseActivity {

    /**
     * Train buttons for the weekday, Saturday and Sunday tabs, in that order; remplirListeTrains
     * fills them and createLayouts moves them into the pages.
     */
    private List<AMTListeTrainButton> buttonList0_;
    private List<AMTListeTrainButton> buttonList1_;
    private List<AMTListeTrainButton> buttonList2_;

    /**
     * Line and stop loaded on the UI thread's Realm in onCreate; the worker thread reloads its own
     * copies from currentLineNb_ and currentStopId_.
     */
    private GtfsLine currentLine_;
    private GtfsStop currentStop_;
    private int currentLineNb_;
    private String currentStopId_;
    /**
     * Direction number from the Intent; only trips and line stops with this direction are kept.
     */
    private int direction_;
    private String directionName;
    // stopId de la gare courante pour la direction choisie
    private String directionStopId;

    // lun-ven
    private String textLunVen;
    // sam
    private String textSam;
    // dim
    private String textDim;
    
    /**
     * Calendar DAY_OF_WEEK constant that decides which tab opens first; onPostExecute sets it from
     * today and verifyHoliday may replace it.
     */
    private int currentDay_;
    
    private LinearLayout button1_;
    private LinearLayout button2_;
    private LinearLayout button3_;
    
    /**
     * One vertical page per tab, rebuilt by createLayouts; setLayout swaps the chosen one into
     * listeTrainLayout_.
     */
    private LinearLayout page1_;
    private LinearLayout page2_;
    private LinearLayout page3_;

    private LinearLayout listeTrainLayout_;
    private LinearLayout contentHolder_;
    
    private RelativeLayout underline1_;
    private RelativeLayout underline2_;
    private RelativeLayout underline3_;
    
    private ScrollView scroller_;
    
    private AMTTextView btn1txt_;
    private AMTTextView btn2txt_;
    private AMTTextView btn3txt_;
    
    private AMTTextView firstHoraireNotice_;
    private AMTTextView firstHoraireNoticeDetails_;
    
    private Boolean resumeHasRun;
    
    /**
     * Slide-in animation played on contentHolder_ once the pages are ready.
     */
    Animation slideUp;
    
    /**
     * Station information popup; configureDialog fills it and the title bar info button shows it.
     */
    private Dialog myDialog;

    /**
     * Blocking wait dialog, shown while an alert is being created or deleted and hidden in the API
     * completion callbacks.
     */
    ProgressDialog progressDialog;

    protected CanFavoriteView currentAlertButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vue_horaire);

        resumeHasRun = false;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_wait));
        progressDialog.setCancelable(false);
        buttonList0_ = new ArrayList<>();
        buttonList1_ = new ArrayList<>();
        buttonList2_ = new ArrayList<>();

        slideUp = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_bottom);
        slideUp.setDuration(600);
        
        myDialog = new Dialog(this, R.style.CustomDialogTheme);
        
        contentHolder_ = (LinearLayout) findViewById(R.id.contentHolder);
        
        listeTrainLayout_ = (LinearLayout) findViewById(R.id.listeTrainLayout);
        
        scroller_ = (ScrollView) findViewById(R.id.scroller);
        
        underline1_ = (RelativeLayout) findViewById(R.id.button1_bot_line);
        underline2_ = (RelativeLayout) findViewById(R.id.button2_bot_line);
        underline3_ = (RelativeLayout) findViewById(R.id.button3_bot_line);
        
        button1_ = (LinearLayout) findViewById(R.id.button1);
        button2_ = (LinearLayout) findViewById(R.id.button2);
        button3_ = (LinearLayout) findViewById(R.id.button3);
        
        btn1txt_ = (AMTTextView) findViewById(R.id.button1text);
        btn2txt_ = (AMTTextView) findViewById(R.id.button2text);
        btn3txt_ = (AMTTextView) findViewById(R.id.button3text);
        
        firstHoraireNotice_ = (AMTTextView) findViewById(R.id.first_horaire_notice);
        firstHoraireNoticeDetails_ = (AMTTextView) findViewById(R.id.first_horaire_notice_details);

        // If the Intent has no line number the default is 0; the stop id and direction name may be
        // null.
        currentLineNb_ = getIntent().getIntExtra("currentLineNb", 0);
        currentStopId_ = getIntent().getStringExtra("currentStopId");

        // currentLine_ must be loaded before currentStop_, because the stop is looked up inside
        // the line; all later setup steps read both.
        currentLine_ = ModelRepository.obtenirLigne(currentLineNb_, getRealmInstance());
        currentStop_ = ModelRepository.obtenirStopParId(currentStopId_, currentLine_);
        direction_ = getIntent().getIntExtra("direction", 0);
        directionName = getIntent().getStringExtra("directionName");
        // Depends on direction_, so it must run after the direction is read from the Intent.
        directionStopId = getStopDirectionId();

        configureHoraireNotice();
        setupDayTabs();
        setTitleBar();

        // Highlights the weekday tab as a first state; onPostExecute picks the real tab later.
        configureButtonsLayout(0);
        
        // Keeps the content invisible until onPostExecute sets alpha back to 1 and plays slideUp.
        contentHolder_.setAlpha(0);

    }

    /**
     * A stop can carry several stop ids, one per direction. Each id is matched to its line stop on
     * the current line, and the first whose direction equals direction_ is returned. If none
     * matches, the result is null. Alerts are keyed by this id.
     */
    private String getStopDirectionId() {
        for (GtfsStopId stopId : currentStop_.getStopIds()) {
            GtfsLineStop lineStop = currentLine_.getLineStops().where().equalTo("stopId", stopId.getStopId()).findFirst();
            // Assumes every stop id of the stop has a line stop on this line.
            if (lineStop.getDirection() == direction_) {
                return lineStop.getStopId();
            }
        }
        return null;
    }

    /**
     * Builds one notice listing, for each schedule type, the holidays that run on that schedule.
     * Any horaire other than "lun-ven" or "sam" is counted as Sunday. A schedule type with no
     * holidays gets an empty string, so its heading disappears.
     */
    private void configureHoraireNotice() {
        RealmList<GtfsHoliday> holidays = currentLine_.getHolidays();
        textLunVen = getString(R.string.regularService);
        textSam = getString(R.string.saturdayService);
        textDim = getString(R.string.sundayService);
        
        // c1: nombre de dates de ferié pour horaire lun-ven
        int c1 = 0;
        // c2: nombre de dates de ferié pour horaire sam
        int c2 = 0;
        // c3: nombre de dates de ferié pour horaire dim
        int c3 = 0;
        
        GtfsHoliday currentHoliday;
        
        // First pass only counts holidays per schedule type, so the second pass knows which name
        // is the last one.
        for (int i = 0; i < holidays.size(); i++) {
            currentHoliday = holidays.get(i);
            if (currentHoliday.getHoraire().equals("lun-ven")) c1++;
            else if (currentHoliday.getHoraire().equals("sam")) c2++;
            else c3++;
        }
        
        // A type with no holidays drops its heading; with c2 == 0, textSam becomes "" and adds
        // nothing to the notice.
        if (c1 == 0) textLunVen = "";
        if (c2 == 0) textSam = "";
        if (c3 == 0) textDim = "";
        
        // Example: two "sam" holidays A then B give c2 = 2. A makes --c2 equal 1, so "A, " is
        // appended. B makes --c2 equal 0, so "B.\n\n" is appended. textSam ends as the Saturday
        // heading plus "A, B.\n\n".
        for (int i = 0; i < holidays.size(); i++) {
            currentHoliday = holidays.get(i);
            if (currentHoliday.getHoraire().equals("lun-ven")) {
                // Pre-decrement makes the count reach zero exactly on the last holiday of this
                // type, which gets the closing period instead of a comma.
                if (--c1 != 0) {
                    textLunVen += currentHoliday.getNom() + ", ";
                } else {
                    textLunVen += currentHoliday.getNom() + ".\n\n";
                }
            } else if (currentHoliday.getHoraire().equals("sam")) {
                if (--c2 != 0) {
                    textSam += currentHoliday.getNom() + ", ";
                } else {
                    textSam += currentHoliday.getNom() + ".\n\n";
                }
            } else {
                if (--c3 != 0) {
                    textDim += currentHoliday.getNom() + ", ";
                } else {
                    textDim += currentHoliday.getNom() + ".\n\n";
                }
            }
        }
        firstHoraireNotice_.setText(R.string.schedule_holidays);
        // Sections are shown in the order Saturday, Sunday, then weekday, whatever order the
        // holidays were stored in.
        firstHoraireNoticeDetails_.setText(textSam + textDim + textLunVen);
        
    }

    private void configureDialog() {
        // Finds whichever of the stop's first two ids is a line stop on the current line, to reach
        // its station information.
        GtfsLineStop lineStop = currentLine_.getLineStops()
                .where().equalTo("stopId", currentStop_.getStopIds().get(0).getStopId())
                .or().equalTo("stopId", currentStop_.getStopIds().get(1).getStopId()).findFirst();

        // Dialog.setContentView inflates a fresh layout each call, so icons added below do not
        // pile up when onPostExecute runs again on a later resume.
        GtfsStationInformation stationInformation = lineStop.getStationInformation();
        
        // Modification des images et textes du pop-up en fonction de la gare.
        myDialog.setContentView(R.layout.default_popup);
        
        // Titre
        AMTTextView title = ((AMTTextView) myDialog.findViewById(R.id.popup_title));
        
        // Débarcadère
        AMTTextView debar = ((AMTTextView) myDialog.findViewById(R.id.popup_debarcadere_qte));
        
        // Adresse
        AMTTextView addres = ((AMTTextView) myDialog.findViewById(R.id.popup_address));
        
        // Stationnement
        AMTTextView stati = ((AMTTextView) myDialog.findViewById(R.id.popup_stationnement_qte));
        
        // Vélos
        AMTTextView velo = ((AMTTextView) myDialog.findViewById(R.id.popup_velo_qte));
        
        // Services
        LinearLayout services = (LinearLayout) myDialog.findViewById(R.id.service_icon_containeur);

        // Accessibilite
        LinearLayout accessibilite = (LinearLayout) myDialog.findViewById(R.id.accessibility_icon_containeur);
        
        // Titre
        title.setText(currentStop_.getNomGare());
        
        // Velos
        if (stationInformation.getPlaceVelo() != 0)
            velo.setText(String.format(getString(R.string.schedule_bike_parking_places_format), stationInformation.getPlaceVelo()));
        
        
        // Stationnement
        if (stationInformation.getPlaceStationneent() != 0)
            stati.setText(String.format(getString(R.string.schedule_bike_parking_places_format), stationInformation.getPlaceStationneent()));
        
        
        // Adresse
        addres.setText(stationInformation.getAdresse());

        // Debarcadere
        if (stationInformation.getPlaceDebarcadere() != 0)
            debar.setText(String.format(getString(R.string.schedule_bike_parking_places_format), stationInformation.getPlaceDebarcadere()));
        
        // Services
        for (int i = 0; i < stationInformation.getServices().size(); i++) {
            // One icon per station service, in list order; the icon image is chosen from the
            // service id.
            AMTPopUpIcon serviceIcon = new AMTPopUpIcon(this);
            serviceIcon.setServiceImage(stationInformation.getServices().get(i).getServiceId());
            services.addView(serviceIcon);
        }
        
        
        // Accessibilité
        for (int i = 0; i < stationInformation.getAccessibilities().size(); i++) {
            // Same pattern as the services, for accessibility features.
            AMTPopUpIcon accessibilityIcon = new AMTPopUpIcon(this);
            accessibilityIcon.setAccessibilityImage(stationInformation.getAccessibilities().get(i).getAccessibilityId());
            accessibilite.addView(accessibilityIcon);
        }

        // Fermer
        myDialog.findViewById(R.id.popup_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel only closes the popup; its content stays until configureDialog runs
                // again.
                myDialog.cancel();
            }
        });
    }

    /**
     * Gives the tab underlines the line colour and wires the three tab buttons. Each tab does the
     * same four steps with its own index.
     */
    private void setupDayTabs() {
        // Couleur de la ligne
        underline1_.setBackgroundColor(currentLine_.getCodeCouleur());
        underline2_.setBackgroundColor(currentLine_.getCodeCouleur());
        underline3_.setBackgroundColor(currentLine_.getCodeCouleur());

        // Définition des animations pour le changement de layouts
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        final Animation fadeOut = new AlphaAnimation(1.f, .0f);

        fadeIn.setDuration(600);
        fadeOut.setDuration(600);

        final AnimationSet anim = new AnimationSet(hasConnection);
        anim.addAnimation(fadeOut);
        anim.addAnimation(fadeIn);
        
        // Each tab highlights itself, swaps in its page, fades the list in and scrolls back to the
        // top, so a new tab never opens partway down.
        button1_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureButtonsLayout(0);
                setLayout(0);
                listeTrainLayout_.startAnimation(fadeIn);
                scroller_.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        
        button2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureButtonsLayout(1);
                setLayout(1);
                listeTrainLayout_.startAnimation(fadeIn);
                scroller_.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        
        button3_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureButtonsLayout(2);
                setLayout(2);
                listeTrainLayout_.startAnimation(fadeIn);
                scroller_.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Colours the title bar with the line colour and opens the station popup from the info button.
     */
    private void setTitleBar() {
        RelativeLayout logo = ((RelativeLayout) findViewById(R.id.tbar_logo_holder));
        TextView title = ((TextView) findViewById(R.id.tbar_title));

        logo.setBackgroundColor(currentLine_.getCodeCouleur());

        // The station named exactly "Gare Centrale" is shown bare; every other name goes through
        // the prefix format string.
        if (currentStop_.getNomGare().equals("Gare Centrale")) {
            title.setText(currentStop_.getNomGare());
        } else {
            title.setText(String.format(getString(R.string.gare_carte_gare_prefix_format), currentStop_.getNomGare()));
        }

        findViewById(R.id.tbar_info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.show();
            }
        });
    }

    /**
     * getColor(int) without a theme is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void configureButtonsLayout(int tab) {
        // Every tab is reset first, so only the selected one ends up highlighted. A tab outside
        // 0–2 leaves all backgrounds clear and all underlines hidden, while text colours keep
        // their last values.
        button1_.setBackgroundColor(getResources().getColor(R.color.transparent));
        button2_.setBackgroundColor(getResources().getColor(R.color.transparent));
        button3_.setBackgroundColor(getResources().getColor(R.color.transparent));
        underline1_.setAlpha(0);
        underline2_.setAlpha(0);
        underline3_.setAlpha(0);

        if (tab == 0) {
            button1_.setBackgroundColor(getResources().getColor(R.color.black_transparent));
            btn1txt_.setTextColor(getResources().getColor(R.color.white));
            btn2txt_.setTextColor(getResources().getColor(R.color.transwhite));
            btn3txt_.setTextColor(getResources().getColor(R.color.transwhite));
            underline1_.setAlpha(1f);
        } else if (tab == 1) {
            btn2txt_.setTextColor(getResources().getColor(R.color.white));
            btn1txt_.setTextColor(getResources().getColor(R.color.transwhite));
            btn3txt_.setTextColor(getResources().getColor(R.color.transwhite));
            button2_.setBackgroundColor(getResources().getColor(R.color.black_transparent));
            underline2_.setAlpha(1f);
        } else if (tab == 2) {
            btn3txt_.setTextColor(getResources().getColor(R.color.white));
            btn1txt_.setTextColor(getResources().getColor(R.color.transwhite));
            btn2txt_.setTextColor(getResources().getColor(R.color.transwhite));
            button3_.setBackgroundColor(getResources().getColor(R.color.black_transparent));
            underline3_.setAlpha(1f);
        }
    }


    /**
     * Runs on BuildInterfaceTask's worker thread with that thread's Realm. For each of the three
     * service days it walks the stop's sorted schedule and keeps trips in direction_ that run on
     * that day. For each kept trip it builds a button that opens TrainHourActivity. A trip that
     * runs on several days gets a separate button in each list.
     */
    private void remplirListeTrains(Realm realm) {
        // Réinitialiser la liste des boutons
        buttonList0_.clear();
        buttonList1_.clear();
        buttonList2_.clear();

        // Realm objects are confined to the thread that loaded them, so the line and stop are
        // fetched again through the Realm passed in instead of using currentLine_ and
        // currentStop_.
        GtfsLine line = ModelRepository.obtenirLigne(currentLineNb_, realm);
        GtfsStop stop = ModelRepository.obtenirStopParId(currentStopId_, line);

        // Schedule entries are already ordered, so buttons appear in time order within each tab.
        RealmResults<GtfsStopSchedule> sortedSchedule = stop.getHorairesEnOrdre();

        final Utilisateur currentUser = ModelRepository.obtenirRealmUtilisateur(realm);
        // Stars and alert lookups are only set up when a user exists and isMonAmt is true;
        // otherwise the star is hidden below.
        final boolean userIsConnected = currentUser != null && currentUser.isMonAmt();

        // k is the tab index: k = 0 maps to service value 0 (weekday), k = 1 to 5 (Saturday) and k
        // = 2 to 6 (Sunday). The service value picks the service flag and the target list.
        for (int k = 0; k < 3; k++) {
            // 0: lun-ven, 5: sam, 6: dim
            final int serviceValue;

            if (k == 0) {
                serviceValue = 0;
            } else if (k == 1) {
                serviceValue = 5;
            } else {
                serviceValue = 6;
            }

            // The whole schedule is scanned once per service day, so three passes in total.
            for (int i = 0; i < sortedSchedule.size(); i++) {
                final GtfsTrip currentTrip = line.getTrips().where().equalTo("trainId", sortedSchedule.get(i).getTrainId()).findFirst();

                // Trains of the opposite direction share this stop's schedule and are skipped
                // here.
                if (currentTrip.getDirection() != direction_) {
                    continue;
                }

                boolean hasService;
                // Exactly one clause can be true, the one for the current serviceValue. On the
                // Saturday pass (5), only isServiceSamedi matters.
                hasService = serviceValue == 0 && currentTrip.getServices().getOffreServiceLaSemaine()
                        || serviceValue == 5 && currentTrip.getServices().isServiceSamedi()
                        || serviceValue == 6 && currentTrip.getServices().isServiceDimanche();

                if (hasService) {
                    // Shows "Train <id> : <departure time>" with a stripe in the line colour.
                    final AMTListeTrainButton trainButton = new AMTListeTrainButton(this);

                    final int train_number = currentTrip.getTrainId();
                    AMTTime scheduleTime = sortedSchedule.get(i).getDepartTime();
                    trainButton.setText("Train " + train_number + " : " + scheduleTime.getTime());
                    trainButton.setVline(line.getCodeCouleur());
                    trainButton.showOpenTrainHourButton();

                    // Passes everything TrainHourActivity needs to reload the same line, stop and
                    // direction, plus the chosen train id.
                    trainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("AMTScheduleButton", "Openning Train arrival for #" + train_number);
                            // Ouvrir écran détail de l'horaire du train
                            Intent intent = new Intent(VueHoraireActivity.this, TrainHourActivity.class);
                            intent.putExtra("currentLineNb", currentLineNb_);
                            intent.putExtra("currentStopId", currentStopId_);
                            intent.putExtra("currentTrainId", train_number);
                            intent.putExtra("direction", direction_);
                            intent.putExtra("directionName", directionName);
                            startActivity(intent);
                        }
                    });

                    // A train is a favourite when the user has an alert with its train id and
                    // directionStopId, the stop id for the chosen direction.
                    if (userIsConnected) {
                        final boolean isFavorite = currentUser.getAlertes().
                                where().
                                equalTo("trainId", currentTrip.getTrainId()).
                                equalTo("stopId", directionStopId).
                                findFirst() != null;
                        trainButton.setFavorite(isFavorite);

                        // Returns false so the touch is not consumed and the star's click listener
                        // below still fires.
                        trainButton.getStarButton().setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(final View view, MotionEvent event) {
                                return false;
                            }
                        });

                        // Captures the activity for the anonymous callbacks, where this would mean
                        // the listener.
                        final Context activity = this;
                        trainButton.getStarButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stays up until the matching completion callback hides it.
                                progressDialog.show();

                                // The star's current state decides the action: not favourite adds
                                // an alert, favourite deletes it. The star only changes after the
                                // server answers.
                                if (!trainButton.isFavorite()) {
                                    AmtChronoApplication app = ((AmtChronoApplication) getApplication());
                                    app.sendEvent("Préférences", "Ajout d'une alerte", currentStop_.toString());

                                    // Adding also sends an analytics event with the stop. An HTTP
                                    // 200 marks the star, 412 shows the alert-limit message, and
                                    // -1000 shows the no-connection message.
                                    ApiService.addUserAlert(train_number, directionStopId, activity, new ApiServiceCompletion.CreateAlertCompletion() {
                                        @Override
                                        public void alertCreated(int resultCode) {
                                            progressDialog.hide();
                                            if (resultCode == HttpURLConnection.HTTP_OK)
                                                trainButton.setFavorite(true);
                                            else if (resultCode == HttpURLConnection.HTTP_PRECON_FAILED)
                                                AlertMessages.alertMaxReached(activity);
                                            else if (resultCode == -1000) {
                                                AlertMessages.alertnoconnection(activity);
                                            }
                                        }
                                    });

                                } else {
                                    // Deleting clears the star on HTTP 200 and shows the
                                    // no-connection message on -1000. Other codes leave the star
                                    // as it was.
                                    ApiService.deleteUserAlert(train_number, directionStopId, activity, new ApiServiceCompletion.DeleteAlertCompletion() {
                                        @Override
                                        public void alertDeleted(int resultCode) {
                                            progressDialog.hide();
                                            if (resultCode == HttpURLConnection.HTTP_OK)
                                                trainButton.setFavorite(false);
                                            else if (resultCode == -1000)
                                                AlertMessages.alertnoconnection(activity);
                                        }
                                    });
                                }

                                // Checked right after the request starts, so with no network the
                                // user may see this message as well as one from the callback.
                                if (!hasConnection()) {
                                    AlertMessages.alertnoconnection(activity);
                                }
                            }
                        });
                    }

                    // Non-connected users get buttons without a star.
                    trainButton.getStarButton().setVisibility(userIsConnected ? View.VISIBLE : View.GONE);

                    // serviceValue 0 goes to the weekday list, 5 to Saturday, and anything else,
                    // here only 6, to Sunday.
                    if (serviceValue == 0)
                        buttonList0_.add(trainButton);

                    else if (serviceValue == 5)
                        buttonList1_.add(trainButton);

                    else
                        buttonList2_.add(trainButton);
                }
            }
        }
    }


    /**
     * Shows one day page; a tab outside 0–2 leaves the list empty.
     */
    @SuppressWarnings("deprecation")
    private void setLayout(int tab) {
        // A view can only have one parent, so the previous page is detached before the new one is
        // added.
        listeTrainLayout_.removeAllViews();
        
        switch (tab) {
            case 0: {
                listeTrainLayout_.addView(page1_);
                break;
            }
            
            case 1: {
                listeTrainLayout_.addView(page2_);
                break;
            }
        
            case 2: {
                listeTrainLayout_.addView(page3_);
                break;
            }
        }
    }

    /**
     * Must run after remplirListeTrains, on the UI thread. It puts each button list into its own
     * vertical page.
     */
    private void createLayouts() {
        page1_ = new LinearLayout(this);
        page1_.setOrientation(LinearLayout.VERTICAL);
        
        page2_ = new LinearLayout(this);
        page2_.setOrientation(LinearLayout.VERTICAL);
        
        page3_ = new LinearLayout(this);
        page3_.setOrientation(LinearLayout.VERTICAL);
        
        for (int i = 0; i < buttonList0_.size(); i++)
            page1_.addView(buttonList0_.get(i));
        
        for (int i = 0; i < buttonList1_.size(); i++)
            page2_.addView(buttonList1_.get(i));
        
        for (int i = 0; i < buttonList2_.size(); i++)
            page3_.addView(buttonList2_.get(i));

        // An empty day gets a page inflated from no_service_page with a day-specific message,
        // replacing the empty container built above.
        if (buttonList0_.size() == 0) {
            page1_ = (LinearLayout) getLayoutInflater().inflate(R.layout.no_service_page, null);
            ((TextView) page1_.findViewById(R.id.no_service_text)).setText(R.string.no_service_lunven);
        }

        if (buttonList1_.size() == 0) {
            page2_ = (LinearLayout) getLayoutInflater().inflate(R.layout.no_service_page, null);
            ((TextView) page2_.findViewById(R.id.no_service_text)).setText(R.string.no_service_sam);
        }

        if (buttonList2_.size() == 0) {
            page3_ = (LinearLayout) getLayoutInflater().inflate(R.layout.no_service_page, null);
            ((TextView) page3_.findViewById(R.id.no_service_text)).setText(R.string.no_service_dim);
        }
    }

    /**
     * Builds today's date as "dd-MM" and compares it with each holiday of the line. Example: 5
     * March gives "05-03". On a match, currentDay_ is set to the day whose schedule the holiday
     * uses.
     */
    protected void verifyHoliday() {
        
        Calendar c = Calendar.getInstance();
        
        // Calendar.MONTH is zero-based, hence the + 1.
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        
        String date;
        
        // Zero-padding day and month to two digits matches the two-digit day-month form in
        // getJour.
        if (day < 10) date = "0" + String.valueOf(day);
        else date = String.valueOf(day);
        
        date += "-";
        
        if (month < 10) date += "0" + String.valueOf(month);
        else date += String.valueOf(month);

        // All holidays are checked, so if several match the last one wins. An unknown horaire
        // value leaves currentDay_ as it was.
        for (int i = 0; i < currentLine_.getHolidays().size(); i++) {
            GtfsHoliday currentHoliday = currentLine_.getHolidays().get(i);

            // "lun-ven" maps to MONDAY only so the weekday tab is chosen; any weekday constant
            // would give the same result.
            if (date.equals(currentHoliday.getJour())) {
                if (currentHoliday.getHoraire().equals("dim"))
                    currentDay_ = Calendar.SUNDAY;
                else if (currentHoliday.getHoraire().equals("sam"))
                    currentDay_ = Calendar.SATURDAY;
                else if (currentHoliday.getHoraire().equals("lun-ven"))
                    currentDay_ = Calendar.MONDAY;
            }
        }
    }

    /**
     * Runs on every return to the screen, so favourites and pages are rebuilt each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String SCREEN_LABEL = "Station " + currentStop_.getNomGare() + " - Horaire complet";

        final AmtChronoApplication application = (AmtChronoApplication) getApplication();
        application.sendPageView(SCREEN_LABEL);

        // Each resume starts a new task; the screen stays hidden only on the first load, because
        // contentHolder_ is shown again by every onPostExecute.
        final BuildInterfaceTask task = new BuildInterfaceTask();
        task.execute();
    }

    /**
     * Loads the train lists off the UI thread, then builds the views and picks the tab on the UI
     * thread.
     */
    private class BuildInterfaceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // A Realm instance may only be used on the thread that opened it, so the worker opens
            // its own, passes it to remplirListeTrains and closes it when done.
            Realm currentThreadRealm = Realm.getDefaultInstance();
            remplirListeTrains(currentThreadRealm);
            currentThreadRealm.close();

            return "";
        }

        /**
         * Runs on the UI thread once the lists are full. The order matters: pages first, then
         * today's tab, then reveal, then the popup.
         */
        @Override
        protected void onPostExecute(String result) {
            // Pages must exist before setLayout adds one of them.
            createLayouts();

            Calendar c = Calendar.getInstance();
            // Starts from the real day of the week. verifyHoliday may then override it.
            currentDay_ = c.get(Calendar.DAY_OF_WEEK);

            // Must come after reading today's day so a holiday can override it.
            verifyHoliday();

            // Saturday opens tab 1 and Sunday tab 2; every other day, including a holiday mapped
            // to MONDAY, opens the weekday tab.
            if (currentDay_ == Calendar.SATURDAY) {
                configureButtonsLayout(1);
                setLayout(1);
            } else if (currentDay_ == Calendar.SUNDAY) {
                configureButtonsLayout(2);
                setLayout(2);
            } else {
                configureButtonsLayout(0);
                setLayout(0);
            }
            
            // Undoes the alpha 0 set in onCreate and slides the content in.
            contentHolder_.setAlpha(1);
            contentHolder_.startAnimation(slideUp);

            // Fills the station popup last, after the content is shown.
            configureDialog();
        }
    }

}
