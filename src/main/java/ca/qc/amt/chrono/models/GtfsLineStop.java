/*
 * Realm-stored record placing one stopId on a route, with routeId, a direction, a sequence number
 * and a link to the station's GtfsStationInformation. It holds no logic; the empty constructor
 * leaves the strings and the link null and the ints zero until Realm or the setters fill them.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;

public class GtfsLineStop extends RealmObject {
    private String stopId;
    private int routeId;

    private int direction;
    /**
     * Plain int with no range check here; zero when unset.
     */
    private int sequence;

    /**
     * Single link to another Realm object rather than a copy; it may be null when built with the
     * empty constructor.
     */
    private GtfsStationInformation stationInformation;

    public GtfsLineStop() {

    }

    public GtfsLineStop(String stopId, int routeId, int direction, int sequence, GtfsStationInformation stationInformation) {
        this.stopId = stopId;
        this.routeId = routeId;
        this.direction = direction;
        this.sequence = sequence;
        this.stationInformation = stationInformation;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public GtfsStationInformation getStationInformation() {
        return stationInformation;
    }

    public void setStationInformation(GtfsStationInformation stationInformation) {
        this.stationInformation = stationInformation;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }
}
