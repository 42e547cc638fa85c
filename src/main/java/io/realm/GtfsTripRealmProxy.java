/*
 * Backs the GtfsTrip model with a row in the class_GtfsTrip table. Each overridden getter and
 * setter reads or writes one column through the shared static column indices, and the two link
 * fields resolve to rows of GtfsTripService and GtfsTripSchedule. initTable creates the table and
 * any missing link-target tables, while validateTable checks an existing table and fills the
 * static indices and columnIndices, so it must run before the accessors are used. Objects enter
 * the store by parsing a JSONObject, by streaming from a JsonReader, or by copying a GtfsTrip,
 * with a cache map so that each source object becomes a single stored row. equals and hashCode
 * identify a proxy by store path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsTrip;
import ca.qc.amt.chrono.models.GtfsTripSchedule;
import ca.qc.amt.chrono.models.GtfsTripService;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of GtfsTrip whose accessors all read and write a table row instead of the parent's
 * fields.
 */
public class GtfsTripRealmProxy extends ca.qc.amt.chrono.models.GtfsTrip
        implements RealmObjectProxy {

    /**
     * Column positions in class_GtfsTrip, shared by every instance. They stay 0 until
     * validateTable looks each one up by name, so an accessor called before that reaches column 0.
     */
    private static long INDEX_TRIPID;
    private static long INDEX_DIRECTION;
    private static long INDEX_TRAINID;
    private static long INDEX_SERVICEID;
    private static long INDEX_DATEDEBUT;
    private static long INDEX_DATEFIN;
    private static long INDEX_TEMPSMINIMUM;
    private static long INDEX_TEMPSMAXIMUM;
    private static long INDEX_SERVICES;
    private static long INDEX_HORAIRES;

    /**
     * Field names in the order in which initTable adds the columns. validateTable walks this list
     * to build columnIndices, and the unmodifiable wrapper keeps callers of getFieldNames from
     * changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("tripId");
        fieldNames.add("direction");
        fieldNames.add("trainId");
        fieldNames.add("serviceId");
        fieldNames.add("dateDebut");
        fieldNames.add("dateFin");
        fieldNames.add("tempsMinimum");
        fieldNames.add("tempsMaximum");
        fieldNames.add("services");
        fieldNames.add("horaires");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Map from field name to column index. It is null until validateTable runs, and each
     * validation replaces it with a new map.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getTripId() {
        // Checks that the owning store is still usable before touching the row, as every scalar
        // accessor here does; the link accessors below skip this check.
        realm.checkIfValid();
        return row.getString(INDEX_TRIPID);
    }

    @Override
    public void setTripId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TRIPID, value);
    }

    @Override
    public int getDirection() {
        realm.checkIfValid();
        // Integer columns hold longs, and the cast keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1.
        return (int) row.getLong(INDEX_DIRECTION);
    }

    @Override
    public void setDirection(int value) {
        realm.checkIfValid();
        // The int widens to a long without loss; for example, -1 is stored as -1.
        row.setLong(INDEX_DIRECTION, value);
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
    public String getServiceId() {
        realm.checkIfValid();
        return row.getString(INDEX_SERVICEID);
    }

    @Override
    public void setServiceId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SERVICEID, value);
    }

    @Override
    public Date getDateDebut() {
        realm.checkIfValid();
        return row.getDate(INDEX_DATEDEBUT);
    }

    @Override
    public void setDateDebut(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_DATEDEBUT, value);
    }

    @Override
    public Date getDateFin() {
        realm.checkIfValid();
        return row.getDate(INDEX_DATEFIN);
    }

    @Override
    public void setDateFin(Date value) {
        realm.checkIfValid();
        row.setDate(INDEX_DATEFIN, value);
    }

    @Override
    public int getTempsMinimum() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TEMPSMINIMUM);
    }

    @Override
    public void setTempsMinimum(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TEMPSMINIMUM, value);
    }

    @Override
    public int getTempsMaximum() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_TEMPSMAXIMUM);
    }

    @Override
    public void setTempsMaximum(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_TEMPSMAXIMUM, value);
    }

    @Override
    public GtfsTripService getServices() {
        // A null link maps to null; otherwise the store turns the linked row index into a
        // GtfsTripService.
        if (row.isNullLink(INDEX_SERVICES)) {
            return null;
        }
        return realm.get(ca.qc.amt.chrono.models.GtfsTripService.class, row.getLink(INDEX_SERVICES));
    }

    @Override
    public void setServices(GtfsTripService value) {
        if (value == null) {
            row.nullifyLink(INDEX_SERVICES);
            return;
        }
        // Only the target's row index is stored, so value must already be backed by a row of
        // class_GtfsTripService.
        row.setLink(INDEX_SERVICES, value.row.getIndex());
    }

    @Override
    public RealmList<GtfsTripSchedule> getHoraires() {
        // Each call wraps the row's one link list in a new RealmList, so a change made through any
        // returned list lands in the same stored list of schedules.
        return new RealmList<ca.qc.amt.chrono.models.GtfsTripSchedule>(ca.qc.amt.chrono.models.GtfsTripSchedule.class, row.getLinkList(INDEX_HORAIRES), realm);
    }

    @Override
    public void setHoraires(RealmList<GtfsTripSchedule> value) {
        // A null argument leaves the current links as they are. A non-null argument replaces them
        // wholesale: existing links to rows 4 and 7, given a value holding rows 2 and 9, end as 2
        // and 9. Each element must already have a row, since only its index is stored.
        LinkView links = row.getLinkList(INDEX_HORAIRES);
        if (value == null) {
            return;
        }
        links.clear();
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Creates class_GtfsTrip with ten columns in FIELD_NAMES order only when the table is
        // absent. An existing table is returned as it is, without any check of its layout.
        if (!transaction.hasTable("class_GtfsTrip")) {
            Table table = transaction.getTable("class_GtfsTrip");
            table.addColumn(ColumnType.STRING, "tripId");
            table.addColumn(ColumnType.INTEGER, "direction");
            table.addColumn(ColumnType.INTEGER, "trainId");
            table.addColumn(ColumnType.STRING, "serviceId");
            table.addColumn(ColumnType.DATE, "dateDebut");
            table.addColumn(ColumnType.DATE, "dateFin");
            table.addColumn(ColumnType.INTEGER, "tempsMinimum");
            table.addColumn(ColumnType.INTEGER, "tempsMaximum");
            // A link column needs its target table to exist, so the GtfsTripService table is
            // created first if it is missing; the same applies to GtfsTripSchedule below.
            if (!transaction.hasTable("class_GtfsTripService")) {
                GtfsTripServiceRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "services", transaction.getTable("class_GtfsTripService"));
            if (!transaction.hasTable("class_GtfsTripSchedule")) {
                GtfsTripScheduleRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "horaires", transaction.getTable("class_GtfsTripSchedule"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsTrip");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // Checks run in a fixed order: table presence, column count, names, types, then link
        // targets. The first mismatch throws RealmMigrationNeededException.
        if (!transaction.hasTable("class_GtfsTrip")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsTrip class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsTrip");
        // The exact count of 10 is checked first, so the loop below can read columns 0 to 9
        // without going out of range. A table with an extra column fails here even if all ten
        // expected columns are present.
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // columnIndices is replaced before the name loop, so a failure partway through leaves it
        // holding only the names checked up to that point.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // An index of -1 means the table has no column with this name.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsTrip");
            }
            columnIndices.put(fieldName, index);
        }
        // The static indices are set before the type checks, so they already hold the new
        // positions even if a type check then throws.
        INDEX_TRIPID = table.getColumnIndex("tripId");
        INDEX_DIRECTION = table.getColumnIndex("direction");
        INDEX_TRAINID = table.getColumnIndex("trainId");
        INDEX_SERVICEID = table.getColumnIndex("serviceId");
        INDEX_DATEDEBUT = table.getColumnIndex("dateDebut");
        INDEX_DATEFIN = table.getColumnIndex("dateFin");
        INDEX_TEMPSMINIMUM = table.getColumnIndex("tempsMinimum");
        INDEX_TEMPSMAXIMUM = table.getColumnIndex("tempsMaximum");
        INDEX_SERVICES = table.getColumnIndex("services");
        INDEX_HORAIRES = table.getColumnIndex("horaires");

        // Each field is checked for presence and for the column type its accessor expects; for
        // example, a tripId column of type INTEGER fails with the 'Invalid type' message.
        if (!columnTypes.containsKey("tripId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tripId'");
        }
        if (columnTypes.get("tripId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tripId'");
        }
        if (!columnTypes.containsKey("direction")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'direction'");
        }
        if (columnTypes.get("direction") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'direction'");
        }
        if (!columnTypes.containsKey("trainId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'trainId'");
        }
        if (columnTypes.get("trainId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'trainId'");
        }
        if (!columnTypes.containsKey("serviceId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serviceId'");
        }
        if (columnTypes.get("serviceId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'serviceId'");
        }
        if (!columnTypes.containsKey("dateDebut")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dateDebut'");
        }
        if (columnTypes.get("dateDebut") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'dateDebut'");
        }
        if (!columnTypes.containsKey("dateFin")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dateFin'");
        }
        if (columnTypes.get("dateFin") != ColumnType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'dateFin'");
        }
        if (!columnTypes.containsKey("tempsMinimum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tempsMinimum'");
        }
        if (columnTypes.get("tempsMinimum") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'tempsMinimum'");
        }
        if (!columnTypes.containsKey("tempsMaximum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tempsMaximum'");
        }
        if (columnTypes.get("tempsMaximum") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'tempsMaximum'");
        }
        if (!columnTypes.containsKey("services")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'services'");
        }
        if (columnTypes.get("services") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsTripService' for field 'services'");
        }
        if (!transaction.hasTable("class_GtfsTripService")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsTripService' for field 'services'");
        }
        Table table_2 = transaction.getTable("class_GtfsTripService");
        // Being a LINK column is not enough: services must point at a table with the same schema
        // as class_GtfsTripService, so a link aimed at another class fails even though the column
        // type matches.
        if (!table.getLinkTarget(INDEX_SERVICES).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'services': '" + table.getLinkTarget(INDEX_SERVICES).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("horaires")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'horaires'");
        }
        if (columnTypes.get("horaires") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsTripSchedule' for field 'horaires'");
        }
        if (!transaction.hasTable("class_GtfsTripSchedule")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsTripSchedule' for field 'horaires'");
        }
        Table table_3 = transaction.getTable("class_GtfsTripSchedule");
        // The horaires check mirrors the services check but requires LINK_LIST, so a single link
        // to GtfsTripSchedule is rejected.
        if (!table.getLinkTarget(INDEX_HORAIRES).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'horaires': '" + table.getLinkTarget(INDEX_HORAIRES).getName() + "' expected - was '" + table_3.getName() + "'");
        }
    }

    public static String getTableName() {
        // The same table name that initTable and validateTable use.
        return "class_GtfsTrip";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    public static ca.qc.amt.chrono.models.GtfsTrip createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Always creates a new row; update is only passed on to the nested services and horaires
        // parsing. isNull is true for an absent key as well as for a JSON null, so a missing key
        // leaves that column of the new row untouched.
        ca.qc.amt.chrono.models.GtfsTrip obj = realm.createObject(ca.qc.amt.chrono.models.GtfsTrip.class);
        if (json.has("tripId")) {
            if (json.isNull("tripId")) {
                // An explicit JSON null for a string field stores an empty string rather than
                // null.
                obj.setTripId("");
            } else {
                obj.setTripId(json.getString("tripId"));
            }
        }
        if (!json.isNull("direction")) {
            obj.setDirection(json.getInt("direction"));
        }
        if (!json.isNull("trainId")) {
            obj.setTrainId(json.getInt("trainId"));
        }
        if (json.has("serviceId")) {
            if (json.isNull("serviceId")) {
                obj.setServiceId("");
            } else {
                obj.setServiceId(json.getString("serviceId"));
            }
        }
        if (!json.isNull("dateDebut")) {
            // A date may be a string, parsed by JsonUtils.stringToDate, or a number taken as
            // milliseconds since the epoch; for example, 60000 gives one minute after the epoch.
            Object timestamp = json.get("dateDebut");
            if (timestamp instanceof String) {
                obj.setDateDebut(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setDateDebut(new Date(json.getLong("dateDebut")));
            }
        }
        if (!json.isNull("dateFin")) {
            Object timestamp = json.get("dateFin");
            if (timestamp instanceof String) {
                obj.setDateFin(JsonUtils.stringToDate((String) timestamp));
            } else {
                obj.setDateFin(new Date(json.getLong("dateFin")));
            }
        }
        if (!json.isNull("tempsMinimum")) {
            obj.setTempsMinimum(json.getInt("tempsMinimum"));
        }
        if (!json.isNull("tempsMaximum")) {
            obj.setTempsMaximum(json.getInt("tempsMaximum"));
        }
        if (!json.isNull("services")) {
            // The nested service is built by its own parser, which may create a new row, and then
            // linked.
            ca.qc.amt.chrono.models.GtfsTripService servicesObj = GtfsTripServiceRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("services"), update);
            obj.setServices(servicesObj);
        }
        if (!json.isNull("horaires")) {
            // Existing links are cleared first. Each array element is then parsed into a schedule
            // and appended in array order, so an empty array leaves horaires empty.
            obj.getHoraires().clear();
            JSONArray array = json.getJSONArray("horaires");
            for (int i = 0; i < array.length(); i++) {
                ca.qc.amt.chrono.models.GtfsTripSchedule item = GtfsTripScheduleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getHoraires().add(item);
            }
        }
        return obj;
    }

    public static ca.qc.amt.chrono.models.GtfsTrip createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Reads exactly one JSON object and consumes every value, skipping unknown names, so the
        // reader ends just past the closing brace. Fields may come in any order, and a repeated
        // scalar name takes its later value.
        ca.qc.amt.chrono.models.GtfsTrip obj = realm.createObject(ca.qc.amt.chrono.models.GtfsTrip.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("tripId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null token must still be consumed, or the next nextName call would find a
                    // value where a name is expected.
                    reader.skipValue();
                    obj.setTripId("");
                } else {
                    obj.setTripId(reader.nextString());
                }
            } else if (name.equals("direction")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setDirection(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("trainId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTrainId(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("serviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setServiceId("");
                } else {
                    obj.setServiceId(reader.nextString());
                }
            } else if (name.equals("dateDebut")) {
                if (reader.peek() != JsonToken.NULL) {
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        // A negative numeric date is consumed but not stored; for example, -5
                        // leaves dateDebut untouched, while 0 and above become milliseconds since
                        // the epoch.
                        if (timestamp > -1) {
                            obj.setDateDebut(new Date(timestamp));
                        }
                    } else {
                        obj.setDateDebut(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("dateFin")) {
                if (reader.peek() != JsonToken.NULL) {
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            obj.setDateFin(new Date(timestamp));
                        }
                    } else {
                        obj.setDateFin(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("tempsMinimum")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTempsMinimum(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("tempsMaximum")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.setTempsMaximum(reader.nextInt());
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("services")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The nested parser consumes the whole services object from the same reader,
                    // leaving it at this object's next name.
                    ca.qc.amt.chrono.models.GtfsTripService servicesObj = GtfsTripServiceRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setServices(servicesObj);
                } else {
                    reader.skipValue();
                }
            } else if (name.equals("horaires")) {
                if (reader.peek() != JsonToken.NULL) {
                    // beginArray and endArray consume the brackets around the nested parses, and
                    // each schedule is appended in stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ca.qc.amt.chrono.models.GtfsTripSchedule item = GtfsTripScheduleRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getHoraires().add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static ca.qc.amt.chrono.models.GtfsTrip copyOrUpdate(Realm realm, ca.qc.amt.chrono.models.GtfsTrip object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already attached to a store with the same path is returned as it is, with no
        // copy made and update ignored. An object with no store, or from a store with another
        // path, goes through copy.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static ca.qc.amt.chrono.models.GtfsTrip copy(Realm realm, ca.qc.amt.chrono.models.GtfsTrip newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Creates a new row and fills it from newObject's getters; newObject itself stays as it
        // was.
        ca.qc.amt.chrono.models.GtfsTrip realmObject = realm.createObject(ca.qc.amt.chrono.models.GtfsTrip.class);
        // The new proxy is cached before any links are followed, so later cache lookups during
        // this copy find this row for newObject instead of copying it again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null strings become empty strings and null dates become new Date(0), zero milliseconds
        // since the epoch, so every scalar column gets a value.
        realmObject.setTripId(newObject.getTripId() != null ? newObject.getTripId() : "");
        realmObject.setDirection(newObject.getDirection());
        realmObject.setTrainId(newObject.getTrainId());
        realmObject.setServiceId(newObject.getServiceId() != null ? newObject.getServiceId() : "");
        realmObject.setDateDebut(newObject.getDateDebut() != null ? newObject.getDateDebut() : new Date(0));
        realmObject.setDateFin(newObject.getDateFin() != null ? newObject.getDateFin() : new Date(0));
        realmObject.setTempsMinimum(newObject.getTempsMinimum());
        realmObject.setTempsMaximum(newObject.getTempsMaximum());

        ca.qc.amt.chrono.models.GtfsTripService servicesObj = newObject.getServices();
        if (servicesObj != null) {
            // A service already copied during this operation is linked as it is, so two trips that
            // share one source service also share one stored row.
            ca.qc.amt.chrono.models.GtfsTripService cacheservices = (ca.qc.amt.chrono.models.GtfsTripService) cache.get(servicesObj);
            if (cacheservices != null) {
                realmObject.setServices(cacheservices);
            } else {
                realmObject.setServices(GtfsTripServiceRealmProxy.copyOrUpdate(realm, servicesObj, update, cache));
            }
        }
        RealmList<ca.qc.amt.chrono.models.GtfsTripSchedule> horairesList = newObject.getHoraires();
        // A null list is skipped. Otherwise each item is appended in source order, using its
        // cached copy where one exists.
        if (horairesList != null) {
            RealmList<ca.qc.amt.chrono.models.GtfsTripSchedule> horairesRealmList = realmObject.getHoraires();
            for (int i = 0; i < horairesList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsTripSchedule horairesItem = horairesList.get(i);
                GtfsTripSchedule cachehoraires = (GtfsTripSchedule) cache.get(horairesItem);
                if (cachehoraires != null) {
                    horairesRealmList.add(cachehoraires);
                } else {
                    horairesRealmList.add(GtfsTripScheduleRealmProxy.copyOrUpdate(realm, horairesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    static ca.qc.amt.chrono.models.GtfsTrip update(Realm realm, ca.qc.amt.chrono.models.GtfsTrip realmObject, ca.qc.amt.chrono.models.GtfsTrip newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Overwrites every column of an existing row with newObject's values, using the same null
        // defaults as copy. Unlike copy, a null service clears the link, and nested objects are
        // copied with update forced to true.
        realmObject.setTripId(newObject.getTripId() != null ? newObject.getTripId() : "");
        realmObject.setDirection(newObject.getDirection());
        realmObject.setTrainId(newObject.getTrainId());
        realmObject.setServiceId(newObject.getServiceId() != null ? newObject.getServiceId() : "");
        realmObject.setDateDebut(newObject.getDateDebut() != null ? newObject.getDateDebut() : new Date(0));
        realmObject.setDateFin(newObject.getDateFin() != null ? newObject.getDateFin() : new Date(0));
        realmObject.setTempsMinimum(newObject.getTempsMinimum());
        realmObject.setTempsMaximum(newObject.getTempsMaximum());
        ca.qc.amt.chrono.models.GtfsTripService servicesObj = newObject.getServices();
        if (servicesObj != null) {
            ca.qc.amt.chrono.models.GtfsTripService cacheservices = (ca.qc.amt.chrono.models.GtfsTripService) cache.get(servicesObj);
            if (cacheservices != null) {
                realmObject.setServices(cacheservices);
            } else {
                realmObject.setServices(GtfsTripServiceRealmProxy.copyOrUpdate(realm, servicesObj, true, cache));
            }
        } else {
            realmObject.setServices(null);
        }
        RealmList<ca.qc.amt.chrono.models.GtfsTripSchedule> horairesList = newObject.getHoraires();
        RealmList<ca.qc.amt.chrono.models.GtfsTripSchedule> horairesRealmList = realmObject.getHoraires();
        // The list is cleared even when horairesList is null, so a null list leaves the row with
        // no schedules, while a non-null one is rebuilt to match it in order.
        horairesRealmList.clear();
        if (horairesList != null) {
            for (int i = 0; i < horairesList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsTripSchedule horairesItem = horairesList.get(i);
                GtfsTripSchedule cachehoraires = (GtfsTripSchedule) cache.get(horairesItem);
                if (cachehoraires != null) {
                    horairesRealmList.add(cachehoraires);
                } else {
                    horairesRealmList.add(GtfsTripScheduleRealmProxy.copyOrUpdate(realm, horairesList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object is reported without reading any column.
        if (!isValid()) {
            return "Invalid object";
        }
        // Linked values are summarised instead of expanded, for example
        // '{services:GtfsTripService}' and '{horaires:RealmList<GtfsTripSchedule>[3]}' for three
        // schedules.
        StringBuilder stringBuilder = new StringBuilder("GtfsTrip = [");
        stringBuilder.append("{tripId:");
        stringBuilder.append(getTripId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{direction:");
        stringBuilder.append(getDirection());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trainId:");
        stringBuilder.append(getTrainId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceId:");
        stringBuilder.append(getServiceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateDebut:");
        stringBuilder.append(getDateDebut());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateFin:");
        stringBuilder.append(getDateFin());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempsMinimum:");
        stringBuilder.append(getTempsMinimum());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempsMaximum:");
        stringBuilder.append(getTempsMaximum());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{services:");
        stringBuilder.append(getServices() != null ? "GtfsTripService" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{horaires:");
        stringBuilder.append("RealmList<GtfsTripSchedule>[").append(getHoraires().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Combines store path, table name and row index, the same three values that equals
        // compares, so equal proxies hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long index is folded into an int by XORing its high half into its low half: row 5
        // adds 5, and row 4294967296 (2^32) adds 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they have the same class and point at the same row index of
        // the same-named table, in stores with the same path. Column values are not compared, so
        // distinct rows holding identical data are not equal.
        if (this == o) return true;
        // Because getClass is used instead of instanceof, a plain GtfsTrip is never equal to a
        // proxy, even with the same data.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsTripRealmProxy aGtfsTrip = (GtfsTripRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aGtfsTrip.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsTrip.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGtfsTrip.row.getIndex()) return false;

        return true;
    }

}
