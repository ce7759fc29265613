/*
 * Converts between screen pixel positions and GeoPoints, in both directions.
 */
package map.tile.core;

import android.graphics.Point;

public interface Projection {
    GeoPoint fromScreenLocation(int i, int i2);

    Point toScreenLocation(GeoPoint geoPoint, Point point);
}
