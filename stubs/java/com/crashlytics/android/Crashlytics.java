// Stand-in for the Crashlytics library (com.crashlytics.android.Crashlytics), not the library:
// nothing is reported anywhere, every log line and exception goes to the Android log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final Crashlytics instance = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(String msg) {
        instance.core.log(msg);
    }

    public static void logException(Throwable throwable) {
        instance.core.logException(throwable);
    }
}
