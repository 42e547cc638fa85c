// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker), not the library: a marker
// keeps its values and remove() takes it out of the list of markers of its map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> markers;
    private LatLng position;
    private String title;
    private boolean visible = true;

    // The options are copied: the callers reuse one MarkerOptions for several markers.
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.markers = markers;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        markers.remove(this);
    }
}
