// In-memory stand-in for Realm (io.realm.RealmObject), not Realm: base of the models. A managed
// object is a generated proxy whose row and realm are set; a standalone object has neither.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Row row;
    protected Realm realm;

    /**
     * False for a standalone object, a deleted row, or a Realm instance that has been closed.
     */
    public boolean isValid() {
        return row != null && row.isAttached() && !realm.closed;
    }
}
