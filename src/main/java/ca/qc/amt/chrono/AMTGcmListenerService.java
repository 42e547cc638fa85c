/*
 * Turns each incoming push message into a system notification that opens LaunchActivity, then
 * wakes the screen for five seconds. The bundle's message, stop, route and train ids flow both
 * into the notification text and into the launch intent's extras. The notification is posted under
 * a fixed id, so a newer alert replaces the one currently shown rather than stacking beside it.
 */
package ca.qc.amt.chrono;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Timer;
import java.util.TimerTask;

public class AMTGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d("AMTGcmListenerService",message);
        String stopId = data.getString("stop_id");
        String routeId = data.getString("route_id");
        String trainId = data.getString("train_id");

        int icon = R.drawable.amt_alert_ico;

        Intent intent = new Intent(this, LaunchActivity.class);

        intent.putExtra("message", message);
        intent.putExtra("stop_id", stopId);
        intent.putExtra("train_id", trainId);
        intent.putExtra("route_id", routeId);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are overwritten by the latest message.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The sound is a raw resource in this app's own package, addressed by its numeric resource
        // id inside an android.resource URI.
        Uri defaultSoundUri = Uri.parse( "android.resource://" + getPackageName() +"/" + R.raw.signatureamt);

        Notification notification;
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultSoundUri)
                .setContentTitle(getString(R.string.push_notif_alert_title))
                .setStyle(new Notification.BigTextStyle()//pour afficher notrication
                        .bigText(message))
                .setContentText(message)
                .setContentIntent(pIntent)
                ;

        // getNotification() covers API levels below 16, where Notification.Builder.build() does
        // not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.getNotification();
        } else {
            notification = notificationBuilder.build();
        }

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The app_name resource id is used only as a constant notification id, so each push
        // replaces the previous notification.
        notificationManager.notify(R.string.app_name, notification);

        // A screen-bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the display on as soon as the
        // alert is posted.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // this is deprecated

        final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
        // acquire will turn on the display
        mWakelock.acquire();
        // A one-shot Timer releases the wake lock on its own thread 5000 ms (five seconds) later,
        // without blocking this callback.
        Timer timer = new Timer();
        TimerTask task = new TimerTask(){
            @Override
            public void run(){
                mWakelock.release();
            }
        };
        timer.schedule(task, 5000);
    }
}
