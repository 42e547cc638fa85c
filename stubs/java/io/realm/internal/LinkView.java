// In-memory stand-in for Realm (io.realm.internal.LinkView), not Realm: the list of linked rows
// held in one link-list cell. Changes go straight into that cell.
package io.realm.internal;

import java.util.Collections;
import java.util.List;

public class LinkView {

    private final Table target;
    private final List<Row> links;

    LinkView(Table target, List<Row> links) {
        this.target = target;
        this.links = links;
    }

    public long size() {
        return links.size();
    }

    public Row getRow(long position) {
        return links.get((int) position);
    }

    public List<Row> getRows() {
        return Collections.unmodifiableList(links);
    }

    /**
     * Appends a link to the row at this index of the target table.
     */
    public void add(long targetRowIndex) {
        target.store.checkWrite();
        links.add(target.getRow(targetRowIndex));
    }

    /**
     * Removes the links only; the linked rows stay.
     */
    public void clear() {
        target.store.checkWrite();
        links.clear();
    }
}
