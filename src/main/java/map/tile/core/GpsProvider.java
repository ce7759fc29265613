/*
 * Passes "gps" to the GeoPoint3 constructor and adds time and accuracy2 fields.
 */
package map.tile.core;

public final class GpsProvider extends GeoPoint3 {
    public long time;
    public byte accuracy2;
    public GpsProvider() {
        super("gps");
    }

}
