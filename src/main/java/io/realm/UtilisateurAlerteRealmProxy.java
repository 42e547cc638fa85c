/*
 * Subclass of UtilisateurAlerte that keeps no field values itself: each getter and setter reads or
 * writes one column of a Realm row in the table class_UtilisateurAlerte, with alertId and trainId
 * as integers and stopId as a string. The static methods create the table when it is missing or
 * check an existing one against the expected three columns. validateTable also fills the static
 * column indexes that every accessor uses. New rows come from createObject and are then filled
 * through the setters, whether the source is a JSONObject, a streaming JsonReader or a copied
 * object. equals and hashCode depend on where the row lives, not on its field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.UtilisateurAlerte;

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

public class UtilisateurAlerteRealmProxy extends UtilisateurAlerte
    implements RealmObjectProxy {

    /**
     * Column positions used by the accessors. They are 0 until validateTable looks them up in the
     * actual table, whose column order need not match the declaration order.
     */
    private static long INDEX_ALERTID;
    private static long INDEX_TRAINID;
    private static long INDEX_STOPID;
    /**
     * Expected field names in schema order, wrapped unmodifiable so the list handed out by
     * getFieldNames cannot be changed by callers.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("alertId");
        fieldNames.add("trainId");
        fieldNames.add("stopId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-column map that only validateTable assigns, so getColumnIndices returns null before
     * validation has run.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public int getAlertId() {
        // Each accessor first asks the owning Realm to check itself, then touches the row at the
        // cached column index.
        realm.checkIfValid();
        // The column stores a long and the cast keeps only its low 32 bits, so a stored 4294967297
        // reads back as 1.
        return (int) row.getLong(INDEX_ALERTID);
    }

    @Override
    public void setAlertId(int value) {
        realm.checkIfValid();
        // The int widens to long on storage, so every int value reads back unchanged through
        // getAlertId.
        row.setLong(INDEX_ALERTID, value);
    }

    @Override
    public int getTrainId() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TRAINID);
    }

    @Override
    public void setTrainId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TRAINID, value);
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
        Table table = null;
        // Columns are added only when the table is new. An existing table is returned without any
        // column checks, which is left to validateTable.
        if (!transaction.hasTable("class_UtilisateurAlerte")) {
            table = transaction.getTable("class_UtilisateurAlerte");
            table.addColumn(ColumnType.INTEGER, "alertId");
            table.addColumn(ColumnType.INTEGER, "trainId");
            table.addColumn(ColumnType.STRING, "stopId");
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_UtilisateurAlerte");
        }
        return table;
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UtilisateurAlerte")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UtilisateurAlerte class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UtilisateurAlerte");
        // The count must be exactly 3, so an extra column fails here just as a missing one does.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }

        // The fixed bound of 3 matches the column count confirmed just above.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            // getColumnIndex gives -1 for a name the table lacks, which stops validation before
            // any index is stored for the accessors.
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type UtilisateurAlerte");
            }
            columnIndices.put(fieldName, index);
        }

        // These static fields are overwritten on each validation and then read by every getter and
        // setter.
        INDEX_ALERTID = table.getColumnIndex("alertId");
        INDEX_TRAINID = table.getColumnIndex("trainId");
        INDEX_STOPID = table.getColumnIndex("stopId");

        // Every name was found above, so in practice the type comparisons decide here: alertId and
        // trainId must be INTEGER and stopId must be STRING.
        if (!columnTypes.containsKey("alertId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'alertId'");
        }
        if (columnTypes.get("alertId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'alertId'");
        }

        if (!columnTypes.containsKey("trainId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'trainId'");
        }
        if (columnTypes.get("trainId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'trainId'");
        }

        if (!columnTypes.containsKey("stopId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stopId'");
        }
        if (columnTypes.get("stopId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'stopId'");
        }
    }

    public static String getTableName() {
        return "class_UtilisateurAlerte";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    public static ca.qc.amt.chrono.models.UtilisateurAlerte createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ca.qc.amt.chrono.models.UtilisateurAlerte obj = null;
        // A new row is created on every call, and only the keys present in the JSON are then
        // written into it.
        obj = realm.createObject(ca.qc.amt.chrono.models.UtilisateurAlerte.class);
        // org.json isNull is true both for an absent key and for an explicit null. In either case
        // the int column keeps its default, so {"trainId":12} sets only trainId.
        if (json.isNull("alertId")) {
            // Nothing for int
        } else {
            obj.setAlertId(json.getInt("alertId"));
        }
        if (json.isNull("trainId")) {
            // Nothing for int
        } else {
            obj.setTrainId(json.getInt("trainId"));
        }
        // stopId is handled differently from the ints. An absent key leaves the column untouched,
        // while {"stopId":null} stores an empty string.
        if (json.has("stopId")) {
            if (json.isNull("stopId")) {
                obj.setStopId("");
            } else {
                obj.setStopId(json.getString("stopId"));
            }
        }
        return obj;
    }

    public static ca.qc.amt.chrono.models.UtilisateurAlerte createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ca.qc.amt.chrono.models.UtilisateurAlerte obj = null;
        obj = realm.createObject(ca.qc.amt.chrono.models.UtilisateurAlerte.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null alertId or trainId fails this test and the next one and falls through to the
            // final else, whose skipValue consumes the null so the reader stays aligned.
            if (name.equals("alertId") && reader.peek() != JsonToken.NULL ) {
                obj.setAlertId(reader.nextInt());
            } else if (name.equals("trainId") && reader.peek() != JsonToken.NULL ) {
                obj.setTrainId(reader.nextInt());
            } else if (name.equals("stopId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setStopId("");
                    // setStopId("") reads nothing from the stream, so the null token must be
                    // consumed explicitly before the next name.
                    reader.skipValue();
                } else {
                    obj.setStopId(reader.nextString());
                }
            } else {
                // Unknown names have their values skipped whole, including nested objects and
                // arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static ca.qc.amt.chrono.models.UtilisateurAlerte copyOrUpdate(Realm realm, ca.qc.amt.chrono.models.UtilisateurAlerte object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned as is, without a new
        // row. Unmanaged objects and objects from another Realm file are copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static ca.qc.amt.chrono.models.UtilisateurAlerte copy(Realm realm, ca.qc.amt.chrono.models.UtilisateurAlerte newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ca.qc.amt.chrono.models.UtilisateurAlerte realmObject = realm.createObject(ca.qc.amt.chrono.models.UtilisateurAlerte.class);
        // The source is mapped to its new managed copy in the cache before the fields are written.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setAlertId(newObject.getAlertId());
        realmObject.setTrainId(newObject.getTrainId());
        // A null stopId becomes an empty string, so this copy never writes null to the string
        // column.
        realmObject.setStopId((newObject.getStopId() != null) ? newObject.getStopId() : "");
        return realmObject;
    }

    static ca.qc.amt.chrono.models.UtilisateurAlerte update(Realm realm, ca.qc.amt.chrono.models.UtilisateurAlerte realmObject, ca.qc.amt.chrono.models.UtilisateurAlerte newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Overwrites all three columns of the existing managed row with the values of newObject,
        // applying the same null-to-empty rule to stopId.
        realmObject.setAlertId(newObject.getAlertId());
        realmObject.setTrainId(newObject.getTrainId());
        realmObject.setStopId((newObject.getStopId() != null) ? newObject.getStopId() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // Validity is checked first so that an invalid object yields a placeholder instead of
        // reading its row. A valid one prints as UtilisateurAlerte =
        // [{alertId:5},{trainId:12},{stopId:abc}].
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("UtilisateurAlerte = [");
        stringBuilder.append("{alertId:");
        stringBuilder.append(getAlertId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trainId:");
        stringBuilder.append(getTrainId());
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
        // The hash is built from the row's location, so changing a field does not change it, and
        // two proxies for the same row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves. Row 5
        // contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a plain UtilisateurAlerte instance never equals a proxy,
        // even with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        UtilisateurAlerteRealmProxy aUtilisateurAlerte = (UtilisateurAlerteRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUtilisateurAlerte.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;;

        String tableName = row.getTable().getName();
        String otherTableName = aUtilisateurAlerte.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Proxies on the same Realm path, table and row index are equal, whatever their field
        // values.
        if (row.getIndex() != aUtilisateurAlerte.row.getIndex()) return false;

        return true;
    }

}
