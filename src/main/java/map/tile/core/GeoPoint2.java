package map.tile.core;

/**
 * Plain mutable latitude/longitude pair with no range checks.
 */
public final class GeoPoint2 {

    public double latitude;

    public double longitude;

}
