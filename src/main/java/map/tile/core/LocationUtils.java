package map.tile.core;

import android.location.Location;

import location.model.AmapLocation;

/**
 * Checks and clock of the location engine, shared by AmapLocation, LocationFilter and DayTimeUtil.
 */
public final class LocationUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A fix with no error and real coordinates.
     */
    public static boolean isValidFix(AmapLocation fix) {
        return fix != null && fix.getErrorCode() == 0
                && ErrorLogger4.isValidLatLng(fix.getLatitude(), fix.getLongitude());
    }

    public static boolean isValidPoint(AmapLocation point) {
        return isValidFix(point);
    }

    public static float distanceBetween(AmapLocation a, AmapLocation b) {
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }

    public static String errorInfoForCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "success";
            case 4:
                return "network error";
            case 12:
                return "no location permission";
            case 13:
                return "location failed: no GPS fix in time";
            case 14:
                return "GPS signal too weak";
            case 15:
                return "location is mocked";
            default:
                return "location error " + errorCode;
        }
    }
}
