/*
 * Exercises ModelRepository against a real Realm store filled from the app's bundled GTFS assets:
 * the import and the queries that read lines, stops, trips, schedules and holidays; storing,
 * reading and clearing the single logged-in user with its alerts; and bringing a store written at
 * schema version 1 up to the current user table. Each test first makes the store usable through
 * ModelRepository.gestionMigration and then takes the default Realm instance, which the @After
 * method closes. No server is involved, only the application from Robolectric.
 */
package ca.qc.amt.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ca.qc.amt.chrono.models.GtfsFile;
import ca.qc.amt.chrono.models.GtfsHoliday;
import ca.qc.amt.chrono.models.GtfsLine;
import ca.qc.amt.chrono.models.GtfsLineStop;
import ca.qc.amt.chrono.models.GtfsStop;
import ca.qc.amt.chrono.models.GtfsStopSchedule;
import ca.qc.amt.chrono.models.GtfsTrip;
import ca.qc.amt.chrono.models.ModelRepository;
import ca.qc.amt.chrono.models.Utilisateur;
import ca.qc.amt.chrono.models.UtilisateurAlerte;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ModelRepository on the sample data of assets/gtfs, without the servers (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class ModelRepositoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by open() or, in the migration test, directly; every test must set it before it
     * ends, because close() uses it unconditionally.
     */
    private Realm realm;

    /**
     * The default instance is taken only after gestionMigration, which the first test shows leaves
     * the seven asset files stored as GtfsFile rows.
     */
    private void open() {
        ModelRepository.gestionMigration(app);
        realm = Realm.getDefaultInstance();
    }

    @After
    public void close() {
        realm.close();
    }

    @Test
    public void importFillsWhatTheQueriesReturn() throws Exception {
        open();
        assertEquals("assets stored as GtfsFile rows", 7, realm.where(GtfsFile.class).count());
        // Running the migration handling a second time must not store the assets again: the count
        // stays at 7, not 14.
        ModelRepository.gestionMigration(app);
        assertEquals("stored once", 7, realm.where(GtfsFile.class).count());
        // Line 1's direction-0 stops stored last to first, so that only the query's sorting orders them.
        realm.beginTransaction();
        // The edit happens inside a write transaction and is committed before the import below
        // runs, so the import finds the reordered JSON in the store.
        GtfsFile root = realm.where(GtfsFile.class).equalTo("nomFichier", "root.json").findFirst();
        JSONObject json = new JSONObject(root.getJsonData());
        JSONArray stops = json.getJSONArray("lignes").getJSONObject(0).getJSONArray("stops");
        JSONArray reversed = new JSONArray();
        // Walks the first inner array of the first line's "stops" from its last index down to 0,
        // e.g. four stops at indices 0..3 are copied as 3, 2, 1, 0.
        for (int i = stops.getJSONArray(0).length() - 1; i >= 0; i--) {
            reversed.put(stops.getJSONArray(0).get(i));
        }
        // Replaces that inner array in place in the parsed JSON, which is then written back to the
        // same GtfsFile row.
        stops.put(0, reversed);
        root.setJsonData(json.toString());
        realm.commitTransaction();
        ModelRepository.importerDonneesGtfs(app);

        // Six lines are expected; the name list below pins the order in which obtenirLignes
        // returns them.
        assertEquals(6, ModelRepository.nombreDeLigne(realm));
        List<String> noms = new ArrayList<>();
        for (GtfsLine ligne : ModelRepository.obtenirLignes(realm)) {
            noms.add(ligne.getNom());
        }
        assertEquals("[Val-des-Érables, Rivière-Blanche, Havre-Saint-Luc, Mont-Clair, Lac-Doré, Prés-Fleuris]",
                noms.toString());
        GtfsLine ligne1 = ModelRepository.obtenirLigne(1, realm);
        assertEquals("C8102E", ligne1.getCouleur());
        assertEquals("ligne_erables", ligne1.getTwitter());

        // Line stops: direction 0 only, by sequence, with their station information.
        List<String> arrets = new ArrayList<>();
        // Each entry is "sequence:stopId:station name"; the expected 1, 2, 3, 4 order despite the
        // reversed storage shows the query sorts by sequence.
        for (GtfsLineStop arret : ModelRepository.obtenirStopsPourLigne(1, realm)) {
            arrets.add(arret.getSequence() + ":" + arret.getStopId() + ":" + arret.getStationInformation().getNom());
        }
        assertEquals("[1:10010:Val-des-Érables, 2:10020:Bois-Joli, 3:10030:Parc-Vert, 4:10040:Gare Centrale]", arrets.toString());
        // Looked up by route and sequence: sequence 3 on route 1 is the third stop, 10030.
        assertEquals("10030", ModelRepository.obtenirStopPourLigne(1, 3, realm).getStopId());
        assertEquals(0, ModelRepository.obtenirStopPourLigne(1, 2, realm).getStationInformation().getPlaceStationneent());
        assertTrue(ModelRepository.validerSiStopSurPlusieursLignes("10040", realm));
        assertFalse(ModelRepository.validerSiStopSurPlusieursLignes("10030", realm));

        // Stops and their two stop ids (direction 0, direction 1).
        GtfsStop parcVert = ModelRepository.obtenirStopParId("10030", ligne1);
        assertEquals("Parc-Vert", parcVert.getNomGare());
        assertEquals(45.478, parcVert.getLatitude(), 1e-9);
        assertEquals(-73.658, parcVert.getLongitude(), 1e-9);
        // A station carries one id per direction: index 0 is direction 0 and index 1 is the
        // direction-1 id 10031.
        assertEquals(0, parcVert.getStopIds().get(0).getDirectionId());
        assertEquals("10031", parcVert.getStopIds().get(1).getStopId());
        assertEquals(1, parcVert.getStopIds().get(1).getDirectionId());

        // Schedules: the trips and stop times of every service but "08" (train 130).
        assertEquals(36, ligne1.getTrips().size());
        for (GtfsTrip trip : ligne1.getTrips()) {
            assertFalse(trip.getTripId(), trip.getServiceId().equals("08"));
        }
        // Train 130 runs only under service "08", which the import leaves out, so neither its line
        // nor its schedule can be found.
        assertNull(ModelRepository.obtenirLignePourTrainId(130, realm));
        assertNull(ModelRepository.obtenirHorairePourGareEtTrainId("10010", 130, ligne1.getStops()));
        assertEquals(36, parcVert.getHoraires().size());
        // Train 203 belongs to the line with route id 2.
        assertEquals(2, ModelRepository.obtenirLignePourTrainId(203, realm).getRouteId());
        GtfsStopSchedule train100 = ModelRepository.obtenirHorairePourGareEtTrainId("10031", 100, ligne1.getStops());
        assertEquals(20400, train100.getHeureDepart());
        assertEquals(20300, train100.getHeureArrivee());
        // Trips are also reachable as a query on the line's trip list, here by train id.
        GtfsTrip train108 = ligne1.getTrips().where().equalTo("trainId", 108).findFirst();
        assertTrue(train108.getServices().isServiceLundi());
        assertFalse(train108.getServices().isServiceSamedi());
        assertEquals(4, train108.getHoraires().size());

        // Holidays.
        assertEquals(1, ligne1.getHolidays().size());
        GtfsHoliday noel = ligne1.getHolidays().get(0);
        assertEquals("Noël 25-12 dim", noel.getNom() + " " + noel.getJour() + " " + noel.getHoraire());

        // A second import replaces the data instead of adding to it.
        ModelRepository.importerDonneesGtfs(app);
        assertEquals(6, ModelRepository.nombreDeLigne(realm));
        assertEquals(36, ModelRepository.obtenirLigne(1, realm).getTrips().size());
        // Eight stop rows for route 1 cover both directions (the four of direction 0 listed above
        // plus the other direction), and not twice that after two imports.
        assertEquals(8, realm.where(GtfsLineStop.class).equalTo("routeId", 1).count());
    }

    @Test
    public void userAndAlertsStoredReadAndCleared() {
        open();
        // Two alerts, each built from alert id, train id and stop id, stored with the user.
        RealmList<UtilisateurAlerte> alertes = new RealmList<>();
        alertes.add(new UtilisateurAlerte(7, 133, "10031"));
        alertes.add(new UtilisateurAlerte(8, 108, "10010"));
        ModelRepository.persisterUtilisateur(realm, new Utilisateur(12, "Marie", "Tremblay", "marie@courriel.example",
                "secret123", "fr", "crm-1", "marie", "100001", alertes));

        // The user is read back from the store, and all nine fields are checked in one string so a
        // mismatch shows them side by side.
        Utilisateur lu = ModelRepository.obtenirUtilisateurConnecte(realm);
        assertEquals("12 Marie Tremblay marie@courriel.example secret123 fr crm-1 marie 100001",
                lu.getIdUtilisateur() + " " + lu.getPrenom() + " " + lu.getNom() + " " + lu.getCourriel() + " " + lu.getMotDePasse()
                        + " " + lu.getLanguage() + " " + lu.getCrmId() + " " + lu.getNomUtilisateur() + " " + lu.getCrmFileId());
        assertEquals(2, lu.getAlertes().size());
        assertEquals("7 133 10031", lu.getAlertes().get(0).getAlertId() + " " + lu.getAlertes().get(0).getTrainId() + " "
                + lu.getAlertes().get(0).getStopId());
        // A stored user with a CRM id ("crm-1") counts as connected.
        assertTrue(ModelRepository.utilisateurEstConnecte(app));

        // Storing another user replaces the first one and its alerts.
        ModelRepository.persisterUtilisateur(realm, new Utilisateur(13, "Luc", "Roy", "luc@courriel.example",
                "secret456", "en", "", "luc", "", new RealmList<UtilisateurAlerte>()));
        // Only one Utilisateur row remains, and its alert list is empty, so the first user's
        // alerts went with it.
        assertEquals(1, realm.where(Utilisateur.class).count());
        assertEquals(0, ModelRepository.obtenirUtilisateurAlertes(realm).size());
        // The overload taking the Application reads the same stored user as the one taking a
        // Realm.
        assertEquals("Luc", ModelRepository.obtenirUtilisateurConnecte(app).getPrenom());
        assertFalse("no CRM id: not a MonAMT user", ModelRepository.utilisateurEstConnecte(app));

        // Clearing removes both the user and every UtilisateurAlerte row.
        ModelRepository.nettoyerUtilisateur(realm);
        assertNull(ModelRepository.obtenirUtilisateurConnecte(realm));
        assertEquals(0, realm.where(UtilisateurAlerte.class).count());
    }

    @Test
    public void migrationBringsAVersion1UserTableToVersion3() {
        // A store written by version 1: the user table with the four columns version 2 dropped,
        // without nomUtilisateur, crmId and crmFileId.
        RealmConfiguration v1 = new RealmConfiguration.Builder(app).name(ModelRepository.CHRONODB_NAME).schemaVersion(1).build();
        // The migration callback builds the version-1 tables by hand and returns 1 as the schema
        // version reached.
        Realm.migrateRealm(v1, (store, version) -> {
            Table alertes = store.getTable(UtilisateurAlerte.class);
            alertes.addColumn(ColumnType.INTEGER, "alertId");
            alertes.addColumn(ColumnType.INTEGER, "trainId");
            alertes.addColumn(ColumnType.STRING, "stopId");
            Table table = store.getTable(Utilisateur.class);
            table.addColumn(ColumnType.INTEGER, "idUtilisateur");
            table.addColumn(ColumnType.BOOLEAN, "motDePasseChange");
            table.addColumn(ColumnType.STRING, "prenom");
            table.addColumn(ColumnType.STRING, "nom");
            table.addColumn(ColumnType.BOOLEAN, "isFacebook");
            table.addColumn(ColumnType.STRING, "courriel");
            table.addColumn(ColumnType.STRING, "facebookIdUtilisateur");
            table.addColumn(ColumnType.STRING, "motDePasse");
            table.addColumn(ColumnType.STRING, "facebookAccessToken");
            table.addColumn(ColumnType.STRING, "language");
            // The alert list is a link-list column pointing at the alert table created above.
            table.addColumnLink(ColumnType.LINK_LIST, "alertes", alertes);
            return 1;
        });

        // Starts from the version-1 store: afterwards the user table must have the ten columns
        // listed below in that order, the four version-1 columns dropped and the three new ones
        // appended after alertes.
        ModelRepository.gestionMigration(app);
        realm = Realm.getDefaultInstance();
        Table table = realm.getTable(Utilisateur.class);
        List<String> colonnes = new ArrayList<>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            colonnes.add(table.getColumnName(i));
        }
        assertEquals("[idUtilisateur, prenom, nom, courriel, motDePasse, language, alertes, nomUtilisateur, crmId, crmFileId]",
                colonnes.toString());
        // Writing a full user proves the new crmFileId column is usable after the upgrade.
        ModelRepository.persisterUtilisateur(realm, new Utilisateur(1, "Marie", "Tremblay", "m@courriel.example", "secret123",
                "fr", "crm-1", "marie", "100001", new RealmList<UtilisateurAlerte>()));
        assertEquals("100001", ModelRepository.obtenirUtilisateurConnecte(realm).getCrmFileId());
        // The asset files are stored even when the store had to be migrated first.
        assertNotNull("assets stored after the migration", realm.where(GtfsFile.class).equalTo("nomFichier", "root.json").findFirst());
    }
}
