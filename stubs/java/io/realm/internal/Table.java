// In-memory stand-in for Realm (io.realm.internal.Table), not Realm: a named list of columns and
// of rows, held in memory by the Store of one Realm path.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {

    static class Column {
        final String name;
        final ColumnType type;
        final Table target;

        Column(String name, ColumnType type, Table target) {
            this.name = name;
            this.type = type;
            this.target = target;
        }
    }

    final Store store;
    private final String name;
    List<Column> columns = new ArrayList<Column>();
    List<Row> rows = new ArrayList<Row>();

    Table(Store store, String name) {
        this.store = store;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Existing rows get the new column's default value. Returns the new column's index.
     */
    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        columns.add(new Column(name, type, target));
        for (Row row : rows) {
            row.cells.add(defaultValue(type));
        }
        return columns.size() - 1;
    }

    public void removeColumn(long columnIndex) {
        columns.remove((int) columnIndex);
        for (Row row : rows) {
            row.cells.remove((int) columnIndex);
        }
    }

    /**
     * The stand-in has no primary keys; the proxies pass "" (no key).
     */
    public void setPrimaryKey(String columnName) {
        if (columnName.length() != 0) {
            throw new UnsupportedOperationException("Primary keys are not supported by the in-memory Realm stand-in");
        }
    }

    public long getColumnCount() {
        return columns.size();
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex).name;
    }

    public ColumnType getColumnType(long columnIndex) {
        return columns.get((int) columnIndex).type;
    }

    /**
     * -1 when no column has this name.
     */
    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public Table getLinkTarget(long columnIndex) {
        return columns.get((int) columnIndex).target;
    }

    /**
     * Same column names and types, in the same order.
     */
    public boolean hasSameSchema(Table other) {
        if (columns.size() != other.columns.size()) {
            return false;
        }
        for (int i = 0; i < columns.size(); i++) {
            if (!columns.get(i).name.equals(other.columns.get(i).name) || columns.get(i).type != other.columns.get(i).type) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a row holding 0, false, "", the epoch, no link and empty link lists. Needs the write
     * transaction.
     */
    public long addEmptyRow() {
        store.checkWrite();
        List<Object> cells = new ArrayList<Object>();
        for (Column column : columns) {
            cells.add(defaultValue(column.type));
        }
        Row row = new Row(this, cells, rows.size());
        rows.add(row);
        return row.index;
    }

    public Row getRow(long rowIndex) {
        return rows.get((int) rowIndex);
    }

    public List<Row> getRows() {
        return Collections.unmodifiableList(rows);
    }

    /**
     * Deletes the rows (the rows after them move up), detaches them, clears the links to them and
     * takes them out of every link list of the Realm. Needs the write transaction.
     */
    public void removeRows(Collection<Row> doomed) {
        store.checkWrite();
        Set<Row> removed = new HashSet<Row>(doomed);
        List<Row> kept = new ArrayList<Row>();
        for (Row row : rows) {
            if (removed.contains(row)) {
                row.attached = false;
            } else {
                row.index = kept.size();
                kept.add(row);
            }
        }
        rows = kept;
        for (Table table : store.getTables()) {
            for (int c = 0; c < table.columns.size(); c++) {
                if (table.columns.get(c).target != this) {
                    continue;
                }
                for (Row row : table.rows) {
                    Object cell = row.cells.get(c);
                    if (cell instanceof List) {
                        ((List<?>) cell).removeAll(removed);
                    } else if (removed.contains(cell)) {
                        row.cells.set(c, null);
                    }
                }
            }
        }
    }

    private static Object defaultValue(ColumnType type) {
        switch (type) {
            case BOOLEAN:
                return Boolean.FALSE;
            case INTEGER:
                return 0L;
            case DOUBLE:
                return 0.0;
            case STRING:
                return "";
            case DATE:
                return new Date(0);
            case LINK_LIST:
                return new ArrayList<Row>();
            default:
                return null;
        }
    }
}
