// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate), not the library: a move of
// the camera to a zoom level and, if given, a new target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition appliquer(CameraPosition position) {
        return new CameraPosition(target != null ? target : position.target, zoom);
    }
}
