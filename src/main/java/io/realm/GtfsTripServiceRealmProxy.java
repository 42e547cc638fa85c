/*
 * Maps a seven-flag weekly service object onto a Realm table with one boolean column per day,
 * Monday through Sunday. initTable creates the table when it is absent, and validateTable checks
 * an existing table's shape and fills the static column indices. Every getter and setter reads or
 * writes the backing row through those indices, so validateTable must run before any instance is
 * accessed. The static factories build managed objects from a JSONObject, from a streaming
 * JsonReader, or from another instance, and equality is decided by row location rather than by
 * flag values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsTripService;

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

public class GtfsTripServiceRealmProxy extends GtfsTripService
    implements RealmObjectProxy{

    /**
     * Column positions of the seven day flags, set only by validateTable and shared by every proxy
     * instance, whatever Realm it belongs to; until validateTable runs they hold 0.
     */
    private static long INDEX_SERVICELUNDI;
    private static long INDEX_SERVICEMARDI;
    private static long INDEX_SERVICEMERCREDI;
    private static long INDEX_SERVICEJEUDI;
    private static long INDEX_SERVICEVENDREDI;
    private static long INDEX_SERVICESAMEDI;
    private static long INDEX_SERVICEDIMANCHE;

    /**
     * Field name to column index, rebuilt on each validateTable call; it stays null until the
     * first successful lookup pass.
     */
    private static Map<String, Long> columnIndices;

    /**
     * Fixed order of the seven persisted fields, matching the order in which initTable adds
     * columns; validateTable walks this list to resolve indices.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("serviceLundi");
        fieldNames.add("serviceMardi");
        fieldNames.add("serviceMercredi");
        fieldNames.add("serviceJeudi");
        fieldNames.add("serviceVendredi");
        fieldNames.add("serviceSamedi");
        fieldNames.add("serviceDimanche");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Each accessor calls realm.checkIfValid() before touching the row, so use on a closed or
     * otherwise unusable Realm fails here rather than inside the native row call; the other
     * thirteen accessors follow the same two-step pattern with their own index.
     */
    @Override
    public boolean isServiceLundi() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICELUNDI);
    }

    @Override
    public void setServiceLundi(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICELUNDI, value);
    }

    @Override
    public boolean isServiceMardi() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICEMARDI);
    }

    @Override
    public void setServiceMardi(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICEMARDI, value);
    }

    @Override
    public boolean isServiceMercredi() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICEMERCREDI);
    }

    @Override
    public void setServiceMercredi(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICEMERCREDI, value);
    }

    @Override
    public boolean isServiceJeudi() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICEJEUDI);
    }

    @Override
    public void setServiceJeudi(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICEJEUDI, value);
    }

    @Override
    public boolean isServiceVendredi() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICEVENDREDI);
    }

    @Override
    public void setServiceVendredi(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICEVENDREDI, value);
    }

    @Override
    public boolean isServiceSamedi() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICESAMEDI);
    }

    @Override
    public void setServiceSamedi(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICESAMEDI, value);
    }

    @Override
    public boolean isServiceDimanche() {
        realm.checkIfValid();
        return row.getBoolean(INDEX_SERVICEDIMANCHE);
    }

    @Override
    public void setServiceDimanche(boolean value) {
        realm.checkIfValid();
        row.setBoolean(INDEX_SERVICEDIMANCHE, value);
    }

    /**
     * Only a table that is absent gets the seven boolean columns, which land at positions 0 to 6
     * in the same order as FIELD_NAMES; an existing table is returned as is, and checking its
     * shape is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsTripService")) {
            Table table = transaction.getTable("class_GtfsTripService");
            table.addColumn(ColumnType.BOOLEAN, "serviceLundi");
            table.addColumn(ColumnType.BOOLEAN, "serviceMardi");
            table.addColumn(ColumnType.BOOLEAN, "serviceMercredi");
            table.addColumn(ColumnType.BOOLEAN, "serviceJeudi");
            table.addColumn(ColumnType.BOOLEAN, "serviceVendredi");
            table.addColumn(ColumnType.BOOLEAN, "serviceSamedi");
            table.addColumn(ColumnType.BOOLEAN, "serviceDimanche");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsTripService");
    }

    /**
     * Checks run in order: table present, exactly 7 columns, every name in FIELD_NAMES resolvable,
     * then each column typed BOOLEAN; the first failure throws RealmMigrationNeededException
     * carrying the Realm path.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsTripService")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsTripService class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsTripService");
        // A table with 8 columns fails here even if all seven expected fields exist, because an
        // exact count is required.
        if (table.getColumnCount() != 7) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 7 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Because the count is already known to be 7, this reads columns 0 to 6 into a
        // name-to-type map used by the type checks below.
        for (long i = 0; i < 7; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for an unknown name, which is treated as a missing field.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsTripService");
            }
            columnIndices.put(fieldName, index);
        }

        // These assignments happen before the type checks below, so the static indices are already
        // updated when a type check throws.
        INDEX_SERVICELUNDI = table.getColumnIndex("serviceLundi");
        INDEX_SERVICEMARDI = table.getColumnIndex("serviceMardi");
        INDEX_SERVICEMERCREDI = table.getColumnIndex("serviceMercredi");
        INDEX_SERVICEJEUDI = table.getColumnIndex("serviceJeudi");
        INDEX_SERVICEVENDREDI = table.getColumnIndex("serviceVendredi");
        INDEX_SERVICESAMEDI = table.getColumnIndex("serviceSamedi");
        INDEX_SERVICEDIMANCHE = table.getColumnIndex("serviceDimanche");

        if (!columnTypes.containsKey("serviceLundi")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceLundi'");
        } else if (columnTypes.get("serviceLundi") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceLundi'");
        }
        if (!columnTypes.containsKey("serviceMardi")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceMardi'");
        } else if (columnTypes.get("serviceMardi") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceMardi'");
        }
        if (!columnTypes.containsKey("serviceMercredi")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceMercredi'");
        } else if (columnTypes.get("serviceMercredi") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceMercredi'");
        }
        if (!columnTypes.containsKey("serviceJeudi")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceJeudi'");
        } else if (columnTypes.get("serviceJeudi") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceJeudi'");
        }
        if (!columnTypes.containsKey("serviceVendredi")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceVendredi'");
        } else if (columnTypes.get("serviceVendredi") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceVendredi'");
        }
        if (!columnTypes.containsKey("serviceSamedi")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceSamedi'");
        } else if (columnTypes.get("serviceSamedi") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceSamedi'");
        }
        if (!columnTypes.containsKey("serviceDimanche")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceDimanche'");
        } else if (columnTypes.get("serviceDimanche") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'serviceDimanche'");
        }
    }

    public static String getTableName() {
        return "class_GtfsTripService";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * A new row is always created, so calling this twice with the same JSON yields two rows; each
     * key is read with getBoolean, which throws JSONException for a value that is neither a
     * boolean nor a true/false string.
     */
    public static GtfsTripService createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsTripService obj = realm.createObject(GtfsTripService.class);
        // Missing or null values leave the field untouched
        if (!json.isNull("serviceLundi")) {
            obj.setServiceLundi(json.getBoolean("serviceLundi"));
        }
        if (!json.isNull("serviceMardi")) {
            obj.setServiceMardi(json.getBoolean("serviceMardi"));
        }
        if (!json.isNull("serviceMercredi")) {
            obj.setServiceMercredi(json.getBoolean("serviceMercredi"));
        }
        if (!json.isNull("serviceJeudi")) {
            obj.setServiceJeudi(json.getBoolean("serviceJeudi"));
        }
        if (!json.isNull("serviceVendredi")) {
            obj.setServiceVendredi(json.getBoolean("serviceVendredi"));
        }
        if (!json.isNull("serviceSamedi")) {
            obj.setServiceSamedi(json.getBoolean("serviceSamedi"));
        }
        if (!json.isNull("serviceDimanche")) {
            obj.setServiceDimanche(json.getBoolean("serviceDimanche"));
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token into a freshly created row; the reader must be
     * positioned at the object's opening brace, and it is left just past the closing brace.
     */
    public static GtfsTripService createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsTripService obj = realm.createObject(GtfsTripService.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Unknown names and null values are skipped
            if (name.equals("serviceLundi") && reader.peek() != JsonToken.NULL) {
                // nextBoolean throws if the value is a string or a number, so {"serviceLundi":
                // "yes"} aborts the read after the row has already been created.
                obj.setServiceLundi(reader.nextBoolean());
            } else if (name.equals("serviceMardi") && reader.peek() != JsonToken.NULL) {
                obj.setServiceMardi(reader.nextBoolean());
            } else if (name.equals("serviceMercredi") && reader.peek() != JsonToken.NULL) {
                obj.setServiceMercredi(reader.nextBoolean());
            } else if (name.equals("serviceJeudi") && reader.peek() != JsonToken.NULL) {
                obj.setServiceJeudi(reader.nextBoolean());
            } else if (name.equals("serviceVendredi") && reader.peek() != JsonToken.NULL) {
                obj.setServiceVendredi(reader.nextBoolean());
            } else if (name.equals("serviceSamedi") && reader.peek() != JsonToken.NULL) {
                obj.setServiceSamedi(reader.nextBoolean());
            } else if (name.equals("serviceDimanche") && reader.peek() != JsonToken.NULL) {
                // If a key appears twice, the later value overwrites the earlier one, because each
                // match simply calls the setter again.
                obj.setServiceDimanche(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already attached to a Realm with the same path is returned unchanged, with no row
     * created; a detached object, or one from another Realm file, is copied into a new row.
     */
    public static GtfsTripService copyOrUpdate(Realm realm, GtfsTripService object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * The source is recorded in cache against the new proxy before its fields are copied, so the
     * caller can map the original to its managed counterpart; all seven flags are copied from the
     * source's getters.
     */
    public static GtfsTripService copy(Realm realm, GtfsTripService newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        GtfsTripService realmObject = realm.createObject(GtfsTripService.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setServiceLundi(newObject.isServiceLundi());
        realmObject.setServiceMardi(newObject.isServiceMardi());
        realmObject.setServiceMercredi(newObject.isServiceMercredi());
        realmObject.setServiceJeudi(newObject.isServiceJeudi());
        realmObject.setServiceVendredi(newObject.isServiceVendredi());
        realmObject.setServiceSamedi(newObject.isServiceSamedi());
        realmObject.setServiceDimanche(newObject.isServiceDimanche());
        return realmObject;
    }

    /**
     * Overwrites all seven flags of an existing managed row in place and returns that same object,
     * so no new row is created.
     */
    static GtfsTripService update(Realm realm, GtfsTripService realmObject, GtfsTripService newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setServiceLundi(newObject.isServiceLundi());
        realmObject.setServiceMardi(newObject.isServiceMardi());
        realmObject.setServiceMercredi(newObject.isServiceMercredi());
        realmObject.setServiceJeudi(newObject.isServiceJeudi());
        realmObject.setServiceVendredi(newObject.isServiceVendredi());
        realmObject.setServiceSamedi(newObject.isServiceSamedi());
        realmObject.setServiceDimanche(newObject.isServiceDimanche());
        return realmObject;
    }


    @Override
    public String toString() {
        // A proxy whose row is no longer valid yields a fixed marker instead of reading, because
        // the accessors would fail on a detached row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for example, GtfsTripService =
        // [{serviceLundi:true},{serviceMardi:false},...,{serviceDimanche:false}] with all seven
        // days in Monday-to-Sunday order.
        StringBuilder stringBuilder = new StringBuilder("GtfsTripService = [");
        stringBuilder.append("{serviceLundi:");
        stringBuilder.append(isServiceLundi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceMardi:");
        stringBuilder.append(isServiceMardi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceMercredi:");
        stringBuilder.append(isServiceMercredi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceJeudi:");
        stringBuilder.append(isServiceJeudi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceVendredi:");
        stringBuilder.append(isServiceVendredi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceSamedi:");
        stringBuilder.append(isServiceSamedi());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceDimanche:");
        stringBuilder.append(isServiceDimanche());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash is built from the Realm path, table name and row index, not from flag values, so it
     * agrees with equals; two rows holding identical flags hash differently.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row 5 the
        // term is 5, and for row 2^32 + 5 it is 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GtfsTripServiceRealmProxy aGtfsTripService = (GtfsTripServiceRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsTripService.realm.getPath();
        // Paths are compared null-safely: two null paths count as equal, and one null path against
        // a non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsTripService.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // When the Realm path and table name match, identity comes down to the row index, so two
        // proxies for the same row are equal even though they are different Java objects.
        if (row.getIndex() != aGtfsTripService.row.getIndex()) return false;

        return true;
    }

}
