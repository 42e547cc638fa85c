// Stand-in for the Fabric library (io.fabric.sdk.android.Fabric), not the library: starting it
// only writes the kits to the Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "Started kit " + kit.getClass().getName());
        }
    }
}
