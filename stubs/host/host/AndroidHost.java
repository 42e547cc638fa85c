/*
 * Stand-in for the Android device that hosts the app: not part of the app. It brings up the
 * replacement servers, launches LaunchActivity in Robolectric as the launcher would, then follows
 * each activity the app itself starts, printing each screen's visible texts. A person drives it
 * with one command a line on standard input (or -Dsteps="cmd;cmd"):
 *   click TEXT | click #id   taps the visible view with that text or id (dialog buttons too)
 *   type #id TEXT            sets the text of an input field
 *   back                     presses Back;   show   prints the screen again;   quit
 *   restart                  closes every screen and starts the app again from the launcher
 *   location LAT LON         the device gets a GPS fix
 *   push ROUTE STOP TEXT     a push message arrives;   notification   taps the latest notification
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import ca.qc.amt.chrono.AMTGcmListenerService;
import ca.qc.amt.chrono.LaunchActivity;
import ca.qc.amt.chrono.SocketClientService;
import stubserver.Servers;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {

    /** The activities the app has started and not finished, the visible one last. */
    public final List<Activity> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private static ServiceController<SocketClientService> socketService;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(AndroidHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String steps = System.getProperty("steps");
        List<String> commands = steps == null || steps.isEmpty() ? null : new ArrayList<>(Arrays.asList(steps.split(";")));
        while (true) {
            String line = commands == null ? in.readLine() : commands.isEmpty() ? null : commands.remove(0);
            if (line == null || line.trim().equals("quit")) {
                return;
            }
            System.out.println("> " + line.trim());
            perform(line.trim());
        }
    }

    /** Starts the servers, then LaunchActivity with the given intent, as the launcher would. */
    public void launch(Intent intent) throws Exception {
        Servers.start();
        // The app binds SocketClientService: the device makes it and hands its binder on, and
        // ends the one of an earlier launch.
        if (socketService != null) {
            try {
                socketService.destroy();
            } catch (RuntimeException e) {
                // its receiver belonged to an earlier test's application
            }
        }
        socketService = Robolectric.buildService(SocketClientService.class).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SocketClientService.class), socketService.get().onBind(null));
        controllers.add(Robolectric.buildActivity(LaunchActivity.class, intent).setup());
        stack.add(controllers.get(controllers.size() - 1).get());
        show();
        settle();
    }

    /** Runs one command (click, type, back) and lets the app settle. */
    public void perform(String line) throws Exception {
        run(line);
        settle();
    }

    private void run(String line) throws Exception {
        String[] words = line.split(" ", 3);
        if (words[0].equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            } else if (!stack.isEmpty()) {
                top().onBackPressed();
            }
        } else if (words[0].equals("click") && words.length > 1) {
            View view = find(line.substring(6).trim());
            if (view == null) {
                System.out.println("  nothing to tap: " + line.substring(6));
            } else if (!view.isEnabled()) {
                System.out.println("  not enabled: " + line.substring(6));
            } else if (!view.performClick()) {
                view.callOnClick();
            }
        } else if (words[0].equals("restart")) {
            for (Activity activity : stack) {
                activity.finish();
            }
            dropFinished();
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        } else if (words[0].equals("location") && words.length > 2) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(words[1]));
            fix.setLongitude(Double.parseDouble(words[2]));
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        } else if (words[0].equals("push") && line.split(" ", 4).length > 3) {
            String[] push = line.split(" ", 4);
            Intent message = new Intent().putExtra("route_id", push[1]).putExtra("stop_id", push[2]).putExtra("message", push[3]);
            Robolectric.buildService(AMTGcmListenerService.class, message).create().startCommand(0, 1);
        } else if (words[0].equals("notification")) {
            List<Notification> all = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            if (all.isEmpty()) {
                System.out.println("  no notification");
            } else {
                all.get(all.size() - 1).contentIntent.send();
            }
        } else if (words[0].equals("type") && words.length > 2) {
            View view = find(words[1]);
            if (view instanceof EditText) {
                view.requestFocus();
                ((EditText) view).setText(words[2]);
            } else {
                System.out.println("  no field " + words[1]);
            }
        }
    }

    /** Lets the app's threads and main looper work, then follows started and finished activities. */
    public void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean changed = dropFinished();
            // Robolectric hands the started intents back newest first.
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                start(next);
                changed = true;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            if (changed || dialog instanceof ProgressDialog && dialog.isShowing() || tasks.getActiveCount() > 0) {
                quietSince = System.currentTimeMillis();
                show();
            }
            Thread.sleep(50);
        }
        show();
    }

    /** Starts an activity on top of the stack as Android would, honouring CLEAR_TASK and CLEAR_TOP. */
    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("  (leaves the app: " + intent + ")");
            return;
        }
        for (int i = 0; i < stack.size(); i++) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.get(i).getClass() == type) {
                for (int j = i; j < stack.size(); j++) {
                    stack.get(j).finish();
                }
            }
        }
        dropFinished();
        if (!stack.isEmpty()) {
            controllers.get(controllers.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        stack.add(controller.get());
    }

    /** Destroys the finished activities; the one that comes back on top is resumed. */
    private boolean dropFinished() {
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).isFinishing()) {
                ActivityController<? extends Activity> controller = controllers.remove(i);
                stack.remove(i);
                if (i == stack.size()) {
                    controller.pause().stop();
                }
                controller.destroy();
                if (i == stack.size() && i > 0) {
                    controllers.get(i - 1).restart().resume();
                }
                dropped = true;
            }
        }
        return dropped;
    }

    public Activity top() {
        return stack.get(stack.size() - 1);
    }

    private String lastShown = "";

    private void show() {
        String screen = screen();
        if (!screen.equals(lastShown)) {
            System.out.print(screen);
            lastShown = screen;
        }
    }

    /** The visible texts of the top screen and of a showing dialog. */
    public String screen() {
        StringBuilder screen = new StringBuilder();
        if (stack.isEmpty()) {
            screen.append("== (app closed)\n");
        } else {
            screen.append("== ").append(top().getClass().getSimpleName()).append('\n');
            texts(top().getWindow().getDecorView(), screen);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("  [dialog]\n");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append(idName(view)).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private View find(String what) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof AlertDialog) {
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    if (button != null) {
                        roots.add(button);
                    }
                }
            }
            roots.add(dialog.getWindow().getDecorView());
        } else if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        for (View root : roots) {
            View found = find(root, what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.startsWith("#") ? idName(view).equals(" " + what)
                : view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(what)) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
