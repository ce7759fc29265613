/*
 * Inherits every LocationUtils helper and adds an array-based distance and a boot clock.
 */
package map.tile.core;

/**
 * The cell and Wi-Fi scanners name the engine's utilities this way; they are LocationUtils.
 */
public class TelephonyUtils extends LocationUtils {

    /**
     * Distance in metres between {lat1, lng1, lat2, lng2}.
     */
    public static float calculateDistance(double[] points) {
        float[] results = new float[1];
        // points needs at least four entries, otherwise this throws
        // ArrayIndexOutOfBoundsException. The result is in metres.
        android.location.Location.distanceBetween(points[0], points[1], points[2], points[3], results);
        return results[0];
    }

    public static long elapsedRealtime() {
        // Gives the same value as LocationUtils.elapsedMillis.
        return android.os.SystemClock.elapsedRealtime();
    }
}
