/*
 * Realm model that ties an int alertId and an int trainId to a String stopId. Realm uses the empty
 * constructor, and the three-argument one sets every field at once.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class UtilisateurAlerte extends RealmObject {
    private int alertId;
    private int trainId;
    private String stopId;

    public UtilisateurAlerte() {
    }

    /**
     * alertId and trainId are both int, so swapping these two arguments still compiles and
     * silently stores the values in the wrong fields.
     */
    public UtilisateurAlerte(int alertId, int trainId, String stopId) {
        this.alertId = alertId;
        this.trainId = trainId;
        this.stopId = stopId;
    }

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public int getTrainId() {
        return trainId;
    }

    public void setTrainId(int trainId) {
        this.trainId = trainId;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }
}
