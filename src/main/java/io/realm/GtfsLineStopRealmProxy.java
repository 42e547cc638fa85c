/*
 * Maps GtfsLineStop objects onto rows of "class_GtfsLineStop", which has one string column, three
 * integer columns and a link column to a GtfsStationInformation row. initTable creates the linked
 * table before adding the link column. validateTable checks the column types and that the link
 * points at a table shaped like the expected one, and it fills the static indexes the accessors
 * use. Objects are built from JSON, from a stream, or by copying. In each case a nested station is
 * handled by recursing into GtfsStationInformationRealmProxy. During a copy, a cache keyed by
 * unmanaged instances makes sure a station that is reached twice is copied only once.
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

public class GtfsLineStopRealmProxy extends ca.qc.amt.chrono.models.GtfsLineStop
    implements RealmObjectProxy {

    /**
     * These indexes are filled by validateTable and read by every accessor. Until then they are
     * all 0.
     */
    private static long INDEX_STOPID;
    private static long INDEX_ROUTEID;
    private static long INDEX_DIRECTION;
    private static long INDEX_SEQUENCE;
    private static long INDEX_STATIONINFORMATION;
    /**
     * Maps each field name to its column index. It is null until the first validateTable call.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("stopId");
        fieldNames.add("routeId");
        fieldNames.add("direction");
        fieldNames.add("sequence");
        fieldNames.add("stationInformation");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getStopId() {
        // Fails early if the owning Realm can no longer be used.
        realm.checkIfValid();
        return row.getString(INDEX_STOPID);
    }

    @Override
    public void setStopId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_STOPID, value);
    }

    @Override
    public int getRouteId() {
        realm.checkIfValid();
        // The column stores a long. The cast keeps the low 32 bits, which returns any value
        // written through the int setter unchanged.
        return (int) row.getLong(INDEX_ROUTEID);
    }

    @Override
    public void setRouteId(int value) {
        realm.checkIfValid();
        // The int widens to long without loss. For example, -1 is stored as -1.
        row.setLong(INDEX_ROUTEID, value);
    }

    @Override
    public int getDirection() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_DIRECTION);
    }

    @Override
    public void setDirection(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_DIRECTION, value);
    }

    @Override
    public int getSequence() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_SEQUENCE);
    }

    @Override
    public void setSequence(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_SEQUENCE, value);
    }

    @Override
    public ca.qc.amt.chrono.models.GtfsStationInformation getStationInformation() {
        // A row with no link yields null instead of an object for a missing row.
        if (row.isNullLink(INDEX_STATIONINFORMATION)) {
            return null;
        }
        // Builds a proxy for the linked row index in the same Realm, so each call returns a new
        // proxy object for the same stored row.
        return realm.get(ca.qc.amt.chrono.models.GtfsStationInformation.class, row.getLink(INDEX_STATIONINFORMATION));
    }

    @Override
    public void setStationInformation(ca.qc.amt.chrono.models.GtfsStationInformation value) {
        // Passing null clears the link. It does not delete the station row it pointed to.
        if (value == null) {
            row.nullifyLink(INDEX_STATIONINFORMATION);
            return;
        }
        // Only the row index of the value is stored, so the value must already be a managed object
        // in this Realm. An unmanaged instance has no row to point at.
        row.setLink(INDEX_STATIONINFORMATION, value.row.getIndex());
    }

    /**
     * Creates the schema only when the table does not exist yet, and otherwise returns the
     * existing table untouched.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GtfsLineStop")) {
            Table table = transaction.getTable("class_GtfsLineStop");
            table.addColumn(ColumnType.STRING, "stopId");
            table.addColumn(ColumnType.INTEGER, "routeId");
            table.addColumn(ColumnType.INTEGER, "direction");
            table.addColumn(ColumnType.INTEGER, "sequence");
            // A link column needs its target table to exist when it is added, so the station table
            // is created first if it is missing.
            if (!transaction.hasTable("class_GtfsStationInformation")) {
                GtfsStationInformationRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "stationInformation", transaction.getTable("class_GtfsStationInformation"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsLineStop");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_GtfsLineStop")){
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsLineStop class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsLineStop");
        // All five columns, the link included, must be present, and there must be no others.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Columns 0 to 4 exist because the count was just confirmed to be 5.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // A name that is absent gives index -1 and stops validation before any static index is
        // assigned.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsLineStop");
            }
            columnIndices.put(fieldName, index);
        }
        INDEX_STOPID = table.getColumnIndex("stopId");
        INDEX_ROUTEID = table.getColumnIndex("routeId");
        INDEX_DIRECTION = table.getColumnIndex("direction");
        INDEX_SEQUENCE = table.getColumnIndex("sequence");
        INDEX_STATIONINFORMATION = table.getColumnIndex("stationInformation");

        if (!columnTypes.containsKey("stopId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stopId'");
        } else if (columnTypes.get("stopId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'stopId'");
        }
        if (!columnTypes.containsKey("routeId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'routeId'");
        } else if (columnTypes.get("routeId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'routeId'");
        }
        if (!columnTypes.containsKey("direction")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'direction'");
        } else if (columnTypes.get("direction") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'direction'");
        }
        if (!columnTypes.containsKey("sequence")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sequence'");
        } else if (columnTypes.get("sequence") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sequence'");
        }
        // The link column must hold a LINK type. A string or integer column with this name is
        // rejected.
        if (!columnTypes.containsKey("stationInformation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stationInformation'");
        } else if (columnTypes.get("stationInformation") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsStationInformation' for field 'stationInformation'");
        }
        // The link target is checked against the station class's own table, which must also exist
        // in this Realm.
        if (!transaction.hasTable("class_GtfsStationInformation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsStationInformation' for field 'stationInformation'");
        }
        Table stationInformationTable = transaction.getTable("class_GtfsStationInformation");
        // Compares the schema of the table the column really links to with the station table, so a
        // link to an unrelated table with a different shape is caught.
        if (!table.getLinkTarget(INDEX_STATIONINFORMATION).hasSameSchema(stationInformationTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'stationInformation': '" + table.getLinkTarget(INDEX_STATIONINFORMATION).getName() + "' expected - was '" + stationInformationTable.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_GtfsLineStop";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row. A string that is present but null becomes "". Integer fields are
     * set only when they are present and not null, so otherwise they keep the fresh row's value.
     */
    public static ca.qc.amt.chrono.models.GtfsLineStop createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ca.qc.amt.chrono.models.GtfsLineStop obj = realm.createObject(ca.qc.amt.chrono.models.GtfsLineStop.class);
        if (json.has("stopId")) {
            if (json.isNull("stopId")) {
                obj.setStopId("");
            } else {
                obj.setStopId(json.getString("stopId"));
            }
        }
        // JSON null is skipped for integers, because no int can stand in for it.
        if (json.has("routeId") && !json.isNull("routeId")) {
            obj.setRouteId(json.getInt("routeId"));
        }
        if (json.has("direction") && !json.isNull("direction")) {
            obj.setDirection(json.getInt("direction"));
        }
        if (json.has("sequence") && !json.isNull("sequence")) {
            obj.setSequence(json.getInt("sequence"));
        }
        // JSONObject.isNull is also true for a key that is absent, so both cases leave the link
        // empty. Otherwise the nested object creates a new station row on each call and links to
        // it.
        if (!json.isNull("stationInformation")) {
            ca.qc.amt.chrono.models.GtfsStationInformation stationInformationObj = GtfsStationInformationRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("stationInformation"), update);
            obj.setStationInformation(stationInformationObj);
        }
        return obj;
    }

    public static ca.qc.amt.chrono.models.GtfsLineStop createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Reads one JSON object from the reader and leaves the reader just after its closing
        // brace.
        ca.qc.amt.chrono.models.GtfsLineStop obj = realm.createObject(ca.qc.amt.chrono.models.GtfsLineStop.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("stopId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setStopId("");
                    reader.skipValue();
                } else {
                    obj.setStopId(reader.nextString());
                }
            } else if (name.equals("routeId")) {
                // A null token is consumed and the column keeps its fresh value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setRouteId(reader.nextInt());
                }
            } else if (name.equals("direction")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setDirection(reader.nextInt());
                }
            } else if (name.equals("sequence")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setSequence(reader.nextInt());
                }
            } else if (name.equals("stationInformation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // The nested call consumes the whole station object, braces included, so this
                    // loop resumes at the next name.
                    ca.qc.amt.chrono.models.GtfsStationInformation stationInformationObj = GtfsStationInformationRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setStationInformation(stationInformationObj);
                }
            } else {
                // Unknown names are skipped along with their full value, so the reader stays
                // aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * A GtfsLineStop already managed by a Realm at the same path is returned as is. Anything else,
     * including unmanaged objects whose realm is null, is copied.
     */
    public static ca.qc.amt.chrono.models.GtfsLineStop copyOrUpdate(Realm realm, ca.qc.amt.chrono.models.GtfsLineStop object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row and copies every field into it. A null stopId becomes "", and a null
     * station leaves the link empty.
     */
    public static ca.qc.amt.chrono.models.GtfsLineStop copy(Realm realm, ca.qc.amt.chrono.models.GtfsLineStop newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        ca.qc.amt.chrono.models.GtfsLineStop realmObject = realm.createObject(ca.qc.amt.chrono.models.GtfsLineStop.class);
        // The mapping is recorded before the link is followed, so later lookups in the same copy
        // find this row instead of copying it again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setStopId(newObject.getStopId()!=null?newObject.getStopId():"");
        realmObject.setRouteId(newObject.getRouteId());
        realmObject.setDirection(newObject.getDirection());
        realmObject.setSequence(newObject.getSequence());
        ca.qc.amt.chrono.models.GtfsStationInformation stationInformationObj = newObject.getStationInformation();
        if (stationInformationObj != null) {
            // If this station was already copied earlier in the same operation, its managed copy
            // is reused. For example, two stops that share one unmanaged station both end up
            // linked to a single new station row.
            ca.qc.amt.chrono.models.GtfsStationInformation cachestationInformation = (ca.qc.amt.chrono.models.GtfsStationInformation) cache.get(stationInformationObj);
            if (cachestationInformation != null) {
                realmObject.setStationInformation(cachestationInformation);
            } else {
                // For a station already managed by this Realm, copyOrUpdate returns it directly,
                // so the link points at the existing row.
                realmObject.setStationInformation(GtfsStationInformationRealmProxy.copyOrUpdate(realm, stationInformationObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Overwrites an existing row in place. Unlike copy, a null station here clears the link. The
     * nested station is always copied with update set to true.
     */
    static ca.qc.amt.chrono.models.GtfsLineStop update(Realm realm, ca.qc.amt.chrono.models.GtfsLineStop realmObject, ca.qc.amt.chrono.models.GtfsLineStop newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setStopId(newObject.getStopId()!=null?newObject.getStopId():"");
        realmObject.setRouteId(newObject.getRouteId());
        realmObject.setDirection(newObject.getDirection());
        realmObject.setSequence(newObject.getSequence());
        ca.qc.amt.chrono.models.GtfsStationInformation stationInformationObj = newObject.getStationInformation();
        if (stationInformationObj != null) {
            ca.qc.amt.chrono.models.GtfsStationInformation cachestationInformation = (ca.qc.amt.chrono.models.GtfsStationInformation) cache.get(stationInformationObj);
            if (cachestationInformation != null) {
                realmObject.setStationInformation(cachestationInformation);
            } else {
                realmObject.setStationInformation(GtfsStationInformationRealmProxy.copyOrUpdate(realm, stationInformationObj, true, cache));
            }
        } else {
            realmObject.setStationInformation(null);
        }
        return realmObject;
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GtfsLineStop = [");
        stringBuilder.append("{stopId:");
        stringBuilder.append(getStopId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{routeId:");
        stringBuilder.append(getRouteId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{direction:");
        stringBuilder.append(getDirection());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sequence:");
        stringBuilder.append(getSequence());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stationInformation:");
        // Prints only the type name of the linked object rather than its fields, so the string
        // does not depend on the linked row's contents.
        stringBuilder.append(getStationInformation() != null ? "GtfsStationInformation" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same values that equals compares: realm path, table name and row index.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. An index below 2^32 simply adds itself.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another GtfsLineStopRealmProxy can be equal. Two proxies match when they point at
        // the same row of the same table in the same Realm file.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsLineStopRealmProxy aGtfsLineStop = (GtfsLineStopRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsLineStop.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsLineStop.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGtfsLineStop.row.getIndex()) return false;

        return true;
    }

}
