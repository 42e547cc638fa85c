/*
 * Passes Android location updates to a UserLocationHandler. Each new fix sends longitude, then
 * latitude, to userLocated, and disabling a provider calls failedToFindLocation. Status and
 * provider-enabled events are only logged. With a null handler every event is ignored.
 */
package ca.qc.amt.chrono.models;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * UserLocationListener<br>
 * Class implementing the LocationListener interface used to retrieve user's geoloc data<br>
 *
 */
public class UserLocationListener implements LocationListener {
    private UserLocationHandler _callback;

    public UserLocationListener(UserLocationHandler callback) {
        _callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Longitude goes first, matching the parameter order of userLocated.
        if(_callback != null)
            _callback.userLocated(location.getLongitude(), location.getLatitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("UserLocationListener", "[GPS]---> Status changed");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("UserLocationListener", "[GPS]---> onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("UserLocationListener", "[GPS]---> onProviderDisabled");
        if(_callback != null)
            _callback.failedToFindLocation();
    }
}
