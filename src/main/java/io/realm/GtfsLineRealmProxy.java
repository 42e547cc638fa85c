/*
 * Maps the GtfsLine model onto a Realm table named class_GtfsLine, which has five scalar columns
 * (nom, routeId, couleur, twitter, nomFichier) and five link-list columns pointing at the trip,
 * stop, line-stop, shape and holiday tables. initTable creates the table, creating any missing
 * linked table first. validateTable checks an existing table against the model and fills the
 * static column indices that every getter and setter reads, so it must run before any instance
 * accessor is used. createOrUpdateUsingJsonObject, createUsingJsonStream and copy each add a new
 * row and call the matching linked proxy for every nested list item. Instances read and write
 * their own row directly, and equality and hashing depend only on the Realm path, the table name
 * and the row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.GtfsHoliday;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsShape;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsTrip;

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
 * Subclass of GtfsLine whose accessors go through the inherited realm and row fields instead of
 * Java fields, so each instance is a live view on one table row rather than a holder of its own
 * values.
 */
public class GtfsLineRealmProxy extends GtfsLine implements RealmObjectProxy {

    /**
     * Column positions in class_GtfsLine, shared by every instance. They hold 0 until
     * validateTable assigns them from the actual table, so an accessor used before that call reads
     * or writes column 0.
     */
    private static long INDEX_NOM;
    private static long INDEX_COULEUR;
    private static long INDEX_TWITTER;
    private static long INDEX_NOMFICHIER;
    private static long INDEX_TRIPS;
    private static long INDEX_STOPS;
    private static long INDEX_LINESTOPS;
    private static long INDEX_SHAPES;
    private static long INDEX_HOLIDAYS;
    private static long INDEX_ROUTEID;
    /**
     * Field names in the same order initTable creates the columns. validateTable walks this list
     * to confirm that each name exists in the table.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Name-to-index map, replaced with a new map on every validateTable call and null before the
     * first call. getColumnIndices hands out this same map object.
     */
    private static Map<String, Long> columnIndices;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nom");
        fieldNames.add("routeId");
        fieldNames.add("couleur");
        fieldNames.add("twitter");
        fieldNames.add("nomFichier");
        fieldNames.add("trips");
        fieldNames.add("stops");
        fieldNames.add("lineStops");
        fieldNames.add("shapes");
        fieldNames.add("holidays");
        // Wrapped as unmodifiable so getFieldNames can return the shared list without callers
        // being able to change it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getNom() {
        // Every scalar getter and setter calls checkIfValid on the owning Realm before touching
        // the row. The link-list accessors further down do not make this call.
        realm.checkIfValid();
        return row.getString(INDEX_NOM);
    }

    @Override
    public void setNom(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NOM, value);
    }

    @Override
    public int getRouteId() {
        realm.checkIfValid();
        // The column stores a long and the cast keeps only the low 32 bits, so a stored 4294967297
        // would read back as 1. Values written through setRouteId always fit.
        return (int) row.getLong(INDEX_ROUTEID);
    }

    @Override
    public void setRouteId(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so any int written here reads back unchanged from
        // getRouteId.
        row.setLong(INDEX_ROUTEID, value);
    }

    @Override
    public String getCouleur() {
        realm.checkIfValid();
        return row.getString(INDEX_COULEUR);
    }

    @Override
    public void setCouleur(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COULEUR, value);
    }

    @Override
    public String getTwitter() {
        realm.checkIfValid();
        return row.getString(INDEX_TWITTER);
    }

    @Override
    public void setTwitter(String value) {
        realm.checkIfValid();
        row.setString(INDEX_TWITTER, value);
    }

    @Override
    public String getNomFichier() {
        realm.checkIfValid();
        return row.getString(INDEX_NOMFICHIER);
    }

    @Override
    public void setNomFichier(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NOMFICHIER, value);
    }

    @Override
    public RealmList<GtfsTrip> getTrips() {
        // Builds a new RealmList around this row's live link list on each call. Adding to or
        // clearing that list changes the row's links directly, and createOrUpdateUsingJsonObject
        // and copy rely on this.
        return new RealmList<GtfsTrip>(GtfsTrip.class, row.getLinkList(INDEX_TRIPS), realm);
    }

    @Override
    public void setTrips(RealmList<GtfsTrip> value) {
        LinkView links = row.getLinkList(INDEX_TRIPS);
        // A null argument leaves the existing links as they are. Any other list replaces them: the
        // links are cleared, then one link is added per element using that element's row index, so
        // each element must already be a row of the linked table.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public RealmList<GtfsStop> getStops() {
        // Same live-list wrapping as getTrips, here for the stop links.
        return new RealmList<GtfsStop>(GtfsStop.class, row.getLinkList(INDEX_STOPS), realm);
    }

    @Override
    public void setStops(RealmList<GtfsStop> value) {
        LinkView links = row.getLinkList(INDEX_STOPS);
        // Same rule as setTrips: null keeps the current links, anything else clears them and
        // relinks by row index.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public RealmList<GtfsLineStop> getLineStops() {
        // Same live-list wrapping as getTrips, here for the line-stop links.
        return new RealmList<GtfsLineStop>(GtfsLineStop.class, row.getLinkList(INDEX_LINESTOPS), realm);
    }

    @Override
    public void setLineStops(RealmList<GtfsLineStop> value) {
        LinkView links = row.getLinkList(INDEX_LINESTOPS);
        // Null keeps the links, otherwise they are cleared and rebuilt in the order of the given
        // list.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public RealmList<GtfsShape> getShapes() {
        // Same live-list wrapping as getTrips, here for the shape links.
        return new RealmList<GtfsShape>(GtfsShape.class, row.getLinkList(INDEX_SHAPES), realm);
    }

    @Override
    public void setShapes(RealmList<GtfsShape> value) {
        LinkView links = row.getLinkList(INDEX_SHAPES);
        // Null keeps the links, otherwise they are cleared and rebuilt from each element's row
        // index.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    @Override
    public RealmList<GtfsHoliday> getHolidays() {
        // Same live-list wrapping as getTrips, here for the holiday links.
        return new RealmList<GtfsHoliday>(GtfsHoliday.class, row.getLinkList(INDEX_HOLIDAYS), realm);
    }

    @Override
    public void setHolidays(RealmList<GtfsHoliday> value) {
        LinkView links = row.getLinkList(INDEX_HOLIDAYS);
        // Null keeps the links, otherwise they are cleared and rebuilt from each element's row
        // index.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                links.add(linkedObject.row.getIndex());
            }
        }
    }


    /**
     * Creates class_GtfsLine on the first call and returns it. When the table already exists it is
     * returned as is, without any check of its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsLine")) {
            Table table = transaction.getTable("class_GtfsLine");
            // The scalar columns are added first, in the same order as FIELD_NAMES.
            table.addColumn(ColumnType.STRING, "nom");
            table.addColumn(ColumnType.INTEGER, "routeId");
            table.addColumn(ColumnType.STRING, "couleur");
            table.addColumn(ColumnType.STRING, "twitter");
            table.addColumn(ColumnType.STRING, "nomFichier");
            // Each linked table is created before its link column because addColumnLink takes the
            // target Table. The hasTable guard reuses a linked table that already exists instead
            // of initialising it again.
            if (!transaction.hasTable("class_GtfsTrip"))
                GtfsTripRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK_LIST, "trips", transaction.getTable("class_GtfsTrip"));
            if (!transaction.hasTable("class_GtfsStop"))
                GtfsStopRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK_LIST, "stops", transaction.getTable("class_GtfsStop"));
            if (!transaction.hasTable("class_GtfsLineStop"))
                GtfsLineStopRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK_LIST, "lineStops", transaction.getTable("class_GtfsLineStop"));
            if (!transaction.hasTable("class_GtfsShape"))
                GtfsShapeRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK_LIST, "shapes", transaction.getTable("class_GtfsShape"));
            if (!transaction.hasTable("class_GtfsHoliday"))
                GtfsHolidayRealmProxy.initTable(transaction);
            table.addColumnLink(ColumnType.LINK_LIST, "holidays", transaction.getTable("class_GtfsHoliday"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_GtfsLine");
    }

    /**
     * Checks an existing class_GtfsLine against this model and, along the way, resets
     * columnIndices and every INDEX_ field. Any mismatch throws RealmMigrationNeededException with
     * the Realm path, and the checks run in a fixed order, so only the first mismatch found is
     * reported.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_GtfsLine")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The GtfsLine class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_GtfsLine");
        // Exactly ten columns are required. One extra column fails here even when all ten expected
        // columns are present.
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records the name and type of columns 0 to 9; the count check above guarantees that these
        // ten positions exist.
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        // getColumnIndex returns -1 for an absent name, which throws before any INDEX_ field is
        // assigned. In that case columnIndices is left holding only the names checked before the
        // missing one.
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type GtfsLine");
            }
            columnIndices.put(fieldName, index);
        }

        // Indices are looked up by name, so the table's physical column order may differ from the
        // order initTable uses.
        INDEX_NOM = table.getColumnIndex("nom");
        INDEX_ROUTEID = table.getColumnIndex("routeId");
        INDEX_COULEUR = table.getColumnIndex("couleur");
        INDEX_TWITTER = table.getColumnIndex("twitter");
        INDEX_NOMFICHIER = table.getColumnIndex("nomFichier");
        INDEX_TRIPS = table.getColumnIndex("trips");
        INDEX_STOPS = table.getColumnIndex("stops");
        INDEX_LINESTOPS = table.getColumnIndex("lineStops");
        INDEX_SHAPES = table.getColumnIndex("shapes");
        INDEX_HOLIDAYS = table.getColumnIndex("holidays");

        // Each scalar field must be present with its exact column type: STRING for the four text
        // fields and INTEGER for routeId.
        if (!columnTypes.containsKey("nom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nom'");
        } else if (columnTypes.get("nom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nom'");
        }
        if (!columnTypes.containsKey("routeId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'routeId'");
        } else if (columnTypes.get("routeId") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'routeId'");
        }
        if (!columnTypes.containsKey("couleur")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'couleur'");
        } else if (columnTypes.get("couleur") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'couleur'");
        }
        if (!columnTypes.containsKey("twitter")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'twitter'");
        } else if (columnTypes.get("twitter") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'twitter'");
        }
        if (!columnTypes.containsKey("nomFichier")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nomFichier'");
        } else if (columnTypes.get("nomFichier") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nomFichier'");
        }
        // A list field needs three things: a LINK_LIST column, a table under the expected class
        // name, and a link target whose schema matches that table.
        if (!columnTypes.containsKey("trips")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'trips'");
        } else if (columnTypes.get("trips") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsTrip' for field 'trips'");
        }
        if (!transaction.hasTable("class_GtfsTrip")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsTrip' for field 'trips'");
        }
        Table table_2 = transaction.getTable("class_GtfsTrip");
        // Compares the column's real link target with class_GtfsTrip, which catches a LINK_LIST
        // column that points at some other table.
        if (!table.getLinkTarget(INDEX_TRIPS).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'trips': '" + table.getLinkTarget(INDEX_TRIPS).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("stops")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'stops'");
        } else if (columnTypes.get("stops") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsStop' for field 'stops'");
        }
        if (!transaction.hasTable("class_GtfsStop")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsStop' for field 'stops'");
        }
        Table table_3 = transaction.getTable("class_GtfsStop");
        // Same target-schema comparison as for trips, against class_GtfsStop.
        if (!table.getLinkTarget(INDEX_STOPS).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'stops': '" + table.getLinkTarget(INDEX_STOPS).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("lineStops")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lineStops'");
        } else if (columnTypes.get("lineStops") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsLineStop' for field 'lineStops'");
        }
        if (!transaction.hasTable("class_GtfsLineStop")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsLineStop' for field 'lineStops'");
        }
        Table table_4 = transaction.getTable("class_GtfsLineStop");
        // Same target-schema comparison, against class_GtfsLineStop.
        if (!table.getLinkTarget(INDEX_LINESTOPS).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'lineStops': '" + table.getLinkTarget(INDEX_LINESTOPS).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        if (!columnTypes.containsKey("shapes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shapes'");
        } else if (columnTypes.get("shapes") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsShape' for field 'shapes'");
        }
        if (!transaction.hasTable("class_GtfsShape")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsShape' for field 'shapes'");
        }
        Table table_5 = transaction.getTable("class_GtfsShape");
        // Same target-schema comparison, against class_GtfsShape.
        if (!table.getLinkTarget(INDEX_SHAPES).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'shapes': '" + table.getLinkTarget(INDEX_SHAPES).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        if (!columnTypes.containsKey("holidays")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'holidays'");
        } else if (columnTypes.get("holidays") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GtfsHoliday' for field 'holidays'");
        }
        if (!transaction.hasTable("class_GtfsHoliday")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GtfsHoliday' for field 'holidays'");
        }
        Table table_6 = transaction.getTable("class_GtfsHoliday");
        // Last check: once the holidays target schema matches, the whole table is accepted and the
        // fresh indices stay in place.
        if (!table.getLinkTarget(INDEX_HOLIDAYS).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'holidays': '" + table.getLinkTarget(INDEX_HOLIDAYS).getName() + "' expected - was '" + table_6.getName() + "'");
        }
    }

    /**
     * The class_ prefix plus the model name, the same literal that initTable and validateTable
     * use.
     */
    public static String getTableName() {
        return "class_GtfsLine";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run at least once. After a failed validation it may be only
     * partly filled.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Adds a new row on every call through createObject, so the same JSON passed twice gives two
     * rows. The update flag is only passed on to the nested list calls.
     */
    public static GtfsLine createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GtfsLine obj = realm.createObject(GtfsLine.class);
        // For a text field, an absent key leaves the column at its default and an explicit JSON
        // null is stored as an empty string, so {"nom":null} gives getNom() equal to "".
        if (json.has("nom")) {
            if (json.isNull("nom")) {
                obj.setNom("");
            } else {
                obj.setNom(json.getString("nom"));
            }
        }
        // JSONObject.isNull is true both for a missing key and for a null value, so routeId is set
        // only when a non-null value is present. getInt throws JSONException when that value
        // cannot be read as a number.
        if (!json.isNull("routeId")) {
            obj.setRouteId(json.getInt("routeId"));
        }
        // Same absent-or-null handling as nom.
        if (json.has("couleur")) {
            if (json.isNull("couleur")) {
                obj.setCouleur("");
            } else {
                obj.setCouleur(json.getString("couleur"));
            }
        }
        if (json.has("twitter")) {
            if (json.isNull("twitter")) {
                obj.setTwitter("");
            } else {
                obj.setTwitter(json.getString("twitter"));
            }
        }
        if (json.has("nomFichier")) {
            if (json.isNull("nomFichier")) {
                obj.setNomFichier("");
            } else {
                obj.setNomFichier(json.getString("nomFichier"));
            }
        }
        // A missing or null trips key leaves the list alone. Otherwise the list is cleared and
        // each array element becomes a row built by the trip proxy, added in array order.
        // getJSONArray throws if the value is not an array.
        if (!json.isNull("trips")) {
            obj.getTrips().clear();
            JSONArray array = json.getJSONArray("trips");
            for (int i = 0; i < array.length(); i++) {
                ca.qc.amt.chrono.models.GtfsTrip item = GtfsTripRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getTrips().add(item);
            }
        }
        // Same clear-then-fill pattern for stops, with each element built by the stop proxy.
        if (!json.isNull("stops")) {
            obj.getStops().clear();
            JSONArray array = json.getJSONArray("stops");
            for (int i = 0; i < array.length(); i++) {
                ca.qc.amt.chrono.models.GtfsStop item = GtfsStopRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getStops().add(item);
            }
        }
        // Same pattern for lineStops, with elements built by the line-stop proxy.
        if (!json.isNull("lineStops")) {
            obj.getLineStops().clear();
            JSONArray array = json.getJSONArray("lineStops");
            for (int i = 0; i < array.length(); i++) {
                ca.qc.amt.chrono.models.GtfsLineStop item = GtfsLineStopRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getLineStops().add(item);
            }
        }
        // Same pattern for shapes, with elements built by the shape proxy.
        if (!json.isNull("shapes")) {
            obj.getShapes().clear();
            JSONArray array = json.getJSONArray("shapes");
            for (int i = 0; i < array.length(); i++) {
                ca.qc.amt.chrono.models.GtfsShape item = GtfsShapeRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getShapes().add(item);
            }
        }
        // Same pattern for holidays. The fields are handled in a fixed order, so a failure partway
        // leaves the earlier fields already written.
        if (!json.isNull("holidays")) {
            obj.getHolidays().clear();
            JSONArray array = json.getJSONArray("holidays");
            for (int i = 0; i < array.length(); i++) {
                ca.qc.amt.chrono.models.GtfsHoliday item = GtfsHolidayRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getHolidays().add(item);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object starting at the reader's current position and consumes it through its
     * closing brace, leaving the caller's reader just past it. Nested list items are read from the
     * same reader by the linked proxies.
     */
    public static GtfsLine createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        GtfsLine obj = realm.createObject(GtfsLine.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("nom")) {
                // A null token is first recorded as an empty string, then consumed with skipValue.
                // Without that call, the next nextName would fail on the pending null.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNom("");
                    reader.skipValue();
                } else {
                    obj.setNom(reader.nextString());
                }
            } else if (name.equals("routeId") && reader.peek() != JsonToken.NULL) {
                obj.setRouteId(reader.nextInt());
            } else if (name.equals("couleur")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCouleur("");
                    reader.skipValue();
                } else {
                    obj.setCouleur(reader.nextString());
                }
            } else if (name.equals("twitter")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setTwitter("");
                    reader.skipValue();
                } else {
                    obj.setTwitter(reader.nextString());
                }
            } else if (name.equals("nomFichier")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNomFichier("");
                    reader.skipValue();
                } else {
                    obj.setNomFichier(reader.nextString());
                }
            } else if (name.equals("trips") && reader.peek() != JsonToken.NULL) {
                // Items are appended in stream order. The list is not cleared because the row was
                // created at the top of this method.
                reader.beginArray();
                while (reader.hasNext()) {
                    ca.qc.amt.chrono.models.GtfsTrip item = GtfsTripRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getTrips().add(item);
                }
                reader.endArray();
            } else if (name.equals("stops") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ca.qc.amt.chrono.models.GtfsStop item = GtfsStopRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getStops().add(item);
                }
                reader.endArray();
            } else if (name.equals("lineStops") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ca.qc.amt.chrono.models.GtfsLineStop item = GtfsLineStopRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getLineStops().add(item);
                }
                reader.endArray();
            } else if (name.equals("shapes") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ca.qc.amt.chrono.models.GtfsShape item = GtfsShapeRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getShapes().add(item);
                }
                reader.endArray();
            } else if (name.equals("holidays") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    ca.qc.amt.chrono.models.GtfsHoliday item = GtfsHolidayRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getHolidays().add(item);
                }
                reader.endArray();
            } else {
                // Any unknown key is skipped along with its whole value, including nested objects
                // or arrays, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the reader is positioned correctly for whatever the caller
        // reads next.
        reader.endObject();
        return obj;
    }

    public static GtfsLine copyOrUpdate(Realm realm, GtfsLine object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Returns the same instance when it already belongs to a Realm at the same path, so no row
        // is copied. A standalone object (realm null) or one from another Realm file goes through
        // copy instead. The update flag does not affect which branch is taken.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static GtfsLine copy(Realm realm, GtfsLine newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Always creates a fresh row and fills it from newObject's getters. The cache maps each
        // source object to its copy for the whole recursive copy.
        GtfsLine realmObject = realm.createObject(GtfsLine.class);
        // The copy is registered before any list is walked, so a nested object that leads back to
        // newObject finds this row in the cache instead of being copied again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null text values become empty strings, so a null couleur is stored as "".
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        realmObject.setRouteId(newObject.getRouteId());
        realmObject.setCouleur(newObject.getCouleur() != null ? newObject.getCouleur() : "");
        realmObject.setTwitter(newObject.getTwitter() != null ? newObject.getTwitter() : "");
        realmObject.setNomFichier(newObject.getNomFichier() != null ? newObject.getNomFichier() : "");

        RealmList<ca.qc.amt.chrono.models.GtfsTrip> tripsList = newObject.getTrips();
        // A null source list adds no links. Otherwise each item found in the cache is linked to
        // its cached copy, and any other item goes through the trip proxy's copyOrUpdate with the
        // same cache and update flag, keeping the source order.
        if (tripsList != null) {
            RealmList<ca.qc.amt.chrono.models.GtfsTrip> tripsRealmList = realmObject.getTrips();
            for (int i = 0; i < tripsList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsTrip tripsItem = tripsList.get(i);
                ca.qc.amt.chrono.models.GtfsTrip cachetrips = (ca.qc.amt.chrono.models.GtfsTrip) cache.get(tripsItem);
                if (cachetrips != null) {
                    tripsRealmList.add(cachetrips);
                } else {
                    tripsRealmList.add(GtfsTripRealmProxy.copyOrUpdate(realm, tripsList.get(i), update, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsStop> stopsList = newObject.getStops();
        // Same cache-first copy as the trips list, using the stop proxy.
        if (stopsList != null) {
            RealmList<ca.qc.amt.chrono.models.GtfsStop> stopsRealmList = realmObject.getStops();
            for (int i = 0; i < stopsList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsStop stopsItem = stopsList.get(i);
                ca.qc.amt.chrono.models.GtfsStop cachestops = (ca.qc.amt.chrono.models.GtfsStop) cache.get(stopsItem);
                if (cachestops != null) {
                    stopsRealmList.add(cachestops);
                } else {
                    stopsRealmList.add(GtfsStopRealmProxy.copyOrUpdate(realm, stopsList.get(i), update, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsLineStop> lineStopsList = newObject.getLineStops();
        // Same cache-first copy, using the line-stop proxy.
        if (lineStopsList != null) {
            RealmList<ca.qc.amt.chrono.models.GtfsLineStop> lineStopsRealmList = realmObject.getLineStops();
            for (int i = 0; i < lineStopsList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsLineStop lineStopsItem = lineStopsList.get(i);
                ca.qc.amt.chrono.models.GtfsLineStop cachelineStops = (ca.qc.amt.chrono.models.GtfsLineStop) cache.get(lineStopsItem);
                if (cachelineStops != null) {
                    lineStopsRealmList.add(cachelineStops);
                } else {
                    lineStopsRealmList.add(GtfsLineStopRealmProxy.copyOrUpdate(realm, lineStopsList.get(i), update, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsShape> shapesList = newObject.getShapes();
        // Same cache-first copy, using the shape proxy.
        if (shapesList != null) {
            RealmList<ca.qc.amt.chrono.models.GtfsShape> shapesRealmList = realmObject.getShapes();
            for (int i = 0; i < shapesList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsShape shapesItem = shapesList.get(i);
                ca.qc.amt.chrono.models.GtfsShape cacheshapes = (ca.qc.amt.chrono.models.GtfsShape) cache.get(shapesItem);
                if (cacheshapes != null) {
                    shapesRealmList.add(cacheshapes);
                } else {
                    shapesRealmList.add(GtfsShapeRealmProxy.copyOrUpdate(realm, shapesList.get(i), update, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsHoliday> holidaysList = newObject.getHolidays();
        // Same cache-first copy, using the holiday proxy. The finished row is returned after all
        // five lists are filled.
        if (holidaysList != null) {
            RealmList<ca.qc.amt.chrono.models.GtfsHoliday> holidaysRealmList = realmObject.getHolidays();
            for (int i = 0; i < holidaysList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsHoliday holidaysItem = holidaysList.get(i);
                ca.qc.amt.chrono.models.GtfsHoliday cacheholidays = (ca.qc.amt.chrono.models.GtfsHoliday) cache.get(holidaysItem);
                if (cacheholidays != null) {
                    holidaysRealmList.add(cacheholidays);
                } else {
                    holidaysRealmList.add(GtfsHolidayRealmProxy.copyOrUpdate(realm, holidaysList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites an existing row in place from newObject. Null text becomes an empty string, as in
     * copy.
     */
    static GtfsLine update(Realm realm, GtfsLine realmObject, GtfsLine newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        realmObject.setRouteId(newObject.getRouteId());
        realmObject.setCouleur(newObject.getCouleur() != null ? newObject.getCouleur() : "");
        realmObject.setTwitter(newObject.getTwitter() != null ? newObject.getTwitter() : "");
        realmObject.setNomFichier(newObject.getNomFichier() != null ? newObject.getNomFichier() : "");

        RealmList<ca.qc.amt.chrono.models.GtfsTrip> tripsList = newObject.getTrips();
        RealmList<ca.qc.amt.chrono.models.GtfsTrip> tripsRealmList = realmObject.getTrips();
        // Each list is cleared before it is refilled, so a null source list leaves this list empty
        // rather than unchanged.
        tripsRealmList.clear();
        if (tripsList != null) {
            for (int i = 0; i < tripsList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsTrip tripsItem = tripsList.get(i);
                ca.qc.amt.chrono.models.GtfsTrip cachetrips = (ca.qc.amt.chrono.models.GtfsTrip) cache.get(tripsItem);
                if (cachetrips != null) {
                    tripsRealmList.add(cachetrips);
                } else {
                    // An uncached nested object is copied with update set to true, and the same
                    // cache is shared for the whole pass.
                    tripsRealmList.add(GtfsTripRealmProxy.copyOrUpdate(realm, tripsList.get(i), true, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsStop> stopsList = newObject.getStops();
        RealmList<ca.qc.amt.chrono.models.GtfsStop> stopsRealmList = realmObject.getStops();
        // Same clear-then-refill for stops.
        stopsRealmList.clear();
        if (stopsList != null) {
            for (int i = 0; i < stopsList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsStop stopsItem = stopsList.get(i);
                ca.qc.amt.chrono.models.GtfsStop cachestops = (ca.qc.amt.chrono.models.GtfsStop) cache.get(stopsItem);
                if (cachestops != null) {
                    stopsRealmList.add(cachestops);
                } else {
                    stopsRealmList.add(GtfsStopRealmProxy.copyOrUpdate(realm, stopsList.get(i), true, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsLineStop> lineStopsList = newObject.getLineStops();
        RealmList<ca.qc.amt.chrono.models.GtfsLineStop> lineStopsRealmList = realmObject.getLineStops();
        // Same clear-then-refill for lineStops.
        lineStopsRealmList.clear();
        if (lineStopsList != null) {
            for (int i = 0; i < lineStopsList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsLineStop lineStopsItem = lineStopsList.get(i);
                ca.qc.amt.chrono.models.GtfsLineStop cachelineStops = (ca.qc.amt.chrono.models.GtfsLineStop) cache.get(lineStopsItem);
                if (cachelineStops != null) {
                    lineStopsRealmList.add(cachelineStops);
                } else {
                    lineStopsRealmList.add(GtfsLineStopRealmProxy.copyOrUpdate(realm, lineStopsList.get(i), true, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsShape> shapesList = newObject.getShapes();
        RealmList<ca.qc.amt.chrono.models.GtfsShape> shapesRealmList = realmObject.getShapes();
        // Same clear-then-refill for shapes.
        shapesRealmList.clear();
        if (shapesList != null) {
            for (int i = 0; i < shapesList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsShape shapesItem = shapesList.get(i);
                ca.qc.amt.chrono.models.GtfsShape cacheshapes = (ca.qc.amt.chrono.models.GtfsShape) cache.get(shapesItem);
                if (cacheshapes != null) {
                    shapesRealmList.add(cacheshapes);
                } else {
                    shapesRealmList.add(GtfsShapeRealmProxy.copyOrUpdate(realm, shapesList.get(i), true, cache));
                }
            }
        }

        RealmList<ca.qc.amt.chrono.models.GtfsHoliday> holidaysList = newObject.getHolidays();
        RealmList<ca.qc.amt.chrono.models.GtfsHoliday> holidaysRealmList = realmObject.getHolidays();
        // Same clear-then-refill for holidays.
        holidaysRealmList.clear();
        if (holidaysList != null) {
            for (int i = 0; i < holidaysList.size(); i++) {
                ca.qc.amt.chrono.models.GtfsHoliday holidaysItem = holidaysList.get(i);
                ca.qc.amt.chrono.models.GtfsHoliday cacheholidays = (ca.qc.amt.chrono.models.GtfsHoliday) cache.get(holidaysItem);
                if (cacheholidays != null) {
                    holidaysRealmList.add(cacheholidays);
                } else {
                    holidaysRealmList.add(GtfsHolidayRealmProxy.copyOrUpdate(realm, holidaysList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override 
    public String toString() {
        // An invalid object returns a fixed string before any getter runs, because the scalar
        // getters check validity.
        if (!isValid())
            return "Invalid object";
        // Produces text such as GtfsLine =
        // [{nom:A},{routeId:3},...,{holidays:RealmList<GtfsHoliday>[2]}]. List fields show only
        // their size, never their elements, and a null text value prints as null.
        StringBuilder stringBuilder = new StringBuilder("GtfsLine = [");
        stringBuilder.append("{nom:");
        stringBuilder.append(getNom());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{routeId:");
        stringBuilder.append(getRouteId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{couleur:");
        stringBuilder.append(getCouleur());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{twitter:");
        stringBuilder.append(getTwitter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nomFichier:");
        stringBuilder.append(getNomFichier());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trips:");
        stringBuilder.append("RealmList<GtfsTrip>[").append(getTrips().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stops:");
        stringBuilder.append("RealmList<GtfsStop>[").append(getStops().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lineStops:");
        stringBuilder.append("RealmList<GtfsLineStop>[").append(getLineStops().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shapes:");
        stringBuilder.append("RealmList<GtfsShape>[").append(getShapes().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{holidays:");
        stringBuilder.append("RealmList<GtfsHoliday>[").append(getHolidays().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override 
    public int hashCode() {
        // Combines the Realm path, the table name and the row index using the usual 17/31 scheme.
        // These are the same three things equals compares, so equal proxies hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. For index 5 the high half is 0, so 5 is mixed in.
        // For 4294967296 the halves are 1 and 0, which XOR to 4294967297, and the cast keeps 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override 
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only objects of exactly this proxy class can be equal, so a standalone GtfsLine never
        // equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        GtfsLineRealmProxy aGtfsLine = (GtfsLineRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aGtfsLine.realm.getPath();
        // Paths are compared in a way that tolerates null, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aGtfsLine.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies for the same row of the same table in the same file are equal even when they
        // are different Java instances.
        if (row.getIndex() != aGtfsLine.row.getIndex()) return false;

        return true;
    }

}
