/*
 * FragmentActivity base with the same lazy Realm: the first getRealmInstance opens the default
 * Realm, later calls reuse it, and onDestroy closes and clears it.
 */
package ca.qc.amt.chrono;

import android.support.v4.app.FragmentActivity;

import io.realm.Realm;

public class RealmBaseFragmentActivity extends FragmentActivity {

    private Realm realmInstance;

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
            realmInstance = null;
        }
    }

}
