// In-memory stand-in for Realm (io.realm.RealmQuery), not Realm: a query over the rows of a model's
// table, or over the rows of one link list (RealmList.where()), in their stored order. Conditions
// are joined by AND; or() starts another AND group, and a row matches when any group matches. A
// field name may be a link path ("trips.trainId", "stopIds.stopId"): it follows links and link
// lists and holds when any linked row reached holds the value.
package io.realm;

import io.realm.internal.ColumnType;
import io.realm.internal.LinkView;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private static class Condition {
        final long[] columns;
        final Object value;

        Condition(long[] columns, Object value) {
            this.columns = columns;
            this.value = value;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final LinkView view;
    private final List<List<Condition>> groups = new ArrayList<List<Condition>>();

    RealmQuery(Realm realm, Class<E> clazz, LinkView view) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.tableFor(clazz);
        this.view = view;
        groups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, ColumnType.STRING, value);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return addCondition(fieldName, ColumnType.INTEGER, (long) value);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public E findFirst() {
        for (Row row : source()) {
            if (matches(row)) {
                return realm.get(clazz, row);
            }
        }
        return null;
    }

    /**
     * Unlike Realm, whose results follow later changes to the data, these are fixed to the rows
     * matched at this call.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, clazz, find());
    }

    /**
     * Ascending; rows with equal values keep their stored order.
     */
    public RealmResults<E> findAllSorted(String fieldName) {
        final long column = table.getColumnIndex(fieldName);
        if (column == -1) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        List<Row> rows = find();
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Row a, Row b) {
                return ((Comparable<Object>) a.getValue(column)).compareTo(b.getValue(column));
            }
        });
        return new RealmResults<E>(realm, clazz, rows);
    }

    public long count() {
        return find().size();
    }

    private RealmQuery<E> addCondition(String fieldName, ColumnType type, Object value) {
        String[] names = fieldName.split("\\.");
        long[] columns = new long[names.length];
        Table current = table;
        for (int i = 0; i < names.length; i++) {
            columns[i] = current.getColumnIndex(names[i]);
            if (columns[i] == -1) {
                throw new IllegalArgumentException("Field '" + names[i] + "' does not exist.");
            }
            ColumnType columnType = current.getColumnType(columns[i]);
            if (i < names.length - 1) {
                if (columnType != ColumnType.LINK && columnType != ColumnType.LINK_LIST) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' is not a link.");
                }
                current = current.getLinkTarget(columns[i]);
            } else if (columnType != type) {
                throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + type + ", expected " + columnType + ".");
            }
        }
        groups.get(groups.size() - 1).add(new Condition(columns, value));
        return this;
    }

    private List<Row> source() {
        realm.checkIfValid();
        return view != null ? view.getRows() : table.getRows();
    }

    private List<Row> find() {
        List<Row> found = new ArrayList<Row>();
        for (Row row : source()) {
            if (matches(row)) {
                found.add(row);
            }
        }
        return found;
    }

    private boolean matches(Row row) {
        for (List<Condition> group : groups) {
            boolean all = true;
            for (Condition condition : group) {
                if (!holds(row, condition, 0)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean holds(Row row, Condition condition, int depth) {
        Object value = row.getValue(condition.columns[depth]);
        if (depth == condition.columns.length - 1) {
            return condition.value.equals(value);
        }
        if (value instanceof Row) {
            return holds((Row) value, condition, depth + 1);
        }
        if (value instanceof List) {
            for (Row linked : (List<Row>) value) {
                if (holds(linked, condition, depth + 1)) {
                    return true;
                }
            }
        }
        return false;
    }
}
