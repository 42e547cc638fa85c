/*
 * Covers the settings hub, the alerts list, the account details and the contact screen by driving
 * the app through AndroidHost commands from the launcher, as a guest or with a fresh account from
 * Jobs.account. Server-side state is set up and read back with ApiService calls whose callbacks
 * fill a two-flag array (finished, succeeded) that Jobs.waitFor polls while running the main
 * looper. Each check then reads what a user would see (activity on top, label texts, dialog
 * messages, intents started) and what is stored in the default Realm, and a new login confirms
 * what the server kept.
 */
package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ca.qc.amt.chrono.Enums.AuthStatus;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.models.UtilisateurAlerte;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.AndroidHost;

/** J17 settings hub, J18 my alerts, J19 account details, J20 contact us: reached from LaunchActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Exact French texts the screens show; the tests compare labels and dialog messages against
     * them verbatim.
     */
    private static final String NOT_CONNECTED = "Vous n'êtes pas connecté.";
    private static final String NO_INTERNET = "Aucune connexion Internet. Vos alertes ne peuvent pas être modifiées pour le moment.";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in with a new account that follows the given trains (train, stop, ...), on the lines screen. */
    private AndroidHost loggedInFollowing(Object... trainsAndStops) throws Exception {
        String username = Jobs.account();
        AndroidHost host = Jobs.loggedIn(username);
        // Back closes the alerts tutorial that sits over the lines screen after Jobs.loggedIn.
        host.perform("back");
        assertEquals(AccueilActivity.class, host.top().getClass());
        for (int i = 0; i < trainsAndStops.length; i += 2) {
            // done[0] marks the callback ran and done[1] whether it answered 200; waitFor gives up
            // after 400 rounds of 25 ms, and the assert then fails.
            final boolean[] done = {false, false};
            ApiService.addUserAlert((Integer) trainsAndStops[i], (String) trainsAndStops[i + 1], app,
                    new ApiServiceCompletion.CreateAlertCompletion() {
                        @Override
                        public void alertCreated(int resultCode) {
                            done[0] = true;
                            done[1] = resultCode == 200;
                        }
                    });
            Jobs.waitFor(done);
            assertTrue("alert created", done[1]);
        }
        return host;
    }

    /** Logs in again through ApiService: the stored user and alerts are then the CRM's. */
    private void loginAgain(String username) throws Exception {
        final boolean[] done = {false, false};
        ApiService.login(username, Jobs.PASSWORD, app, new ApiServiceCompletion.AuthCompletion() {
            @Override
            public void authCompleted(AuthStatus loginStatus, String crmId) {
                done[0] = true;
                done[1] = loginStatus == AuthStatus.LoginSucceed;
            }
        });
        Jobs.waitFor(done);
        assertTrue("logged in again", done[1]);
    }

    private static String storedLanguage() {
        // Each helper opens its own default Realm and closes it in finally, so it sees the latest
        // committed state without holding an instance open.
        Realm realm = Realm.getDefaultInstance();
        try {
            Utilisateur user = ModelRepository.obtenirRealmUtilisateur(realm);
            // Null when no user is stored, e.g. after logout.
            return user == null ? null : user.getLanguage();
        } finally {
            realm.close();
        }
    }

    private static String storedUsername() {
        Realm realm = Realm.getDefaultInstance();
        try {
            Utilisateur user = ModelRepository.obtenirRealmUtilisateur(realm);
            return user == null ? null : user.getNomUtilisateur();
        } finally {
            realm.close();
        }
    }

    private static long storedAlerts() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Counts every stored alert row, whichever user owns it.
            return realm.where(UtilisateurAlerte.class).count();
        } finally {
            realm.close();
        }
    }

    /** The message of the alert dialog on screen, or null. */
    private static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, so only a showing one yields a message.
        return dialog != null && dialog.isShowing() ? Shadows.shadowOf(dialog).getMessage().toString() : null;
    }

    /** Taps a view of the visible screen and returns the intent it started (before the host follows it). */
    private static Intent tap(AndroidHost host, int id) {
        host.top().findViewById(id).performClick();
        // Robolectric's queue of started activities is read by removing its next entry; null if
        // the tap started nothing.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of the alerts screen, "direction | train" each. */
    private static String rows(Activity activity) {
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.alertes_containeur);
        StringBuilder rows = new StringBuilder();
        // One line per child of the alerts container, in display order, each ending with a
        // newline; an empty container yields "".
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.station_direction_text)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.train_time_text)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void guestSettingsSayNotConnected() throws Exception {
        AndroidHost host = Jobs.guest();
        host.perform("click Réglages");
        assertEquals(SettingsActivity.class, host.top().getClass());
        assertEquals(NOT_CONNECTED, text(host.top(), R.id.deconnecter_button_label));
        View compte = host.top().findViewById(R.id.compte_button);
        // A press followed by a cancel must leave the button fully opaque, so the pressed look is
        // undone.
        Jobs.pressThenCancel(compte);
        assertEquals(1f, compte.getAlpha(), 0f);

        host.perform("click #alertes_button");
        assertEquals(NOT_CONNECTED, dialog());
        host.perform("click OK");
        assertEquals(SettingsActivity.class, host.top().getClass());

        // Online, the account button leads a guest to the login screen; offline it shows the
        // no-Internet dialog and stays on settings.
        host.perform("click #compte_button");
        assertEquals(HomeLoginActivity.class, host.top().getClass());
        host.perform("network off");
        host.perform("back");
        host.perform("click #compte_button");
        assertEquals(NO_INTERNET, dialog());
        host.perform("click OK");
        assertEquals(SettingsActivity.class, host.top().getClass());

        host.perform("click #return_select");
        assertEquals(AccueilActivity.class, host.top().getClass());
    }

    @Test
    public void accountShowsProfileSavesLanguageAndLogsOut() throws Exception {
        // One followed alert so the account has server data; the label on the settings hub shows
        // the stored username.
        AndroidHost host = loggedInFollowing(100, "10020");
        String username = storedUsername();
        host.perform("click Réglages");
        assertEquals(username, text(host.top(), R.id.deconnecter_button_label));

        host.perform("click #compte_button");
        Activity details = host.top();
        assertEquals(AccountDetailsActivity.class, details.getClass());
        assertEquals("Marie", text(details, R.id.firstNameLabel));
        assertEquals("Tremblay", text(details, R.id.lastNameLabel));
        assertEquals(username + "@courriel.example", text(details, R.id.emailLabel));
        // The file number is shown as "#" followed by digits only.
        assertTrue(text(details, R.id.crmFileIdLabel).matches("#\\d+"));

        Intent web = tap(host, R.id.editAccountButton);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.chrono.example/fr/mon-compte/profil", web.getDataString());

        // Choosing English stores "en" for the user at once, with no dialog left showing.
        host.perform("select #languageSpinner English");
        assertEquals("en", storedLanguage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opened again, the screen shows English and saves nothing.
        host.perform("back");
        host.perform("click #compte_button");
        // Position 1 of the spinner is English, restored from the stored language on reopening.
        assertEquals(1, ((Spinner) host.top().findViewById(R.id.languageSpinner)).getSelectedItemPosition());
        assertEquals("en", storedLanguage());

        // Logout returns to settings, removes the stored user and all its alerts, and the alerts
        // button treats the user as a guest again.
        host.perform("click #logoutButton");
        assertEquals(SettingsActivity.class, host.top().getClass());
        assertEquals(NOT_CONNECTED, text(host.top(), R.id.deconnecter_button_label));
        assertNull(storedUsername());
        assertEquals(0, storedAlerts());
        host.perform("click #alertes_button");
        assertEquals(NOT_CONNECTED, dialog());

        // The CRM kept the language: a new login brings it back.
        loginAgain(username);
        assertEquals("en", storedLanguage());
    }

    @Test
    public void alertsListedDeletedOneThenAll() throws Exception {
        AndroidHost host = loggedInFollowing(100, "10020", 101, "10031", 200, "10050");
        String username = storedUsername();
        host.perform("click Réglages");
        host.perform("click #alertes_button");
        Activity alerts = host.top();
        assertEquals(AlertesSettingsActivity.class, alerts.getClass());
        // Three rows, one per followed train, each showing direction, stop and the train's time.
        assertEquals("Direction Gare Centrale / Bois-Joli | Train 100 : 01h48\n"
                + "Direction Val-des-Érables / Parc-Vert | Train 101 : 02h33\n"
                + "Direction Gare Centrale / Rivière-Blanche | Train 200 : 08h10\n", rows(alerts));

        // The star of the first row unfollows train 100: its row disappears and one stored alert
        // goes, and the new login shows the server also has two.
        host.perform("click #starlayout");
        assertEquals("Direction Val-des-Érables / Parc-Vert | Train 101 : 02h33\n"
                + "Direction Gare Centrale / Rivière-Blanche | Train 200 : 08h10\n", rows(alerts));
        assertEquals(2, storedAlerts());
        loginAgain(username);
        assertEquals(2, storedAlerts());

        // Answering Non to the unsubscribe-all prompt keeps both rows; Oui clears the list, the
        // store and the server.
        host.perform("click #desabonner");
        host.perform("click Non");
        assertEquals(2, alerts.<LinearLayout>findViewById(R.id.alertes_containeur).getChildCount());
        host.perform("click #desabonner");
        host.perform("click Oui");
        assertEquals("", rows(alerts));
        assertEquals(0, storedAlerts());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        loginAgain(username);
        assertEquals(0, storedAlerts());
    }

    @Test
    public void offlineKeepsAlertsAndCrmLanguage() throws Exception {
        AndroidHost host = loggedInFollowing(300, "10080");
        String username = storedUsername();
        host.perform("click Réglages");
        host.perform("click #compte_button");
        // Network cut while on the account screen: the language change leaves no dialog, and the
        // new login at the end shows the server still has "fr".
        host.perform("network off");
        host.perform("select #languageSpinner English");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.perform("back");

        host.perform("click #alertes_button");
        Activity alerts = host.top();
        assertEquals(1, alerts.<LinearLayout>findViewById(R.id.alertes_containeur).getChildCount());
        // Offline, both the star and unsubscribe-all show the no-Internet dialog and change
        // nothing, locally or on the server.
        host.perform("click #starlayout");
        assertEquals(NO_INTERNET, dialog());
        host.perform("click OK");
        host.perform("click #desabonner");
        assertEquals(NO_INTERNET, dialog());
        host.perform("click OK");
        assertEquals(1, alerts.<LinearLayout>findViewById(R.id.alertes_containeur).getChildCount());
        assertEquals(1, storedAlerts());

        host.perform("network on");
        loginAgain(username);
        assertEquals(1, storedAlerts());
        assertEquals("fr", storedLanguage());
    }

    @Test
    public void contactUsDialsFaqAndOneTwitterRowPerLine() throws Exception {
        AndroidHost host = Jobs.guest();
        host.perform("click Aide");
        Activity contact = host.top();
        assertEquals(ContactUsActivity.class, contact.getClass());
        // Expected text of each of the six Twitter rows in display order, name then handle.
        String[] lines = {"Val-des-Érables @ligne_erables", "Rivière-Blanche @ligne_rivieres",
            "Havre-Saint-Luc @ligne_littoral", "Mont-Clair @ligne_collines", "Lac-Doré @ligne_lacs",
            "Prés-Fleuris @ligne_pres"};
        int[] rows = {R.id.twitter_button1_text, R.id.twitter_button2_text, R.id.twitter_button3_text,
            R.id.twitter_button4_text, R.id.twitter_button5_text, R.id.twitter_button6_text};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(lines[i], text(contact, rows[i]));
        }

        // The phone button opens the dialer with the number, not a call; the FAQ opens a view
        // intent, and the third Twitter row links to its line's handle.
        Intent dial = tap(host, R.id.phone_button);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15555550100", dial.getDataString());
        assertEquals(Intent.ACTION_VIEW, tap(host, R.id.faq_button).getAction());
        assertEquals("http://www.twitter.com/ligne_littoral", tap(host, R.id.twitter_button3).getDataString());

        host.perform("click Réglages");
        assertEquals(SettingsActivity.class, host.top().getClass());

        // Five lines fill five rows; with seven, the six rows show the first six.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clearing the query results removes the route-6 line from the store, leaving five lines
        // for six rows.
        realm.where(GtfsLine.class).equalTo("routeId", 6).findAll().clear();
        realm.commitTransaction();
        host.perform("click Aide");
        assertEquals("Lac-Doré @ligne_lacs", text(host.top(), R.id.twitter_button5_text));
        assertEquals("", text(host.top(), R.id.twitter_button6_text));
        host.perform("back");
        realm.beginTransaction();
        // Routes 7 and 8 are added, making seven lines; the sixth row then shows the first line
        // past the original five.
        for (int route = 7; route <= 8; route++) {
            GtfsLine ligne = realm.createObject(GtfsLine.class);
            ligne.setRouteId(route);
            ligne.setNom("Ligne " + route);
            ligne.setCouleur("336699");
            ligne.setTwitter("ligne" + route);
        }
        realm.commitTransaction();
        // This instance was opened by the test itself, so it is closed once the edits are
        // committed.
        realm.close();
        host.perform("click Aide");
        assertEquals("Ligne 7 @ligne7", text(host.top(), R.id.twitter_button6_text));
    }
}
