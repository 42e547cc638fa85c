/*
 * Realm-stored details of one station: adresse, nom, latitude and longitude, three int counts
 * (placeStationneent, placeDebarcadere, placeVelo), and lists of accessibility entries and service
 * details. The no-argument constructor creates both lists empty. The full constructor stores the
 * given list references as they are. There is no derived logic; every member is a direct field
 * accessor.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmList;
import io.realm.RealmObject;

public class GtfsStationInformation extends RealmObject {
    private String adresse;
    /**
     * Field names are persisted as Realm column names, so renaming one, even this spelling,
     * changes the stored schema and needs a step in ModelMigration.
     */
    private int placeStationneent;
    private int placeDebarcadere;
    private int placeVelo;
    private String nom;
    /**
     * Stored as plain doubles; 0.0 when never set.
     */
    private double latitude;
    private double longitude;

    private RealmList<GtfsAccessibility> accessibilities;
    private RealmList<GtfsServiceDetails> services;

    public GtfsStationInformation() {
        accessibilities = new RealmList<>();
        services = new RealmList<>();
    }

    /**
     * A null list passed here is kept, and the matching getter then returns null, unlike objects
     * built with the empty constructor.
     */
    public GtfsStationInformation(String adresse, int placeStationneent, int placeDebarcadere, int placeVelo, String nom, double latitude, double longitude, RealmList<GtfsAccessibility> accessibilities, RealmList<GtfsServiceDetails> services) {
        this.adresse = adresse;
        this.placeStationneent = placeStationneent;
        this.placeDebarcadere = placeDebarcadere;
        this.placeVelo = placeVelo;
        this.nom = nom;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accessibilities = accessibilities;
        this.services = services;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public int getPlaceStationneent() {
        return placeStationneent;
    }

    public void setPlaceStationneent(int placeStationneent) {
        this.placeStationneent = placeStationneent;
    }

    public int getPlaceDebarcadere() {
        return placeDebarcadere;
    }

    public void setPlaceDebarcadere(int placeDebarcadere) {
        this.placeDebarcadere = placeDebarcadere;
    }

    public int getPlaceVelo() {
        return placeVelo;
    }

    public void setPlaceVelo(int placeVelo) {
        this.placeVelo = placeVelo;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public RealmList<GtfsAccessibility> getAccessibilities() {
        return accessibilities;
    }

    public void setAccessibilities(RealmList<GtfsAccessibility> accessibilities) {
        this.accessibilities = accessibilities;
    }

    public RealmList<GtfsServiceDetails> getServices() {
        return services;
    }

    public void setServices(RealmList<GtfsServiceDetails> services) {
        this.services = services;
    }
}
