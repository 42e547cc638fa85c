/*
 * Fetches this device's push-messaging token without blocking the caller and stores it on the
 * application class. A one-shot AsyncTask asks InstanceID for a token tied to SENDER_ID and
 * publishes it through AmtChronoApplication.setDevicePushToken. If getToken throws IOException, an
 * empty string is stored instead and the exception is sent to Crashlytics.
 */
package ca.qc.amt.chrono;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class InstanceIdHelper {

    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private final Context mContext;

    public InstanceIdHelper(Context context){
        this.mContext = context;
    }


    public void getGcmTokenInBackground(){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    InstanceID instanceID = InstanceID.getInstance(mContext);

                   // getToken does network I/O and blocks, which is why it runs inside
                   // doInBackground rather than on the caller's thread.
                   String token =  instanceID.getToken(SENDER_ID ,  "GCM", null);
                   Log.d("InstanceIdHelper", "##Registration succeeded##  TOKEN: " + token);
                   AmtChronoApplication.setDevicePushToken(token);
                } catch (IOException e) {
                    Log.e("InstanceIdHelper","!!!! getGcmTokenInBackground failed !!!!");
                    AmtChronoApplication.setDevicePushToken("");
                    Crashlytics.getInstance().core.logException(e);
                }
                return null;
            }
        }.execute();
    }
}
