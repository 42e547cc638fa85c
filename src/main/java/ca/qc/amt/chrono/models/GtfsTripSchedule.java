/*
 * Realm-stored time of a trip at one stop identified by stopId: heureDepart, heureArrivee and a
 * quaiOppose flag. getDepartTime lazily wraps heureDepart in an AMTTime kept in an @Ignore field.
 * Unlike GtfsStopSchedule, it has no cached arrival accessor.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class GtfsTripSchedule extends RealmObject {
    private String stopId;
    private int heureDepart;
    private int heureArrivee;
    private boolean quaiOppose;

    @Ignore
    private AMTTime departTime;

    public GtfsTripSchedule() {

    }

    public GtfsTripSchedule(String stopId, int heureDepart, int heureArrivee, boolean quaiOppose) {
        this.stopId = stopId;
        this.heureDepart = heureDepart;
        this.heureArrivee = heureArrivee;
        this.quaiOppose = quaiOppose;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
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
     * Created on the first call and reused after; a later setHeureDepart is not reflected in the
     * cached AMTTime.
     */
    public AMTTime getDepartTime() {
        if(departTime == null) {
            departTime = new AMTTime(getHeureDepart());
        }

        return departTime;
    }
}
