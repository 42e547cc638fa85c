// In-memory stand-in for Realm (io.realm.RealmMigration), not Realm: the app's schema migration,
// run by Realm.migrateRealm.
package io.realm;

public interface RealmMigration {

    /**
     * Runs inside a write transaction; returns the schema version the store is at afterwards.
     */
    long execute(Realm realm, long version);
}
