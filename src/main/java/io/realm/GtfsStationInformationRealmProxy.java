/*
 * Maps GtfsStationInformation onto a Realm table named class_GtfsStationInformation. Scalar
 * columns hold the address, three counts, the name and the coordinates, and two link-list columns
 * point into the accessibility and service-details tables. The static side creates the table
 * (initTable), checks an existing one and records its column positions (validateTable), and fills
 * rows from a JSONObject, a streaming JsonReader, or another object (copyOrUpdate, copy, update).
 * The column positions are static and shared by every instance, so validateTable must have run
 * against the open file before any getter or setter is used. Nested accessibility and service
 * entries are handed to their own proxy classes with the same Realm, update flag and cache.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsAccessibility;
import ca.qc.amt.chrono.models.GtfsServiceDetails;
import ca.qc.amt.chrono.models.GtfsStationInformation;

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

/**
 * Instances read and write through the inherited row and realm fields. Equality and hashing use
 * the file path, table name and row index, not field values.
 */
public class GtfsStationInformationRealmProxy extends GtfsStationInformation
        implements RealmObjectProxy {

    /**
     * Column positions for each field, set by name from the live table in validateTable. Until
     * then they hold the Java default of 0, so every accessor would address column 0.
     */
    private static long INDEX_ADRESSE;
    private static long INDEX_PLACESTATIONNEENT;
    private static long INDEX_PLACEDEBARCADERE;
    private static long INDEX_PLACEVELO;
    private static long INDEX_NOM;
    private static long INDEX_LATITUDE;
    private static long INDEX_LONGITUDE;
    private static long INDEX_ACCESSIBILITIES;
    private static long INDEX_SERVICES;
    /**
     * Field names in the order initTable declares the columns. validateTable walks this list to
     * require every column and build columnIndices. The list is wrapped read-only so callers
     * cannot alter it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("adresse");
        fieldNames.add("placeStationneent");
        fieldNames.add("placeDebarcadere");
        fieldNames.add("placeVelo");
        fieldNames.add("nom");
        fieldNames.add("latitude");
        fieldNames.add("longitude");
        fieldNames.add("accessibilities");
        fieldNames.add("services");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Name-to-position map that is rebuilt on each validateTable call. It is null until the first
     * call, and that null is what getColumnIndices returns before then.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public String getAdresse() {
        // Each scalar accessor first asks the Realm to confirm it is still usable, then reads or
        // writes the column at the cached static index on the backing row.
        realm.checkIfValid();
        return row.getString(INDEX_ADRESSE);
    }

    @Override
    public void setAdresse(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ADRESSE, value);
    }

    @Override
    public int getPlaceStationneent() {
        realm.checkIfValid();
        // The column stores a long and the cast keeps only its low 32 bits, so a stored 4294967297
        // would read back as 1. The setters widen an int to a long, so values written through this
        // class always round-trip.
        return (int) row.getLong(INDEX_PLACESTATIONNEENT);
    }

    @Override
    public void setPlaceStationneent(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PLACESTATIONNEENT, value);
    }

    @Override
    public int getPlaceDebarcadere() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PLACEDEBARCADERE);
    }

    @Override
    public void setPlaceDebarcadere(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PLACEDEBARCADERE, value);
    }

    @Override
    public int getPlaceVelo() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_PLACEVELO);
    }

    @Override
    public void setPlaceVelo(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_PLACEVELO, value);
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
    public RealmList<GtfsAccessibility> getAccessibilities() {
        // Builds a new wrapper on every call over the row's link view, with no validity check,
        // unlike the scalar accessors. Adding to or removing from the returned list edits the
        // stored links directly.
        return new RealmList<GtfsAccessibility>(GtfsAccessibility.class, row.getLinkList(INDEX_ACCESSIBILITIES), realm);
    }

    @Override
    public void setAccessibilities(RealmList<GtfsAccessibility> value) {
        LinkView links = row.getLinkList(INDEX_ACCESSIBILITIES);
        // A null argument leaves the existing links untouched rather than emptying them, while a
        // non-null list replaces them. Each element must already be backed by a row, because only
        // its row index is stored: elements at rows 4 and 7 become links [4, 7] in that order.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public RealmList<GtfsServiceDetails> getServices() {
        return new RealmList<GtfsServiceDetails>(GtfsServiceDetails.class, row.getLinkList(INDEX_SERVICES), realm);
    }

    @Override
    public void setServices(RealmList<GtfsServiceDetails> value) {
        LinkView links = row.getLinkList(INDEX_SERVICES);
        // Same replace rule as setAccessibilities: null keeps the current links, otherwise the
        // list is cleared and each element's row index is appended in order.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    /**
     * An existing table is returned untouched, so only a missing table gets its nine columns
     * added.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsStationInformation")) {
            Table table = transaction.getTable("class_GtfsStationInformation");
            table.addColumn(ColumnType.STRING, "adresse");
            table.addColumn(ColumnType.INTEGER, "placeStationneent");
            table.addColumn(ColumnType.INTEGER, "placeDebarcadere");
            table.addColumn(ColumnType.INTEGER, "placeVelo");
            table.addColumn(ColumnType.STRING, "nom");
            table.addColumn(ColumnType.DOUBLE, "latitude");
            table.addColumn(ColumnType.DOUBLE, "longitude");
            // addColumnLink needs its target table to exist, so a missing accessibility table is
            // created first through its own proxy.
            if (!transaction.hasTable("class_GtfsAccessibility")) {
                GtfsAccessibilityRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "accessibilities", transaction.getTable("class_GtfsAccessibility"));
            // The same ordering applies to the service-details table before the services link
            // column is added.
            if (!transaction.hasTable("class_GtfsServiceDetails")) {
                GtfsServiceDetailsRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "services", transaction.getTable("class_GtfsServiceDetails"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsStationInformation");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // Any mismatch throws RealmMigrationNeededException. The checks run in this order: table
        // present, exactly 9 columns, each listed name present, each column type, then each link
        // target.
        if (!transaction.hasTable("class_GtfsStationInformation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsStationInformation class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsStationInformation");
        // An extra or missing column fails here before any name is looked at, so a table with 10
        // columns is rejected even if all 9 expected names exist.
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records each column's type under its name, so the type checks below work by name rather
        // than position. The loop stops at 9 because the count was just confirmed.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A name missing from the table gives index -1 and is reported here, before any type is
        // examined.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsStationInformation");
            }
            columnIndices.put(fieldName, index);
        }

        // The static positions are assigned before the type checks, so they are already replaced
        // even if a later check throws.
        INDEX_ADRESSE = table.getColumnIndex("adresse");
        INDEX_PLACESTATIONNEENT = table.getColumnIndex("placeStationneent");
        INDEX_PLACEDEBARCADERE = table.getColumnIndex("placeDebarcadere");
        INDEX_PLACEVELO = table.getColumnIndex("placeVelo");
        INDEX_NOM = table.getColumnIndex("nom");
        INDEX_LATITUDE = table.getColumnIndex("latitude");
        INDEX_LONGITUDE = table.getColumnIndex("longitude");
        INDEX_ACCESSIBILITIES = table.getColumnIndex("accessibilities");
        INDEX_SERVICES = table.getColumnIndex("services");

        if (!columnTypes.containsKey("adresse")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'adresse'");
        }
        // Compares the stored column type with the one the field needs. The message names the Java
        // type of the field rather than the stored type.
        if (columnTypes.get("adresse") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'adresse'");
        }
        if (!columnTypes.containsKey("placeStationneent")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'placeStationneent'");
        }
        if (columnTypes.get("placeStationneent") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'placeStationneent'");
        }
        if (!columnTypes.containsKey("placeDebarcadere")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'placeDebarcadere'");
        }
        if (columnTypes.get("placeDebarcadere") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'placeDebarcadere'");
        }
        if (!columnTypes.containsKey("placeVelo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'placeVelo'");
        }
        if (columnTypes.get("placeVelo") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'placeVelo'");
        }
        if (!columnTypes.containsKey("nom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nom'");
        }
        if (columnTypes.get("nom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nom'");
        }
        if (!columnTypes.containsKey("latitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'latitude'");
        }
        if (columnTypes.get("latitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'latitude'");
        }
        if (!columnTypes.containsKey("longitude")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'longitude'");
        }
        if (columnTypes.get("longitude") != ColumnType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'longitude'");
        }
        if (!columnTypes.containsKey("accessibilities")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'accessibilities'");
        }
        if (columnTypes.get("accessibilities") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsAccessibility' for field 'accessibilities'");
        }
        if (!transaction.hasTable("class_GtfsAccessibility")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsAccessibility' for field 'accessibilities'");
        }
        Table accessibilitiesTable = transaction.getTable("class_GtfsAccessibility");
        // A LINK_LIST column alone is not enough: its target table must have the same schema as
        // the current accessibility table. Otherwise the list would refer to rows of a different
        // shape.
        if (!table.getLinkTarget(INDEX_ACCESSIBILITIES).hasSameSchema(accessibilitiesTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'accessibilities': '" + table.getLinkTarget(INDEX_ACCESSIBILITIES).getName() + "' expected - was '" + accessibilitiesTable.getName() + "'");
        }
        if (!columnTypes.containsKey("services")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'services'");
        }
        if (columnTypes.get("services") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsServiceDetails' for field 'services'");
        }
        if (!transaction.hasTable("class_GtfsServiceDetails")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsServiceDetails' for field 'services'");
        }
        Table servicesTable = transaction.getTable("class_GtfsServiceDetails");
        // The same target-schema check for services, against the current service-details table.
        if (!table.getLinkTarget(INDEX_SERVICES).hasSameSchema(servicesTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'services': '" + table.getLinkTarget(INDEX_SERVICES).getName() + "' expected - was '" + servicesTable.getName() + "'");
        }
    }

    /**
     * The table name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_GtfsStationInformation";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns the map from the last validateTable call, or null if it has not run.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always inserts a new row with createObject, and the update flag is only forwarded to the
     * nested proxies. Keys absent from json leave the field at whatever value createObject gave
     * it.
     */
    public static GtfsStationInformation createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsStationInformation obj = realm.createObject(GtfsStationInformation.class);
        if (json.has("adresse")) {
            // An explicit JSON null for a string field is stored as an empty string. For the
            // numeric fields below, null is ignored instead and the field keeps its current value.
            if (json.isNull("adresse")) {
                obj.setAdresse("");
            } else {
                obj.setAdresse(json.getString("adresse"));
            }
        }
        // Numeric fields change only when the key is present with a non-null value. getInt and
        // getDouble throw JSONException if the value cannot be read as a number.
        if (json.has("placeStationneent") && !json.isNull("placeStationneent")) {
            obj.setPlaceStationneent(json.getInt("placeStationneent"));
        }
        if (json.has("placeDebarcadere") && !json.isNull("placeDebarcadere")) {
            obj.setPlaceDebarcadere(json.getInt("placeDebarcadere"));
        }
        if (json.has("placeVelo") && !json.isNull("placeVelo")) {
            obj.setPlaceVelo(json.getInt("placeVelo"));
        }
        if (json.has("nom")) {
            if (json.isNull("nom")) {
                obj.setNom("");
            } else {
                obj.setNom(json.getString("nom"));
            }
        }
        if (json.has("latitude") && !json.isNull("latitude")) {
            obj.setLatitude(json.getDouble("latitude"));
        }
        if (json.has("longitude") && !json.isNull("longitude")) {
            obj.setLongitude(json.getDouble("longitude"));
        }
        if (json.has("accessibilities") && !json.isNull("accessibilities")) {
            // The list is emptied before the array is read, so an empty array [] leaves no links.
            // Each element must be a JSON object; the nested proxy builds it and it is appended in
            // array order.
            obj.getAccessibilities().clear();
            JSONArray array = json.getJSONArray("accessibilities");
            for (int i = 0; i < array.length(); i++) {
                GtfsAccessibility item = GtfsAccessibilityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getAccessibilities().add(item);
            }
        }
        if (json.has("services") && !json.isNull("services")) {
            obj.getServices().clear();
            JSONArray array = json.getJSONArray("services");
            for (int i = 0; i < array.length(); i++) {
                GtfsServiceDetails item = GtfsServiceDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getServices().add(item);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created row. The reader must sit at the
     * start of that object and ends just past it.
     */
    public static GtfsStationInformation createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsStationInformation obj = realm.createObject(GtfsStationInformation.class);
        reader.beginObject();
        // The numeric and list branches match only for non-null values, so a null value falls to
        // the final else and is skipped, leaving the field at its default. Unknown names are
        // skipped the same way.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("adresse")) {
                // A null token is still consumed with skipValue after the field is set to an empty
                // string, keeping the reader in step with the next name.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setAdresse("");
                    reader.skipValue();
                } else {
                    obj.setAdresse(reader.nextString());
                }
            } else if (name.equals("placeStationneent") && reader.peek() != JsonToken.NULL) {
                obj.setPlaceStationneent(reader.nextInt());
            } else if (name.equals("placeDebarcadere") && reader.peek() != JsonToken.NULL) {
                obj.setPlaceDebarcadere(reader.nextInt());
            } else if (name.equals("placeVelo") && reader.peek() != JsonToken.NULL) {
                obj.setPlaceVelo(reader.nextInt());
            } else if (name.equals("nom")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNom("");
                    reader.skipValue();
                } else {
                    obj.setNom(reader.nextString());
                }
            } else if (name.equals("latitude") && reader.peek() != JsonToken.NULL) {
                obj.setLatitude(reader.nextDouble());
            } else if (name.equals("longitude") && reader.peek() != JsonToken.NULL) {
                obj.setLongitude(reader.nextDouble());
            } else if (name.equals("accessibilities") && reader.peek() != JsonToken.NULL) {
                // No clear is needed because the object was just created. Each array element is
                // parsed by the nested proxy's stream reader, which must leave the reader at the
                // following element or at the array's end.
                reader.beginArray();
                while (reader.hasNext()) {
                    GtfsAccessibility item = GtfsAccessibilityRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getAccessibilities().add(item);
                }
                reader.endArray();
            } else if (name.equals("services") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    GtfsServiceDetails item = GtfsServiceDetailsRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getServices().add(item);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static GtfsStationInformation copyOrUpdate(Realm realm, GtfsStationInformation object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same file path is returned as is, with no
        // copy made. Objects with a null realm, or from a different file, get a new row here.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static GtfsStationInformation copy(Realm realm, GtfsStationInformation newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        GtfsStationInformation realmObject = realm.createObject(GtfsStationInformation.class);
        // The source is put in the cache before its lists are copied. That way, a nested object
        // leading back to this one finds the new copy instead of creating another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null strings are stored as empty strings, and the numbers and coordinates are copied
        // unchanged.
        realmObject.setAdresse(newObject.getAdresse() != null ? newObject.getAdresse() : "");
        realmObject.setPlaceStationneent(newObject.getPlaceStationneent());
        realmObject.setPlaceDebarcadere(newObject.getPlaceDebarcadere());
        realmObject.setPlaceVelo(newObject.getPlaceVelo());
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongitude(newObject.getLongitude());

        RealmList<GtfsAccessibility> accessibilitiesList = newObject.getAccessibilities();
        // A null source list leaves the new row with no links. Items already in the cache link to
        // the copy made earlier, and the rest go through the accessibility proxy's copyOrUpdate
        // with the same cache and flag.
        if (accessibilitiesList != null) {
            RealmList<GtfsAccessibility> accessibilitiesRealmList = realmObject.getAccessibilities();
            for (int i = 0; i < accessibilitiesList.size(); i++) {
                GtfsAccessibility accessibilitiesItem = accessibilitiesList.get(i);
                GtfsAccessibility cacheaccessibilities = (GtfsAccessibility) cache.get(accessibilitiesItem);
                if (cacheaccessibilities != null) {
                    accessibilitiesRealmList.add(cacheaccessibilities);
                } else {
                    accessibilitiesRealmList.add(GtfsAccessibilityRealmProxy.copyOrUpdate(realm, accessibilitiesList.get(i), update, cache));
                }
            }
        }

        RealmList<GtfsServiceDetails> servicesList = newObject.getServices();
        if (servicesList != null) {
            RealmList<GtfsServiceDetails> servicesRealmList = realmObject.getServices();
            for (int i = 0; i < servicesList.size(); i++) {
                GtfsServiceDetails servicesItem = servicesList.get(i);
                GtfsServiceDetails cacheservices = (GtfsServiceDetails) cache.get(servicesItem);
                if (cacheservices != null) {
                    servicesRealmList.add(cacheservices);
                } else {
                    servicesRealmList.add(GtfsServiceDetailsRealmProxy.copyOrUpdate(realm, servicesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every field of an existing managed row from newObject. Nested items not found in
     * the cache are passed on with update forced to true.
     */
    static GtfsStationInformation update(Realm realm, GtfsStationInformation realmObject, GtfsStationInformation newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setAdresse(newObject.getAdresse() != null ? newObject.getAdresse() : "");
        realmObject.setPlaceStationneent(newObject.getPlaceStationneent());
        realmObject.setPlaceDebarcadere(newObject.getPlaceDebarcadere());
        realmObject.setPlaceVelo(newObject.getPlaceVelo());
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongitude(newObject.getLongitude());
        RealmList<GtfsAccessibility> accessibilitiesList = newObject.getAccessibilities();
        RealmList<GtfsAccessibility> accessibilitiesRealmList = realmObject.getAccessibilities();
        // The list is cleared before the null check, so a null or empty source list leaves the
        // stored list empty, whereas copy only appends.
        accessibilitiesRealmList.clear();
        if (accessibilitiesList != null) {
            for (int i = 0; i < accessibilitiesList.size(); i++) {
                GtfsAccessibility accessibilitiesItem = accessibilitiesList.get(i);
                GtfsAccessibility cacheaccessibilities = (GtfsAccessibility) cache.get(accessibilitiesItem);
                if (cacheaccessibilities != null) {
                    accessibilitiesRealmList.add(cacheaccessibilities);
                } else {
                    accessibilitiesRealmList.add(GtfsAccessibilityRealmProxy.copyOrUpdate(realm, accessibilitiesList.get(i), true, cache));
                }
            }
        }
        RealmList<GtfsServiceDetails> servicesList = newObject.getServices();
        RealmList<GtfsServiceDetails> servicesRealmList = realmObject.getServices();
        servicesRealmList.clear();
        if (servicesList != null) {
            for (int i = 0; i < servicesList.size(); i++) {
                GtfsServiceDetails servicesItem = servicesList.get(i);
                GtfsServiceDetails cacheservices = (GtfsServiceDetails) cache.get(servicesItem);
                if (cacheservices != null) {
                    servicesRealmList.add(cacheservices);
                } else {
                    servicesRealmList.add(GtfsServiceDetailsRealmProxy.copyOrUpdate(realm, servicesList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object renders as a fixed marker without touching any column, since each
        // scalar getter would check validity first.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("GtfsStationInformation = [");
        stringBuilder.append("{adresse:");
        stringBuilder.append(getAdresse() != null ? getAdresse() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{placeStationneent:");
        stringBuilder.append(getPlaceStationneent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{placeDebarcadere:");
        stringBuilder.append(getPlaceDebarcadere());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{placeVelo:");
        stringBuilder.append(getPlaceVelo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nom:");
        stringBuilder.append(getNom() != null ? getNom() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latitude:");
        stringBuilder.append(getLatitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(getLongitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accessibilities:");
        // Link lists appear only as a size, such as RealmList<GtfsAccessibility>[3], and their
        // contents are not printed.
        stringBuilder.append("RealmList<GtfsAccessibility>[").append(getAccessibilities().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{services:");
        stringBuilder.append("RealmList<GtfsServiceDetails>[").append(getServices().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash is built from the stored row's identity (file path, table name, row index),
        // matching equals. Two proxies for the same row therefore hash alike whatever their field
        // values.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves. For row 5 this
        // adds 5, and both halves contribute once an index passes 2^32.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of exactly this proxy class can be equal, so a plain
        // GtfsStationInformation never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        GtfsStationInformationRealmProxy aGtfsStationInformation = (GtfsStationInformationRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsStationInformation.realm.getPath();
        // Two proxies are equal when they share the file path, table name and row index, checked
        // in that order. Field contents are never compared.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsStationInformation.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aGtfsStationInformation.row.getIndex()) return false;

        return true;
    }

}
