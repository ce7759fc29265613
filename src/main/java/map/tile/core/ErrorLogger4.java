/*
 * Static logging helpers that all pass only the throwable to ErrorLogger2, plus a coordinate check
 * and a default timeout used by the location code.
 */
package map.tile.core;

import location.model.AmapLocation;

/**
 * Logger of the location engine (GpsLocation and the location models) with the coordinate check
 * those callers share. Errors go to ErrorLogger2; the engine names no server for them.
 */
public class ErrorLogger4 {
    /**
     * Default of LocationClientOption.httpTimeOut, in milliseconds.
     */
    public static long defaultHttpTimeout = 30000;

    /**
     * The three logging methods behave the same, and all ignore className and method.
     */
    public static void logError(Throwable e, String className, String method) {
        ErrorLogger2.log(e);
    }

    public static void log(Throwable e, String className, String method) {
        ErrorLogger2.log(e);
    }

    public static void logException(Throwable e, String className, String method) {
        ErrorLogger2.log(e);
    }

    /**
     * In range and not the (0, 0) that an empty fix carries.
     */
    public static boolean isValidLatLng(double latitude, double longitude) {
        // Both bounds are inclusive. (90, 180) passes, while (0, 0) and (91, 10) fail, and (0, 5)
        // passes because only a double zero is rejected. NaN fails every comparison, so it is
        // rejected too.
        return !(latitude == 0 && longitude == 0)
                && latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /**
     * A GPS fix next to the last network fix; there is nowhere to send the pair.
     */
    public static void logFixPair(AmapLocation gpsFix, AmapLocation networkFix) {
    }
}
