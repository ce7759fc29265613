/*
 * Maps a LatLng to its screen pixel as an android Point.
 */
package map.tile.core;

import android.graphics.Point;
import map.model.LatLng;

/**
 * Turns a map position into a screen point (implemented by PointProvider).
 */
public interface PointConverter {
    Point toScreenPoint(LatLng latLng);
}
