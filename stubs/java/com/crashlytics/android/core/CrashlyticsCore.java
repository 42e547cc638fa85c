// Stand-in for the Crashlytics library (com.crashlytics.android.core.CrashlyticsCore), not the
// library: it writes to the Android log instead of sending crash reports.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "Exception logged", throwable);
    }

    public void setUserEmail(String email) {
        Log.d(TAG, "User email: " + email);
    }
}
