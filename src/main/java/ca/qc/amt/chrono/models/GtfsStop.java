/*
 * Realm-stored stop: nomGare, coordinates, a list of GtfsStopSchedule entries and a list of
 * GtfsStopId entries. getHorairesEnOrdre queries the horaires list sorted by heureDepart and keeps
 * that query result in a non-persisted field, so the query runs once per instance. The empty
 * constructor creates both lists so a new object has no null collections.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;

public class GtfsStop extends RealmObject {
    private String nomGare;
    private double longitude;
    private double latitude;

    private RealmList<GtfsStopSchedule> horaires;
    private RealmList<GtfsStopId> stopIds;

    @Ignore
    private RealmResults<GtfsStopSchedule> horairesEnOrdre;

    public GtfsStop() {
        horaires = new RealmList<>();
        stopIds = new RealmList<>();
    }

    public GtfsStop(String nomGare, double longitude, double latitude, RealmList<GtfsStopSchedule> horaires, RealmList<GtfsStopId> stopIds) {
        this.nomGare = nomGare;
        this.longitude = longitude;
        this.latitude = latitude;
        this.horaires = horaires;
        this.stopIds = stopIds;
    }

    public String getNomGare() {
        return nomGare;
    }

    public void setNomGare(String nomGare) {
        this.nomGare = nomGare;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public RealmList<GtfsStopSchedule> getHoraires() {
        return horaires;
    }

    /**
     * The sort key is passed as the string "heureDepart", so it must match the GtfsStopSchedule
     * field name exactly; a rename there breaks this only at run time. findAllSorted with one
     * field sorts ascending. The result is cached, and setHoraires does not clear it, so it keeps
     * pointing at the query built on the earlier list.
     */
    public RealmResults<GtfsStopSchedule> getHorairesEnOrdre() {
        if(horairesEnOrdre == null) {
            horairesEnOrdre = getHoraires().where().findAllSorted("heureDepart");
        }

        return horairesEnOrdre;
    }

    public void setHoraires(RealmList<GtfsStopSchedule> horaires) {
        this.horaires = horaires;
    }

    public RealmList<GtfsStopId> getStopIds() {
        return stopIds;
    }

    public void setStopIds(RealmList<GtfsStopId> stopIds) {
        this.stopIds = stopIds;
    }
}
