/*
 * Maps GtfsStopId onto the Realm table class_GtfsStopId, which holds an int directionId column and
 * a string stopId column. initTable creates the table only when it is absent. validateTable checks
 * an existing table and stores the column positions that each getter and setter relies on, so it
 * must run before any field is touched. The JSON builders and copy each add a new row, while
 * update rewrites a row that already exists. equals and hashCode treat two proxies as the same
 * when they point at the same row of the same file.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsStopId;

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
 * Managed view of one row in class_GtfsStopId. Every getter and setter reads or writes that
 * row directly rather than a Java field.
 */
public class GtfsStopIdRealmProxy extends GtfsStopId
    implements RealmObjectProxy {

    /**
     * Column positions written by validateTable; until then both are 0, so every accessor would
     * address the first column.
     */
    private static long INDEX_DIRECTIONID;
    private static long INDEX_STOPID;
    /**
     * Field name to column position, filled by validateTable and null before it runs.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Listed in the order initTable adds the columns, and unmodifiable so the list that
     * validateTable walks cannot change.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("directionId");
        fieldNames.add("stopId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public int getDirectionId() {
        // Stops before the row is read when the owning Realm is no longer usable; the other
        // accessors open with the same check.
        realm.checkIfValid();
        // The column is stored as a long. The cast keeps only the low 32 bits, which loses nothing
        // for values written through setDirectionId.
        return (int) row.getLong(INDEX_DIRECTIONID);
    }

    @Override
    public void setDirectionId(int value) {
        realm.checkIfValid();
        // Sign extension keeps negative ints intact, so -1 is stored as -1L and read back as -1.
        row.setLong(INDEX_DIRECTIONID, value);
    }

    @Override
    public String getStopId() {
        realm.checkIfValid();
        return row.getString(INDEX_STOPID);
    }

    @Override
    public void setStopId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_STOPID, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // An existing table is returned as it is, even if its columns differ; checking them is
        // left to validateTable.
        if (!transaction.hasTable("class_GtfsStopId")) {
            Table table = transaction.getTable("class_GtfsStopId");
            table.addColumn(ColumnType.INTEGER, "directionId");
            table.addColumn(ColumnType.STRING, "stopId");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsStopId");
    }

    /**
     * The table must have exactly two columns: directionId as INTEGER and stopId as STRING.
     * Positions are looked up by name, so column order in the file does not matter.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsStopId")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "The GtfsStopId class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsStopId");
        // A table with a third column, or with one column, fails here before any name is looked
        // up.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Cache the column index of every field
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // No column by that name: a file whose second column is called stop_id instead of
            // stopId stops here.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field '" + fieldName + "' not found for type GtfsStopId");
            }
            columnIndices.put(fieldName, index);
        }
        // Static, so they hold the positions from the latest validateTable call and are shared by
        // every GtfsStopId proxy.
        INDEX_DIRECTIONID = table.getColumnIndex("directionId");
        INDEX_STOPID = table.getColumnIndex("stopId");

        // A directionId column stored as STRING, in a table that otherwise has the right names, is
        // rejected by this type check.
        if (!columnTypes.containsKey("directionId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'directionId'");
        } else if (columnTypes.get("directionId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'directionId'");
        }

        if (!columnTypes.containsKey("stopId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stopId'");
        } else if (columnTypes.get("stopId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'stopId'");
        }
    }

    public static String getTableName() {
        return "class_GtfsStopId";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Each call adds a new row. A missing or null directionId keeps the row's default, because
     * JSONObject.isNull is also true for absent keys. A missing stopId is left untouched.
     */
    public static GtfsStopId createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsStopId obj = realm.createObject(GtfsStopId.class);
        // getInt accepts a number or a numeric string such as "2", and throws JSONException for
        // anything else.
        if (!json.isNull("directionId")) {
            obj.setDirectionId(json.getInt("directionId"));
        }
        if (json.has("stopId")) {
            // Null strings are stored as empty strings
            if (json.isNull("stopId")) {
                obj.setStopId("");
            } else {
                obj.setStopId(json.getString("stopId"));
            }
        }
        return obj;
    }

    public static GtfsStopId createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsStopId obj = realm.createObject(GtfsStopId.class);
        // Every value is consumed, by a setter or by skipValue, so the reader stays on a name at
        // the top of each pass and unknown keys are passed over.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null directionId fails this test, is not named stopId, and so reaches the final
            // skipValue; {"directionId":null,"stopId":"A1"} keeps the default direction and stores
            // stopId A1.
            if (name.equals("directionId") && reader.peek() != JsonToken.NULL) {
                obj.setDirectionId(reader.nextInt());
            } else if (name.equals("stopId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStopId("");
                } else {
                    obj.setStopId(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static GtfsStopId copyOrUpdate(Realm realm, GtfsStopId object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A proxy already in a Realm with the same path is handed back unchanged; an unmanaged
        // object has a null realm and goes to copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GtfsStopId copy(Realm realm, GtfsStopId newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GtfsStopId realmObject = realm.createObject(GtfsStopId.class);
        // Registers the source object against its new managed proxy in the caller's map; the cast
        // relies on createObject returning a proxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setDirectionId(newObject.getDirectionId());
        // A null stopId on the source is written as an empty string.
        realmObject.setStopId(newObject.getStopId() != null ? newObject.getStopId() : "");
        return realmObject;
    }

    /**
     * Rewrites both columns of a row that is already managed, again turning a null stopId into an
     * empty string.
     */
    static GtfsStopId update(Realm realm, GtfsStopId realmObject, GtfsStopId newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setDirectionId(newObject.getDirectionId());
        realmObject.setStopId(newObject.getStopId() != null ? newObject.getStopId() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // Gives fixed text instead of reading columns from an object that is no longer valid.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as GtfsStopId = [{directionId:1},{stopId:A1}]; a null stopId prints
        // as null.
        StringBuilder stringBuilder = new StringBuilder("GtfsStopId = [");
        stringBuilder.append("{directionId:");
        stringBuilder.append(getDirectionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stopId:");
        stringBuilder.append(getStopId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the high half folds the long index into an int: index 7 gives 7, and 2^32 + 7
        // gives (2^32 + 7) ^ 1 = 2^32 + 6, which truncates to 6.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another GtfsStopIdRealmProxy can match, so an unmanaged GtfsStopId with the same
        // values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;
        GtfsStopIdRealmProxy aGtfsStopId = (GtfsStopIdRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGtfsStopId.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsStopId.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality is the same Realm path, table name and row index; directionId and stopId are
        // never compared.
        if (row.getIndex() != aGtfsStopId.row.getIndex()) return false;

        return true;
    }

}
