// In-memory stand-in for Realm (io.realm.internal.ImplicitTransaction), not Realm: one Realm
// instance's access to the tables of the in-memory Store behind its path, as the generated proxies'
// initTable and validateTable use it.
package io.realm.internal;

public class ImplicitTransaction {

    private final Store store;

    public ImplicitTransaction(Store store) {
        this.store = store;
    }

    public boolean hasTable(String name) {
        return store.hasTable(name);
    }

    /**
     * Returns the table with this name, creating it without columns when absent.
     */
    public Table getTable(String name) {
        return store.getTable(name);
    }

    public String getPath() {
        return store.getPath();
    }
}
