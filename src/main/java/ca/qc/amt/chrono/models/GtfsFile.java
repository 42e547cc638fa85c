/*
 * Realm record for one GTFS data file, read and updated by GtfsImport. The file name is appended
 * to the repository URL. The date holds the server's Last-Modified value, which is sent back as
 * If-Modified-Since, and jsonData holds the last downloaded body.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsFile extends RealmObject {
    private String nomFichier;
    /**
     * Must not be null, because GtfsImport calls length() on it; an empty string means no
     * conditional header is sent.
     */
    private String dateDerniereModifications;
    private boolean miseAjourRequise;
    private String jsonData;


    public GtfsFile() {
    }

    /**
     * In this parameter list jsonData comes before the boolean, unlike the field order.
     */
    public GtfsFile(String nomFichier, String dateDerniereModifications, String jsonData, boolean miseAjourRequise) {
        this.nomFichier = nomFichier;
        this.dateDerniereModifications = dateDerniereModifications;
        this.jsonData = jsonData;
        this.miseAjourRequise = miseAjourRequise;
    }

    public String getNomFichier() {
        return nomFichier;
    }

    public void setNomFichier(String nomFichier) {
        this.nomFichier = nomFichier;
    }

    public String getDateDerniereModifications() {
        return dateDerniereModifications;
    }

    public void setDateDerniereModifications(String dateDerniereModifications) {
        this.dateDerniereModifications = dateDerniereModifications;
    }

    public boolean isMiseAjourRequise() {
        return miseAjourRequise;
    }

    public void setMiseAjourRequise(boolean miseAjourRequise) {
        this.miseAjourRequise = miseAjourRequise;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
