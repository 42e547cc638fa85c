// In-memory stand-in for Realm (io.realm.Realm), not Realm. Data lives in memory per file path
// (io.realm.internal.Store); every model class is read and written through its generated proxy,
// found by name ("io.realm." + simple name + "RealmProxy") and called by reflection: initTable
// creates a missing table, validateTable checks it and sets the proxy's column indices,
// copyOrUpdate copies standalone object graphs in. One instance per thread and path, counted:
// each getDefaultInstance needs a close, and the last close ends the instance (rolling back a
// write transaction left open).
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Store;
import io.realm.internal.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Realm {

    private static RealmConfiguration defaultConfiguration;

    private static final ThreadLocal<Map<String, Realm>> realmsCache = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };

    private final RealmConfiguration configuration;
    private final Store store;
    private final ImplicitTransaction transaction;
    private final Thread thread = Thread.currentThread();
    private final Set<Class<?>> validatedClasses = new HashSet<Class<?>>();
    private int referenceCount;
    boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
        this.transaction = new ImplicitTransaction(store);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return getInstance(defaultConfiguration, true);
    }

    /**
     * A new instance on a thread checks the stored schema version: none yet takes the
     * configuration's, an older one needs migrateRealm first, a newer one is refused.
     */
    private static Realm getInstance(RealmConfiguration configuration, boolean checkVersion) {
        Map<String, Realm> cache = realmsCache.get();
        Realm realm = cache.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration, Store.open(configuration.getPath()));
            cache.put(configuration.getPath(), realm);
            realm.referenceCount++;
            long version = realm.store.getVersion();
            long requiredVersion = configuration.getSchemaVersion();
            if (checkVersion && version == Store.UNVERSIONED) {
                realm.store.setVersion(requiredVersion);
            } else if (checkVersion && version < requiredVersion) {
                realm.close();
                throw new RealmMigrationNeededException(configuration.getPath(), "Realm on disc need to migrate from v" + version + " to v" + requiredVersion);
            } else if (checkVersion && version > requiredVersion) {
                realm.close();
                throw new IllegalArgumentException("Realm on disc is newer than the one specified: v" + version + " vs. v" + requiredVersion);
            }
        } else {
            realm.referenceCount++;
        }
        return realm;
    }

    /**
     * Runs the migration in a write transaction when the stored schema version is older than the
     * configuration's (a store with no version yet counts as older), and stores the version it
     * returns.
     */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration) {
        Realm realm = getInstance(configuration, false);
        try {
            long version = realm.store.getVersion();
            if (version < configuration.getSchemaVersion()) {
                realm.beginTransaction();
                realm.store.setVersion(migration.execute(realm, version));
                realm.commitTransaction();
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes the default Realm file, "default.realm" in the app's files directory, with its data.
     */
    public static boolean deleteRealmFile(Context context) {
        return Store.delete(new RealmConfiguration.Builder(context).build().getPath());
    }

    public String getPath() {
        return configuration.getPath();
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    /**
     * Waits while another thread is in a write transaction on the same path.
     */
    public void beginTransaction() {
        checkIfValid();
        if (store.isInWrite()) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        store.beginWrite();
    }

    public void commitTransaction() {
        checkIfValid();
        if (!store.isInWrite()) {
            throw new IllegalStateException("You can't commit a non-write transaction.");
        }
        store.commitWrite();
    }

    public void cancelTransaction() {
        checkIfValid();
        if (!store.isInWrite()) {
            throw new IllegalStateException("Cannot cancel a non-write transaction.");
        }
        store.rollbackWrite();
    }

    /**
     * Every instance reads the shared in-memory data directly, so there is nothing to catch up on.
     */
    public void refresh() {
        checkIfValid();
    }

    public void close() {
        referenceCount--;
        if (referenceCount == 0) {
            if (store.isInWrite()) {
                store.rollbackWrite();
            }
            closed = true;
            realmsCache.get().remove(getPath());
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz, null);
    }

    /**
     * A new row with default values, inside the write transaction.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        Table table = tableFor(clazz);
        return get(clazz, table.addEmptyRow());
    }

    /**
     * Copies a standalone object and everything it links to into new rows, inside the write
     * transaction. An object of this Realm is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkIfValid();
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        return (E) invokeProxy(clazz, "copyOrUpdate", new Class<?>[]{Realm.class, clazz, boolean.class, Map.class},
            this, object, false, new HashMap<RealmObject, RealmObjectProxy>());
    }

    /**
     * The model's table as stored, neither created nor checked against the proxy (for migrations).
     */
    public Table getTable(Class<? extends RealmObject> clazz) {
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        return get(clazz, tableFor(clazz).getRow(rowIndex));
    }

    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        tableFor(clazz);
        E object;
        try {
            object = clazz.cast(proxyClass(clazz).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        object.row = row;
        object.realm = this;
        return object;
    }

    /**
     * The model's table, created by the proxy's initTable when missing and checked by its
     * validateTable once per instance (which also sets the proxy's column indices).
     */
    Table tableFor(Class<?> clazz) {
        String tableName = "class_" + clazz.getSimpleName();
        if (!transaction.hasTable(tableName)) {
            invokeProxy(clazz, "initTable", new Class<?>[]{ImplicitTransaction.class}, transaction);
            validatedClasses.remove(clazz);
        }
        if (!validatedClasses.contains(clazz)) {
            invokeProxy(clazz, "validateTable", new Class<?>[]{ImplicitTransaction.class}, transaction);
            validatedClasses.add(clazz);
        }
        return transaction.getTable(tableName);
    }

    private static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm", e);
        }
    }

    private static Object invokeProxy(Class<?> clazz, String method, Class<?>[] parameterTypes, Object... arguments) {
        try {
            return proxyClass(clazz).getMethod(method, parameterTypes).invoke(null, arguments);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
