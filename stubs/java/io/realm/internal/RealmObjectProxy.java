// In-memory stand-in for Realm (io.realm.internal.RealmObjectProxy), not Realm: the marker that
// every generated io.realm.*RealmProxy implements.
package io.realm.internal;

public interface RealmObjectProxy {
}
