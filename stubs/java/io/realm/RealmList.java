// In-memory stand-in for Realm (io.realm.RealmList), not Realm: a plain list in a standalone
// object; in a managed object (built by the generated proxies) a view of the row's link list, so
// add and clear change the stored links.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final boolean managedMode;
    private final List<E> nonManagedList;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        managedMode = false;
        nonManagedList = new ArrayList<E>();
        clazz = null;
        view = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        managedMode = true;
        nonManagedList = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    /**
     * In a managed list the object must belong to the same Realm; only its row is linked.
     */
    @Override
    public boolean add(E object) {
        if (managedMode) {
            realm.checkIfValid();
            view.add(object.row.getIndex());
        } else {
            nonManagedList.add(object);
        }
        return true;
    }

    @Override
    public E get(int location) {
        if (managedMode) {
            realm.checkIfValid();
            return realm.get(clazz, view.getRow(location));
        }
        return nonManagedList.get(location);
    }

    @Override
    public int size() {
        if (managedMode) {
            realm.checkIfValid();
            return (int) view.size();
        }
        return nonManagedList.size();
    }

    public E first() {
        if (size() == 0) {
            throw new ArrayIndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    /**
     * In a managed list only the links are removed; the objects stay in the Realm.
     */
    @Override
    public void clear() {
        if (managedMode) {
            realm.checkIfValid();
            view.clear();
        } else {
            nonManagedList.clear();
        }
    }

    public RealmQuery<E> where() {
        if (!managedMode) {
            throw new UnsupportedOperationException("This method is only available in managed mode");
        }
        realm.checkIfValid();
        return new RealmQuery<E>(realm, clazz, view);
    }
}
