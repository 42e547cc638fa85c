/*
 * Realm model holding three strings, nom, jour and horaire. Each is read and written through a
 * plain getter and setter, and any of them may be null.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsHoliday extends RealmObject {
    private String nom;
    private String jour;
    private String horaire;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getJour() {
        return jour;
    }

    public void setJour(String jour) {
        this.jour = jour;
    }

    public String getHoraire() {
        return horaire;
    }

    public void setHoraire(String horaire) {
        this.horaire = horaire;
    }
}
