/*
 * Tests whether a point falls outside the drawable Web Mercator square.
 */
package map.tile.core;

public final class MercatorUtil {
    /**
     * True when the point lies outside the range the Mercator projection draws (latitude beyond
     * ±85.05°, longitude beyond ±180°).
     */
    public static boolean isFlagged(double latitude, double longitude) {
        // 85.0511287798 is atan(sinh(pi)) in degrees. At that latitude the Mercator map becomes
        // square. A point exactly on a bound passes, because both checks are strict.
        return Math.abs(latitude) > 85.0511287798 || Math.abs(longitude) > 180.0;
    }
}
