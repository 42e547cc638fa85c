/*
 * Robolectric tests of the start-up jobs. Each test drives a launch through AndroidHost and the
 * Jobs helpers, then checks where routing lands and what the default Realm holds. The launch paths
 * covered are the first GTFS import and its later re-import, server messages and mandatory
 * updates, a relaunch for a logged-in user routed by location fix, and a push notification that
 * opens a named stop. ApiServer keeps its published messages in a static map for the whole JVM, so
 * the test that publishes them clears it in a finally block with withdrawMessages.
 */
package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import ca.qc.amt.chrono.Enums.AuthStatus;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.GtfsFile;
import ca.qc.amt.chrono.models.GtfsImport;
import ca.qc.amt.chrono.models.GtfsImportCompletion;
import ca.qc.amt.chrono.models.GtfsImportParams;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.models.UtilisateurAlerte;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.AndroidHost;
import stubserver.ApiServer;

/** Start-up jobs from LaunchActivity: J1 (timetable data, routing), J2, J21, J22, J23. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * Robolectric's application, used as the context for system services, API calls and the
     * import.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunImportsTimetableThenRoutesByWhatIsStored() throws Exception {
        AndroidHost host = Jobs.launch();
        assertEquals(IntroductionTutorial.class, host.top().getClass());
        Realm realm = Realm.getDefaultInstance();
        try {
            // The first launch records seven GtfsFile rows. Each must carry the Last-Modified
            // value that lastModified derives from its asset, since later launches compare against
            // this stored date.
            assertEquals(7, realm.where(GtfsFile.class).count());
            for (GtfsFile file : realm.where(GtfsFile.class).findAll()) {
                assertEquals(file.getNomFichier(), lastModified(file.getNomFichier()), file.getDateDerniereModifications());
            }
            assertEquals(6, ModelRepository.nombreDeLigne(realm));
            realm.beginTransaction();
            ModelRepository.obtenirLigne(1, realm).setNom("Renommée");
            realm.commitTransaction();

            // Tutorial seen, no user: the second launch imports nothing unchanged and goes to login.
            host.perform("click #skipTutorialButton");
            // A fresh host stands for a second start of the app, with the tutorial already
            // dismissed and no user stored.
            AndroidHost second = new AndroidHost();
            second.launch(Jobs.launcher());
            assertEquals(HomeLoginActivity.class, second.top().getClass());
            assertEquals("Renommée", ModelRepository.obtenirLigne(1, realm).getNom());

            // A file older than the server's is fetched again and the timetable re-imported.
            realm.beginTransaction();
            // The stored date for root.json is set older than the server's, so the next GtfsImport
            // must fetch that file again.
            realm.where(GtfsFile.class).equalTo("nomFichier", "root.json").findFirst()
                    .setDateDerniereModifications("Fri, 03 Jul 2015 22:15:34 -0400");
            realm.commitTransaction();
            // A one-element array lets the anonymous callback set a flag that the test can read
            // after Jobs.waitFor returns.
            final boolean[] done = {false};
            new GtfsImport().execute(new GtfsImportParams(new GtfsImportCompletion() {
                @Override
                public void runAfterImportOnMainThread() {
                    done[0] = true;
                }

                @Override
                public void runAfterImportOnBackgroundThread() {
                }
            }, app));
            Jobs.waitFor(done);
            assertTrue(done[0]);
            // Brings this Realm instance up to date with commits made since its last read,
            // including the import's.
            realm.refresh();
            assertEquals(lastModified("root.json"),
                    realm.where(GtfsFile.class).equalTo("nomFichier", "root.json").findFirst().getDateDerniereModifications());
            // The original name returning proves that the timetable was re-imported over the
            // rename.
            assertEquals("Val-des-Érables", ModelRepository.obtenirLigne(1, realm).getNom());
        } finally {
            realm.close();
        }
    }

    @Test
    public void serverMessageShownOnceAndMandatoryUpdateClosesTheApp() throws Exception {
        try {
            // Publishes message 98 with French and English texts; the last argument false means
            // the update is not mandatory.
            ApiServer.publierMessage(98, "Nouvelle version disponible", "New version available", false);
            AndroidHost host = Jobs.launch();
            assertTrue(host.screen(), host.screen().contains("Nouvelle version disponible"));
            // The dialog shows while LaunchActivity is still on top. Routing continues only after
            // OK is clicked.
            assertEquals(LaunchActivity.class, host.top().getClass());
            host.perform("click OK");
            assertEquals(IntroductionTutorial.class, host.top().getClass());

            AndroidHost second = new AndroidHost();
            second.launch(Jobs.launcher());
            // On a second launch the same message is not shown again.
            assertFalse(second.screen(), second.screen().contains("Nouvelle version disponible"));
            assertEquals(IntroductionTutorial.class, second.top().getClass());

            // A mandatory update, for a user who reads English: shown, and OK closes the app.
            Realm realm = Realm.getDefaultInstance();
            // The stored user's language is "EN", so the English text of the next message is
            // expected.
            ModelRepository.persisterUtilisateur(realm, new Utilisateur(5, "Ann", "Lee", "ann@courriel.example", "secret123",
                    "EN", "", "ann", "", new RealmList<UtilisateurAlerte>()));
            realm.close();
            // The same id 98 is republished with the mandatory flag set. It is shown even though
            // message 98 was already seen.
            ApiServer.publierMessage(98, "Mise à jour obligatoire", "Mandatory update", true);
            AndroidHost third = new AndroidHost();
            third.launch(Jobs.launcher());
            assertTrue(third.screen(), third.screen().contains("Mandatory update"));
            third.perform("click OK");
            // An empty stack means that OK on a mandatory update finished every activity.
            assertTrue(third.stack.isEmpty());
        } finally {
            withdrawMessages();
        }
    }

    @Test
    public void monAmtUserIsLoggedInAgainAndLandsOnTheNearestStation() throws Exception {
        String username = Jobs.account();
        Jobs.guest();
        // Slot 0 marks that the callback ran and slot 1 holds the outcome. The outcome is written
        // first, so it is final once slot 0 is set.
        final boolean[] done = {false, false};
        ApiService.login(username, Jobs.PASSWORD, app, (status, crmId) -> {
            done[1] = status == AuthStatus.LoginSucceed;
            done[0] = true;
        });
        Jobs.waitFor(done);
        assertTrue("logged in", done[1]);
        final boolean[] added = {false, false};
        // Adds a server-side alert for train 133 at stop 10030, which the background refresh must
        // later bring into the local profile.
        ApiService.addUserAlert(133, "10030", app, status -> {
            added[1] = status == 200;
            added[0] = true;
        });
        Jobs.waitFor(added);
        assertTrue("alert added", added[1]);

        // The stored profile is out of date: no alerts, an old first name.
        Realm realm = Realm.getDefaultInstance();
        // The stored profile is altered locally so that the refresh asserted below is observable.
        Utilisateur stale = ModelRepository.obtenirUtilisateurConnecte(realm);
        stale.setPrenom("Ancien");
        stale.setAlertes(new RealmList<UtilisateurAlerte>());
        ModelRepository.persisterUtilisateur(realm, stale);

        // J21: a fix at Parc-Vert (line 1 only) opens its board above the line's stations.
        AndroidHost host = new AndroidHost();
        host.launch(Jobs.launcher());
        assertEquals(LaunchActivity.class, host.top().getClass());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.478);
        fix.setLongitude(-73.658);
        Shadows.shadowOf(locations).simulateLocation(fix);
        host.settle();
        assertEquals(Arrays.asList(AccueilActivity.class, ListeGaresActivity.class, GareCarteTemp.class), classes(host));
        assertEquals(1, host.stack.get(1).getIntent().getIntExtra("currentLineNb", 0));
        assertEquals("10030", host.top().getIntent().getStringExtra("currentStopId"));
        assertEquals(1, host.top().getIntent().getIntExtra("currentLineNb", 0));

        // J23: the background login refreshed the profile and its alerts.
        for (int i = 0; i < 100 && !"Marie".equals(ModelRepository.obtenirRealmUtilisateur(realm).getPrenom()); i++) {
            Thread.sleep(50);
            realm.refresh();
        }
        Utilisateur user = ModelRepository.obtenirRealmUtilisateur(realm);
        assertEquals("Marie", user.getPrenom());
        assertEquals(1, user.getAlertes().size());
        assertEquals(133, user.getAlertes().get(0).getTrainId());
        assertEquals("10030", user.getAlertes().get(0).getStopId());
        realm.close();

        // A fix at Gare Centrale, a station of two lines: the lines screen alone.
        AndroidHost shared = new AndroidHost();
        shared.launch(Jobs.launcher());
        // These coordinates are those of Gare Centrale. Because two lines serve it, no line can be
        // picked for the user.
        fix.setLatitude(45.4999);
        fix.setLongitude(-73.5663);
        Shadows.shadowOf(locations).simulateLocation(fix);
        shared.settle();
        assertEquals(Arrays.asList(AccueilActivity.class), classes(shared));

        // No fix (GPS, then the network provider, turned off): the lines screen alone.
        AndroidHost noFix = new AndroidHost();
        noFix.launch(Jobs.launcher());
        // GPS is disabled first and the host settled, then the network provider, so both fallbacks
        // are exhausted before checking the stack.
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        noFix.settle();
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        noFix.settle();
        assertEquals(Arrays.asList(AccueilActivity.class), classes(noFix));
    }

    @Test
    public void pushAlertOpensTheStationItNames() throws Exception {
        Jobs.guest();
        // The same extras a push alert carries: the text, the stop, the route and the train.
        Intent push = new Intent().putExtra("message", "Train 133 en retard").putExtra("stop_id", "10031")
                .putExtra("route_id", "1").putExtra("train_id", "133");
        Robolectric.buildService(AMTGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener posts its notification with R.string.app_name as the id.
        Notification notification = Shadows.shadowOf(manager).getNotification(R.string.app_name);
        assertNotNull(notification);
        assertEquals("Alerte train", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Train 133 en retard", notification.extras.getString(Notification.EXTRA_TEXT));
        // The shadow exposes the Intent wrapped by the notification's PendingIntent, which is then
        // launched as if the notification were tapped.
        Intent opened = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());

        AndroidHost host = new AndroidHost();
        host.launch(opened);
        assertEquals(Arrays.asList(AccueilActivity.class, ListeGaresActivity.class, GareCarteTemp.class), classes(host));
        assertEquals(1, host.stack.get(1).getIntent().getIntExtra("currentLineNb", 0));
        Intent board = host.top().getIntent();
        assertEquals("10031", board.getStringExtra("currentStopId"));
        assertEquals(1, board.getIntExtra("currentLineNb", 0));
        // Stop 10031 is the direction-1 stop at Parc-Vert, so the board is fixed to the right-hand
        // direction.
        assertEquals("right", board.getStringExtra("directionFixed"));
    }

    /**
     * Lists activity classes in host.stack order, from bottom to top, for comparing whole stacks
     * at once.
     */
    private static List<Class<?>> classes(AndroidHost host) {
        List<Class<?>> classes = new ArrayList<>();
        for (Activity activity : host.stack) {
            classes.add(activity.getClass());
        }
        return classes;
    }

    /** The Last-Modified date the GTFS server gives a file. */
    private static String lastModified(String name) {
        // The HTTP date form, in UTC, with Locale.US so that day and month names are English.
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("UTC"));
        // File times are cut to whole seconds because the header format has no milliseconds; for
        // example, 12345 ms becomes 12000.
        return http.format(new Date(new File("src/main/assets/gtfs", name).lastModified() / 1000 * 1000));
    }

    /** The server keeps its messages for the whole JVM: take them back for the other tests. */
    @SuppressWarnings("unchecked")
    private static void withdrawMessages() throws Exception {
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        Field messages = ApiServer.class.getDeclaredField("messages");
        messages.setAccessible(true);
        ((Map<String, Object>) messages.get(null)).clear();
    }
}
