/*
 * Application-wide holder for the analytics tracker and the device push token. sendPageView and
 * sendEvent both go through getDefaultTracker, which builds the single shared tracker on first
 * use; the push token is a static value set and read through its accessors.
 */
package ca.qc.amt.chrono;

import android.app.Application;

import ca.qc.amt.chrono.models.Constants;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AmtChronoApplication extends Application {

    public static GoogleAnalytics mAnalytics;
    /**
     * Static, so it lasts for the process; null until setDevicePushToken is called.
     */
    private static String devicePushToken;

    // The following line should be changed to include the correct property id.
    private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
    private static Tracker mTracker;

    public void sendPageView(String pageName) {
        // The screen name is set on the shared tracker, so it also applies to later hits until it
        // is changed again.
        getDefaultTracker().setScreenName(pageName);
        getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String category, String action, String label) {
        getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // synchronized keeps two threads from creating separate trackers; the static field holds
        // one tracker for the whole process.
        if (mTracker == null) {
            mAnalytics = GoogleAnalytics.getInstance(this);
            if(Constants.USE_TEST_ENVIRONEMENT){
                // In the test environment dry run is enabled, so hits are built but not sent.
                mAnalytics.setDryRun(true);
            }
            mTracker = mAnalytics.newTracker(GA_PROPERTY_ID);

        }
        return mTracker;
    }

    public static String getDevicePushToken() {
        return devicePushToken;
    }

    public static void setDevicePushToken(String devicePushToken) {
        AmtChronoApplication.devicePushToken = devicePushToken;
    }
}
