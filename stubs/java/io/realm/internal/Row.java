// In-memory stand-in for Realm (io.realm.internal.Row), not Realm: one row of a Table. Each stored
// row is one Row object, shared by every proxy that points at it; its index follows it when rows
// before it are deleted, and it is detached once the row itself is deleted.
package io.realm.internal;

import java.util.Date;
import java.util.List;

public class Row {

    private final Table table;
    List<Object> cells;
    long index;
    boolean attached = true;

    Row(Table table, List<Object> cells, long index) {
        this.table = table;
        this.cells = cells;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * The stored value: Boolean, Long, Double, String, Date, Row (link, or null) or the list of
     * linked rows.
     */
    public Object getValue(long columnIndex) {
        if (!attached) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        return cells.get((int) columnIndex);
    }

    private void setValue(long columnIndex, Object value) {
        getValue(columnIndex);
        table.store.checkWrite();
        cells.set((int) columnIndex, value);
    }

    public long getLong(long columnIndex) {
        return (Long) getValue(columnIndex);
    }

    public void setLong(long columnIndex, long value) {
        setValue(columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) getValue(columnIndex);
    }

    public void setBoolean(long columnIndex, boolean value) {
        setValue(columnIndex, value);
    }

    public double getDouble(long columnIndex) {
        return (Double) getValue(columnIndex);
    }

    public void setDouble(long columnIndex, double value) {
        setValue(columnIndex, value);
    }

    public String getString(long columnIndex) {
        return (String) getValue(columnIndex);
    }

    public void setString(long columnIndex, String value) {
        if (value == null) {
            throw new IllegalArgumentException("Null String is not allowed.");
        }
        setValue(columnIndex, value);
    }

    public Date getDate(long columnIndex) {
        return new Date(((Date) getValue(columnIndex)).getTime());
    }

    public void setDate(long columnIndex, Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Null Date is not allowed.");
        }
        setValue(columnIndex, new Date(date.getTime()));
    }

    public boolean isNullLink(long columnIndex) {
        return getValue(columnIndex) == null;
    }

    public long getLink(long columnIndex) {
        return ((Row) getValue(columnIndex)).getIndex();
    }

    public void setLink(long columnIndex, long targetRowIndex) {
        setValue(columnIndex, table.getLinkTarget(columnIndex).getRow(targetRowIndex));
    }

    public void nullifyLink(long columnIndex) {
        setValue(columnIndex, null);
    }

    @SuppressWarnings("unchecked")
    public LinkView getLinkList(long columnIndex) {
        return new LinkView(table.getLinkTarget(columnIndex), (List<Row>) getValue(columnIndex));
    }
}
