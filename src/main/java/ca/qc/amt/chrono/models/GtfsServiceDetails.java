/*
 * Realm model of an int serviceId and a String nom. On managed objects,
 * GtfsServiceDetailsRealmProxy overrides every accessor to use the row, so these fields hold data
 * only while unmanaged.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsServiceDetails extends RealmObject {
    private int serviceId;
    private String nom;

    public GtfsServiceDetails(){}

    public GtfsServiceDetails(int serviceId, String nom){
        this.serviceId = serviceId;
        this.nom = nom;

    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
}
