// In-memory stand-in for Realm (io.realm.RealmResults), not Realm: the rows a query found, read as
// a List of the model's proxies. clear() deletes those rows from the Realm.
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return realm.get(clazz, rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("No results where found.");
        }
        return get(0);
    }

    public E last() {
        if (rows.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("No results where found.");
        }
        return get(rows.size() - 1);
    }

    /**
     * Deletes the rows, inside the write transaction; links to them are removed from every link
     * list.
     */
    @Override
    public void clear() {
        realm.checkIfValid();
        realm.tableFor(clazz).removeRows(rows);
        rows.clear();
    }
}
