/*
 * Realm migration that updates the stored Utilisateur table from older schema versions. execute
 * picks the steps from the stored version: version 1 runs the version-2 step and then the
 * version-3 step, version 2 runs only the version-3 step, and any other version changes nothing.
 * In every case it reports ModelRepository.CHRONODB_VERSION as the new version. Each step logs to
 * Crashlytics and Logcat, then removes or adds columns through the low-level Table API.
 */
package ca.qc.amt.chrono.models;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class ModelMigration implements RealmMigration {

    @Override
    public long execute(Realm realm, long version) {
        // The steps run in ascending order, so each one sees the schema left by the step before
        // it.
        if (version == 1) {
            migrateToVersion2(realm);
            migrateToVersion3(realm);
        }

        if (version == 2) {
            migrateToVersion3(realm);
        }

        return ModelRepository.CHRONODB_VERSION;
    }

    private void migrateToVersion2(Realm realm) {
        Crashlytics.log("*****MIGRATION VERSION 1 TO 2*****");
        Log.d("ModelMigration", "*****MIGRATION VERSION 1 TO 2*****");

        Table utilisateurTable = realm.getTable(Utilisateur.class);
        // Each removal looks up its index afresh, because removing a column shifts the indexes of
        // the columns after it.
        utilisateurTable.removeColumn(getIndexForProperty(utilisateurTable, "motDePasseChange"));
        utilisateurTable.removeColumn(getIndexForProperty(utilisateurTable, "isFacebook"));
        utilisateurTable.removeColumn(getIndexForProperty(utilisateurTable, "facebookIdUtilisateur"));
        utilisateurTable.removeColumn(getIndexForProperty(utilisateurTable, "facebookAccessToken"));
        // New columns are added as STRING, by name; these names must match the Utilisateur fields
        // for Realm to map them.
        utilisateurTable.addColumn(ColumnType.STRING, "nomUtilisateur");
        utilisateurTable.addColumn(ColumnType.STRING, "crmId");
    }

    private void migrateToVersion3(Realm realm) {
        Crashlytics.log("*****MIGRATION VERSION 2 TO 3*****");
        Log.d("ModelMigration", "*****MIGRATION VERSION 2 TO 3*****");

        Table utilisateurTable = realm.getTable(Utilisateur.class);
        utilisateurTable.addColumn(ColumnType.STRING, "crmFileId");
    }

    // Returns the column index for the given name, or -1 if absent
    private long getIndexForProperty(Table table, String name) {
        // Linear scan with an exact, case-sensitive name match; the first matching index is
        // returned, widened from int to long.
        for (int i = 0; i < table.getColumnCount(); i++){
            if (table.getColumnName(i).equals(name)) return i;
        }
        return -1;
    }
}
