/*
 * Maps GtfsFile onto the Realm table "class_GtfsFile", which has three string columns and one
 * boolean column, and sends each property get or set straight to the table row. validateTable must
 * run first: it checks the stored table against the four expected columns and stores their
 * positions in static indices that every accessor reads. The JSON readers and copy build a new
 * managed row with realm.createObject and fill it through the setters, turning a null or JSON-null
 * string into "". update overwrites an existing row the same way. Equality and hashing identify
 * the stored row by Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsFile;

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
 * Values are never held in Java fields here; every accessor checks the inherited realm with
 * checkIfValid and then goes through the inherited row at a column position cached by
 * validateTable.
 */
public class GtfsFileRealmProxy extends GtfsFile
    implements RealmObjectProxy {

    /**
     * These are static, so every GtfsFile proxy shares them; each stays 0 until validateTable
     * assigns the position found in the table.
     */
    private static long INDEX_DATEDERNIEREMODIFICATIONS;
    private static long INDEX_JSONDATA;
    private static long INDEX_MISEAJOURREQUISE;
    private static long INDEX_NOMFICHIER;
    /**
     * Built anew on each validateTable call and keyed by the names in FIELD_NAMES; null before the
     * first call.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Columns are looked up by name, so the stored table's column order need not match this list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nomFichier");
        fieldNames.add("dateDerniereModifications");
        fieldNames.add("jsonData");
        fieldNames.add("miseAjourRequise");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getNomFichier() {
        realm.checkIfValid();
        return row.getString(INDEX_NOMFICHIER);
    }

    @Override
    public void setNomFichier(String value) {
        realm.checkIfValid();
        // The null-to-empty rule applies only in the copy, update and JSON methods, so a direct
        // call passes its argument to row.setString unchanged.
        row.setString(INDEX_NOMFICHIER, value);
    }

    @Override
    public String getDateDerniereModifications() {
        realm.checkIfValid();
        return row.getString(INDEX_DATEDERNIEREMODIFICATIONS);
    }

    @Override
    public void setDateDerniereModifications(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DATEDERNIEREMODIFICATIONS, value);
    }

    @Override
    public String getJsonData() {
        realm.checkIfValid();
        return row.getString(INDEX_JSONDATA);
    }

    @Override
    public void setJsonData(String value) {
        realm.checkIfValid();
        row.setString(INDEX_JSONDATA, value);
    }

    @Override
    public boolean isMiseAjourRequise() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_MISEAJOURREQUISE);
    }

    @Override
    public void setMiseAjourRequise(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_MISEAJOURREQUISE, value);
    }

    /**
     * Adds the four columns in a fixed order only when the table is absent; an existing table is
     * returned without any check of its layout, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsFile")) {
            Table table = transaction.getTable("class_GtfsFile");
            table.addColumn(ColumnType.STRING, "nomFichier");
            table.addColumn(ColumnType.STRING, "dateDerniereModifications");
            table.addColumn(ColumnType.STRING, "jsonData");
            table.addColumn(ColumnType.BOOLEAN, "miseAjourRequise");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsFile");
    }

    /**
     * Checks that the table is present, has exactly four columns, contains every field name and
     * gives each column the expected type; any failure throws RealmMigrationNeededException
     * carrying the Realm path.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsFile")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "The GtfsFile class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsFile");
        // Counting first ensures that the loop below, which reads positions 0 to 3, covers every
        // column and no more.
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Cache the column index of every field
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // -1 means the name is absent; a table whose third column is "data" instead of
            // "jsonData", for example, passes the count check but fails here.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field '" + fieldName + "' not found for type GtfsFile");
            }
            columnIndices.put(fieldName, index);
        }
        // These assignments give the accessors their positions; if miseAjourRequise were stored
        // first, INDEX_MISEAJOURREQUISE would become 0 and the getters would still reach the right
        // column.
        INDEX_NOMFICHIER = table.getColumnIndex("nomFichier");
        INDEX_DATEDERNIEREMODIFICATIONS = table.getColumnIndex("dateDerniereModifications");
        INDEX_JSONDATA = table.getColumnIndex("jsonData");
        INDEX_MISEAJOURREQUISE = table.getColumnIndex("miseAjourRequise");

        // Each column's type is compared with the model's, and a mismatch names the expected Java
        // type, e.g. "Invalid type 'boolean' for field 'miseAjourRequise'" when that column is not
        // BOOLEAN.
        if (!columnTypes.containsKey("nomFichier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nomFichier'");
        } else if (columnTypes.get("nomFichier") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nomFichier'");
        }

        if (!columnTypes.containsKey("dateDerniereModifications")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dateDerniereModifications'");
        } else if (columnTypes.get("dateDerniereModifications") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'dateDerniereModifications'");
        }

        if (!columnTypes.containsKey("jsonData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jsonData'");
        } else if (columnTypes.get("jsonData") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jsonData'");
        }

        if (!columnTypes.containsKey("miseAjourRequise")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'miseAjourRequise'");
        } else if (columnTypes.get("miseAjourRequise") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'miseAjourRequise'");
        }
    }

    public static String getTableName() {
        return "class_GtfsFile";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Each call makes a new row and copies only the keys the object carries; a string key absent
     * from the JSON leaves that column as the new row has it.
     */
    public static GtfsFile createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsFile obj = realm.createObject(GtfsFile.class);
        // Null strings are stored as empty strings
        if (json.has("nomFichier")) {
            if (json.isNull("nomFichier")) {
                obj.setNomFichier("");
            } else {
                obj.setNomFichier(json.getString("nomFichier"));
            }
        }
        if (json.has("dateDerniereModifications")) {
            if (json.isNull("dateDerniereModifications")) {
                obj.setDateDerniereModifications("");
            } else {
                obj.setDateDerniereModifications(json.getString("dateDerniereModifications"));
            }
        }
        if (json.has("jsonData")) {
            if (json.isNull("jsonData")) {
                obj.setJsonData("");
            } else {
                obj.setJsonData(json.getString("jsonData"));
            }
        }
        // Unlike the string keys, no has() check is needed, because org.json's isNull is true for
        // a missing key as well as for null; getBoolean throws JSONException for a value it cannot
        // read as a boolean.
        if (!json.isNull("miseAjourRequise")) {
            obj.setMiseAjourRequise(json.getBoolean("miseAjourRequise"));
        }
        return obj;
    }

    /**
     * Consumes exactly one JSON object from the reader, from its opening to its closing brace, and
     * creates the row before any field is read.
     */
    public static GtfsFile createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsFile obj = realm.createObject(GtfsFile.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nomFichier")) {
                // JSON null must be consumed with skipValue so the reader moves on to the next
                // name; the field is then stored as "".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setNomFichier("");
                } else {
                    obj.setNomFichier(reader.nextString());
                }
            } else if (name.equals("dateDerniereModifications")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDateDerniereModifications("");
                } else {
                    obj.setDateDerniereModifications(reader.nextString());
                }
            } else if (name.equals("jsonData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setJsonData("");
                } else {
                    obj.setJsonData(reader.nextString());
                }
            } else if (name.equals("miseAjourRequise") && reader.peek() != JsonToken.NULL) {
                obj.setMiseAjourRequise(reader.nextBoolean());
            } else {
                // Unknown keys, e.g. "version", are skipped so parsing continues with the next
                // name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when a Realm with the same file path already manages it; any other
     * object, including an unmanaged one whose realm is null, gets a new row through copy.
     */
    public static GtfsFile copyOrUpdate(Realm realm, GtfsFile object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GtfsFile copy(Realm realm, GtfsFile newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GtfsFile realmObject = realm.createObject(GtfsFile.class);
        // The mapping from source to new proxy goes into the caller's cache as soon as the row
        // exists.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null strings become "", so a source with jsonData null yields a row with jsonData "".
        realmObject.setNomFichier(newObject.getNomFichier() != null ? newObject.getNomFichier() : "");
        realmObject.setDateDerniereModifications(newObject.getDateDerniereModifications() != null
            ? newObject.getDateDerniereModifications() : "");
        realmObject.setJsonData(newObject.getJsonData() != null ? newObject.getJsonData() : "");
        realmObject.setMiseAjourRequise(newObject.isMiseAjourRequise());
        return realmObject;
    }

    /**
     * Writes all four values of newObject into the existing managed realmObject and returns that
     * same instance without creating a row.
     */
    static GtfsFile update(Realm realm, GtfsFile realmObject, GtfsFile newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setNomFichier(newObject.getNomFichier() != null ? newObject.getNomFichier() : "");
        realmObject.setDateDerniereModifications(newObject.getDateDerniereModifications() != null
            ? newObject.getDateDerniereModifications() : "");
        realmObject.setJsonData(newObject.getJsonData() != null ? newObject.getJsonData() : "");
        realmObject.setMiseAjourRequise(newObject.isMiseAjourRequise());
        return realmObject;
    }

    @Override
    public String toString() {
        // An object that is no longer valid returns fixed text before any getter runs; otherwise
        // the output looks like "GtfsFile =
        // [{nomFichier:stops},{dateDerniereModifications:v2},{jsonData:[]},{miseAjourRequise:true}]".
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GtfsFile = [");
        stringBuilder.append("{nomFichier:");
        stringBuilder.append(getNomFichier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateDerniereModifications:");
        stringBuilder.append(getDateDerniereModifications());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jsonData:");
        stringBuilder.append(getJsonData());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{miseAjourRequise:");
        stringBuilder.append(isMiseAjourRequise());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Derived from where the record is stored, not from its fields, so it agrees with equals
        // and stays fixed while the row's values change.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17/31 combination: with rowIndex 7 the last step adds 7, while a null path or
        // table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means only another GtfsFileRealmProxy can be equal, never a
        // plain GtfsFile with matching values.
        if (o == null || getClass() != o.getClass()) return false;
        GtfsFileRealmProxy aGtfsFile = (GtfsFileRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGtfsFile.realm.getPath();
        // Paths count as equal when both are null or when equals() holds.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsFile.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // When all three checks pass, both proxies point to the same stored row.
        if (row.getIndex() != aGtfsFile.row.getIndex()) return false;

        return true;
    }

}
