/*
 * Immutable holder of a position, two extents and a bearing, all set once by the constructor with
 * no checks, so a null position is kept as given.
 */
package map.model;

/**
 * A ground-overlay-like area: a position, its extent and its bearing, as
 * GroundOverlayOptionsCreator reads it from a parcel.
 */
public final class GeoPoint {
    public final LatLng position;
    public final float extentX;
    public final float extentY;
    public final float bearing;

    public GeoPoint(LatLng position, float extentX, float extentY, float bearing) {
        this.position = position;
        this.extentX = extentX;
        this.extentY = extentY;
        this.bearing = bearing;
    }
}
