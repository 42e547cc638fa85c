/*
 * Realm model of one point given as a latitude and a longitude, both doubles. Realm uses the empty
 * constructor, and the two-argument one fills both coordinates at creation.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsShape extends RealmObject {
    private double latitude;
    private double longitude;

    public GtfsShape() {
    }

    public GtfsShape(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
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
}
