/*
 * Runs the same test as LocationUtils.isValidFix, applied to a client LocationResult instead of an
 * AmapLocation.
 */
package map.tile.core;

import location.client.LocationResult;

/**
 * A fix is valid when it is present, carries no error code and lies on the globe.
 */
public final class LocationValidator {

    public static boolean isValid(LocationResult location) {
        return location != null && location.getErrorCode() == 0
                && ErrorLogger4.isValidLatLng(location.getLatitude(), location.getLongitude());
    }
}
