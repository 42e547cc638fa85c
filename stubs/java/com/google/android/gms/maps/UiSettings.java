// Stand-in for Google Maps (com.google.android.gms.maps.UiSettings), not the library: there is no
// rendered map, the setting is only kept.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
