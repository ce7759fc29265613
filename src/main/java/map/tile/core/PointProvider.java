/*
 * Maps a LatLng to an android.graphics.Point by letting the held map object fill a ScreenPoint
 * with pixel coordinates, then copying its x and y; a null LatLng returns null.
 */
package map.tile.core;

import android.graphics.Point;
import map.model.LatLng;

public final class PointProvider implements PointConverter {
    public LocationCallback map;

    public PointProvider(LocationCallback locationCallback) {
        this.map = locationCallback;
    }

    @Override // PointConverter
    public final Point toScreenPoint(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        ScreenPoint screenPoint = new ScreenPoint();
        this.map.latLngToPixels(latLng.latitude, latLng.longitude, screenPoint);
        return new Point(screenPoint.x, screenPoint.y);
    }
}
