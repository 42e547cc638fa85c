/*
 * Stand-in for the Android device that hosts the app: not part of the app. It brings up the
 * replacement servers, launches LaunchActivity in Robolectric as the launcher would, then follows
 * each activity the app itself starts, printing each screen's visible texts. A person drives it
 * with one command a line on standard input (or -Dsteps="cmd;cmd"). From launch to quit the main
 * looper's clock follows the wall clock, so the app's delayed work runs on time, and each change
 * of the screen is printed.
 *   click TEXT | click #id   taps the visible view with that text or id (dialog buttons too)
 *   type #id TEXT            sets the text of an input field
 *   swipe #id left|right|up|down   flings a finger across that view
 *   select #id TEXT          picks the item with that text in a spinner
 *   network off|on           the device loses or gets back its network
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    /** The wall clock time up to which the main looper's clock has run. */
    private long clock = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(AndroidHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            Thread reader = new Thread(() -> {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    for (String read; (read = in.readLine()) != null; ) {
                        commands.add(read);
                    }
                } catch (IOException e) {
                    // the input is closed: quit
                }
                commands.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
        } else {
            commands.addAll(Arrays.asList(steps.split(";")));
            commands.add("quit");
        }
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        while (true) {
            // While the host waits for a command, the app goes on as on a device.
            String line = commands.poll(16, TimeUnit.MILLISECONDS);
            if (line == null) {
                step();
                continue;
            }
            if (line.trim().equals("quit")) {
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
            View clickable = view;
            while (clickable != null && !clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            if (clickable != null && clickable.isClickable()) {
                view = clickable;
            }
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
        } else if (words[0].equals("swipe") && words.length > 2) {
            View view = find(words[1]);
            if (view == null || !Arrays.asList("left", "right", "up", "down").contains(words[2])) {
                System.out.println("  nothing to swipe: " + line.substring(6));
            } else {
                swipe(view, words[2]);
            }
        } else if (words[0].equals("select") && words.length > 2) {
            View view = find(words[1]);
            int position = -1;
            for (int i = 0; view instanceof AdapterView && i < ((AdapterView<?>) view).getCount(); i++) {
                if (String.valueOf(((AdapterView<?>) view).getItemAtPosition(i)).equals(words[2])) {
                    position = i;
                }
            }
            if (position < 0) {
                System.out.println("  nothing to select: " + line.substring(7));
            } else {
                // What the spinner's list does with a tapped item.
                ((AdapterView<?>) view).setSelection(position);
            }
        } else if (words[0].equals("network") && words.length > 1) {
            boolean on = words[1].equals("on");
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        }
    }

    /** A finger flung across 60 % of the view (at least 200 px) in 10 moves of 16 ms, from its middle. */
    private void swipe(View view, String direction) throws InterruptedException {
        int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        float distance = Math.max(200, 0.6f * (dx != 0 ? view.getWidth() : view.getHeight()));
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(16);
            tick();
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * distance * i / 10, y + dy * distance * i / 10, 0));
        }
    }

    /** Moves the main looper's clock on to the wall clock, running what falls due on the way. */
    private void tick() {
        long now = System.currentTimeMillis();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = Math.max(clock, now);
    }

    /** Lets the app's threads and main looper work, then follows started and finished activities. */
    public void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() < end) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(16);
        }
    }

    /**
     * Runs what is due, follows started and finished activities and prints the screen if it
     * changed; true while the app is busy (a screen change, a progress dialog, a running task).
     */
    private boolean step() {
        tick();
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
        show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return changed || dialog instanceof ProgressDialog && dialog.isShowing() || tasks.getActiveCount() > 0;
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

    /**
     * Destroys the finished activities; only the resumed top is paused and stopped first, and
     * only the one that ends on top is resumed, as Android never resumes a finishing activity.
     */
    private boolean dropFinished() {
        boolean dropped = false;
        boolean topDropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).isFinishing()) {
                ActivityController<? extends Activity> controller = controllers.remove(i);
                stack.remove(i);
                if (i == stack.size() && !topDropped) {
                    controller.pause().stop();
                    topDropped = true;
                }
                controller.destroy();
                dropped = true;
            }
        }
        if (topDropped && !stack.isEmpty()) {
            controllers.get(controllers.size() - 1).restart().resume();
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
            markers(top(), screen);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("  [dialog]\n");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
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

    /** The markers of the screen's map (the Play-services stand-in draws none). */
    private static void markers(Activity activity, StringBuilder out) {
        if (activity instanceof FragmentActivity) {
            Fragment map = ((FragmentActivity) activity).getSupportFragmentManager()
                    .findFragmentById(activity.getResources().getIdentifier("map", "id", activity.getPackageName()));
            if (map instanceof SupportMapFragment) {
                for (Marker marker : ((SupportMapFragment) map).getMap().getMarkers()) {
                    out.append(String.format(Locale.ROOT, "  [marker] %s %.3f %.3f%s\n", marker.getTitle(),
                            marker.getPosition().latitude, marker.getPosition().longitude, marker.isVisible() ? "" : " (hidden)"));
                }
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
            return view;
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
