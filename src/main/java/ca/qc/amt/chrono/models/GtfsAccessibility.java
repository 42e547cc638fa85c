/*
 * Realm-stored record that pairs an accessibility id with a name, exposed through plain getters
 * and setters.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsAccessibility extends RealmObject {
    private int accessibilityId;
    private String nom;

    /**
     * Realm requires this public no-argument constructor in order to create managed instances.
     */
    public GtfsAccessibility(){}

    public GtfsAccessibility(int accessibilityId, String nom){
        this.accessibilityId = accessibilityId;
        this.nom = nom;

    }

    public int getAccessibilityId() {
        return accessibilityId;
    }

    public void setAccessibilityId(int accessibilityId) {
        this.accessibilityId = accessibilityId;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
}
