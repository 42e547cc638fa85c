/*
 * Manages a local Realm database for transit schedules and the signed-in user. At startup it seeds
 * the database file from a bundled asset, upgrades its schema, sets it as the default
 * configuration and loads raw JSON files from the "gtfs" asset folder into GtfsFile rows. The
 * import path reads root.json from those stored rows, clears every Gtfs table and builds station
 * lookup tables. For each line it then reads that line's own JSON file, attaches trips, stops,
 * shapes, holidays and per-direction line stops, and copies the whole line graph into Realm in one
 * transaction. The static bannedTripId list links trip import to stop-schedule import, so trips
 * must be read before stops.
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.IteratorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; callers pass an open Realm, or a Context for methods that open and close
 * the default instance themselves.
 */
public class ModelRepository {
    // trip_id exclus (service_id 08) dont les horaires d'arret ne sont pas importes
    private static List<String> bannedTripId = new ArrayList<>();

    /**
     * File name of the Realm database inside the app files directory; copyInitialData builds the
     * same path to detect a first launch.
     */
    public static String CHRONODB_NAME = "ChronoDB";
    /**
     * Schema version given to Realm; Realm.migrateRealm runs ModelMigration to bring an existing
     * file up to this version.
     */
    public static int CHRONODB_VERSION = 3;

    // ======================
    // Migration/manipulation
    // ======================

    public static void gestionMigration(Context context) {
        boolean realmOpened = false;
        Realm realm = null;
        try {
            // Must run before Realm touches the file, so a first launch opens the prebuilt
            // database copied from assets instead of creating an empty one.
            copyInitialData(context);
            RealmConfiguration amtChronoDBConfig =
                new RealmConfiguration.Builder(context)
                    .name(CHRONODB_NAME)
                    .schemaVersion(CHRONODB_VERSION)
                    .build();
            // Migrating before setDefaultConfiguration means every later getDefaultInstance call
            // sees the upgraded schema.
            Realm.migrateRealm(amtChronoDBConfig, new ModelMigration());    // Migration step
            Realm.setDefaultConfiguration(amtChronoDBConfig);
            // Relies on the default configuration set just above, since importGtfsFileFromAssets
            // opens the database with Realm.getDefaultInstance.
            importGtfsFileFromAssets(context);
        } catch (Exception ex) {
            // A failure in the copy, the migration or the asset load ends up here; it is logged
            // and not rethrown, so the caller carries on as if startup had succeeded.
            Crashlytics.getInstance().core.logException(ex);
            if (realmOpened) {
                realm.close();
            }
            // Only when the IMPORT_GTFS_TO_DB flag is on is Realm.deleteRealmFile called after a
            // failure.
            if (Constants.IMPORT_GTFS_TO_DB) {
                Log.e("ModelRepository", "!!!!!!REALM DB WAS DELETED!!!!!!");
                Realm.deleteRealmFile(context);
            }
        }
    }

    /**
     * Returns true only when the file was missing and the asset copy ran; gestionMigration ignores
     * the result.
     */
    private static boolean copyInitialData(Context context) throws IOException {
        String filePath = context.getFilesDir().getAbsolutePath();
        // Adds the separator only when the directory path lacks one, so the result is the
        // directory path followed by "/ChronoDB" and never has a doubled slash.
        if (!filePath.endsWith("/")) {
            filePath += "/";
        }
        filePath += ModelRepository.CHRONODB_NAME;

        File defaultDb = new File(filePath);
        boolean fileCopied = false;
        if (!defaultDb.exists()) {
            logImportation("--RealmDB file not found--");
            // An IOException from the copy propagates to gestionMigration, which logs it.
            copyFileUsingStream("InitialData.realm", defaultDb, context);
            fileCopied = true;
        }
        return fileCopied;
    }

    /**
     * Runs only while the GtfsFile table is empty, so the assets are loaded once per database; a
     * seeded database that already holds GtfsFile rows skips the load.
     */
    private static void importGtfsFileFromAssets(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] assetsGtfsListe = assetManager.list("gtfs");

        Realm realm = Realm.getDefaultInstance();
        try {
            long nbFichierDansDb = realm.where(GtfsFile.class).count();
            if (nbFichierDansDb == 0) {
                // One transaction covers all files, so a failure partway through leaves none of
                // them stored.
                realm.beginTransaction();
                for (String assetsGtfsFilename : assetsGtfsListe) {
                    Log.d("ModelRepository", "Copying file: " + assetsGtfsFilename);
                    InputStream is = assetManager.open("gtfs/" + assetsGtfsFilename);
                    // The buffer is sized from available() and filled with a single read; new
                    // String then decodes the bytes with the platform default charset.
                    byte[] buffer = new byte[is.available()];
                    // bufferise
                    is.read(buffer);
                    // Passe le buffer de bytes en string
                    String gtfsFileContent = new String(buffer);
                    // Close bufferisé
                    is.close();
                    // The asset name goes into the first field; importerDonneesGtfs later fetches
                    // files by names such as root.json. Every row gets the same fixed date string
                    // and a false flag.
                    GtfsFile tempFile = new GtfsFile(assetsGtfsFilename, "Fri, 03 Jul 2015 22:15:34 -0400", gtfsFileContent, false);
                    realm.copyToRealm(tempFile);
                }
                realm.commitTransaction();
            }
        } catch (IOException ex) {
            // An IOException cancels the transaction and is rethrown to gestionMigration; any
            // other exception is cancelled, logged and swallowed.
            realm.cancelTransaction();
            throw ex;
        } catch (Exception ex) {
            realm.cancelTransaction();
            Crashlytics.logException(ex);
            Log.e("ModelRepository", ex.getLocalizedMessage());
        } finally {
            // The instance is closed on every path, including after a rethrow.
            realm.close();
        }
    }

    /**
     * Copies in 1024-byte chunks; the loop stops when read returns 0 or -1, and both streams are
     * closed in finally even when the copy throws.
     */
    private static void copyFileUsingStream(String assetFileName, File dest, Context context) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(assetFileName);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) is.close();
            if (os != null) os.close();
        }
    }

    // ========================
    // Operation sur utilisateur
    // ========================

    public static Utilisateur obtenirUtilisateurConnecte(Realm realm) {
        // Utiliser pas de transaction ici...
        Utilisateur utilisateurRealm = realm.where(Utilisateur.class).findFirst();
        // Stays null when no user row exists, and null is what the caller then receives.
        Utilisateur utilisateurEnCours = null;

        // The user and its alerts are rebuilt with constructors as plain objects rather than
        // managed rows, so the result stays usable after the realm is closed.
        RealmList<UtilisateurAlerte> utilisateurAlertes = new RealmList<UtilisateurAlerte>();
        if (utilisateurRealm != null) {
            UtilisateurAlerte current;
            for (UtilisateurAlerte alerte : utilisateurRealm.getAlertes()) {
                current = new UtilisateurAlerte(alerte.getAlertId(), alerte.getTrainId(), alerte.getStopId());
                utilisateurAlertes.add(current);
            }

            utilisateurEnCours = new Utilisateur(utilisateurRealm.getIdUtilisateur(),
                utilisateurRealm.getPrenom(),
                utilisateurRealm.getNom(),
                utilisateurRealm.getCourriel(),
                utilisateurRealm.getMotDePasse(),
                utilisateurRealm.getLanguage(),
                utilisateurRealm.getCrmId(),
                utilisateurRealm.getNomUtilisateur(),
                utilisateurRealm.getCrmFileId(),
                utilisateurAlertes);

            // Side effect: the Crashlytics user email is set every time a stored user is read.
            Crashlytics.getInstance().core.setUserEmail(utilisateurEnCours.getCourriel());
        }
        return utilisateurEnCours;
    }

    /**
     * Opens and closes the default instance around the Realm overload; this only works because
     * that overload returns detached copies.
     */
    public static Utilisateur obtenirUtilisateurConnecte(Context context) {
        // Utiliser pas de transaction ici...
        Realm realm = Realm.getDefaultInstance();
        Utilisateur utilisateurRealm = obtenirUtilisateurConnecte(realm);
        realm.close();
        return utilisateurRealm;
    }

    /**
     * Returns the managed object, which is valid only while realm stays open.
     */
    public static Utilisateur obtenirRealmUtilisateur(Realm realm) {
        return realm.where(Utilisateur.class).findFirst();
    }

    /**
     * Returns live results tied to realm, so they must not be used after it closes.
     */
    public static RealmResults<UtilisateurAlerte> obtenirUtilisateurAlertes(Realm realm) {
        return realm.where(UtilisateurAlerte.class).findAll();
    }

    public static boolean utilisateurEstConnecte(Context context) {
        // Utiliser pas de transaction ici...
        Realm realm = Realm.getDefaultInstance();
        Utilisateur utilisateur = obtenirRealmUtilisateur(realm);
        // A stored user counts as connected only when isMonAmt is true; an absent row or a false
        // flag both give false.
        boolean utilisateurEstConnecte = utilisateur != null && utilisateur.isMonAmt();
        realm.close();

        return utilisateurEstConnecte;
    }

    /**
     * Replaces the stored user: both tables are emptied inside the same transaction before the
     * copy, so at most one user row remains. copyToRealm also copies the alerts list the user
     * references.
     */
    public static void persisterUtilisateur(Realm realm, Utilisateur utilisateurEnCours) {
        Crashlytics.getInstance().core.setUserEmail(utilisateurEnCours.getCourriel());

        realm.beginTransaction();
        // On vide les tables
        nettoyerUtilisateurSansTransaction(realm);
        realm.copyToRealm(utilisateurEnCours);

        realm.commitTransaction();
    }

    /**
     * Clears the Crashlytics email and both user tables in one transaction.
     */
    public static void nettoyerUtilisateur(Realm realm) {
        realm.beginTransaction();
        Crashlytics.getInstance().core.setUserEmail("");
        nettoyerUtilisateurSansTransaction(realm);
        realm.commitTransaction();
    }

    /**
     * Expects a stored user row; if there is none, the lookup returns null inside the open
     * transaction.
     */
    public static void miseAjourMotDePasseUtilisateur(String crmMotDePasse, Realm realm) {
        realm.beginTransaction();
        Utilisateur utilisateur = obtenirRealmUtilisateur(realm);
        utilisateur.setMotDePasse(crmMotDePasse);
        realm.commitTransaction();
    }

    /**
     * Must run inside a transaction opened by the caller; clearing the results deletes every user
     * and every alert row.
     */
    private static void nettoyerUtilisateurSansTransaction(Realm realm) {
        realm.where(Utilisateur.class).findAll().clear();
        realm.where(UtilisateurAlerte.class).findAll().clear();
    }

    /**
     * Same steps as miseAjourMotDePasseUtilisateur: it writes the new password onto the single
     * managed user row.
     */
    public static void changerMotDePasseUtilisateurEnCours(Realm realm, String nouveauMotDePasse) {
        realm.beginTransaction();
        Utilisateur utilisateur = obtenirRealmUtilisateur(realm);
        utilisateur.setMotDePasse(nouveauMotDePasse);
        realm.commitTransaction();
    }

    // =========================
    // Operations sur les lignes
    // =========================

    public static boolean validerSiStopSurPlusieursLignes(String stopId, Realm realm) {
        // Counts matching rows over both directions of every line, so two rows for the same line
        // also give true; one row or none gives false.
        long resultats = realm.where(GtfsLineStop.class)
            .equalTo("stopId", stopId)
            .count();

        return resultats > 1;
    }

    public static int nombreDeLigne(Realm realm) {
        // Narrows Realm's long count to int.
        return (int)realm.where(GtfsLine.class).count();
    }

    public static List<GtfsLine> obtenirLignes(Realm realm) {
        RealmResults<GtfsLine> lignesEntities = realm.where(GtfsLine.class).findAll();
        // Copies into a plain list, but its elements are still managed objects tied to realm.
        return IteratorUtils.toList(lignesEntities.iterator());
    }

    public static GtfsLine obtenirLigne(int routeId, Realm realm) {
        RealmQuery<GtfsLine> query = realm.where(GtfsLine.class);
        query.equalTo("routeId", routeId);
        // Returns null when no line has that routeId.
        return query.findFirst();
    }

    public static List<GtfsLineStop> obtenirStopsPourLigne(int routeId, Realm realm) {
        // Direction 0 only, ordered by ascending sequence; an unknown routeId yields an empty
        // list.
        RealmResults<GtfsLineStop> lineStopsEntities = realm.where(GtfsLineStop.class)
            .equalTo("routeId", routeId)
            .equalTo("direction", 0)
            .findAllSorted("sequence");
        return IteratorUtils.toList(lineStopsEntities.iterator());
    }

    /**
     * Returns null when no direction-0 stop of that line has that sequence.
     */
    public static GtfsLineStop obtenirStopPourLigne(int routeId, int sequence, Realm realm) {
        return realm.where(GtfsLineStop.class)
            .equalTo("routeId", routeId)
            .equalTo("direction", 0)
            .equalTo("sequence", sequence)
            .findFirst();
    }

    /**
     * Searches only the given line's stop list, filtering through its stopIds link list on
     * direction 0 and the stop id; returns null when nothing matches.
     */
    public static GtfsStop obtenirStopParId(String stopId, GtfsLine currentLine) {
        return currentLine.getStops().where()
            .equalTo("stopIds.directionId", 0)
            .equalTo("stopIds.stopId", stopId)
            .findFirst();
    }

    /**
     * Matches the first line that has any trip with this trainId, through the trips link list.
     */
    public static GtfsLine obtenirLignePourTrainId(int trainId, Realm realm) {
        return realm.where(GtfsLine.class)
            .equalTo("trips.trainId", trainId)
            .findFirst();
    }

    /**
     * The station must be present in lineStops, because getHoraires is called on the found stop.
     * The result is null when that stop has no schedule for trainId.
     */
    public static GtfsStopSchedule obtenirHorairePourGareEtTrainId(String gareOrigine, int trainId, RealmList<GtfsStop> lineStops) {
        GtfsStop currentStop = lineStops.where()
            .equalTo("stopIds.stopId", gareOrigine)
            .findFirst();
        return currentStop.getHoraires().where()
            .equalTo("trainId", trainId)
            .findFirst();
    }

    // ========================
    // Import des donnes du GTFS
    // ========================

    public static void importerDonneesGtfs(Context context) {
        // The whole rebuild runs on the default instance, which is closed in finally.
        Realm realm = Realm.getDefaultInstance();
        try {
            // Clearing and reimport share one transaction, so the commit happens only after every
            // line has been parsed.
            realm.beginTransaction();

            // Ouverture du ROOT
            logImportation("Ouverture root.json");
            // Reads root.json from the GtfsFile rows stored by importGtfsFileFromAssets, not from
            // assets directly.
            JSONObject rootJson = lireFichierJson("root.json", realm);

            // Extrait les details du fichier root.json
            JSONArray lignesJson = rootJson.getJSONArray("lignes");
            JSONObject stationsJson = rootJson.getJSONObject("stations");
            JSONObject stationInformationJson = stationsJson.getJSONObject("informations");
            JSONObject serviceJson = stationsJson.getJSONObject("services");
            JSONObject accessibilityJson = stationsJson.getJSONObject("accessibilite");


            // Lookup tables keyed by the numeric ids found in root.json; remplirLesArrays fills
            // them and construireligneStop reads the station information one.
            SparseArray<String> stationService = new SparseArray<>();
            SparseArray<String> stationAccessibilite = new SparseArray<>();
            SparseArray<GtfsStationInformation> stationInformations = new SparseArray<>();

            logImportation("On vide les table gtfs");
            // Every Gtfs table is emptied before rebuilding; GtfsFile and the user tables are
            // untouched.
            realm.where(GtfsLine.class).findAll().clear();
            realm.where(GtfsTrip.class).findAll().clear();
            realm.where(GtfsTripService.class).findAll().clear();
            realm.where(GtfsTripSchedule.class).findAll().clear();
            realm.where(GtfsStop.class).findAll().clear();
            realm.where(GtfsStopSchedule.class).findAll().clear();
            realm.where(GtfsStopId.class).findAll().clear();
            realm.where(GtfsShape.class).findAll().clear();
            realm.where(GtfsHoliday.class).findAll().clear();
            realm.where(GtfsAccessibility.class).findAll().clear();
            realm.where(GtfsLineStop.class).findAll().clear();
            realm.where(GtfsServiceDetails.class).findAll().clear();
            realm.where(GtfsStationInformation.class).findAll().clear();

            // Must run before the line loop, since construireligneStop attaches station
            // information from these tables.
            remplirLesArrays(stationInformationJson, serviceJson, accessibilityJson, stationService, stationAccessibilite, stationInformations);

            // Boucle d'impertation des lignes
            JSONObject ligne;
            for (int i = 0; i < lignesJson.length(); i++) {
                ligne = lignesJson.getJSONObject(i);
                logImportation("Import de la ligne " + ligne.getString("name"));
                GtfsLine gtfsLine = new GtfsLine();
                gtfsLine.setRouteId(      ligne.getInt("route_id"));
                gtfsLine.setNom(          ligne.getString("name"));
                gtfsLine.setCouleur(      ligne.getString("color"));
                gtfsLine.setTwitter(      ligne.getString("twitter"));
                gtfsLine.setNomFichier(   ligne.getString("json"));

                // Must come before the stop lookups below: importerFichierLigne imports trips,
                // which fill bannedTripId, before it imports stops, which read it.
                importerFichierLigne(gtfsLine, realm);
                importerLigneFeriee(gtfsLine, ligne.getJSONArray("holidays"));
                importerLigneStop(gtfsLine, ligne.getJSONArray("stops"), stationInformations);
                // On save la ligne avec toute ses insertion sous forme de transaction atomique
                logImportation("copyToRealm");
                // copyToRealm copies the whole object graph hanging off gtfsLine: trips, stops,
                // shapes, holidays and line stops.
                realm.copyToRealm(gtfsLine);
            }
            logImportation("COMMITTRANSACTION <------------");
            // On commit la strasaction !!!
            realm.commitTransaction();
        }
        catch (Exception e) {
            // The exception is only logged; nothing is rethrown and commitTransaction is never
            // reached.
            Log.e("GTFSIMPORT", "!!!!!!Import failed!!!!!!");
            Crashlytics.getInstance().core.log("Import failed...");
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        } finally {
            realm.close();
        }
    }

    private static void remplirLesArrays(JSONObject stationInformationJson, JSONObject serviceJson, JSONObject accessibilityJson, SparseArray<String> stationService, SparseArray<String> stationAccessibilite, SparseArray<GtfsStationInformation> stationInformations) throws JSONException {
        logImportation("Chargement du SparseArray Service");
        // Maps each service id to its label text, read later when station services are built.
        remplirSparseArray(stationService, serviceJson);

        logImportation("Chargement du SparseArray Accessibility");
        remplirSparseArray(stationAccessibilite, accessibilityJson);

        logImportation("Chargement du SparseArray station information");
        // Each key of "informations" is a station id written as a decimal string and parsed to
        // int.
        Iterator<String> stationInfoKey = stationInformationJson.keys();
        while (stationInfoKey.hasNext()) {
            String key = stationInfoKey.next();
            int infoId = Integer.parseInt(key);
            GtfsStationInformation stationInformation = new GtfsStationInformation();
            JSONObject stationInfoJson = stationInformationJson.getJSONObject(key);

            stationInformation.setAdresse(          stationInfoJson.getString("adresse"));
            stationInformation.setNom(              stationInfoJson.getString("name"));
            stationInformation.setLatitude(         stationInfoJson.getDouble("lat"));
            stationInformation.setLongitude(        stationInfoJson.getDouble("lon"));
            stationInformation.setPlaceStationneent(stationInfoJson.getInt("stationnement"));
            stationInformation.setPlaceDebarcadere( stationInfoJson.getInt("debarcadere"));
            stationInformation.setPlaceVelo(        stationInfoJson.getInt("velo"));

            JSONArray servicesArray = stationInfoJson.getJSONArray("services");
            for (int i = 0; i < servicesArray.length(); i++) {
                int id = servicesArray.getInt(i);
                // SparseArray.get returns null for an id missing from the services table, so the
                // detail is then created with a null label.
                stationInformation.getServices().add(new GtfsServiceDetails(id, stationService.get(id)));
            }
            // Verifie si la section accesibilite est un array ou un string.
            if (stationInfoJson.get("accessibilite") instanceof JSONArray) {
                JSONArray accessibiliteArray = stationInfoJson.getJSONArray("accessibilite");
                for (int i = 0; i < accessibiliteArray.length(); i++) {
                    int id = accessibiliteArray.getInt(i);
                    stationInformation.getAccessibilities().add(new GtfsAccessibility(id, stationAccessibilite.get(id)));
                }
            }
            // SparseArray.append is fastest when keys arrive in ascending order and otherwise
            // behaves like put.
            stationInformations.append(infoId, stationInformation);
        }
    }

    /**
     * Values are stored through toString, so numeric JSON values become strings. For example,
     * {"3":"Wifi"} stores "Wifi" under 3.
     */
    private static void remplirSparseArray(SparseArray<String> arrayToFill, JSONObject json) throws JSONException {
        Iterator<String> json_keys = json.keys();
        while (json_keys.hasNext()) {
            String key = json_keys.next();
            // A non-numeric key throws NumberFormatException; it is not a JSONException, so it
            // reaches the catch in importerDonneesGtfs.
            int id = Integer.parseInt(key);
            arrayToFill.append(id, json.get(key).toString());
        }
    }

    /**
     * "stops" must hold two arrays, index 0 for direction 0 and index 1 for direction 1; a missing
     * index throws JSONException.
     */
    private static void importerLigneStop(GtfsLine gtfsLine, JSONArray jsonStops, SparseArray<GtfsStationInformation> stationInformations) throws JSONException {
        logImportation("importerLigneStop");
        // direction 0
        construireligneStop(gtfsLine, 0, jsonStops, stationInformations);

        // direction 1
        construireligneStop(gtfsLine, 1, jsonStops, stationInformations);
    }

    private static void construireligneStop(GtfsLine gtfsLine, int directionId, JSONArray json, SparseArray<GtfsStationInformation> stationInformations) throws JSONException {
        JSONArray directionJson = json.getJSONArray(directionId);
        JSONObject currentJson;
        GtfsLineStop currentLineStop;
        for (int i = 0; i < directionJson.length(); i++) {
            currentJson = directionJson.getJSONObject(i);
            currentLineStop = new GtfsLineStop();
            currentLineStop.setDirection(directionId);
            currentLineStop.setRouteId(  gtfsLine.getRouteId());
            currentLineStop.setSequence( currentJson.getInt("sequence"));
            currentLineStop.setStopId(   currentJson.getString("stop_id"));
            // "stations.informations" is read as a literal key of each stop object; an id absent
            // from the table leaves the station information null.
            currentLineStop.setStationInformation(stationInformations.get(currentJson.getInt("stations.informations")));
            gtfsLine.getLineStops().add(currentLineStop);
        }
    }

    /**
     * Each holiday keeps its label, day and schedule strings exactly as read, in array order.
     */
    private static void importerLigneFeriee(GtfsLine gtfsLine, JSONArray holidaysJson) throws JSONException {
        logImportation("importerLigneFeriee");
        for (int i = 0; i < holidaysJson.length(); i++) {
            JSONObject holiday = holidaysJson.getJSONObject(i);
            GtfsHoliday gtfsHoliday = new GtfsHoliday();
            gtfsHoliday.setNom(      holiday.getString("label"));
            gtfsHoliday.setJour(     holiday.getString("day"));
            gtfsHoliday.setHoraire(  holiday.getString("schedule"));
            gtfsLine.getHolidays().add(gtfsHoliday);
        }
    }

    private static void importerFichierLigne(GtfsLine ligneParent, Realm realm) throws IOException, JSONException, ParseException {
        logImportation("Ouverture du fichier " + ligneParent.getNomFichier());
        // The file name comes from the line's "json" field in root.json and is looked up among the
        // stored GtfsFile rows.
        JSONObject ligne = lireFichierJson(ligneParent.getNomFichier(), realm);

        // Trips go first so that bannedTripId is complete before importerStops filters stop
        // schedules.
        importerTrips(        ligneParent, ligne.getJSONArray("trips"));
        importerStops(        ligneParent, ligne.getJSONArray("stops"));
        importerShapes(       ligneParent, ligne.getJSONArray("shape"));
    }

    private static void importerShapes(GtfsLine ligneParent, JSONArray jsonShapes) throws JSONException {
        logImportation("importerShapes");
        for (int i = 0; i < jsonShapes.length(); i++) {
            // Points are appended in array order, which is the order they keep in the line's shape
            // list.
            ligneParent.getShapes().add(new GtfsShape(jsonShapes.getJSONObject(i).getDouble("lat"), jsonShapes.getJSONObject(i).getDouble("lon")));
        }
    }

    private static void importerTrips(GtfsLine ligneParent, JSONArray jsonTrips) throws JSONException, ParseException {
        logImportation("importerTrips");
        // Parses year, month and day written as eight digits; a ParseException aborts the whole
        // import.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < jsonTrips.length(); i++) {
            GtfsTrip trip = new GtfsTrip();
            JSONObject jsonTrip = jsonTrips.getJSONObject(i);
            // On vas chercher tous les trips qui n'ont pas le service_id 08
            if (!jsonTrip.getString("service_id").contentEquals("08")) {
                trip.setTripId(      jsonTrip.getString("trip_id"));
                trip.setDirection(   jsonTrip.getInt("direction_id"));
                trip.setTrainId(     jsonTrip.getInt("train_id"));
                trip.setServiceId(   jsonTrip.getString("service_id"));
                trip.setDateDebut(   formatter.parse(jsonTrip.getString("start_date")));
                trip.setDateFin(     formatter.parse(jsonTrip.getString("end_date")));
                trip.setTempsMinimum(jsonTrip.getInt("time_min"));
                trip.setTempsMaximum(jsonTrip.getInt("time_max"));
                // The weekday flags come from the trip's "service" object.
                trip.setServices(   importerTripServices(jsonTrip.getJSONObject("service")));
                importerTripSchedule(trip, jsonTrip.getJSONArray("schedule"));
                logImportation("Adding trip to the list");
                ligneParent.getTrips().add(trip);
            }
            // sinon on ajoute le trip_id à la liste des "tripBannis" pour ne pas importer leur stopSchedule
            // plus tard
            else {
                logImportation("Banning trip_id: " + jsonTrip.getString("trip_id"));
                bannedTripId.add(jsonTrip.getString("trip_id"));
            }
        }
    }

    /**
     * Schedule entries are kept in array order; none are filtered here, unlike stop schedules.
     */
    private static void importerTripSchedule(GtfsTrip trip, JSONArray schedule) throws JSONException {
        logImportation("Import des TripSchedule");
        for (int i = 0; i < schedule.length(); i++) {
            trip.getHoraires().add(new GtfsTripSchedule(
                schedule.getJSONObject(i).getString("stop_id"),
                schedule.getJSONObject(i).getInt("departure_time"),
                schedule.getJSONObject(i).getInt("arrival_time"),
                schedule.getJSONObject(i).getBoolean("opposite_dock")));
        }
    }

    /**
     * A day is true only when its value is exactly 1; for example, "mon":1 gives true while
     * "mon":0 or 2 give false.
     */
    private static GtfsTripService importerTripServices(JSONObject jsonService) throws JSONException {
        logImportation("importerTripServices");
        return new GtfsTripService(
            jsonService.getInt("mon") == 1,
            jsonService.getInt("tue") == 1,
            jsonService.getInt("wed") == 1,
            jsonService.getInt("thu") == 1,
            jsonService.getInt("fri") == 1,
            jsonService.getInt("sat") == 1,
            jsonService.getInt("sun") == 1);
    }

    /**
     * Each stop gets its schedule, filtered by bannedTripId, and its two direction ids.
     */
    private static void importerStops(GtfsLine ligneParent, JSONArray jsonStops) throws JSONException {
        logImportation("importerStops");
        for (int i = 0; i < jsonStops.length(); i++) {
            GtfsStop stop = new GtfsStop();
            JSONObject jsonStop = jsonStops.getJSONObject(i);
            stop.setLatitude(jsonStop.getDouble("lat"));
            stop.setLongitude(jsonStop.getDouble("lon"));
            stop.setNomGare(            jsonStop.getString("name"));
            importerStopSchedule(stop,  jsonStop.getJSONArray("schedule"));
            importerStopIds(stop,       jsonStop.getJSONArray("stop_ids"));
            ligneParent.getStops().add(stop);
        }
    }

    /**
     * Exactly two ids are read, index 0 for direction 0 and index 1 for direction 1; fewer than
     * two throws JSONException and any extra ones are ignored.
     */
    private static void importerStopIds(GtfsStop stop, JSONArray jsonStopIds) throws JSONException {
        GtfsStopId stop0Id;
        GtfsStopId stop1Id;

        stop0Id = new GtfsStopId(0, jsonStopIds.getString(0));
        stop1Id = new GtfsStopId(1, jsonStopIds.getString(1));

        stop.getStopIds().add(stop0Id);
        stop.getStopIds().add(stop1Id);
    }

    private static void importerStopSchedule(GtfsStop stop, JSONArray schedule) throws JSONException {
        logImportation("Import des StopSchedule");
        // bannedTripId.contains scans the list linearly for each schedule row.
        for (int i = 0; i < schedule.length(); i++) {
            // SI LE TRIP ID DE SCHEDULE N'EST PAS PRÉSENT DANS LA LISTE DE TRIP IGNORÉ IC LE IMPORTE
            if (!bannedTripId.contains(schedule.getJSONObject(i).getString("trip_id"))){
                stop.getHoraires().add(new GtfsStopSchedule(
                    schedule.getJSONObject(i).getString("trip_id"),
                    schedule.getJSONObject(i).getInt("train_id"),
                    schedule.getJSONObject(i).getInt("departure_time"),
                    schedule.getJSONObject(i).getInt("arrival_time"),
                    schedule.getJSONObject(i).getBoolean("opposite_dock")));
            }
        }
    }

    // ======
    // Log(i)
    // ======

    private static void logImportation(String log) {
        // Each message goes both to logcat under GTFSIMPORT and to the Crashlytics log, so it
        // shows up with a later crash report.
        Log.d("GTFSIMPORT", " ---> " + log);
        Crashlytics.getInstance().core.log(log);
    }

    // ================
    // Lecture de JSON
    // ================

    private static JSONObject lireFichierJson(String filename, Realm realmReplica) throws JSONException, IOException {
        // Takes the first GtfsFile whose nomFichier equals filename; when there is none, file is
        // null and getJsonData fails, which importerDonneesGtfs catches.
        GtfsFile file = realmReplica.where(GtfsFile.class)
            .equalTo("nomFichier", filename)
            .findFirst();
        return new JSONObject(file.getJsonData());
    }
}
