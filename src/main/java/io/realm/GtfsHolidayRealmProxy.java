/*
 * Maps GtfsHoliday model objects onto rows of the "class_GtfsHoliday" table, with each of its
 * three string properties in its own column. initTable creates the table when it is absent, while
 * validateTable checks an existing table and fills the static column indexes that every getter and
 * setter reads, so validateTable has to run before any accessor is used. Objects enter a Realm in
 * one of three ways: from a JSONObject, from a streaming JsonReader, or by copying an unmanaged
 * instance. Each of these paths first creates a fresh row and then writes the fields through the
 * setters. equals and hashCode compare stored rows, using the realm path, table name and row
 * index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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

public class GtfsHolidayRealmProxy extends ca.qc.amt.chrono.models.GtfsHoliday
    implements RealmObjectProxy {

    /**
     * Column positions are looked up by name in validateTable. Until then they stay 0, which would
     * point every accessor at the first column.
     */
    private static long INDEX_NOM;
    private static long INDEX_JOUR;
    private static long INDEX_HORAIRE;
    /**
     * Maps field names to column indexes. It is null until validateTable runs, and each validation
     * replaces it with a new map.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Listed in the same order as initTable adds the columns. validateTable walks this list to
     * require that every name exists.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nom");
        fieldNames.add("jour");
        fieldNames.add("horaire");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getNom() {
        // Fails early if the owning Realm can no longer be used, before the row is touched.
        realm.checkIfValid();
        return row.getString(INDEX_NOM);
    }

    @Override
    public void setNom(String value) {
        realm.checkIfValid();
        // Writes straight to the stored row, so the change needs no separate save step.
        row.setString(INDEX_NOM, value);
    }

    @Override
    public String getJour() {
        realm.checkIfValid();
        return row.getString(INDEX_JOUR);
    }

    @Override
    public void setJour(String value) {
        realm.checkIfValid();
        row.setString(INDEX_JOUR, value);
    }

    @Override
    public String getHoraire() {
        realm.checkIfValid();
        return row.getString(INDEX_HORAIRE);
    }

    @Override
    public void setHoraire(String value) {
        realm.checkIfValid();
        row.setString(INDEX_HORAIRE, value);
    }

    /**
     * Returns the table for this class and creates its schema only on first use. Callers can run
     * it on every open.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        // getTable creates a missing table, so columns are added only in this branch. An existing
        // table is returned as is, even if its columns differ.
        if(!transaction.hasTable("class_GtfsHoliday")) {
            Table table = transaction.getTable("class_GtfsHoliday");
            table.addColumn(ColumnType.STRING, "nom");
            table.addColumn(ColumnType.STRING, "jour");
            table.addColumn(ColumnType.STRING, "horaire");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsHoliday");
    }

    /**
     * Checks that the stored table matches the three expected string fields and caches their
     * column indexes. Any mismatch throws RealmMigrationNeededException instead of letting
     * accessors read the wrong columns.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GtfsHoliday")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsHoliday class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsHoliday");
        // A table with an extra or a missing column fails here, before any name is checked.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Reading columns 0 to 2 is within bounds because the count was just confirmed to be
        // exactly 3.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name the table does not have.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsHoliday");
            }
            columnIndices.put(fieldName, index);
        }
        // None of these lookups can give -1, because the loop above has already proved that each
        // name exists.
        INDEX_NOM = table.getColumnIndex("nom");
        INDEX_JOUR = table.getColumnIndex("jour");
        INDEX_HORAIRE = table.getColumnIndex("horaire");

        // Each field must also be a STRING column. A column with the right name but, say, an
        // INTEGER type is rejected here.
        if (!columnTypes.containsKey("nom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nom'");
        } else if (columnTypes.get("nom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nom'");
        }
        if (!columnTypes.containsKey("jour")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'jour'");
        } else if (columnTypes.get("jour") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'jour'");
        }
        if (!columnTypes.containsKey("horaire")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'horaire'");
        } else if (columnTypes.get("horaire") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'horaire'");
        }
    }

    public static String getTableName() {
        return "class_GtfsHoliday";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row and then copies over only the keys present in the JSON. A missing
     * key leaves the column at its fresh value, and an explicit JSON null is stored as "". For
     * example, {"nom":null,"jour":"x"} gives nom "" and jour "x", and leaves horaire as created.
     */
    public static ca.qc.amt.chrono.models.GtfsHoliday createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ca.qc.amt.chrono.models.GtfsHoliday obj = realm.createObject(ca.qc.amt.chrono.models.GtfsHoliday.class);
        if (json.has("nom")) {
            if (json.isNull("nom")) {
                obj.setNom("");
            } else {
                obj.setNom(json.getString("nom"));
            }
        }
        if (json.has("jour")) {
            if (json.isNull("jour")) {
                obj.setJour("");
            } else {
                obj.setJour(json.getString("jour"));
            }
        }
        if (json.has("horaire")) {
            if (json.isNull("horaire")) {
                obj.setHoraire("");
            } else {
                obj.setHoraire(json.getString("horaire"));
            }
        }
        return obj;
    }

    /**
     * Consumes exactly one JSON object from the reader, braces included, and leaves the reader
     * positioned after it. This lets a caller read the object as one value inside a larger
     * document.
     */
    public static ca.qc.amt.chrono.models.GtfsHoliday createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ca.qc.amt.chrono.models.GtfsHoliday obj = realm.createObject(ca.qc.amt.chrono.models.GtfsHoliday.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nom")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNom("");
                    // The null token still has to be consumed, or the next nextName call would
                    // find a value instead of a name.
                    reader.skipValue();
                } else {
                    obj.setNom(reader.nextString());
                }
            } else if (name.equals("jour")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setJour("");
                    reader.skipValue();
                } else {
                    obj.setJour(reader.nextString());
                }
            } else if (name.equals("horaire")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setHoraire("");
                    reader.skipValue();
                } else {
                    obj.setHoraire(reader.nextString());
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays, so the loop stays aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm at the same path is returned unchanged, without a new
     * row. An unmanaged instance has a null realm and is always copied.
     */
    public static ca.qc.amt.chrono.models.GtfsHoliday copyOrUpdate(Realm realm, ca.qc.amt.chrono.models.GtfsHoliday object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Records the unmanaged-to-managed mapping in the shared cache so that later lookups during
     * the same copy can reuse this row. Null strings are written as "".
     */
    public static ca.qc.amt.chrono.models.GtfsHoliday copy(Realm realm, ca.qc.amt.chrono.models.GtfsHoliday newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ca.qc.amt.chrono.models.GtfsHoliday realmObject = realm.createObject(ca.qc.amt.chrono.models.GtfsHoliday.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setNom(newObject.getNom()!=null?newObject.getNom():"");
        realmObject.setJour(newObject.getJour()!=null?newObject.getJour():"");
        realmObject.setHoraire(newObject.getHoraire()!=null?newObject.getHoraire():"");
        return realmObject;
    }

    /**
     * Overwrites all three columns of an existing row in place. As in copy, a null value becomes
     * "".
     */
    static ca.qc.amt.chrono.models.GtfsHoliday update(Realm realm, ca.qc.amt.chrono.models.GtfsHoliday realmObject, ca.qc.amt.chrono.models.GtfsHoliday newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setNom(newObject.getNom()!=null?newObject.getNom():"");
        realmObject.setJour(newObject.getJour()!=null?newObject.getJour():"");
        realmObject.setHoraire(newObject.getHoraire()!=null?newObject.getHoraire():"");
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns early so that a deleted row or a closed Realm is never read.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GtfsHoliday = [");
        stringBuilder.append("{nom:");
        stringBuilder.append(getNom());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{jour:");
        stringBuilder.append(getJour());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{horaire:");
        stringBuilder.append(getHoraire());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the same three values that equals compares, so equal proxies always hash
        // alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits. For index 5 the high half is 0, so this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another proxy of exactly this class can be equal, not a
        // plain model instance.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsHolidayRealmProxy aGtfsHoliday = (GtfsHolidayRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsHoliday.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsHoliday.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGtfsHoliday.row.getIndex()) return false;

        return true;
    }

}
