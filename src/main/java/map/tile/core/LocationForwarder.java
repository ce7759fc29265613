/*
 * Receives LocationSource updates, keeps the latest in lastLocation, and passes it to the callback
 * only while my-location is enabled. Any error thrown by the callback is logged instead of
 * propagating.
 */
package map.tile.core;

import android.location.Location;
import app.map.model.LocationSource;

public final class LocationForwarder implements LocationSource.OnLocationChangedListener {
    public Location lastLocation;

    public LocationCallback callback;

    public LocationForwarder(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // Stored before the enabled check, so lastLocation stays current even when nothing is
        // forwarded.
        lastLocation = location;
        try {
            if (this.callback.isMyLocationEnabled()) {
                this.callback.setMyLocation(location);
            }
        } catch (Throwable th) {
            Logger.logError(th, "AMapOnLocationChangedListener", "onLocationChanged");
        }
    }
}
