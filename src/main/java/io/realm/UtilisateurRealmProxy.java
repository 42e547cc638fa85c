/*
 * Maps the Utilisateur model onto a Realm table named class_Utilisateur: it builds or checks that
 * table's schema, reads and writes each field through the current object's row, and creates rows
 * from JSON or from other objects. initTable creates the ten columns, including a link list to the
 * UtilisateurAlerte table, which it creates first when absent. validateTable checks a stored
 * schema and fills the static column indices that every scalar accessor reads, so it has to run
 * before any getter or setter. The JSON and copy methods each start from realm.createObject and
 * fill the new row through the setters, handing every linked alert to UtilisateurAlerteRealmProxy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.models.UtilisateurAlerte;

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
 * Proxy subclass whose overridden accessors read and write the inherited row instead of Java
 * fields; the static members hold schema state for the whole table and are shared by every
 * instance.
 */
public class UtilisateurRealmProxy extends Utilisateur
    implements RealmObjectProxy {

    /**
     * Column positions in class_Utilisateur, one per field; as static longs they are 0 until
     * validateTable assigns them, so an accessor called earlier would use column 0 whatever its
     * field.
     */
    private static long INDEX_IDUTILISATEUR;
    private static long INDEX_PRENOM;
    private static long INDEX_NOM;
    private static long INDEX_COURRIEL;
    private static long INDEX_MOTDEPASSE;
    private static long INDEX_LANGUAGE;
    private static long INDEX_CRMFILEID;
    private static long INDEX_NOMUTILISATEUR;
    private static long INDEX_CRMID;
    private static long INDEX_ALERTES;

    /**
     * Field name to column index, rebuilt by each validateTable call and null before the first
     * one; getColumnIndices returns this same map.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        // Names are listed in the same order initTable adds its columns, and validateTable looks
        // each one up; the unmodifiable wrapper stops callers of getFieldNames from changing the
        // shared list.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("idUtilisateur");
        fieldNames.add("prenom");
        fieldNames.add("nom");
        fieldNames.add("courriel");
        fieldNames.add("motDePasse");
        fieldNames.add("language");
        fieldNames.add("crmFileId");
        fieldNames.add("nomUtilisateur");
        fieldNames.add("crmId");
        fieldNames.add("alertes");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public int getIdUtilisateur() {
        // Checks the owning Realm before the row is touched; the same guard opens every scalar
        // getter and setter below.
        realm.checkIfValid();
        // The column holds a long; the cast keeps only the low 32 bits, which loses nothing for
        // values written by the int setter.
        return (int) row.getLong(INDEX_IDUTILISATEUR);
    }

    @Override
    public void setIdUtilisateur(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_IDUTILISATEUR, value);
    }

    @Override
    public String getPrenom() {
        realm.checkIfValid();
        return row.getString(INDEX_PRENOM);
    }

    @Override
    public void setPrenom(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PRENOM, value);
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
    public String getCourriel() {
        realm.checkIfValid();
        return row.getString(INDEX_COURRIEL);
    }

    @Override
    public void setCourriel(String value) {
        realm.checkIfValid();
        row.setString(INDEX_COURRIEL, value);
    }

    @Override
    public String getMotDePasse() {
        realm.checkIfValid();
        return row.getString(INDEX_MOTDEPASSE);
    }

    @Override
    public void setMotDePasse(String value) {
        realm.checkIfValid();
        row.setString(INDEX_MOTDEPASSE, value);
    }

    @Override
    public String getLanguage() {
        realm.checkIfValid();
        return row.getString(INDEX_LANGUAGE);
    }

    @Override
    public void setLanguage(String value) {
        realm.checkIfValid();
        row.setString(INDEX_LANGUAGE, value);
    }

    @Override
    public String getCrmFileId() {
        realm.checkIfValid();
        return row.getString(INDEX_CRMFILEID);
    }

    @Override
    public void setCrmFileId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CRMFILEID, value);
    }

    @Override
    public String getNomUtilisateur() {
        realm.checkIfValid();
        return row.getString(INDEX_NOMUTILISATEUR);
    }

    @Override
    public void setNomUtilisateur(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NOMUTILISATEUR, value);
    }

    @Override
    public String getCrmId() {
        realm.checkIfValid();
        return row.getString(INDEX_CRMID);
    }

    @Override
    public void setCrmId(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CRMID, value);
    }

    @Override
    public RealmList<UtilisateurAlerte> getAlertes() {
        // Wraps the row's link list in a new RealmList on each call, so adding or clearing through
        // the returned list changes the stored links directly.
        return new RealmList<UtilisateurAlerte>(UtilisateurAlerte.class, row.getLinkList(INDEX_ALERTES), realm);
    }

    @Override
    public void setAlertes(RealmList<UtilisateurAlerte> value) {
        LinkView links = row.getLinkList(INDEX_ALERTES);
        // A null value leaves the existing links untouched, while any non-null list, even an empty
        // one, replaces them completely.
        if (value != null) {
            links.clear();
            for (RealmObject linkedObject : value) {
                // Only the target row index is stored, taken from each element's row, so every
                // element has to be a row of the alert table already.
                links.add(linkedObject.row.getIndex());
            }
        }
    }

    /**
     * Returns class_Utilisateur, adding its columns only when the transaction does not have the
     * table yet; an existing table is returned as it is, without looking at its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table = null;
        if(!transaction.hasTable("class_Utilisateur")) {
            table = transaction.getTable("class_Utilisateur");
            // Columns are added in FIELD_NAMES order, so on a fresh table idUtilisateur is column
            // 0 and alertes column 9.
            table.addColumn(ColumnType.INTEGER, "idUtilisateur");
            table.addColumn(ColumnType.STRING, "prenom");
            table.addColumn(ColumnType.STRING, "nom");
            table.addColumn(ColumnType.STRING, "courriel");
            table.addColumn(ColumnType.STRING, "motDePasse");
            table.addColumn(ColumnType.STRING, "language");
            table.addColumn(ColumnType.STRING, "crmFileId");
            table.addColumn(ColumnType.STRING, "nomUtilisateur");
            table.addColumn(ColumnType.STRING, "crmId");
            // The link column needs its target table to exist, so the alert table is created here
            // first when it is missing.
            if (!transaction.hasTable("class_UtilisateurAlerte")) {
                UtilisateurAlerteRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "alertes", transaction.getTable("class_UtilisateurAlerte"));
            table.setPrimaryKey("");
        }
        else {
            table = transaction.getTable("class_Utilisateur");
        }
        return table;
    }

    /**
     * Throws RealmMigrationNeededException, carrying the Realm path, at the first difference
     * between the stored table and the ten expected fields; on success columnIndices and every
     * INDEX_ field hold the stored column positions.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Utilisateur")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Utilisateur class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Utilisateur");
        // The count is checked first; with exactly 10 columns the loop below reads names and types
        // for indices 0 to 9 without going past the end.
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        // Snapshot of each column's name and type, used by the per-field type checks further down.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for(String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 when no column has that name, so a missing field fails
            // here before any type is checked.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Utilisateur");
            }
            columnIndices.put(fieldName, index);
        }

        // These assignments come before the type checks because the link check at the end reads
        // INDEX_ALERTES; moving them below it would check column 0 instead.
        INDEX_IDUTILISATEUR = table.getColumnIndex("idUtilisateur");
        INDEX_PRENOM = table.getColumnIndex("prenom");
        INDEX_NOM = table.getColumnIndex("nom");
        INDEX_COURRIEL = table.getColumnIndex("courriel");
        INDEX_MOTDEPASSE = table.getColumnIndex("motDePasse");
        INDEX_LANGUAGE = table.getColumnIndex("language");
        INDEX_CRMFILEID = table.getColumnIndex("crmFileId");
        INDEX_NOMUTILISATEUR = table.getColumnIndex("nomUtilisateur");
        INDEX_CRMID = table.getColumnIndex("crmId");
        INDEX_ALERTES = table.getColumnIndex("alertes");

        if (!columnTypes.containsKey("idUtilisateur")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'idUtilisateur'");
        }
        // Each field must have exactly the expected column type; for example a prenom column
        // stored as INTEGER stops validation at that field's check.
        if (columnTypes.get("idUtilisateur") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'idUtilisateur'");
        }
        if (!columnTypes.containsKey("prenom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'prenom'");
        }
        if (columnTypes.get("prenom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'prenom'");
        }
        if (!columnTypes.containsKey("nom")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nom'");
        }
        if (columnTypes.get("nom") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nom'");
        }
        if (!columnTypes.containsKey("courriel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'courriel'");
        }
        if (columnTypes.get("courriel") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'courriel'");
        }
        if (!columnTypes.containsKey("motDePasse")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'motDePasse'");
        }
        if (columnTypes.get("motDePasse") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'motDePasse'");
        }
        if (!columnTypes.containsKey("language")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'language'");
        }
        if (columnTypes.get("language") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'language'");
        }
        if (!columnTypes.containsKey("crmFileId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'crmFileId'");
        }
        if (columnTypes.get("crmFileId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'crmFileId'");
        }
        if (!columnTypes.containsKey("nomUtilisateur")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'nomUtilisateur'");
        }
        if (columnTypes.get("nomUtilisateur") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'nomUtilisateur'");
        }
        if (!columnTypes.containsKey("crmId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'crmId'");
        }
        if (columnTypes.get("crmId") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'crmId'");
        }
        if (!columnTypes.containsKey("alertes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'alertes'");
        }
        // alertes must be a link list, and further down the table it links to must have the same
        // schema as the current alert table.
        if (columnTypes.get("alertes") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'UtilisateurAlerte' for field 'alertes'");
        }
        if (!transaction.hasTable("class_UtilisateurAlerte")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_UtilisateurAlerte' for field 'alertes'");
        }
        Table table_2 = transaction.getTable("class_UtilisateurAlerte");
        // Compares the link target recorded in the column with the alert table now in the
        // transaction, not just their names.
        if (!table.getLinkTarget(INDEX_ALERTES).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'alertes': '" + table.getLinkTarget(INDEX_ALERTES).getName() + "' expected - was '" + table_2.getName() + "'");
        }
    }

    /**
     * Name of the backing table, the same string initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_Utilisateur";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Null until validateTable has run at least once.
     */
    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row; the update flag is only passed on to the alert entries. Keys
     * absent from the JSON leave the new row's defaults, and a JSON null for a string field stores
     * an empty string.
     */
    public static Utilisateur createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Utilisateur obj = realm.createObject(Utilisateur.class);
        // isNull in org.json is true for a missing key as well as for null, so the id is set only
        // when a value is present; getInt throws JSONException when the value cannot be read as an
        // int.
        if (!json.isNull("idUtilisateur")) {
            obj.setIdUtilisateur(json.getInt("idUtilisateur"));
        }
        // has and isNull together separate three cases: key absent leaves the field alone, null
        // gives an empty string, and any other value is read with getString.
        if (json.has("prenom")) {
            if (json.isNull("prenom")) {
                obj.setPrenom("");
            } else {
                obj.setPrenom(json.getString("prenom"));
            }
        }
        if (json.has("nom")) {
            if (json.isNull("nom")) {
                obj.setNom("");
            } else {
                obj.setNom(json.getString("nom"));
            }
        }
        if (json.has("courriel")) {
            if (json.isNull("courriel")) {
                obj.setCourriel("");
            } else {
                obj.setCourriel(json.getString("courriel"));
            }
        }
        if (json.has("motDePasse")) {
            if (json.isNull("motDePasse")) {
                obj.setMotDePasse("");
            } else {
                obj.setMotDePasse(json.getString("motDePasse"));
            }
        }
        if (json.has("language")) {
            if (json.isNull("language")) {
                obj.setLanguage("");
            } else {
                obj.setLanguage(json.getString("language"));
            }
        }
        if (json.has("crmFileId")) {
            if (json.isNull("crmFileId")) {
                obj.setCrmFileId("");
            } else {
                obj.setCrmFileId(json.getString("crmFileId"));
            }
        }
        if (json.has("nomUtilisateur")) {
            if (json.isNull("nomUtilisateur")) {
                obj.setNomUtilisateur("");
            } else {
                obj.setNomUtilisateur(json.getString("nomUtilisateur"));
            }
        }
        if (json.has("crmId")) {
            if (json.isNull("crmId")) {
                obj.setCrmId("");
            } else {
                obj.setCrmId(json.getString("crmId"));
            }
        }
        // For alertes holding two objects, the list is cleared and two alert rows are created and
        // linked in array order; a value that is not an array makes getJSONArray throw
        // JSONException.
        if (!json.isNull("alertes")) {
            obj.getAlertes().clear();
            JSONArray array = json.getJSONArray("alertes");
            for (int i = 0; i < array.length(); i++) {
                UtilisateurAlerte item = UtilisateurAlerteRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getAlertes().add(item);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object, so the reader must be at its opening brace; it consumes everything
     * through the closing brace and leaves the reader just after it.
     */
    public static Utilisateur createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Utilisateur obj = realm.createObject(Utilisateur.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A null idUtilisateur matches none of the later branches and reaches the final else,
            // where skipValue consumes it and the id keeps its default.
            if (name.equals("idUtilisateur") && reader.peek() != JsonToken.NULL) {
                obj.setIdUtilisateur(reader.nextInt());
            } else if (name.equals("prenom")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setPrenom("");
                    // The null token has to be consumed, or the next nextName call would find a
                    // value instead of a name and throw.
                    reader.skipValue();
                } else {
                    obj.setPrenom(reader.nextString());
                }
            } else if (name.equals("nom")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNom("");
                    reader.skipValue();
                } else {
                    obj.setNom(reader.nextString());
                }
            } else if (name.equals("courriel")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCourriel("");
                    reader.skipValue();
                } else {
                    obj.setCourriel(reader.nextString());
                }
            } else if (name.equals("motDePasse")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setMotDePasse("");
                    reader.skipValue();
                } else {
                    obj.setMotDePasse(reader.nextString());
                }
            } else if (name.equals("language")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setLanguage("");
                    reader.skipValue();
                } else {
                    obj.setLanguage(reader.nextString());
                }
            } else if (name.equals("crmFileId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCrmFileId("");
                    reader.skipValue();
                } else {
                    obj.setCrmFileId(reader.nextString());
                }
            } else if (name.equals("nomUtilisateur")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setNomUtilisateur("");
                    reader.skipValue();
                } else {
                    obj.setNomUtilisateur(reader.nextString());
                }
            } else if (name.equals("crmId")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCrmId("");
                    reader.skipValue();
                } else {
                    obj.setCrmId(reader.nextString());
                }
            } else if (name.equals("alertes") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    UtilisateurAlerte item = UtilisateurAlerteRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getAlertes().add(item);
                }
                reader.endArray();
            } else {
                // Unknown keys are skipped together with their value, nested or not; for an object
                // with nom null and an extra key age 4, nom becomes an empty string and age is
                // ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already held by a Realm at the same path is returned unchanged; an unmanaged
     * object, or one from a Realm at another path, is copied into a new row.
     */
    public static Utilisateur copyOrUpdate(Realm realm, Utilisateur object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies every field into it; null strings become empty strings, so a
     * source whose prenom is null yields a row whose prenom is an empty string.
     */
    public static Utilisateur copy(Realm realm, Utilisateur newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        Utilisateur realmObject = realm.createObject(Utilisateur.class);
        // The new proxy is registered before any alert is copied, so later lookups in the same
        // copy pass can find this object in cache.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setIdUtilisateur(newObject.getIdUtilisateur());
        realmObject.setPrenom(newObject.getPrenom() != null ? newObject.getPrenom() : "");
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        realmObject.setCourriel(newObject.getCourriel() != null ? newObject.getCourriel() : "");
        realmObject.setMotDePasse(newObject.getMotDePasse() != null ? newObject.getMotDePasse() : "");
        realmObject.setLanguage(newObject.getLanguage() != null ? newObject.getLanguage() : "");
        realmObject.setCrmFileId(newObject.getCrmFileId() != null ? newObject.getCrmFileId() : "");
        realmObject.setNomUtilisateur(newObject.getNomUtilisateur() != null ? newObject.getNomUtilisateur() : "");
        realmObject.setCrmId(newObject.getCrmId() != null ? newObject.getCrmId() : "");

        RealmList<UtilisateurAlerte> alertesList = newObject.getAlertes();
        if (alertesList != null) {
            RealmList<UtilisateurAlerte> alertesRealmList = realmObject.getAlertes();
            for (int i = 0; i < alertesList.size(); i++) {
                UtilisateurAlerte alertesItem = alertesList.get(i);
                // An alert already present in cache is linked as it is; otherwise the alert
                // proxy's copyOrUpdate decides whether to reuse or copy it.
                UtilisateurAlerte cachealertes = (UtilisateurAlerte) cache.get(alertesItem);
                if (cachealertes != null) {
                    alertesRealmList.add(cachealertes);
                } else {
                    alertesRealmList.add(UtilisateurAlerteRealmProxy.copyOrUpdate(realm, alertesList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every field of an existing row from newObject, using the same null-to-empty rule
     * as copy, and returns the same row.
     */
    static Utilisateur update(Realm realm, Utilisateur realmObject, Utilisateur newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setIdUtilisateur(newObject.getIdUtilisateur());
        realmObject.setPrenom(newObject.getPrenom() != null ? newObject.getPrenom() : "");
        realmObject.setNom(newObject.getNom() != null ? newObject.getNom() : "");
        realmObject.setCourriel(newObject.getCourriel() != null ? newObject.getCourriel() : "");
        realmObject.setMotDePasse(newObject.getMotDePasse() != null ? newObject.getMotDePasse() : "");
        realmObject.setLanguage(newObject.getLanguage() != null ? newObject.getLanguage() : "");
        realmObject.setCrmFileId(newObject.getCrmFileId() != null ? newObject.getCrmFileId() : "");
        realmObject.setNomUtilisateur(newObject.getNomUtilisateur() != null ? newObject.getNomUtilisateur() : "");
        realmObject.setCrmId(newObject.getCrmId() != null ? newObject.getCrmId() : "");
        RealmList<UtilisateurAlerte> alertesList = newObject.getAlertes();
        RealmList<UtilisateurAlerte> alertesRealmList = realmObject.getAlertes();
        // The link list is cleared before the null check, so a newObject without an alert list
        // leaves realmObject with no links at all.
        alertesRealmList.clear();
        if (alertesList != null) {
            for (int i = 0; i < alertesList.size(); i++) {
                UtilisateurAlerte alertesItem = alertesList.get(i);
                UtilisateurAlerte cachealertes = (UtilisateurAlerte) cache.get(alertesItem);
                if (cachealertes != null) {
                    alertesRealmList.add(cachealertes);
                } else {
                    // Nested alerts are always passed update as true here, whatever flag reached
                    // the caller.
                    alertesRealmList.add(UtilisateurAlerteRealmProxy.copyOrUpdate(realm, alertesList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy whose isValid returns false prints a fixed marker instead of reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Utilisateur = [");
        stringBuilder.append("{idUtilisateur:");
        stringBuilder.append(getIdUtilisateur());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{prenom:");
        stringBuilder.append(getPrenom());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nom:");
        stringBuilder.append(getNom());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{courriel:");
        stringBuilder.append(getCourriel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{motDePasse:");
        stringBuilder.append(getMotDePasse());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{language:");
        stringBuilder.append(getLanguage());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crmFileId:");
        stringBuilder.append(getCrmFileId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nomUtilisateur:");
        stringBuilder.append(getNomUtilisateur());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crmId:");
        stringBuilder.append(getCrmId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alertes:");
        // Only the link count is printed, for example RealmList<UtilisateurAlerte>[2], not the
        // alerts themselves.
        stringBuilder.append("RealmList<UtilisateurAlerte>[").append(getAlertes().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity is the Realm path, the table name and the row index, the same three values
        // equals compares, so proxies for the same row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int; for row index 5 the high half is 0 and the term is
        // 5, so the result is 31 * (31 * (31 * 17 + pathHash) + tableHash) + 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a plain Utilisateur never equals a proxy even with
        // identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        UtilisateurRealmProxy aUtilisateur = (UtilisateurRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUtilisateur.realm.getPath();
        // Paths compare as equal when both are null or both hold the same string; a null on one
        // side only makes the objects differ.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUtilisateur.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table but a different row index means a different record.
        if (row.getIndex() != aUtilisateur.row.getIndex()) return false;

        return true;
    }

}
