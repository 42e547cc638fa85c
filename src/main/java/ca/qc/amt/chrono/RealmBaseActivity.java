/*
 * Base Activity that gives subclasses one lazily opened Realm per activity, closed in onDestroy.
 * It also offers a single reusable, non-cancelable progress dialog and a flag kept in the private
 * "UserLocalData" preferences. The flag records that the account migration has been done.
 */
package ca.qc.amt.chrono;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import io.realm.Realm;

public class RealmBaseActivity extends Activity {

    /**
     * Opened on the first getRealmInstance call, then closed and cleared in onDestroy.
     */
    private Realm realmInstance;
    private ProgressDialog progress;

    /**
     * Returns false until markAsAccountWasMigrated has run once on this device.
     */
    public boolean accountWasMigrated() {
        SharedPreferences settings = getSharedPreferences("UserLocalData", MODE_PRIVATE);
        return settings.getBoolean("accountWasMigrated", false);
    }

    public void markAsAccountWasMigrated() {
        SharedPreferences settings = getSharedPreferences("UserLocalData", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("accountWasMigrated", true);

        // Commit the edits!
        editor.apply();
    }

    /**
     * Builds the dialog only once and reuses it afterwards; setCancelable(false) stops the back
     * key from dismissing it, so hideWaitingProgress must be called.
     */
    public void showWaitingProgress() {
        if(progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.setMessage(getString(R.string.loading_in_progress));
        progress.show();
    }

    /**
     * Does nothing if showWaitingProgress was never called.
     */
    public void hideWaitingProgress() {
        if(progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Every call after the first returns the same instance until onDestroy, so callers share one
     * Realm and must not close it themselves.
     */
    public Realm getRealmInstance() {
        if (realmInstance == null) {
            realmInstance = Realm.getDefaultInstance();
        }
        return realmInstance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realmInstance != null) {
            realmInstance.close();
            // Clearing the reference lets a later getRealmInstance open a fresh instance instead
            // of returning a closed one.
            realmInstance = null;
        }
    }
}
