/*
 * Pairs a map Marker with an integer direction id through getters and setters; until set,
 * directionId is 0 and marker is null.
 */
package ca.qc.amt.chrono.models;

import com.google.android.gms.maps.model.Marker;

/**
 * Classe qui hold un Marker et le directionId associé
 */
public class AmtMarker {
    private int directionId;
    private Marker marker;

    public int getDirectionId() {
        return directionId;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
