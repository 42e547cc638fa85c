/*
 * Realm-stored weekly pattern of a trip: seven booleans, one per day from serviceLundi to
 * serviceDimanche. getOffreServiceLaSemaine combines the first five flags into one answer,
 * computed fresh on every call from the stored fields. There is no other logic; the remaining
 * members read or write single flags.
 */
package ca.qc.amt.chrono.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class GtfsTripService extends RealmObject {
    private boolean serviceLundi;
    private boolean serviceMardi;
    private boolean serviceMercredi;
    private boolean serviceJeudi;
    private boolean serviceVendredi;
    private boolean serviceSamedi;
    private boolean serviceDimanche;

    @Ignore
    private boolean offreServiceLaSemaine;

    /**
     * Leaves all seven flags false, the Java default, so such a service runs on no day until
     * setters are called.
     */
    public GtfsTripService() {

    }

    /**
     * Seven positional booleans in order serviceLundi to serviceDimanche; swapping two arguments
     * compiles silently and moves service to the wrong day.
     */
    public GtfsTripService(boolean serviceLundi, boolean serviceMardi, boolean serviceMercredi, boolean serviceJeudi, boolean serviceVendredi, boolean serviceSamedi, boolean serviceDimanche) {
        this.serviceLundi = serviceLundi;
        this.serviceMardi = serviceMardi;
        this.serviceMercredi = serviceMercredi;
        this.serviceJeudi = serviceJeudi;
        this.serviceVendredi = serviceVendredi;
        this.serviceSamedi = serviceSamedi;
        this.serviceDimanche = serviceDimanche;
    }

    public boolean isServiceLundi() {
        return serviceLundi;
    }

    public void setServiceLundi(boolean serviceLundi) {
        this.serviceLundi = serviceLundi;
    }

    public boolean isServiceMardi() {
        return serviceMardi;
    }

    public void setServiceMardi(boolean serviceMardi) {
        this.serviceMardi = serviceMardi;
    }

    public boolean isServiceMercredi() {
        return serviceMercredi;
    }

    public void setServiceMercredi(boolean serviceMercredi) {
        this.serviceMercredi = serviceMercredi;
    }

    public boolean isServiceJeudi() {
        return serviceJeudi;
    }

    public void setServiceJeudi(boolean serviceJeudi) {
        this.serviceJeudi = serviceJeudi;
    }

    public boolean isServiceVendredi() {
        return serviceVendredi;
    }

    public void setServiceVendredi(boolean serviceVendredi) {
        this.serviceVendredi = serviceVendredi;
    }

    public boolean isServiceSamedi() {
        return serviceSamedi;
    }

    public void setServiceSamedi(boolean serviceSamedi) {
        this.serviceSamedi = serviceSamedi;
    }

    public boolean isServiceDimanche() {
        return serviceDimanche;
    }

    public void setServiceDimanche(boolean serviceDimanche) {
        this.serviceDimanche = serviceDimanche;
    }

    /**
     * True when any of serviceLundi through serviceVendredi is set; serviceSamedi and
     * serviceDimanche are not consulted. For example, only serviceSamedi and serviceDimanche true
     * gives false, while serviceMercredi alone gives true. It reads the persisted flags each time,
     * so setter changes show at once.
     */
    public boolean getOffreServiceLaSemaine() {
        return isServiceLundi() || isServiceMardi() || isServiceMercredi() || isServiceJeudi() || isServiceVendredi();
    }
}
