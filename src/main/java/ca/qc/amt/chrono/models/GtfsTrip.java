/*
 * Realm-stored trip: tripId, direction, trainId, a serviceId with dateDebut and dateFin, two int
 * values tempsMinimum and tempsMaximum, a GtfsTripService link holding day flags, and the list of
 * per-stop GtfsTripSchedule entries. It is pure data with no derived values. The no-argument
 * constructor creates only the horaires list; services and the dates stay null until set.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class GtfsTrip extends RealmObject {
    private String tripId;
    private int direction;
    private int trainId;

    private String serviceId;
    /**
     * java.util.Date fields are stored by Realm directly; both are null when unset, so readers
     * must handle a missing date.
     */
    private Date dateDebut;
    private Date dateFin;

    private int tempsMinimum;
    private int tempsMaximum;

    /**
     * A single link rather than a list, despite the plural name; null on objects built with the
     * empty constructor, so callers reaching getOffreServiceLaSemaine through it must check first.
     */
    private GtfsTripService services;
    private RealmList<GtfsTripSchedule> horaires;

    public GtfsTrip() {
        horaires = new RealmList<>();
    }

    /**
     * List and link arguments are stored by reference without copying or null checks.
     */
    public GtfsTrip(String tripId, int direction, int trainId, String serviceId, Date dateDebut, Date dateFin, int tempsMinimum, int tempsMaximum, GtfsTripService services, RealmList<GtfsTripSchedule> horaires) {
        this.tripId = tripId;
        this.direction = direction;
        this.trainId = trainId;
        this.serviceId = serviceId;
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
        this.tempsMinimum = tempsMinimum;
        this.tempsMaximum = tempsMaximum;
        this.services = services;
        this.horaires = horaires;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTrainId() {
        return trainId;
    }

    public void setTrainId(int trainId) {
        this.trainId = trainId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Date getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(Date dateDebut) {
        this.dateDebut = dateDebut;
    }

    public Date getDateFin() {
        return dateFin;
    }

    public void setDateFin(Date dateFin) {
        this.dateFin = dateFin;
    }

    public int getTempsMinimum() {
        return tempsMinimum;
    }

    public void setTempsMinimum(int tempsMinimum) {
        this.tempsMinimum = tempsMinimum;
    }

    public int getTempsMaximum() {
        return tempsMaximum;
    }

    public void setTempsMaximum(int tempsMaximum) {
        this.tempsMaximum = tempsMaximum;
    }

    public RealmList<GtfsTripSchedule> getHoraires() {
        return horaires;
    }

    public void setHoraires(RealmList<GtfsTripSchedule> horaires) {
        this.horaires = horaires;
    }

    public GtfsTripService getServices() {
        return services;
    }

    public void setServices(GtfsTripService services) {
        this.services = services;
    }
}
