/*
 * Reorders the arguments, because callers pass latitude first while
 * OffsetCalculator.calculateOffset takes longitude first.
 */
package map.tile.core;

/**
 * GPS (WGS-84) to map (GCJ-02) coordinates, argument order latitude, longitude; the formula is
 * OffsetCalculator's. Returns {longitude, latitude}.
 */
public final class CoordinateConverter {
    public static double[] convert(double latitude, double longitude) {
        return OffsetCalculator.calculateOffset(longitude, latitude);
    }
}
