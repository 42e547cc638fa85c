// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor), not the library:
// it only names the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
