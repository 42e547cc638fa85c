/*
 * Robolectric tests of the lines screen, the station lists, the station board (GareCarteTemp) and
 * its live map. Each test starts from Jobs.guest(), moves through the screens by clicking visible
 * names with gare(), then reads the activity's fields directly. Real-time data reaches the board
 * as broadcasts on SocketClientService.RESULT_BROADCAST. Tests either capture what the stub server
 * really sends with their own receiver, or inject messages with message() and diffuser() and then
 * run the main looper. Time-dependent checks sample the clock before and after loading, and the
 * holiday checks move the line's first GtfsHoliday and then call verifyHoliday.
 */
package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.GtfsHoliday;
import ca.qc.amt.chrono.models.GtfsStopSchedule;
import ca.qc.amt.chrono.models.GtfsTrip;
import ca.qc.amt.chrono.models.PrefSingleton;
import ca.qc.amt.chrono.views.AMTErreurSysteme;
import ca.qc.amt.chrono.views.AMTScheduleButton;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import host.AndroidHost;
import stubserver.SocketServer;

/** J9 lines, J10 stations, J11 station board, J12 station facilities, J16 live map and real time. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

    @Test
    public void j9_uneTuileParLigneAvecNomEtCouleur() throws Exception {
        // The six line tiles must appear in this order, each with its name and its colour given as
        // hex.
        AndroidHost host = Jobs.guest();
        ViewGroup tuiles = (ViewGroup) host.top().findViewById(R.id.accueil_button_holder);
        String[][] lignes = {{"Val-des-Érables", "C8102E"}, {"Rivière-Blanche", "F39200"}, {"Havre-Saint-Luc", "00965E"},
            {"Mont-Clair", "0072CE"}, {"Lac-Doré", "7A2182"}, {"Prés-Fleuris", "6D6E71"}};
        assertEquals(lignes.length, tuiles.getChildCount());
        for (int i = 0; i < lignes.length; i++) {
            View tuile = tuiles.getChildAt(i);
            assertEquals(lignes[i][0], texte(tuile, R.id.slide1_button_title));
            // parseColor yields an opaque ARGB int, which is the form ColorDrawable.getColor
            // returns for an opaque background.
            assertEquals(Color.parseColor("#" + lignes[i][1]), couleur(tuile, R.id.slide1_button_logo_holder));
        }

        host.perform("click Prés-Fleuris");
        assertEquals(ListeGaresActivity.class, host.top().getClass());
        // Prés-Fleuris is the sixth tile, and its list opens with line number 6.
        assertEquals(6, host.top().getIntent().getIntExtra("currentLineNb", 0));
        assertEquals("Ligne Prés-Fleuris", texte(host.top().getWindow().getDecorView(), R.id.tbar_title));
    }

    @Test
    public void j10_garesDansLOrdreDeLaLigneOuvrentLeTableau() throws Exception {
        AndroidHost host = Jobs.guest();
        host.perform("click Rivière-Blanche");
        ViewGroup liste = (ViewGroup) host.top().findViewById(R.id.listeGareLayout);
        List<String> gares = new ArrayList<>();
        for (int i = 0; i < liste.getChildCount(); i++) {
            gares.add(texte(liste.getChildAt(i), R.id.liste_gares_button_title));
            // Every station row carries the line's colour F39200 on its vertical bar.
            assertEquals(Color.parseColor("#F39200"), couleur(liste.getChildAt(i), R.id.liste_gares_button_Vline));
        }
        assertEquals(Arrays.asList("Rivière-Blanche", "Sainte-Odile", "Côte-aux-Cerfs", "Gare Centrale"), gares);

        host.perform("click Côte-aux-Cerfs");
        GareCarteTemp gare = (GareCarteTemp) host.top();
        assertEquals("10070", gare.getIntent().getStringExtra("currentStopId"));
        assertEquals(2, gare.currentLineNb_);
        assertEquals("Côte-aux-Cerfs", gare.currentStop_.getNomGare());
        // The screen dump writes each text followed by its view id.
        assertTrue(host.screen().contains("Gare Côte-aux-Cerfs #tbar_title"));
    }

    @Test
    public void j11_prochainsDepartsParDirectionBasculePanneauEtHorsLigne() throws Exception {
        // Times are sampled as HHMMSS; for example, 11:59:58 gives 115958 and 115958 / 10000 gives
        // hour 11.
        int avant = maintenant();
        AndroidHost host = Jobs.guest();
        GareCarteTemp gare = gare(host, "Val-des-Érables", "Parc-Vert");
        int apres = maintenant();
        // The direction is only checked when both samples fall on the same side of noon, so a load
        // that crosses noon cannot fail the test.
        if (avant / 10000 < 12 == apres / 10000 < 12) {
            // direction 0 before noon, direction 1 after
            assertEquals(avant < 120000 ? 0 : 1, gare.selectedDirection_);
        }
        // At Parc-Vert, stop 10030 serves direction 0 and stop 10031 serves direction 1.
        assertEquals("10030", gare.stopDirections[0]);
        assertEquals("10031", gare.stopDirections[1]);
        for (int direction = 0; direction < 2; direction++) {
            List<Integer> trains = trains(gare, direction);
            // the day's last trains (24:34, 25:03) are always to come
            assertTrue(trains.toString(), trains.contains(direction == 0 ? 136 : 135));
            assertFalse("service 08 is never shown", trains.contains(130));
            // Departures must be strictly increasing, starting from the load time with its seconds
            // cleared (143527 becomes 143500). If the clock wrapped past midnight during loading
            // (apres < avant), the start falls back to 0.
            int precedent = apres >= avant ? avant / 100 * 100 : 0;
            for (int train : trains) {
                assertEquals(direction, trajet(gare, train).getDirection());
                int depart = horaire(gare, train).getHeureDepart();
                assertTrue(train + " leaves at " + depart + " after " + precedent, depart > precedent);
                precedent = depart;
            }
        }
        assertBarre(gare, gare.selectedDirection_);

        int direction = gare.selectedDirection_;
        // The switch toggles between 0 and 1, while the left and right buttons set direction 0 and
        // 1 directly.
        host.perform("click #switch_direction_button");
        assertEquals(1 - direction, gare.selectedDirection_);
        assertBarre(gare, 1 - direction);
        host.perform("click #direction_switch_left");
        assertBarre(gare, 0);
        host.perform("click #direction_switch_right");
        assertBarre(gare, 1);

        // Swiping up raises the bottom panel. A new layout pass must keep it raised, within half a
        // pixel, and swiping down returns it to rest.
        float repos = gare.bottomGareHolder_.getY();
        host.perform("swipe #scrollView_holder up");
        float haut = gare.bottomGareHolder_.getY();
        assertTrue(haut + " above " + repos, haut < repos);
        gare.findViewById(R.id.entirecarte).requestLayout();
        host.settle();
        assertEquals(haut, gare.bottomGareHolder_.getY(), 0.5);
        host.perform("swipe #scrollView_holder down");
        assertEquals(repos, gare.bottomGareHolder_.getY(), 0.5);

        // The offline banner is created only once needed, so it is absent at first.
        assertNull(bandeau(gare, "Mode hors-ligne"));
        host.perform("network off");
        // Runs the main looper's delayed tasks for 4.1 s, just past the board's delay before it
        // reacts to the network change.
        attendre(4100);
        assertEquals(View.VISIBLE, bandeau(gare, "Mode hors-ligne").getVisibility());
        host.perform("network on");
        attendre(4100);
        assertEquals(View.GONE, bandeau(gare, "Mode hors-ligne").getVisibility());
    }

    @Test
    public void j11_serviceDuJourSemaineSamediDimancheEtFerie() throws Exception {
        // The expected day is sampled before loading and accepted again after it, in case the day
        // changes during the load.
        int regle = jourDeService();
        AndroidHost host = Jobs.guest();
        GareCarteTemp gare = gare(host, "Val-des-Érables", "Bois-Joli");
        // Today as two-digit day and month, the same form as "25-12", which is the form
        // GtfsHoliday.setJour receives.
        String aujourdhui = String.format(Locale.ROOT, "%1$td-%1$tm", Calendar.getInstance());
        assertTrue(gare.currentDay_ == regle || gare.currentDay_ == jourDeService());
        int jour = gare.currentDay_;
        // Saturday runs only 114 and Sunday only 119; any other day runs 108 and 125.
        assertEquals(jour == Calendar.SATURDAY ? "114" : jour == Calendar.SUNDAY ? "119" : "108 125", trainsDuJour(gare));

        // today made a holiday of each kind: Saturday-only 114, Sunday-only 119, Monday-Friday 108 and 125
        assertEquals(Calendar.SATURDAY, ferie(gare, aujourdhui, "sam"));
        assertEquals("114", trainsDuJour(gare));
        assertEquals(Calendar.SUNDAY, ferie(gare, aujourdhui, "dim"));
        assertEquals("119", trainsDuJour(gare));
        assertEquals(Calendar.MONDAY, ferie(gare, aujourdhui, "lun-ven"));
        assertEquals("108 125", trainsDuJour(gare));
        // Puts the holiday back on 25-12 with the Sunday schedule, the rule jourDeService expects.
        ferie(gare, "25-12", "dim");

        // The Prés-Fleuris line runs Monday to Saturday: on a Sunday schedule both directions have no train
        host.perform("back");
        host.perform("back");
        gare = gare(host, "Prés-Fleuris", "Terrebois");
        ferie(gare, aujourdhui, "dim");
        // From 00:01 the whole day's service is listed, and the layout is rebuilt from those
        // lists.
        gare.currentTime_ = new AMTTime("000100");
        gare.remplirListeHoraires(gare.getRealmInstance());
        gare.setLayout();
        ferie(gare, "25-12", "dim");
        assertTrue(gare.scheduleTbarDir0_.getNoSchedule());
        assertTrue(gare.scheduleTbarDir1_.getNoSchedule());
        assertTrue(host.screen().contains("Aucun départ prévu pour le reste de la journée"));
    }

    @Test
    public void j12_infoGareAdresseStationnementEtIcones() throws Exception {
        AndroidHost host = Jobs.guest();
        gare(host, "Val-des-Érables", "Bois-Joli");
        // The info button opens a dialog, reached here as the latest dialog Robolectric saw.
        host.perform("click #tbar_info_button");
        Dialog info = ShadowDialog.getLatestDialog();
        View popup = info.getWindow().getDecorView();
        assertTrue(info.isShowing());
        assertEquals("Bois-Joli", texte(popup, R.id.popup_title));
        assertEquals("2200, rue du Bois-Joli, Montréal", texte(popup, R.id.popup_address));
        assertEquals("Aucun stationnement", texte(popup, R.id.popup_stationnement_qte));
        assertEquals("16 places", texte(popup, R.id.popup_velo_qte));
        assertEquals("6 places", texte(popup, R.id.popup_debarcadere_qte));
        // Service icons are listed by resource id in display order; Bois-Joli has no accessibility
        // icons.
        assertEquals(Arrays.asList(R.drawable.s20, R.drawable.s30, R.drawable.s40), icones(info, R.id.service_icon_containeur));
        assertEquals(Arrays.asList(), icones(info, R.id.accessibility_icon_containeur));
        host.perform("click #popup_close_button");
        assertFalse(info.isShowing());

        // One back returns to Val-des-Érables' station list to open Parc-Vert.
        host.perform("back");
        host.perform("click Parc-Vert");
        host.perform("click #tbar_info_button");
        info = ShadowDialog.getLatestDialog();
        popup = info.getWindow().getDecorView();
        assertEquals("Parc-Vert", texte(popup, R.id.popup_title));
        assertEquals("150 places", texte(popup, R.id.popup_stationnement_qte));
        assertEquals(Arrays.asList(R.drawable.s10, R.drawable.s20, R.drawable.s30, R.drawable.s65), icones(info, R.id.service_icon_containeur));
        assertEquals(Arrays.asList(R.drawable.a10, R.drawable.a20), icones(info, R.id.accessibility_icon_containeur));
    }

    @Test
    public void j16_carteAbonnementPositionsEtAlerteDuServeur() throws Exception {
        AndroidHost host = Jobs.guest();
        final List<JSONObject> recus = new ArrayList<>();
        // The receiver is registered before the board opens, so the server's reply to the
        // subscription is captured too. It keeps only "message" broadcasts, and a reply that is
        // not JSON fails the test with AssertionError.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if ("message".equals(intent.getStringExtra("type"))) {
                        recus.add(new JSONObject(intent.getStringExtra("response")));
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter(SocketClientService.RESULT_BROADCAST));
        GareCarteTemp gare = gare(host, "Val-des-Érables", "Val-des-Érables");
        assertEquals(0, gare.selectedDirection_); // first station: direction 0, no switch
        assertEquals(View.GONE, gare.switcher_.getVisibility());

        // the station, the line's other stops and its shape in the line's colour
        String[] arrets = {" Val-des-Érables", " Bois-Joli", " Parc-Vert", " Gare Centrale"};
        double[][] positions = {{45.419, -73.939}, {45.456, -73.765}, {45.478, -73.658}, {45.4999, -73.5663}};
        for (int i = 0; i < arrets.length; i++) {
            assertEquals(positions[i][0], marqueur(gare, arrets[i]).getPosition().latitude, 1e-6);
            assertEquals(positions[i][1], marqueur(gare, arrets[i]).getPosition().longitude, 1e-6);
        }
        Polyline trace = gare.map.getPolylines().get(0);
        assertEquals(Color.parseColor("#C8102E"), trace.getColor());
        assertEquals(10, trace.getPoints().size());
        // The camera centres 0.02° south of the first station: 45.419 − 0.02 = 45.399.
        assertEquals(45.419 - 0.02, gare.map.getCameraPosition().target.latitude, 1e-4);

        // subscribed (signed) through the bound service: the server accepted it
        assertTrue(gare.isBound);
        assertTrue(gare.socketService.isConnected());
        // recu throws unless some message carries status "ok".
        recu(recus, "status", "ok");
        // earlier tests' services stay subscribed to their lines: only this line's trains count
        Set<Integer> enRoute = new HashSet<>();
        for (JSONObject message : recus) {
            if (message.has("deleted")) {
                enRoute.remove(message.getInt("train_id"));
            } else if (message.has("position") && trajet(gare, message.getInt("train_id")) != null) {
                enRoute.add(message.getInt("train_id"));
            }
        }
        // the line runs trains round the clock
        assertFalse("a VehiclePosition", enRoute.isEmpty());
        for (int train : enRoute) {
            Marker m = marqueur(gare, "Train " + train);
            // A train's marker is visible only when its trip runs in the selected direction.
            assertEquals(trajet(gare, train).getDirection() == gare.selectedDirection_, m.isVisible());
        }

        // an operator's alert at this terminus (direction 0); train 130 is never shown: no other board changes
        int alerte = SocketServer.publierAlerte(130, "10010", "SIGNIFICANT_DELAYS", "Retard 130", "Delay 130");
        host.perform("show");
        JSONObject recue = recu(recus, "alert_id", alerte);
        assertEquals("Alert", recue.getString("type"));
        assertEquals("10010", recue.getString("stop_id"));
        assertEquals(View.VISIBLE, bandeau(gare, "Retard 130").getVisibility());
        // The banner takes the line's colour, C8102E, as its background.
        assertEquals(Color.parseColor("#C8102E"), ((ColorDrawable) bandeau(gare, "Retard 130").getBackground()).getColor());

        // the socket thread started again without a stop: the new connection takes the subscription
        recus.clear();
        gare.socketService.startThread();
        // Waits up to 50 × 100 ms = 5 s for the restarted thread to reconnect before subscribing
        // again.
        for (int i = 0; i < 50 && !gare.socketService.isConnected(); i++) {
            Thread.sleep(100);
        }
        gare.socketService.subscribeToStop(gare.currentLine_, gare.currentStop_);
        host.settle();
        recu(recus, "status", "ok");
    }

    @Test
    public void j16_messagesDeplacentMarqueursMarquentRetardsEtBandeaux() throws Exception {
        AndroidHost host = Jobs.guest();
        GareCarteTemp gare = gare(host, "Val-des-Érables", "Bois-Joli");
        int direction = gare.selectedDirection_;

        // the live feed stops (the server moves train 136 from 24:00 to 24:50): only the messages below count
        gare.socketService.unsubscribe();
        Thread.sleep(1000);
        // train 136 (direction 0, 24:00) appears, moves in a second, is taken off
        position(136, 45.42, -73.93, false);
        // The marker for train 136 is visible only when the board shows direction 0.
        Marker train = marqueur(gare, "Train 136");
        assertEquals(direction == 0, train.isVisible());
        position(136, 45.44, -73.85, false);
        // The marker reaches its new position only after the looper has run for 1.1 s. The
        // tolerances allow for small differences in the final position.
        attendre(1100);
        assertEquals(45.44, train.getPosition().latitude, 0.001);
        assertEquals(-73.85, train.getPosition().longitude, 0.002);
        position(136, 45.44, -73.85, true);
        // A position with deleted set removes the marker from the map.
        assertFalse(gare.map.getMarkers().contains(train));

        // a delay marks the train wherever it is shown; another effect only shows the message
        int premier = gare.scheduleTbar_.getTrainId();
        alerte(901, premier, gare.stopDirections[direction], "SIGNIFICANT_DELAYS", "Retard du premier");
        assertEquals("En retard", texte(gare.scheduleTbar_, R.id.retard_indicator));
        assertEquals(View.VISIBLE, bandeau(gare, "Retard du premier").getVisibility());
        List<AMTScheduleButton> boutons = direction == 0 ? gare.buttonList0_ : gare.buttonList1_;
        // A button's late mark goes from alpha 0 to 1 when its train gets a delay alert; this
        // check runs only when the direction has buttons.
        if (!boutons.isEmpty()) {
            assertEquals(0f, boutons.get(0).findViewById(R.id.train_late).getAlpha(), 0f);
            alerte(902, boutons.get(0).getTrainId(), gare.stopDirections[direction], "SIGNIFICANT_DELAYS", "Retard du second");
            assertEquals(1f, boutons.get(0).findViewById(R.id.train_late).getAlpha(), 0f);
        }
        // The top-bar train of the direction not shown, whose banner is built but stays hidden.
        int autre = (1 - direction == 0 ? gare.scheduleTbarDir0_ : gare.scheduleTbarDir1_).getTrainId();
        alerte(903, autre, gare.stopDirections[1 - direction], "DETOUR", "Détour en sens inverse");
        assertEquals(View.GONE, bandeau(gare, "Détour en sens inverse").getVisibility());
        // Sending alert 903 a second time must add no banner.
        int bandeaux = gare.errorMessageHolder_.getChildCount();
        alerte(903, autre, gare.stopDirections[1 - direction], "DETOUR", "Détour en sens inverse");
        assertEquals("same alert_id once", bandeaux, gare.errorMessageHolder_.getChildCount());
        // An alert at another stop of the line (10010) gets no banner here. It is still stored
        // last in PrefSingleton's alert list.
        alerte(904, premier, "10010", "DETOUR", "Ailleurs sur la ligne");
        assertNull(bandeau(gare, "Ailleurs sur la ligne"));
        assertEquals(904, PrefSingleton.getInstance().alertMessages_.get(PrefSingleton.getInstance().alertMessages_.size() - 1).getInt("alert_id"));

        // closed messages stay closed; the switch shows the other direction's messages only
        bandeau(gare, "Retard du premier").getCloseButton().performClick();
        assertEquals(View.GONE, bandeau(gare, "Retard du premier").getVisibility());
        host.perform("click #switch_direction_button");
        assertEquals(View.VISIBLE, bandeau(gare, "Détour en sens inverse").getVisibility());
        // The other direction's top train was given no delay, so its bar reads "À l'heure".
        assertEquals("À l'heure", texte(gare.scheduleTbar_, R.id.retard_indicator));
        host.perform("click #switch_direction_button");
        assertEquals(View.GONE, bandeau(gare, "Détour en sens inverse").getVisibility());
        assertEquals(View.GONE, bandeau(gare, "Retard du premier").getVisibility());

        // the socket is lost: after 4 s the connection message, gone again on reconnection
        gare.socketService.stopThread(false);
        diffuser(new Intent(SocketClientService.RESULT_BROADCAST).putExtra("type", "error"));
        attendre(4100);
        assertEquals(View.VISIBLE, bandeau(gare, "Erreur : La connexion au serveur a été perdue").getVisibility());
        diffuser(new Intent(SocketClientService.RESULT_BROADCAST).putExtra("type", "connect"));
        assertEquals(View.GONE, bandeau(gare, "Erreur : La connexion au serveur a été perdue").getVisibility());
    }

    /**
     * Opens a line then a station by their visible names. The board must have finished loading
     * before its fields are read.
     */
    private static GareCarteTemp gare(AndroidHost host, String ligne, String gare) throws Exception {
        host.perform("click " + ligne);
        host.perform("click " + gare);
        GareCarteTemp activite = (GareCarteTemp) host.top();
        assertTrue(activite.hasFinishedLoading);
        return activite;
    }

    /** Noël (25-12) takes the Sunday schedule on every line. */
    private static int jourDeService() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.ROOT, "%1$td-%1$tm", c).equals("25-12") ? Calendar.SUNDAY : c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Packs the time as HHMMSS, so 14:35:27 gives 143527 and integer comparison follows clock
     * order within a day.
     */
    private static int maintenant() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found under racine.
     */
    private static String texte(View racine, int id) {
        return ((TextView) racine.findViewById(id)).getText().toString();
    }

    /**
     * Expects a ColorDrawable background and returns its ARGB colour.
     */
    private static int couleur(View racine, int id) {
        return ((ColorDrawable) racine.findViewById(id).getBackground()).getColor();
    }

    /** Top bar first, then the buttons, of one direction. */
    private static List<Integer> trains(GareCarteMaster gare, int direction) {
        List<Integer> trains = new ArrayList<>();
        // The top bar counts only when it has a schedule. A direction without trains and without
        // buttons gives an empty list.
        if (!(direction == 0 ? gare.scheduleTbarDir0_ : gare.scheduleTbarDir1_).getNoSchedule()) {
            trains.add((direction == 0 ? gare.scheduleTbarDir0_ : gare.scheduleTbarDir1_).getTrainId());
        }
        for (AMTScheduleButton bouton : direction == 0 ? gare.buttonList0_ : gare.buttonList1_) {
            trains.add(bouton.getTrainId());
        }
        return trains;
    }

    /**
     * Returns null when the train has no trip on the current line; j16 relies on this to ignore
     * other lines' trains.
     */
    private static GtfsTrip trajet(GareCarteMaster gare, int train) {
        return gare.currentLine_.getTrips().where().equalTo("trainId", train).findFirst();
    }

    /**
     * The train's stop schedule at the current station, or null if the train does not stop there.
     */
    private static GtfsStopSchedule horaire(GareCarteMaster gare, int train) {
        return gare.currentStop_.getHoraires().where().equalTo("trainId", train).findFirst();
    }

    /** The visible bar shows the direction's first train and the direction's page of buttons. */
    private static void assertBarre(GareCarteMaster gare, int direction) {
        assertEquals(direction, gare.selectedDirection_);
        assertEquals(trains(gare, direction).get(0).intValue(), gare.scheduleTbar_.getTrainId());
        assertEquals("Train " + gare.scheduleTbar_.getTrainId(), texte(gare.scheduleTbar_, R.id.train_number));
        assertEquals(horaire(gare, gare.scheduleTbar_.getTrainId()).getDepartTime().getTime(), texte(gare.scheduleTbar_, R.id.time_stamp));
        // The page for the direction must be the first child of the button holder.
        assertEquals(direction == 0 ? gare.pageDirection0_ : gare.pageDirection1_, gare.buttonHolder_.getChildAt(0));
    }

    /** Trains not running every day, in the lists built for the whole of today's service (from 00:01). */
    private static String trainsDuJour(GareCarteMaster gare) {
        // Listing from 00:01 takes in the whole day's service, whatever time the test runs.
        gare.currentTime_ = new AMTTime("000100");
        gare.remplirListeHoraires(gare.getRealmInstance());
        StringBuilder trains = new StringBuilder();
        for (int direction = 0; direction < 2; direction++) {
            for (int train : trains(gare, direction)) {
                // Trips of service "04" are dropped, so a weekday gives "108 125", with direction
                // 0 first and then direction 1.
                if (!trajet(gare, train).getServiceId().equals("04")) {
                    trains.append(trains.length() > 0 ? " " : "").append(train);
                }
            }
        }
        return trains.toString();
    }

    /** The line's holiday moved to that day with that schedule: the day whose schedule the board then uses. */
    private static int ferie(GareCarteMaster gare, String jour, String horaire) {
        // Changes the line's first holiday inside a transaction, then has the board re-check
        // holidays and returns the day it chose.
        Realm realm = gare.getRealmInstance();
        realm.beginTransaction();
        GtfsHoliday ferie = gare.currentLine_.getHolidays().first();
        ferie.setJour(jour);
        ferie.setHoraire(horaire);
        realm.commitTransaction();
        gare.verifyHoliday();
        return gare.currentDay_;
    }

    private static List<Integer> icones(Dialog info, int id) {
        ViewGroup conteneur = (ViewGroup) info.findViewById(id);
        List<Integer> icones = new ArrayList<>();
        for (int i = 0; i < conteneur.getChildCount(); i++) {
            ImageView icone = (ImageView) conteneur.getChildAt(i).findViewById(R.id.icon);
            // Robolectric's shadow records which resource id each drawable was created from.
            icones.add(Shadows.shadowOf(icone.getDrawable()).getCreatedFromResId());
        }
        return icones;
    }

    /**
     * Fails the test when no marker has the title, unlike bandeau, which returns null so that
     * absence can be asserted.
     */
    private static Marker marqueur(GareCarteMaster gare, String titre) {
        for (Marker m : gare.map.getMarkers()) {
            if (titre.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + titre);
    }

    private static AMTErreurSysteme bandeau(GareCarteMaster gare, String message) {
        for (int i = 0; i < gare.errorMessageHolder_.getChildCount(); i++) {
            View bandeau = gare.errorMessageHolder_.getChildAt(i);
            if (message.equals(texte(bandeau, R.id.error_message))) {
                return (AMTErreurSysteme) bandeau;
            }
        }
        return null;
    }

    /**
     * Values are compared as strings, so an int alert id matches the JSON field. optString gives
     * "" for a missing key.
     */
    private static JSONObject recu(List<JSONObject> recus, String cle, Object valeur) {
        for (JSONObject message : recus) {
            if (String.valueOf(valeur).equals(message.optString(cle))) {
                return message;
            }
        }
        throw new AssertionError("no " + cle + " " + valeur + " in " + recus);
    }

    /** As SocketClientService broadcasts it. */
    private static void message(String json) {
        diffuser(new Intent(SocketClientService.RESULT_BROADCAST).putExtra("type", "message").putExtra("response", json));
    }

    private static void diffuser(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Running the main looper delivers the broadcast to registered receivers before the
        // caller's assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a VehiclePosition message; retire adds "deleted":true, which removes the train.
     */
    private static void position(int train, double lat, double lon, boolean retire) {
        message("{\"type\":\"VehiclePosition\",\"train_id\":" + train + ",\"position\":{\"latitude\":" + lat
            + ",\"longitude\":" + lon + "}" + (retire ? ",\"deleted\":true" : "") + "}");
    }

    private static void alerte(int id, int train, String stop, String effet, String texte) {
        // The French header carries the text that banners are matched on; the English header is a
        // placeholder dash.
        message("{\"type\":\"Alert\",\"alert_id\":" + id + ",\"train_id\":" + train + ",\"stop_id\":\"" + stop
            + "\",\"effect\":\"" + effet + "\",\"header\":{\"fr\":\"" + texte + "\",\"en\":\"-\"}}");
    }

    private static void attendre(long ms) {
        // Advances the main looper's clock by ms, running every task that falls due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
