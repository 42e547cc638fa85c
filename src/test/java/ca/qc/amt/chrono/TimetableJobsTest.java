/*
 * Robolectric tests that drive the app through an AndroidHost, which performs clicks by text or
 * id, back presses and network switches, then check the full timetable screen, a train's stop
 * times and following trains with the star buttons. Each test navigates with the timetable helper,
 * which waits until the loaded list turns opaque, then reads rows from the page on show. Star taps
 * go through tap, which waits until the progress dialog of the request is hidden. Alerts are read
 * from the default Realm as train@stop strings, and crmAlerts logs in again so the server's copy
 * replaces them before reading.
 */
package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ca.qc.amt.chrono.Enums.AuthStatus;
import ca.qc.amt.chrono.models.AMTTime;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.models.GtfsHoliday;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.UtilisateurAlerte;
import ca.qc.amt.chrono.views.AMTListeTrainButton;
import host.AndroidHost;
import io.realm.Realm;

/** J13 full timetable, J14 train itinerary, J15 follow / unfollow a train. */
@RunWith(RobolectricTestRunner.class)
public class TimetableJobsTest {

    /** J13: the tab of today's schedule opens, each tab lists the trains of its days in this direction. */
    @Test
    public void fullTimetableListsEachDayTab() throws Exception {
        // The same name is passed as line and station because timetable clicks the line first and
        // then the station with that name.
        AndroidHost host = Jobs.guest();
        VueHoraireActivity vue = timetable(host, "Val-des-Érables", "Val-des-Érables");
        List<String> opened = rows(vue);

        // Each tab button replaces the shown page, so rows is read again after every click.
        host.perform("click #button1");
        List<String> weekday = rows(vue);
        host.perform("click #button2");
        List<String> saturday = rows(vue);
        host.perform("click #button3");
        List<String> sunday = rows(vue);

        // Val-des-Érables opens in direction 0: trains every 90 minutes from 01:30 ("04"), sorted by time.
        assertEquals("Train 100 : 01h30", weekday.get(0));
        assertEquals("Train 136 : 00h00", weekday.get(weekday.size() - 1));
        // Checks AMTTime's own formatting, apart from the screen.
        assertEquals("00h30", new AMTTime(3000).getTime());
        // 108 runs Monday to Friday, 114 on Saturdays; 130's service has no day; odd trains run the other way.
        assertTrue(weekday.contains("Train 108 : 07h15"));
        // trains turns each "Train N : HHhMM" title into N, so contains matches whole train
        // numbers rather than substrings of titles such as "11h40".
        assertFalse(trains(weekday).contains("114"));
        assertTrue(saturday.contains("Train 114 : 10h15"));
        assertFalse(trains(saturday).contains("108"));
        assertEquals(16, sunday.size());
        assertFalse(trains(sunday).contains("108") || trains(sunday).contains("114"));
        for (List<String> tab : Arrays.asList(weekday, saturday, sunday)) {
            assertFalse(trains(tab).contains("130"));
            assertFalse(trains(tab).contains("101"));
        }

        // Expected tab from the device clock: December 25 or a Sunday gives the Sunday tab,
        // Saturday the Saturday tab, any other day the weekday tab; MONTH is zero-based, hence the
        // compare with Calendar.DECEMBER.
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean noel = now.get(Calendar.DAY_OF_MONTH) == 25 && now.get(Calendar.MONTH) == Calendar.DECEMBER;
        assertEquals(noel || day == Calendar.SUNDAY ? sunday : day == Calendar.SATURDAY ? saturday : weekday, opened);

        // A guest follows nothing: no star on the rows.
        for (AMTListeTrainButton row : buttons(vue)) {
            // No user is logged in, so the row's star is GONE rather than just unselected.
            assertEquals(View.GONE, row.getStarButton().getVisibility());
        }
    }

    /** J13 rules: a holiday today takes its schedule's tab; the notice lists the holidays; an empty day gets its page. */
    @Test
    public void holidayPicksItsTabAndEmptyDayShowsNoServicePage() throws Exception {
        AndroidHost host = Jobs.guest();
        Calendar now = Calendar.getInstance();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        GtfsLine prés = ModelRepository.obtenirLigne(6, realm);
        prés.getHolidays().add(holiday(realm, "Fête du jour",
                String.format(Locale.ROOT, "%02d-%02d", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1), "dim"));
        // February 30 and 31 never occur, so these two holidays only show in the notice and never
        // pick today's tab.
        prés.getHolidays().add(holiday(realm, "Fête A", "30-02", "sam"));
        prés.getHolidays().add(holiday(realm, "Fête B", "31-02", "sam"));
        realm.commitTransaction();
        realm.close();

        VueHoraireActivity vue = timetable(host, "Prés-Fleuris", "Prés-Fleuris");
        // Line 6 has no Sunday service: today runs the Sunday schedule, so the no-service page shows.
        assertEquals(Arrays.asList(vue.getString(R.string.no_service_dim)), rows(vue));
        // The notice lists Saturday holidays, then Sunday holidays; "Noël" comes before the added
        // one because the line already lists it.
        assertEquals(vue.getString(R.string.saturdayService) + "Fête A, Fête B.\n\n"
                        + vue.getString(R.string.sundayService) + "Noël, Fête du jour.\n\n",
                ((TextView) vue.findViewById(R.id.first_horaire_notice_details)).getText().toString());

        host.perform("click #button2");
        assertEquals(Arrays.asList("Train 600 : 08h30", "Train 602 : 16h30", "Train 604 : 00h30"), rows(vue));
        host.perform("click #button1");
        // The weekday tab has the same three-row count as Saturday.
        assertEquals(3, rows(vue).size());
    }

    /** J14: a train row opens the arrival times of that train at the following stations. */
    @Test
    public void trainRowOpensItsArrivalTimes() throws Exception {
        AndroidHost host = Jobs.guest();
        timetable(host, "Val-des-Érables", "Val-des-Érables");
        // Clicks the row whose title is this text.
        host.perform("click Train 100 : 01h30");

        TrainHourActivity train = (TrainHourActivity) host.top();
        assertEquals("Train 100 : 01h30", text(train.getWindow().getDecorView(), R.id.currentTrainHourTextView));
        // The direction line fills the format with the terminus, the last stop in the list.
        assertEquals(String.format(train.getString(R.string.train_direction_format), "Gare Centrale"),
                text(train.getWindow().getDecorView(), R.id.currentTrainDirectionTextView));
        List<String> stops = new ArrayList<>();
        ViewGroup list = (ViewGroup) train.findViewById(R.id.listeTrainHourLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            AMTListeTrainButton row = (AMTListeTrainButton) list.getChildAt(i);
            // Each stop row reads as "station time", so the list compares in one assert.
            stops.add(text(row, R.id.liste_gares_button_title) + " " + text(row, R.id.hourDetails));
            assertEquals(View.GONE, row.getStarButton().getVisibility());
        }
        assertEquals(Arrays.asList("Bois-Joli 01h47", "Parc-Vert 02h03", "Gare Centrale 02h20"), stops);
        View row = list.getChildAt(0);
        // A press that is cancelled must give the row back its full alpha of 1.
        Jobs.pressThenCancel(row);
        assertEquals(1f, row.getAlpha(), 0f);

        // The board's next train opens the same screen for that train.
        host.perform("back");
        // Two backs: itinerary to timetable, then timetable to the station board.
        host.perform("back");
        GareCarteTemp board = (GareCarteTemp) host.top();
        // The id is read before the click so the check below matches the train the board shows.
        int next = board.scheduleTbar_.getTrainId();
        board.scheduleTbar_.findViewById(R.id.openTrainHoursImageButton).performClick();
        host.settle();
        train = (TrainHourActivity) host.top();
        assertTrue(text(train.getWindow().getDecorView(), R.id.currentTrainHourTextView).startsWith("Train " + next + " : "));
        // The board's train also lists three following stops.
        assertEquals(3, ((ViewGroup) train.findViewById(R.id.listeTrainHourLayout)).getChildCount());
    }

    /** J15: the star adds and removes the alert on the board, the timetable and the itinerary, in Realm and on the CRM. */
    @Test
    public void starFollowsAndUnfollowsOnEachScreen() throws Exception {
        String user = Jobs.account();
        AndroidHost host = Jobs.loggedIn(user);
        // Back leaves the screen shown after login so the line name can be clicked.
        host.perform("back");
        host.perform("click Val-des-Érables");
        host.perform("click Val-des-Érables");

        GareCarteTemp board = (GareCarteTemp) host.top();
        int t = board.scheduleTbar_.getTrainId();
        // A second train, always different from t: 102 when t is 100, else 100.
        int u = t == 100 ? 102 : 100;
        tap(board.scheduleTbar_.getStarButton());
        // One alert for train t at stop 10010, the board's station.
        assertEquals(set(t + "@10010"), realmAlerts());
        assertTrue(board.scheduleTbar_.isFavorite());
        tap(board.scheduleTbar_.getStarButton());
        assertEquals(set(), realmAlerts());
        assertFalse(board.scheduleTbar_.isFavorite());
        // The third tap leaves t followed, so the timetable below opens with t starred.
        tap(board.scheduleTbar_.getStarButton());

        VueHoraireActivity vue = timetable(host, null, null);
        assertTrue(row(vue, t).isFavorite());
        assertFalse(row(vue, u).isFavorite());
        // Unfollowing in the timetable removes the alert made on the board, leaving only u after
        // the next tap.
        tap(row(vue, t).getStarButton());
        assertFalse(row(vue, t).isFavorite());
        tap(row(vue, u).getStarButton());
        assertTrue(row(vue, u).isFavorite());
        assertEquals(set(u + "@10010"), realmAlerts());

        String title = text(row(vue, u), R.id.liste_gares_button_title);
        host.perform("click " + title);
        AMTListeTrainButton boisJoli = firstStop(host);
        assertEquals(View.VISIBLE, boisJoli.getStarButton().getVisibility());
        assertFalse(boisJoli.isFavorite());
        tap(boisJoli.getStarButton());
        assertTrue(boisJoli.isFavorite());
        // Following the first stop adds a second alert for u at 10020, beside the one for the
        // board's stop.
        assertEquals(set(u + "@10010", u + "@10020"), realmAlerts());
        // Opened again, the itinerary shows the stop followed; a second tap removes it.
        host.perform("back");
        host.perform("click " + title);
        boisJoli = firstStop(host);
        assertTrue(boisJoli.isFavorite());
        tap(boisJoli.getStarButton());
        assertFalse(boisJoli.isFavorite());
        assertEquals(set(u + "@10010"), realmAlerts());

        // The CRM keeps the same alerts: a new login brings back exactly these.
        assertEquals(set(u + "@10010"), crmAlerts(user));
    }

    /** J15 error paths: offline the alert is not changed (alertnoconnection); past the limit the CRM answers 412 (alertMaxReached). */
    @Test
    public void followOfflineOrPastTheLimitShowsItsMessage() throws Exception {
        String user = Jobs.account();
        AndroidHost host = Jobs.loggedIn(user);
        host.perform("back");
        // The CRM holds up to Constants.MAX_ALERTS_LIMIT alerts: fill it to one below, through the app's own service.
        for (int i = 0; i < Constants.MAX_ALERTS_LIMIT - 2; i++) {
            // A one-element array lets the anonymous callback report back to this method.
            final boolean[] done = {false};
            ApiService.addUserAlert(9000 + i, "10099", RuntimeEnvironment.getApplication(), new ApiServiceCompletion.CreateAlertCompletion() {
                @Override
                public void alertCreated(int resultCode) {
                    // Only result code 200 counts as created; any other code fails the assert
                    // below.
                    done[0] = resultCode == 200;
                }
            });
            Jobs.waitFor(done);
            assertTrue(done[0]);
        }
        host.perform("click Val-des-Érables");
        host.perform("click Val-des-Érables");
        GareCarteTemp board = (GareCarteTemp) host.top();
        int t = board.scheduleTbar_.getTrainId();
        tap(board.scheduleTbar_.getStarButton());
        VueHoraireActivity vue = timetable(host, null, null);
        int u = t == 100 ? 102 : 100;
        // A third train, different from both t and u in every case: t=100 gives u=102, v=104;
        // t=104 gives u=100, v=106.
        int v = t == 104 ? 106 : 104;

        host.perform("network off");
        // Kept so assertMessage can prove a new dialog appeared after the tap.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(row(vue, u).getStarButton());
        assertMessage(before, R.string.alert_create_alert_no_internet);
        assertFalse(row(vue, u).isFavorite());
        // The offline tap changed nothing: still the limit minus one.
        assertEquals(Constants.MAX_ALERTS_LIMIT - 1, realmAlerts().size());
        host.perform("network on");

        tap(row(vue, u).getStarButton());
        assertTrue(row(vue, u).isFavorite());
        before = ShadowAlertDialog.getLatestAlertDialog();
        tap(row(vue, v).getStarButton());
        // u filled the last slot, so the server refuses v and the screen shows the limit message.
        assertMessage(before, R.string.alert_max_alert_reached);
        assertFalse(row(vue, v).isFavorite());
        assertFalse(realmAlerts().contains(v + "@10010"));
        assertEquals(Constants.MAX_ALERTS_LIMIT, realmAlerts().size());

        // Unfollowing offline on the board keeps the alert.
        host.perform("back");
        // Back from the timetable returns to the same board instance.
        assertEquals(board, host.top());
        host.perform("network off");
        before = ShadowAlertDialog.getLatestAlertDialog();
        // Offline, the unfollow is refused and t stays followed.
        tap(board.scheduleTbar_.getStarButton());
        assertMessage(before, R.string.alert_create_alert_no_internet);
        assertTrue(board.scheduleTbar_.isFavorite());
        assertTrue(realmAlerts().contains(t + "@10010"));
        host.perform("network on");
    }

    // ---------- helpers ----------

    /** From the lines screen (or, with null names, from the board on top) to the full timetable, loaded. */
    private static VueHoraireActivity timetable(AndroidHost host, String line, String station) throws Exception {
        // With null names the station board is already on top.
        if (line != null) {
            host.perform("click " + line);
            host.perform("click " + station);
        }
        host.perform("click #voir_t_horaire_button");
        VueHoraireActivity vue = (VueHoraireActivity) host.top();
        // The list is built in the background, so rows read before this could be empty.
        waitLoaded(vue);
        return vue;
    }

    /** The list is filled in the background and shown (content made opaque) when it is ready. */
    private static void waitLoaded(VueHoraireActivity vue) throws InterruptedException {
        View content = vue.findViewById(R.id.contentHolder);
        // Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper so posted
        // UI work runs; the assert below fails if the content never turns opaque.
        for (int i = 0; i < 400 && content.getAlpha() < 1; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1f, content.getAlpha(), 0f);
    }

    private static AMTListeTrainButton firstStop(AndroidHost host) {
        return (AMTListeTrainButton) ((ViewGroup) host.top().findViewById(R.id.listeTrainHourLayout)).getChildAt(0);
    }

    private static List<AMTListeTrainButton> buttons(VueHoraireActivity vue) {
        List<AMTListeTrainButton> buttons = new ArrayList<>();
        // Only the first child of the list holder is read: the page of the shown tab. Children
        // that are not train rows are skipped.
        ViewGroup page = (ViewGroup) ((ViewGroup) vue.findViewById(R.id.listeTrainLayout)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof AMTListeTrainButton) {
                buttons.add((AMTListeTrainButton) page.getChildAt(i));
            }
        }
        return buttons;
    }

    /** The shown page: its train rows, or the no-service text. */
    private static List<String> rows(VueHoraireActivity vue) {
        List<String> rows = new ArrayList<>();
        for (AMTListeTrainButton row : buttons(vue)) {
            rows.add(text(row, R.id.liste_gares_button_title));
        }
        // The no-service text exists only on an empty day; adding it lets an empty page compare as
        // a one-item list.
        View empty = vue.findViewById(R.id.no_service_text);
        if (empty != null) {
            rows.add(((TextView) empty).getText().toString());
        }
        return rows;
    }

    private static List<String> trains(List<String> rows) {
        List<String> trains = new ArrayList<>();
        for (String row : rows) {
            // Titles that don't match, such as the no-service text, pass through unchanged.
            trains.add(row.replaceAll("Train (\\d+) : .*", "$1"));
        }
        return trains;
    }

    private static AMTListeTrainButton row(VueHoraireActivity vue, int train) {
        for (AMTListeTrainButton row : buttons(vue)) {
            if (text(row, R.id.liste_gares_button_title).startsWith("Train " + train + " : ")) {
                return row;
            }
        }
        // The message lists the shown rows to help find why the train is missing.
        throw new AssertionError("no row for train " + train + " in " + rows(vue));
    }

    /** Taps a star and waits for the answer: the progress dialog it shows is hidden by the completion. */
    private static void tap(View star) throws InterruptedException {
        star.performClick();
        Dialog progress = null;
        // The last ProgressDialog among shown dialogs is the one this click opened.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            progress = shown instanceof ProgressDialog ? shown : progress;
        }
        // Same 10-second poll: the completion hides the dialog when the server answers.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(progress.isShowing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static GtfsHoliday holiday(Realm realm, String nom, String jour, String horaire) {
        // The caller must hold a write transaction for createObject.
        GtfsHoliday holiday = realm.createObject(GtfsHoliday.class);
        holiday.setNom(nom);
        holiday.setJour(jour);
        holiday.setHoraire(horaire);
        return holiday;
    }

    private static void assertMessage(AlertDialog before, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog must have appeared; dismissing it keeps the next check from reading it
        // again.
        assertNotSame(before, dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    private static TreeSet<String> set(String... alerts) {
        // A sorted set makes comparisons ignore order and duplicates.
        return new TreeSet<>(Arrays.asList(alerts));
    }

    /** The stored user's alerts as train@stop. */
    private static TreeSet<String> realmAlerts() {
        // The strings are built before close, because Realm objects can't be read after their
        // instance closes.
        Realm realm = Realm.getDefaultInstance();
        TreeSet<String> alerts = new TreeSet<>();
        for (UtilisateurAlerte alert : ModelRepository.obtenirRealmUtilisateur(realm).getAlertes()) {
            alerts.add(alert.getTrainId() + "@" + alert.getStopId());
        }
        realm.close();
        return alerts;
    }

    /** Logs in again through the app's ApiService, which stores the CRM profile and its alerts. */
    private static TreeSet<String> crmAlerts(String user) throws InterruptedException {
        // Slot 0 tells that the callback ran, slot 1 that the login succeeded; waitFor is given
        // both.
        final boolean[] done = {false, false};
        ApiService.login(user, Jobs.PASSWORD, RuntimeEnvironment.getApplication(), new ApiServiceCompletion.AuthCompletion() {
            @Override
            public void authCompleted(AuthStatus loginStatus, String crmId) {
                done[0] = true;
                done[1] = loginStatus == AuthStatus.LoginSucceed;
            }
        });
        Jobs.waitFor(done);
        assertTrue(done[1]);
        // Read after login, so the set is the server's alerts as stored by ApiService.
        return realmAlerts();
    }
}
