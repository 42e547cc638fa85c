// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptorFactory), not the
// library.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
