// Stand-in for Google Maps (com.google.android.gms.maps.Projection), not the library: a linear
// mapping of longitude / latitude to pixels at the camera's zoom (256 pixels for the whole world
// at zoom 0, origin at longitude -180, latitude 90), not the Mercator projection of a real map.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final double pixelsParDegre;

    Projection(float zoom) {
        this.pixelsParDegre = 256.0 * Math.pow(2.0, zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((location.longitude + 180.0) * pixelsParDegre),
                (int) Math.round((90.0 - location.latitude) * pixelsParDegre));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(90.0 - point.y / pixelsParDegre, point.x / pixelsParDegre - 180.0);
    }
}
