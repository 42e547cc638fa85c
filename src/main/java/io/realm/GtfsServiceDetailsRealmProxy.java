/*
 * Maps GtfsServiceDetails onto the Realm table class_GtfsServiceDetails, which holds an int
 * serviceId column and a string nom column. initTable creates the table when it is absent.
 * validateTable checks an existing table and fills the static column positions that every getter
 * and setter uses, so it has to run before any field is read or written. Rows enter through the
 * JSON builders, which add a new row on each call, or through copy, which clones a plain object
 * into a new row. equals and hashCode identify an object by Realm path, table name and row index,
 * not by its field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsServiceDetails;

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
 * Managed view of one row in class_GtfsServiceDetails. Every getter and setter reads or writes that
 * row directly rather than a Java field.
 */
public class GtfsServiceDetailsRealmProxy extends GtfsServiceDetails
    implements RealmObjectProxy {

    /**
     * Column positions set by validateTable; both stay 0 until then, so accessors used earlier
     * would all address the first column.
     */
    private static long INDEX_SERVICEID;
    private static long INDEX_NOM;
    /**
     * Field name to column position, built by validateTable and null before that call.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Field names in the same order initTable adds the columns, made unmodifiable so callers of
     * getFieldNames cannot change the list that validateTable walks.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("serviceId");
        fieldNames.add("nom");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public int getServiceId() {
        // Fails before the row is touched when the owning Realm can no longer be used; each
        // accessor below opens with the same check.
        realm.checkIfValid();
        // The column is stored as a long. The cast keeps only the low 32 bits, which loses nothing
        // for values written through setServiceId.
        return (int) row.getLong(INDEX_SERVICEID);
    }

    @Override
    public void setServiceId(int value) {
        realm.checkIfValid();
        // The int widens to long with its sign, so a value such as -3 reads back as -3 through
        // getServiceId.
        row.setLong(INDEX_SERVICEID, value);
    }

    @Override
    public String getNom() {
        realm.checkIfValid();
        return row.getString(INDEX_NOM);
    }

    @Override
    public void setNom(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NOM, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Only a missing table gets columns; an existing table is returned as it is, and its shape
        // is left to validateTable.
        if (!transaction.hasTable("class_GtfsServiceDetails")) {
            Table table = transaction.getTable("class_GtfsServiceDetails");
            table.addColumn(ColumnType.INTEGER, "serviceId");
            table.addColumn(ColumnType.STRING, "nom");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsServiceDetails");
    }

    /**
     * The table must have exactly two columns: serviceId as INTEGER and nom as STRING.
     * Positions are looked up by name, so column order in the file does not matter.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsServiceDetails")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "The GtfsServiceDetails class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsServiceDetails");
        // A missing or extra column rejects the file before any name is looked at, so a third
        // column in the table also forces a migration.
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
            // -1 means no column has that name: a file whose second column is called name instead
            // of nom fails here.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field '" + fieldName + "' not found for type GtfsServiceDetails");
            }
            columnIndices.put(fieldName, index);
        }
        // These static positions are what the accessors read, so they reflect the most recent
        // validateTable call for all proxies of this class.
        INDEX_SERVICEID = table.getColumnIndex("serviceId");
        INDEX_NOM = table.getColumnIndex("nom");

        // Type check per field: a serviceId column stored as STRING, in an otherwise well-formed
        // table, is rejected here.
        if (!columnTypes.containsKey("serviceId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceId'");
        } else if (columnTypes.get("serviceId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'serviceId'");
        }

        if (!columnTypes.containsKey("nom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nom'");
        } else if (columnTypes.get("nom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nom'");
        }
    }

    public static String getTableName() {
        return "class_GtfsServiceDetails";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Each call adds a new row. A missing or null serviceId keeps the row's default, because
     * JSONObject.isNull is also true for absent keys. A missing nom is left untouched.
     */
    public static GtfsServiceDetails createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsServiceDetails obj = realm.createObject(GtfsServiceDetails.class);
        if (!json.isNull("serviceId")) {
            // getInt accepts a number or a numeric string such as "12", and throws JSONException
            // for any other value.
            obj.setServiceId(json.getInt("serviceId"));
        }
        if (json.has("nom")) {
            // Null strings are stored as empty strings
            if (json.isNull("nom")) {
                obj.setNom("");
            } else {
                obj.setNom(json.getString("nom"));
            }
        }
        return obj;
    }

    public static GtfsServiceDetails createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsServiceDetails obj = realm.createObject(GtfsServiceDetails.class);
        // Every value is consumed, by a setter or by skipValue, so the reader stays positioned on
        // the next name; unknown keys are skipped.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null serviceId fails this test and, not being named nom, falls to the last branch
            // and is skipped; {"serviceId":null,"nom":null} keeps the default id and stores nom as
            // "".
            if (name.equals("serviceId") && reader.peek() != JsonToken.NULL) {
                obj.setServiceId(reader.nextInt());
            } else if (name.equals("nom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setNom("");
                } else {
                    obj.setNom(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static GtfsServiceDetails copyOrUpdate(Realm realm, GtfsServiceDetails object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already managed by a Realm at the same path is returned unchanged; an
        // unmanaged object has a null realm and is always copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GtfsServiceDetails copy(Realm realm, GtfsServiceDetails newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GtfsServiceDetails realmObject = realm.createObject(GtfsServiceDetails.class);
        // Records the mapping from source to new proxy in the caller's map; the cast relies on
        // createObject returning a proxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setServiceId(newObject.getServiceId());
        // A null nom on the source is written as an empty string, matching how the JSON builders
        // treat null.
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        return realmObject;
    }

    /**
     * Overwrites both fields of a row that is already managed with the source's values, again
     * storing a null nom as "".
     */
    static GtfsServiceDetails update(Realm realm, GtfsServiceDetails realmObject, GtfsServiceDetails newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setServiceId(newObject.getServiceId());
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns fixed text instead of reading the columns of an object that is no longer valid.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces text such as GtfsServiceDetails = [{serviceId:7},{nom:abc}]; a null nom prints
        // as null.
        StringBuilder stringBuilder = new StringBuilder("GtfsServiceDetails = [");
        stringBuilder.append("{serviceId:");
        stringBuilder.append(getServiceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nom:");
        stringBuilder.append(getNom());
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
        // Folds the 64-bit row index into 32 bits: index 5 contributes 5, while 2^32 + 3 gives
        // (2^32 + 3) ^ 1 = 2^32 + 2, which truncates to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another proxy of this exact class can be equal, so an unmanaged GtfsServiceDetails
        // holding the same values never is.
        if (o == null || getClass() != o.getClass()) return false;
        GtfsServiceDetailsRealmProxy aGtfsServiceDetails = (GtfsServiceDetailsRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGtfsServiceDetails.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsServiceDetails.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equal means the same row of the same table in the same Realm file; field values are
        // never compared.
        if (row.getIndex() != aGtfsServiceDetails.row.getIndex()) return false;

        return true;
    }

}
