/*
 * Realm-stored model of one transit line: nom, routeId, a couleur string, twitter and nomFichier
 * strings, plus lists of trips, stops, line stops, shape points and holidays. The no-argument
 * constructor creates empty lists, so a new object never has null collections. The full
 * constructor keeps whatever list references it is given. Two values are derived rather than
 * stored: getShapesLatLng builds the shape points into a LatLng array once and caches it, and
 * getCodeCouleur parses couleur into an Android colour int on every call.
 */
package ca.qc.amt.chrono.models;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class GtfsLine extends RealmObject {
    private String nom;
    private int routeId;
    private String couleur;
    private String twitter;
    private String nomFichier;

    private RealmList<GtfsTrip> trips;
    private RealmList<GtfsStop> stops;
    private RealmList<GtfsLineStop> lineStops;
    private RealmList<GtfsShape> shapes;
    private RealmList<GtfsHoliday> holidays;

    @Ignore
    private int codeCouleur;
    @Ignore
    private LatLng[] shapesLatLng;

    /**
     * Realm needs a public no-argument constructor to build instances; the lists are created here
     * so callers can add to them at once.
     */
    public GtfsLine() {
        trips = new RealmList<>();
        stops = new RealmList<>();
        lineStops = new RealmList<>();
        shapes = new RealmList<>();
        holidays = new RealmList<>();
    }

    public GtfsLine(String nom, int routeId, String couleur, String twitter, String nomFichier, RealmList<GtfsTrip> trips, RealmList<GtfsStop> stops, RealmList<GtfsLineStop> lineStops, RealmList<GtfsShape> shapes, RealmList<GtfsHoliday> holidays) {
        this.nom = nom;
        this.routeId = routeId;
        this.couleur = couleur;
        this.twitter = twitter;
        this.nomFichier = nomFichier;
        this.trips = trips;
        this.stops = stops;
        this.lineStops = lineStops;
        this.shapes = shapes;
        this.holidays = holidays;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public RealmList<GtfsTrip> getTrips() {
        return trips;
    }

    public void setTrips(RealmList<GtfsTrip> trips) {
        this.trips = trips;
    }

    public RealmList<GtfsStop> getStops() {
        return stops;
    }

    public void setStops(RealmList<GtfsStop> stops) {
        this.stops = stops;
    }

    public RealmList<GtfsShape> getShapes() {
        return shapes;
    }

    public void setShapes(RealmList<GtfsShape> shapes) {
        this.shapes = shapes;
    }

    /**
     * Builds one LatLng per GtfsShape, in list order, on the first call only. Later calls return
     * the same array, so changes to shapes after the first call are not seen; nothing here resets
     * the cache, not even setShapes. An empty shapes list gives a zero-length array.
     */
    public LatLng[] getShapesLatLng() {
        if(shapesLatLng == null) {
            shapesLatLng = new LatLng[getShapes().size()];

            for(int i = 0; i < getShapes().size(); i++) {
                GtfsShape currentShape = getShapes().get(i);

                shapesLatLng[i] = new LatLng(currentShape.getLatitude(), currentShape.getLongitude());
            }
        }

        return shapesLatLng;
    }

    public RealmList<GtfsHoliday> getHolidays() {
        return holidays;
    }

    public void setHolidays(RealmList<GtfsHoliday> holidays) {
        this.holidays = holidays;
    }

    public String getCouleur() {
        return couleur;
    }

    /**
     * Prepends "#", so couleur must hold hex digits without the sign. For example, "FF0000"
     * becomes "#FF0000", which parses to opaque red, 0xFFFF0000. Color.parseColor throws
     * IllegalArgumentException on text it cannot read, and a null couleur becomes "#null", which
     * fails the same way.
     */
    public int getCodeCouleur() {
        return Color.parseColor("#" + getCouleur());
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getNomFichier() {
        return nomFichier;
    }

    public void setNomFichier(String nomFichier) {
        this.nomFichier = nomFichier;
    }

    public RealmList<GtfsLineStop> getLineStops() {
        return lineStops;
    }

    public void setLineStops(RealmList<GtfsLineStop> lineStops) {
        this.lineStops = lineStops;
    }
}
