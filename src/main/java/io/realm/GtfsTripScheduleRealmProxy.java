/*
 * Binds GtfsTripSchedule objects to rows of the Realm table class_GtfsTripSchedule, which has four
 * columns: a string stopId, two integer columns and a boolean. validateTable must succeed before
 * any accessor runs, because it is the only code that sets the static column indexes those
 * accessors use. initTable creates the table with the same four columns when it is missing. The
 * JSON readers and copy both insert a new row and fill it through the setters, and equality and
 * hashing depend only on the Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsTripSchedule;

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

public class GtfsTripScheduleRealmProxy extends GtfsTripSchedule
    implements RealmObjectProxy {

    /**
     * Static column positions used by every instance. They stay 0 until validateTable reads them
     * from the table.
     */
    private static long INDEX_STOPID;
    private static long INDEX_HEUREDEPART;
    private static long INDEX_HEUREARRIVEE;
    private static long INDEX_QUAIOPPOSE;

    /**
     * Column names in the order initTable creates them, kept in an unmodifiable list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("stopId");
        fieldNames.add("heureDepart");
        fieldNames.add("heureArrivee");
        fieldNames.add("quaiOppose");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Filled by validateTable and returned by getColumnIndices. It is null before the first
     * validation.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Accessors call realm.checkIfValid before every row read or write.
     */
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

    /**
     * The cast drops the upper 32 bits of the stored long. For example, 4294967297 reads back as
     * 1.
     */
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
     * Adds the four columns only when the table is new. An existing table is returned without any
     * comparison of its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if(!transaction.hasTable("class_GtfsTripSchedule")) {
            table = transaction.getTable("class_GtfsTripSchedule");
            table.addColumn(ColumnType.STRING, "stopId");
            table.addColumn(ColumnType.INTEGER, "heureDepart");
            table.addColumn(ColumnType.INTEGER, "heureArrivee");
            table.addColumn(ColumnType.BOOLEAN, "quaiOppose");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_GtfsTripSchedule");
        }
        return table;
    }

    /**
     * Fails with RealmMigrationNeededException unless the table exists with exactly 4 columns,
     * every field name is present, and each column has the expected type.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GtfsTripSchedule")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsTripSchedule class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsTripSchedule");
        if(table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects the name and type at positions 0 to 3, which the exact-count check above
        // guarantees.
        for(long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name the table lacks.
            if(index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsTripSchedule");
            }
            columnIndices.put(fieldName, index);
        }

        // These assignments happen before the type checks, so a failing type check still leaves
        // the new indexes in place.
        INDEX_STOPID = table.getColumnIndex("stopId");
        INDEX_HEUREDEPART = table.getColumnIndex("heureDepart");
        INDEX_HEUREARRIVEE = table.getColumnIndex("heureArrivee");
        INDEX_QUAIOPPOSE = table.getColumnIndex("quaiOppose");

        // The types must match the accessors: stopId uses string calls, the two time fields use
        // long calls, and quaiOppose uses boolean calls.
        if (!columnTypes.containsKey("stopId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stopId'");
        }
        if (columnTypes.get("stopId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'stopId'");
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
        return "class_GtfsTripSchedule";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * A new row is created before any key is read, and then each known key is applied through its
     * setter.
     */
    public static GtfsTripSchedule createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsTripSchedule obj = realm.createObject(GtfsTripSchedule.class);
                // A null stopId becomes the empty string, while a missing stopId is not written at
                // all.
                if (json.has("stopId")) {
                if (json.isNull("stopId")) {
                    obj.setStopId("");
                } else {
                    obj.setStopId(json.getString("stopId"));
                }
        }
                // isNull also returns true for an absent key, so both absent and null values skip
                // the setter and keep the column default.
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
     * Walks the object's keys in stream order. Each recognized key calls its setter, so a repeated
     * key keeps its last value.
     */
    public static GtfsTripSchedule createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsTripSchedule obj = realm.createObject(GtfsTripSchedule.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("stopId")) {
                // skipValue consumes the null token so that the reader is positioned on the next
                // name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStopId("");
                } else {
                    obj.setStopId(reader.nextString());
                }
            } else if (name.equals("heureDepart")) {
                // For example, {heureDepart: null, heureArrivee: 615} writes only heureArrivee and
                // leaves heureDepart at its default.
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
                // Any other key is skipped with its full value, nested structures included.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the same object when it already belongs to a Realm with this path. Otherwise it
     * copies the object into a fresh row.
     */
    public static GtfsTripSchedule copyOrUpdate(Realm realm, GtfsTripSchedule object, boolean update,
            Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Always inserts a new row, even if an equal row already exists, then copies each field from
     * the source.
     */
    public static GtfsTripSchedule copy(Realm realm, GtfsTripSchedule newObject, boolean update,
            Map<RealmObject,RealmObjectProxy> cache) {
        GtfsTripSchedule realmObject = realm.createObject(GtfsTripSchedule.class);
        // The cache maps the source object to the new proxy. The entry is written before the field
        // copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
                // A null stopId on the source is written as the empty string.
                realmObject.setStopId(newObject.getStopId() != null ? newObject.getStopId() : "");
                realmObject.setHeureDepart(newObject.getHeureDepart());
                realmObject.setHeureArrivee(newObject.getHeureArrivee());
                realmObject.setQuaiOppose(newObject.isQuaiOppose());
        return realmObject;
    }

    /**
     * Writes all four fields of newObject into the given existing row, with the same empty-string
     * substitution for a null stopId.
     */
    static GtfsTripSchedule update(Realm realm, GtfsTripSchedule realmObject, GtfsTripSchedule newObject, Map<RealmObject, RealmObjectProxy> cache) {
                    realmObject.setStopId(newObject.getStopId() != null ? newObject.getStopId() : "");
                    realmObject.setHeureDepart(newObject.getHeureDepart());
                    realmObject.setHeureArrivee(newObject.getHeureArrivee());
                    realmObject.setQuaiOppose(newObject.isQuaiOppose());
        return realmObject;
    }
    
    @Override 
    public String toString() {
        // If the row is no longer valid, the columns are not read and a fixed text is returned.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GtfsTripSchedule = [");
        stringBuilder.append("{stopId:");
        stringBuilder.append(getStopId());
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
     * Hash built from the same identity values that equals compares, so two proxies on the same
     * row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR of the high and low 32 bits of the row index. Row 7 gives 7, and row 4294967297
        // folds to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality requires the exact same proxy class, so an unmanaged GtfsTripSchedule never
        // equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsTripScheduleRealmProxy aGtfsTripSchedule = (GtfsTripScheduleRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsTripSchedule.realm.getPath();
        // Two null paths are treated as equal, and a null against a non-null path is not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsTripSchedule.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;
        // Two proxies are equal only when they point at the same row index in the same table of
        // the same Realm file.
        if (row.getIndex() != aGtfsTripSchedule.row.getIndex()) return false;

        return true;
    }

}
