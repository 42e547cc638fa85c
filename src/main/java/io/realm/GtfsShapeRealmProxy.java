/*
 * Maps GtfsShape objects onto rows of the class_GtfsShape table, which holds two double columns.
 * initTable creates the table when it is absent, and validateTable checks it and fills the static
 * column positions that every accessor reads, so validation has to run before any getter or
 * setter. New rows come from a JSONObject, from a streaming JsonReader, or from a copy of an
 * unmanaged object, while copyOrUpdate returns an object that already belongs to the same Realm
 * file. equals and hashCode identify a proxy by file path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsShape;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one row in class_GtfsShape, one point of a line's drawn path. Every getter and
 * setter reads or writes that row directly rather than a Java field.
 */
public class GtfsShapeRealmProxy extends GtfsShape
    implements RealmObjectProxy {

    /**
     * These positions are assigned only in validateTable, so it must run before any accessor is
     * used. Until then they hold 0.
     */
    private static long INDEX_LATITUDE;
    private static long INDEX_LONGITUDE;
    /**
     * Null until validateTable runs. It then maps each field name to its column position, and
     * getColumnIndices returns that map.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Field names in declaration order. validateTable looks up each one in the table and fails on
     * any that is absent. The list is read-only, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("latitude");
        fieldNames.add("longitude");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public double getLatitude() {
        // checkIfValid runs before every row access, here and in the other three accessors, so an
        // invalid Realm is reported before the row is touched.
        realm.checkIfValid();
        return row.getDouble(INDEX_LATITUDE);
    }

    @Override
    public void setLatitude(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_LATITUDE, value);
    }

    @Override
    public double getLongitude() {
        realm.checkIfValid();
        return row.getDouble(INDEX_LONGITUDE);
    }

    @Override
    public void setLongitude(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_LONGITUDE, value);
    }

    /**
     * Columns are added only when the table is absent. An existing table is returned as is, so any
     * mismatch is left for validateTable to report.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsShape")) {
            Table table = transaction.getTable("class_GtfsShape");
            table.addColumn(ColumnType.DOUBLE, "latitude");
            table.addColumn(ColumnType.DOUBLE, "longitude");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsShape");
    }

    /**
     * The table must have exactly two columns, latitude and longitude, both DOUBLE. Positions are
     * looked up by name, so column order in the file does not matter.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsShape")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "The GtfsShape class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsShape");
        // The count is checked first, so a table with a third column fails even when latitude and
        // longitude both exist.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Only positions 0 and 1 are read, which the count check above guarantees is the full set
        // of columns.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for an unknown name, and that is turned into a migration
            // error naming the field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field '" + fieldName + "' not found for type GtfsShape");
            }
            columnIndices.put(fieldName, index);
        }
        // These are looked up again by name rather than read from columnIndices, and both give the
        // same positions.
        INDEX_LATITUDE = table.getColumnIndex("latitude");
        INDEX_LONGITUDE = table.getColumnIndex("longitude");

        // The name lookup above has already passed by this point, so this block matters for the
        // type. For example, a latitude column of any type other than DOUBLE fails here with an
        // invalid type error.
        if (!columnTypes.containsKey("latitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'latitude'");
        } else if (columnTypes.get("latitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'latitude'");
        }

        if (!columnTypes.containsKey("longitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'longitude'");
        } else if (columnTypes.get("longitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'longitude'");
        }
    }

    public static String getTableName() {
        return "class_GtfsShape";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Each call adds a new row. A missing or null coordinate keeps the row's default, because
     * JSONObject.isNull is also true for absent keys.
     */
    public static GtfsShape createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row exists before any value is read, so if getDouble throws on a non-numeric value,
        // the new row already holds its defaults.
        GtfsShape obj = realm.createObject(GtfsShape.class);
        if (!json.isNull("latitude")) {
            // JSONObject.getDouble also accepts a numeric string, so "45.5" is stored as 45.5.
            obj.setLatitude(json.getDouble("latitude"));
        }
        if (!json.isNull("longitude")) {
            obj.setLongitude(json.getDouble("longitude"));
        }
        return obj;
    }

    public static GtfsShape createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsShape obj = realm.createObject(GtfsShape.class);
        // beginObject requires the reader to be at the start of an object. Unknown names are
        // skipped together with their whole value.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null coordinate falls through to skipValue, so the token is consumed and the field
            // keeps its default.
            if (name.equals("latitude") && reader.peek() != JsonToken.NULL) {
                // Android's nextDouble also parses a quoted number, so "45.5" is accepted.
                obj.setLatitude(reader.nextDouble());
            } else if (name.equals("longitude") && reader.peek() != JsonToken.NULL) {
                obj.setLongitude(reader.nextDouble());
            } else {
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, which leaves the reader just after this object for
        // the caller.
        reader.endObject();
        return obj;
    }

    public static GtfsShape copyOrUpdate(Realm realm, GtfsShape object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Paths are compared, so an object already held by a Realm on this same file is returned
        // as is. An unmanaged object, whose realm is null, is always copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GtfsShape copy(Realm realm, GtfsShape newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GtfsShape realmObject = realm.createObject(GtfsShape.class);
        // The source is mapped to its new managed row before its fields are copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongitude(newObject.getLongitude());
        return realmObject;
    }

    static GtfsShape update(Realm realm, GtfsShape realmObject, GtfsShape newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Overwrites both coordinates of an existing managed row in place. The cache and realm
        // arguments are not read.
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongitude(newObject.getLongitude());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker without reading the row.
        if (!isValid()) {
            return "Invalid object";
        }
        // For latitude 45.5 and longitude -73.6, this builds GtfsShape =
        // [{latitude:45.5},{longitude:-73.6}].
        StringBuilder stringBuilder = new StringBuilder("GtfsShape = [");
        stringBuilder.append("{latitude:");
        stringBuilder.append(getLatitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(getLongitude());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from Realm path, table name and row index, never from field values, to match
        // equals.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its halves. Index 5 gives 5, while 2^32
        // gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a plain unmanaged GtfsShape never equals a
        // proxy, even when the coordinates are the same.
        if (o == null || getClass() != o.getClass()) return false;
        GtfsShapeRealmProxy aGtfsShape = (GtfsShapeRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGtfsShape.realm.getPath();
        // A null path matches only another null path.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsShape.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same file and table but a different row means a different object, even when the
        // coordinates match.
        if (row.getIndex() != aGtfsShape.row.getIndex()) return false;

        return true;
    }

}
