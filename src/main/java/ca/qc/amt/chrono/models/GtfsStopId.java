/*
 * Realm model pairing an int directionId with a String stopId. It has an empty constructor for
 * Realm, a two-value constructor that sets both, and plain accessors.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsStopId extends RealmObject {
    private int directionId;
    private String stopId;

    public GtfsStopId() {
    }

    public GtfsStopId(int directionId, String stopId) {
        this.directionId = directionId;
        this.stopId = stopId;
    }

    public int getDirectionId() {
        return directionId;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }
}
