/*
 * Maps the GtfsStop model onto the Realm table "class_GtfsStop", which has five columns: a name
 * string, two doubles, and two link lists that point at the schedule table and the stop-id table.
 * initTable builds that schema, creating the linked tables first when they are absent.
 * validateTable checks an existing schema and fills the static column indices that every getter
 * and setter uses, so it must run before any row is read or written. New rows come from a JSON
 * object, a JSON stream or a copy of another GtfsStop, and each path hands list items to the
 * linked classes' proxies. equals and hashCode identify an object by its Realm path, table name
 * and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopId;
import ca.qc.amt.chrono.models.GtfsStopSchedule;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GtfsStopRealmProxy extends GtfsStop
    implements RealmObjectProxy {

    /**
     * Column positions are assigned only in validateTable. Until it runs they keep the Java
     * default of 0, so every accessor needs validation to have happened first.
     */
    private static long INDEX_NOMGARE;
    private static long INDEX_LONGITUDE;
    private static long INDEX_LATITUDE;
    private static long INDEX_HORAIRES;
    private static long INDEX_STOPIDS;
    /**
     * The order matches the columns added in initTable. validateTable walks this list to require
     * that each name exists as a column.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nomGare");
        fieldNames.add("longitude");
        fieldNames.add("latitude");
        fieldNames.add("horaires");
        fieldNames.add("stopIds");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Null until validateTable runs, which replaces the map on every call. Maps each field name to
     * the column index found in the table.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getNomGare() {
        // Each scalar accessor checks the owning Realm before touching the row, then reads or
        // writes the column at the cached static index.
        realm.checkIfValid();
        return row.getString(INDEX_NOMGARE);
    }

    @Override
    public void setNomGare(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NOMGARE, value);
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

    @Override
    public double getLatitude() {
        realm.checkIfValid();
        return row.getDouble(INDEX_LATITUDE);
    }

    @Override
    public void setLatitude(double value) {
        realm.checkIfValid();
        row.setDouble(INDEX_LATITUDE, value);
    }

    @Override
    public RealmList<GtfsStopSchedule> getHoraires() {
        // No Realm check here. Each call wraps the row's link list in a new RealmList instead of
        // caching one, so changes made through it go straight to the stored links.
        return new RealmList<GtfsStopSchedule>(GtfsStopSchedule.class, row.getLinkList(INDEX_HORAIRES), realm);
    }

    @Override
    public void setHoraires(RealmList<GtfsStopSchedule> value) {
        // Passing null leaves the existing links untouched. Otherwise the list is replaced by
        // clearing it and then adding each element's row index, so every element must already be a
        // row that has a row field, and its index is taken as a row of the linked table.
        LinkView links = row.getLinkList(INDEX_HORAIRES);
        if (value == null) return;
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    @Override
    public RealmList<GtfsStopId> getStopIds() {
        return new RealmList<GtfsStopId>(GtfsStopId.class, row.getLinkList(INDEX_STOPIDS), realm);
    }

    @Override
    public void setStopIds(RealmList<GtfsStopId> value) {
        LinkView links = row.getLinkList(INDEX_STOPIDS);
        if (value == null) return;
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Adds columns in the same order as FIELD_NAMES, so a new table gets nomGare at 0 through
     * stopIds at 4. If the table already exists, it is returned as is and its columns are not
     * checked.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsStop")) {
            Table table = transaction.getTable("class_GtfsStop");
            table.addColumn(ColumnType.STRING, "nomGare");
            table.addColumn(ColumnType.DOUBLE, "longitude");
            table.addColumn(ColumnType.DOUBLE, "latitude");
            // The target table has to exist before addColumnLink can point a link-list column at
            // it, so the schedule table is created here when absent.
            if (!transaction.hasTable("class_GtfsStopSchedule")) {
                GtfsStopScheduleRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "horaires", transaction.getTable("class_GtfsStopSchedule"));
            if (!transaction.hasTable("class_GtfsStopId")) {
                GtfsStopIdRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "stopIds", transaction.getTable("class_GtfsStopId"));
            // Empty name: the table has no primary key
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsStop");
    }

    /**
     * Throws RealmMigrationNeededException with the Realm's path at the first mismatch it finds.
     * The checks run in this order: table exists, column count, names, types, then link targets.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsStop")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsStop class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsStop");
        // Requires exactly five columns, so an added or dropped column fails here before any name
        // is checked.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Collects the type of each column keyed by its name, for the type checks further down.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex returns -1 for an unknown name, so any field in FIELD_NAMES that is
        // missing from the table aborts validation here.
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsStop");
            }
            columnIndices.put(fieldName, index);
        }
        // These statics are shared by every instance of this class, so validating a table whose
        // column order differs changes where all accessors read and write.
        INDEX_NOMGARE = table.getColumnIndex("nomGare");
        INDEX_LONGITUDE = table.getColumnIndex("longitude");
        INDEX_LATITUDE = table.getColumnIndex("latitude");
        INDEX_HORAIRES = table.getColumnIndex("horaires");
        INDEX_STOPIDS = table.getColumnIndex("stopIds");

        if (!columnTypes.containsKey("nomGare")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nomGare'");
        }
        if (columnTypes.get("nomGare") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nomGare'");
        }
        if (!columnTypes.containsKey("longitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'longitude'");
        }
        if (columnTypes.get("longitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'longitude'");
        }
        if (!columnTypes.containsKey("latitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'latitude'");
        }
        if (columnTypes.get("latitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'latitude'");
        }
        if (!columnTypes.containsKey("horaires")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'horaires'");
        }
        if (columnTypes.get("horaires") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsStopSchedule' for field 'horaires'");
        }
        if (!transaction.hasTable("class_GtfsStopSchedule")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsStopSchedule' for field 'horaires'");
        }
        Table table_1 = transaction.getTable("class_GtfsStopSchedule");
        // The link column's target table must have the same schema as the current
        // class_GtfsStopSchedule table, not merely hold a link-list column.
        if (!table.getLinkTarget(INDEX_HORAIRES).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'horaires': '" + table.getLinkTarget(INDEX_HORAIRES).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("stopIds")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stopIds'");
        }
        if (columnTypes.get("stopIds") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsStopId' for field 'stopIds'");
        }
        if (!transaction.hasTable("class_GtfsStopId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsStopId' for field 'stopIds'");
        }
        Table table_2 = transaction.getTable("class_GtfsStopId");
        if (!table.getLinkTarget(INDEX_STOPIDS).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'stopIds': '" + table.getLinkTarget(INDEX_STOPIDS).getName() + "' expected - was '" + table_2.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_GtfsStop";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row for the stop; the update flag is only passed on to the nested
     * schedule and stop-id items. A key that is absent leaves the row's default, a null name is
     * stored as "", and null numbers or lists are skipped. For example,
     * {"nomGare":null,"latitude":45.5} gives name "", latitude 45.5, a default longitude and empty
     * lists.
     */
    public static GtfsStop createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsStop obj = realm.createObject(GtfsStop.class);
        if (json.has("nomGare")) {
            if (json.isNull("nomGare")) {
                obj.setNomGare("");
            } else {
                obj.setNomGare(json.getString("nomGare"));
            }
        }
        if (json.has("longitude") && !json.isNull("longitude")) {
            obj.setLongitude(json.getDouble("longitude"));
        }
        if (json.has("latitude") && !json.isNull("latitude")) {
            obj.setLatitude(json.getDouble("latitude"));
        }
        if (json.has("horaires") && !json.isNull("horaires")) {
            // Every array element is turned into its own row by the schedule proxy and appended in
            // array order.
            obj.getHoraires().clear();
            JSONArray array = json.getJSONArray("horaires");
            // Per org.json, getJSONArray throws JSONException when the value is not an array, and
            // getJSONObject throws when an element is not an object.
            for (int i = 0; i < array.length(); i++) {
                GtfsStopSchedule item = GtfsStopScheduleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getHoraires().add(item);
            }
        }
        if (json.has("stopIds") && !json.isNull("stopIds")) {
            obj.getStopIds().clear();
            JSONArray array = json.getJSONArray("stopIds");
            for (int i = 0; i < array.length(); i++) {
                GtfsStopId item = GtfsStopIdRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getStopIds().add(item);
            }
        }
        return obj;
    }

    /**
     * The reader must be positioned at the start of one object, and exactly that object is
     * consumed. Keys other than the five fields are skipped, together with their values. Like the
     * JSONObject path, a null name becomes "", and a null number or list leaves the default.
     */
    public static GtfsStop createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsStop obj = realm.createObject(GtfsStop.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nomGare")) {
                // skipValue consumes the null token so that the next nextName call finds the
                // following key.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNomGare("");
                    reader.skipValue();
                } else {
                    obj.setNomGare(reader.nextString());
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setLongitude(reader.nextDouble());
                }
            } else if (name.equals("latitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setLatitude(reader.nextDouble());
                }
            } else if (name.equals("horaires")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    // Each nested proxy call consumes one whole element object, so hasNext then
                    // sees the next element or the array's end.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GtfsStopSchedule item = GtfsStopScheduleRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getHoraires().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("stopIds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GtfsStopId item = GtfsStopIdRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getStopIds().add(item);
                    }
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already attached to a Realm with the same path is returned unchanged. A standalone
     * object, whose realm is null, and an object from another Realm are both copied into a new
     * row.
     */
    public static GtfsStop copyOrUpdate(Realm realm, GtfsStop object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Always adds a new row, even when update is true. A null source name is written as "", and
     * the coordinates are copied directly.
     */
    public static GtfsStop copy(Realm realm, GtfsStop newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        GtfsStop realmObject = realm.createObject(GtfsStop.class);
        // The source object is registered before its lists are copied, so later lookups of the
        // same source through this cache reuse this row instead of creating another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setNomGare(newObject.getNomGare() != null ? newObject.getNomGare() : "");
        realmObject.setLongitude(newObject.getLongitude());
        realmObject.setLatitude(newObject.getLatitude());

        RealmList<GtfsStopSchedule> horairesList = newObject.getHoraires();
        if (horairesList != null) {
            RealmList<GtfsStopSchedule> horairesRealmList = realmObject.getHoraires();
            for (int i = 0; i < horairesList.size(); i++) {
                GtfsStopSchedule horairesItem = horairesList.get(i);
                // An item that already has an entry in the cache is linked to the row recorded
                // there. Otherwise the schedule proxy's copyOrUpdate provides a row, which is
                // either the item itself if it lives in this Realm or a new copy.
                GtfsStopSchedule cachehoraires = (GtfsStopSchedule) cache.get(horairesItem);
                if (cachehoraires != null) {
                    horairesRealmList.add(cachehoraires);
                } else {
                    horairesRealmList.add(GtfsStopScheduleRealmProxy.copyOrUpdate(realm, horairesList.get(i), update, cache));
                }
            }
        }

        RealmList<GtfsStopId> stopIdsList = newObject.getStopIds();
        if (stopIdsList != null) {
            RealmList<GtfsStopId> stopIdsRealmList = realmObject.getStopIds();
            for (int i = 0; i < stopIdsList.size(); i++) {
                GtfsStopId stopIdsItem = stopIdsList.get(i);
                GtfsStopId cachestopIds = (GtfsStopId) cache.get(stopIdsItem);
                if (cachestopIds != null) {
                    stopIdsRealmList.add(cachestopIds);
                } else {
                    stopIdsRealmList.add(GtfsStopIdRealmProxy.copyOrUpdate(realm, stopIdsList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites the fields of an existing row in place. Each list is cleared before anything
     * else, so a null source list leaves the stored list empty, and nested items are always passed
     * on with update set to true.
     */
    static GtfsStop update(Realm realm, GtfsStop realmObject, GtfsStop newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setNomGare(newObject.getNomGare() != null ? newObject.getNomGare() : "");
        realmObject.setLongitude(newObject.getLongitude());
        realmObject.setLatitude(newObject.getLatitude());

        RealmList<GtfsStopSchedule> horairesList = newObject.getHoraires();
        RealmList<GtfsStopSchedule> horairesRealmList = realmObject.getHoraires();
        horairesRealmList.clear();
        if (horairesList != null) {
            for (int i = 0; i < horairesList.size(); i++) {
                GtfsStopSchedule horairesItem = horairesList.get(i);
                GtfsStopSchedule cachehoraires = (GtfsStopSchedule) cache.get(horairesItem);
                if (cachehoraires != null) {
                    horairesRealmList.add(cachehoraires);
                } else {
                    horairesRealmList.add(GtfsStopScheduleRealmProxy.copyOrUpdate(realm, horairesList.get(i), true, cache));
                }
            }
        }

        RealmList<GtfsStopId> stopIdsList = newObject.getStopIds();
        RealmList<GtfsStopId> stopIdsRealmList = realmObject.getStopIds();
        stopIdsRealmList.clear();
        if (stopIdsList != null) {
            for (int i = 0; i < stopIdsList.size(); i++) {
                GtfsStopId stopIdsItem = stopIdsList.get(i);
                GtfsStopId cachestopIds = (GtfsStopId) cache.get(stopIdsItem);
                if (cachestopIds != null) {
                    stopIdsRealmList.add(cachestopIds);
                } else {
                    stopIdsRealmList.add(GtfsStopIdRealmProxy.copyOrUpdate(realm, stopIdsList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // A row that is no longer valid prints a fixed text instead of reading columns, which
        // would fail.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GtfsStop = [");
        stringBuilder.append("{nomGare:");
        stringBuilder.append(getNomGare());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(getLongitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latitude:");
        stringBuilder.append(getLatitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{horaires:");
        // Lists are shown only by their size, for example
        // "{horaires:RealmList<GtfsStopSchedule>[3]}", so printing never loads the linked rows.
        stringBuilder.append("RealmList<GtfsStopSchedule>[").append(getHoraires().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stopIds:");
        stringBuilder.append("RealmList<GtfsStopId>[").append(getStopIds().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash is built from the same three values that equals compares, so two proxies over
        // one stored row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves. For index 5
        // the high half is 0, so 5 is added unchanged.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this exact proxy class can be equal, so a standalone GtfsStop
        // is never equal to a stored one.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsStopRealmProxy aGtfsStop = (GtfsStopRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsStop.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsStop.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same path, table name and row index mean the same stored row, so separate proxy
        // instances over one row compare equal.
        if (row.getIndex() != aGtfsStop.row.getIndex()) return false;

        return true;
    }

}
