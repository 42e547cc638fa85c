/*
 * Realm-stored time of one trip at a stop: tripId, trainId, heureDepart and heureArrivee as ints,
 * and a quaiOppose flag. getDepartTime and getArriveeTime wrap the int times in AMTTime objects.
 * Each is built on first call and kept in an @Ignore field, so it is never persisted and is
 * rebuilt once per instance.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class GtfsStopSchedule extends RealmObject {
    private String tripId;
    private int trainId;
    /**
     * GtfsStop.getHorairesEnOrdre sorts on this field by its name as a string, so the name cannot
     * change without updating that query.
     */
    private int heureDepart;
    private int heureArrivee;
    private boolean quaiOppose;

    @Ignore
    private AMTTime departTime;

    @Ignore
    private AMTTime arriveeTime;

    public GtfsStopSchedule() {

    }

    public GtfsStopSchedule(String tripId, int trainId, int heureDepart, int heureArrivee, boolean quaiOppose) {
        this.tripId = tripId;
        this.trainId = trainId;
        this.heureDepart = heureDepart;
        this.heureArrivee = heureArrivee;
        this.quaiOppose = quaiOppose;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public int getTrainId() {
        return trainId;
    }

    public void setTrainId(int trainId) {
        this.trainId = trainId;
    }

    public int getHeureDepart() {
        return heureDepart;
    }

    public void setHeureDepart(int heureDepart) {
        this.heureDepart = heureDepart;
    }

    public int getHeureArrivee() {
        return heureArrivee;
    }

    public void setHeureArrivee(int heureArrivee) {
        this.heureArrivee = heureArrivee;
    }

    public boolean isQuaiOppose() {
        return quaiOppose;
    }

    public void setQuaiOppose(boolean quaiOppose) {
        this.quaiOppose = quaiOppose;
    }

    /**
     * Built from heureDepart on the first call only; calling setHeureDepart afterwards does not
     * refresh the cached AMTTime.
     */
    public AMTTime getDepartTime() {
        if(departTime == null) {
            departTime = new AMTTime(getHeureDepart());
        }

        return departTime;
    }

    /**
     * Same lazy caching as getDepartTime, from heureArrivee; later setHeureArrivee calls are not
     * reflected.
     */
    public AMTTime getArriveeTime() {
        if(arriveeTime == null) {
            arriveeTime = new AMTTime(getHeureArrivee());
        }

        return arriveeTime;
    }
}
