/*
 * Maps GtfsStopSchedule objects onto rows of the Realm table class_GtfsStopSchedule, which has
 * five columns: a string tripId, three integer columns and one boolean. validateTable checks an
 * existing table's layout and fills the static column indexes. Every getter and setter reads those
 * indexes, so validateTable must run before any instance touches its row. initTable creates the
 * table when it is absent. The JSON and copy helpers create a fresh row through realm.createObject
 * and then fill it field by field through the setters, while equals and hashCode identify an
 * instance by Realm path, table name and row index rather than by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsStopSchedule;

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

public class GtfsStopScheduleRealmProxy extends GtfsStopSchedule
    implements RealmObjectProxy {

    /**
     * Column positions shared by all instances. They hold 0 until validateTable sets them from the
     * table on disk.
     */
    private static long INDEX_TRIPID;
    private static long INDEX_TRAINID;
    private static long INDEX_HEUREDEPART;
    private static long INDEX_HEUREARRIVEE;
    private static long INDEX_QUAIOPPOSE;

    /**
     * Field names in table column order. The list is wrapped as unmodifiable, so callers of
     * getFieldNames cannot change the list that validateTable iterates.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("tripId");
        fieldNames.add("trainId");
        fieldNames.add("heureDepart");
        fieldNames.add("heureArrivee");
        fieldNames.add("quaiOppose");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column-index map. It is rebuilt on each validateTable call and is null before the
     * first one.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Each accessor runs the Realm validity check first, then reads or writes the column at its
     * static index.
     */
    @Override
    public String getTripId() {
        realm.checkIfValid();
        return row.getString(INDEX_TRIPID);
    }

    @Override
    public void setTripId(String value) {
        realm.checkIfValid();
            row.setString(INDEX_TRIPID, value);
    }

    /**
     * Integer columns hold 64-bit values, and the cast keeps only the low 32 bits, so a stored
     * 4294967297 reads back as 1.
     */
    @Override
    public int getTrainId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TRAINID);
    }

    /**
     * The int widens to long for the integer column, so any int value round-trips unchanged
     * through getTrainId.
     */
    @Override
    public void setTrainId(int value) {
        realm.checkIfValid();
            row.setLong(INDEX_TRAINID, value);
    }

    @Override
    public int getHeureDepart() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_HEUREDEPART);
    }

    @Override
    public void setHeureDepart(int value) {
        realm.checkIfValid();
            row.setLong(INDEX_HEUREDEPART, value);
    }

    @Override
    public int getHeureArrivee() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_HEUREARRIVEE);
    }

    @Override
    public void setHeureArrivee(int value) {
        realm.checkIfValid();
            row.setLong(INDEX_HEUREARRIVEE, value);
    }

    @Override
    public boolean isQuaiOppose() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_QUAIOPPOSE);
    }

    @Override
    public void setQuaiOppose(boolean value) {
        realm.checkIfValid();
            row.setBoolean(INDEX_QUAIOPPOSE, value);
    }

    /**
     * When the table does not exist, it is created with its five columns in FIELD_NAMES order.
     * Otherwise the existing table is returned as it is, without any check of its layout.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if(!transaction.hasTable("class_GtfsStopSchedule")) {
            table = transaction.getTable("class_GtfsStopSchedule");
            table.addColumn(ColumnType.STRING, "tripId");
            table.addColumn(ColumnType.INTEGER, "trainId");
            table.addColumn(ColumnType.INTEGER, "heureDepart");
            table.addColumn(ColumnType.INTEGER, "heureArrivee");
            table.addColumn(ColumnType.BOOLEAN, "quaiOppose");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_GtfsStopSchedule");
        }
        return table;
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: a missing table, a column count
     * other than 5, a field name that is not found, or a column of the wrong type.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GtfsStopSchedule")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsStopSchedule class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsStopSchedule");
        if(table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        // Reads the name and type at positions 0 to 4. The count check above guarantees those
        // positions exist.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for(long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // A column index of -1 means the table has no column with that name.
            if(index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsStopSchedule");
            }
            columnIndices.put(fieldName, index);
        }

        // The indexes are stored before the type checks below, so they are already updated even
        // when a later check throws.
        INDEX_TRIPID = table.getColumnIndex("tripId");
        INDEX_TRAINID = table.getColumnIndex("trainId");
        INDEX_HEUREDEPART = table.getColumnIndex("heureDepart");
        INDEX_HEUREARRIVEE = table.getColumnIndex("heureArrivee");
        INDEX_QUAIOPPOSE = table.getColumnIndex("quaiOppose");

        // Each field must exist and have the column type its accessor uses: STRING for getString,
        // INTEGER for getLong, BOOLEAN for getBoolean.
        if (!columnTypes.containsKey("tripId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tripId'");
        }
        if (columnTypes.get("tripId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tripId'");
        }
        if (!columnTypes.containsKey("trainId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'trainId'");
        }
        if (columnTypes.get("trainId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'trainId'");
        }
        if (!columnTypes.containsKey("heureDepart")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'heureDepart'");
        }
        if (columnTypes.get("heureDepart") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'heureDepart'");
        }
        if (!columnTypes.containsKey("heureArrivee")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'heureArrivee'");
        }
        if (columnTypes.get("heureArrivee") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'heureArrivee'");
        }
        if (!columnTypes.containsKey("quaiOppose")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'quaiOppose'");
        }
        if (columnTypes.get("quaiOppose") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'quaiOppose'");
        }
    }

    public static String getTableName() {
        return "class_GtfsStopSchedule";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null until validateTable has run.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Inserts a new row first, then copies each recognized key through the setters. Keys not named
     * here are ignored.
     */
    public static GtfsStopSchedule createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsStopSchedule obj = realm.createObject(GtfsStopSchedule.class);
                // A tripId that is present but null is stored as the empty string. An absent
                // tripId leaves the new row's default value.
                if (json.has("tripId")) {
                if (json.isNull("tripId")) {
                    obj.setTripId("");
                } else {
                    obj.setTripId(json.getString("tripId"));
                }
        }
                // org.json's isNull is true both for a missing key and for a JSON null, so either
                // case leaves the column at its default. getInt throws JSONException when the
                // value cannot be read as a number.
                if (!json.isNull("trainId")) {
                obj.setTrainId(json.getInt("trainId"));
        }
                if (!json.isNull("heureDepart")) {
                obj.setHeureDepart(json.getInt("heureDepart"));
        }
                if (!json.isNull("heureArrivee")) {
                obj.setHeureArrivee(json.getInt("heureArrivee"));
        }
                if (!json.isNull("quaiOppose")) {
                obj.setQuaiOppose(json.getBoolean("quaiOppose"));
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token and matches keys in any order. A later duplicate key
     * overwrites the earlier value, because each match calls the setter again.
     */
    public static GtfsStopSchedule createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsStopSchedule obj = realm.createObject(GtfsStopSchedule.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("tripId")) {
                // A null value must still be consumed with skipValue. Otherwise the next nextName
                // call would find a value token instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTripId("");
                } else {
                    obj.setTripId(reader.nextString());
                }
            } else if (name.equals("trainId")) {
                // Null integers and booleans are skipped and leave the column default. For
                // example, {trainId: null, heureDepart: 540} sets only heureDepart.
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTrainId(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("heureDepart")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setHeureDepart(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("heureArrivee")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setHeureArrivee(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("quaiOppose")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setQuaiOppose(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // input fields do not stop the loop.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already bound to a Realm with the same path is returned as it is. An unmanaged
     * object, or one from another Realm file, is copied into a new row.
     */
    public static GtfsStopSchedule copyOrUpdate(Realm realm, GtfsStopSchedule object, boolean update,
            Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Always inserts a new row and fills it from the source object's getters.
     */
    public static GtfsStopSchedule copy(Realm realm, GtfsStopSchedule newObject, boolean update,
            Map<RealmObject,RealmObjectProxy> cache) {
        GtfsStopSchedule realmObject = realm.createObject(GtfsStopSchedule.class);
        // Records the source object against its new row-backed copy in the caller's cache, before
        // any field is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
                // A null tripId on the source is stored as the empty string.
                realmObject.setTripId(newObject.getTripId() != null ? newObject.getTripId() : "");
                realmObject.setTrainId(newObject.getTrainId());
                realmObject.setHeureDepart(newObject.getHeureDepart());
                realmObject.setHeureArrivee(newObject.getHeureArrivee());
                realmObject.setQuaiOppose(newObject.isQuaiOppose());
        return realmObject;
    }

    /**
     * Overwrites every column of an existing row from newObject. It applies the same null-to-empty
     * rule for tripId as copy.
     */
    static GtfsStopSchedule update(Realm realm, GtfsStopSchedule realmObject, GtfsStopSchedule newObject, Map<RealmObject, RealmObjectProxy> cache) {
                    realmObject.setTripId(newObject.getTripId() != null ? newObject.getTripId() : "");
                    realmObject.setTrainId(newObject.getTrainId());
                    realmObject.setHeureDepart(newObject.getHeureDepart());
                    realmObject.setHeureArrivee(newObject.getHeureArrivee());
                    realmObject.setQuaiOppose(newObject.isQuaiOppose());
        return realmObject;
    }
    
    @Override 
    public String toString() {
        // An object whose row is no longer valid prints a fixed marker instead of reading the
        // columns.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GtfsStopSchedule = [");
        stringBuilder.append("{tripId:");
        stringBuilder.append(getTripId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trainId:");
        stringBuilder.append(getTrainId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{heureDepart:");
        stringBuilder.append(getHeureDepart());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{heureArrivee:");
        stringBuilder.append(getHeureArrivee());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{quaiOppose:");
        stringBuilder.append(isQuaiOppose());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the path, table name and row index with the 17/31 scheme. These are the same three
     * values that equals compares, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves. Index 5 gives
        // 5, and index 4294967297 gives 1 XOR 1 = 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this exact proxy class can be equal, so a plain
        // GtfsStopSchedule with the same field values is not.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsStopScheduleRealmProxy aGtfsStopSchedule = (GtfsStopScheduleRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsStopSchedule.realm.getPath();
        // The comparisons are null-aware: two null paths count as equal, but a null against a
        // non-null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsStopSchedule.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // The same Realm file, table and row index means the same stored row, whatever the field
        // values.
        if (row.getIndex() != aGtfsStopSchedule.row.getIndex()) return false;

        return true;
    }

}
