package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import ca.qc.amt.chrono.Enums.AuthProvider;
import ca.qc.amt.chrono.Enums.AuthStatus;
import ca.qc.amt.chrono.models.ApiService;
import ca.qc.amt.chrono.models.ApiServiceCompletion;
import ca.qc.amt.chrono.models.Constants;
import ca.qc.amt.chrono.models.PrefSingleton;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.AndroidHost;
import stubserver.ApiServer;
import stubserver.Servers;

/** Ways into the app that several job tests share: each goes through LaunchActivity as a user would. */
final class Jobs {

    static final String PASSWORD = "secret123";
    private static int accounts = 0;

    private Jobs() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** First run: the splash imports the timetable and opens the tutorial. */
    static AndroidHost launch() throws Exception {
        // A new process: PrefSingleton would keep the previous test's preferences.
        Field instance = PrefSingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AndroidHost host = new AndroidHost();
        host.launch(launcher());
        return host;
    }

    /** First run, tutorial skipped, then "continue as guest": the lines screen. */
    static AndroidHost guest() throws Exception {
        AndroidHost host = launch();
        host.perform("click #skipTutorialButton");
        host.perform("click #init_autrefois");
        assertEquals(AccueilActivity.class, host.top().getClass());
        return host;
    }

    /** A new activated MonAMT account on the CRM replacement, made through the app's own ApiService. */
    static String account() throws Exception {
        Servers.start();
        final String username = "usager" + (++accounts) + System.nanoTime() % 100000;
        final boolean[] done = {false, false};
        ApiService.auth(AuthProvider.LDAP, Constants.getApiCrmLdapUsername(), Constants.getApiCrmLdapPassword(),
                RuntimeEnvironment.getApplication(), new ApiServiceCompletion.AuthCompletion() {
                    @Override
                    public void authCompleted(AuthStatus loginStatus, String crmId) {
                        ApiService.createAccount("Marie", "Tremblay", username + "@courriel.example", username, PASSWORD,
                                "1", "Montréal", false, "fr", RuntimeEnvironment.getApplication(),
                                new ApiServiceCompletion.AccountCreationCompletion() {
                                    @Override
                                    public void accountCreated(boolean wasCreated, boolean hasError) {
                                        done[0] = true;
                                        done[1] = wasCreated && !hasError;
                                    }
                                });
                    }
                });
        waitFor(done);
        assertTrue("account created", done[1]);
        assertTrue(ApiServer.activerCompte(username));
        return username;
    }

    /** First run, tutorial skipped, logged in with a new account: the lines screen under the alerts tutorial. */
    static AndroidHost loggedIn(String username) throws Exception {
        AndroidHost host = launch();
        host.perform("click #skipTutorialButton");
        signIn(host, username);
        return host;
    }

    /** From the welcome screen: "Me connecter", the account's username and password, then connect. */
    static void signIn(AndroidHost host, String username) throws Exception {
        host.perform("click #init_connecter");
        host.perform("type #connection_emailfield " + username);
        host.perform("type #connection_passfield " + PASSWORD);
        host.perform("click #connection_connecterButton");
    }

    /** A finger put down on the view, then the gesture taken over by a scrolling parent. */
    static void pressThenCancel(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
    }

    static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 400 && !done[0]; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
