/*
 * Projects a LatLng to a screen Point for the public overlay API. Each call builds a fresh
 * ScreenPoint and Point, so callers may keep the result. location must not be null.
 */
package map.tile.core;

import android.graphics.Point;

import map.model.LatLng;
import map.tile.core.engine.view.MapDelegate;

/**
 * The map view's projection as the public Projection uses it: a LatLng to its screen pixel.
 */
public final class ProjectionDelegate implements app.map.overlay.Projection {
    public final MapDelegate mapView;

    public ProjectionDelegate(MapDelegate mapView) {
        this.mapView = mapView;
    }

    @Override
    public final Point toScreenLocation(LatLng location) {
        ScreenPoint point = new ScreenPoint();
        mapView.latLngToPixels(location.latitude, location.longitude, point);
        return new Point(point.x, point.y);
    }
}
