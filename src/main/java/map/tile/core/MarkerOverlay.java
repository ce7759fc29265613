package map.tile.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.map.overlay.MapMarker;
import map.model.LatLng;

/**
 * Marker that draws itself on a canvas and carries Fadeable index and alpha.
 */
public interface MarkerOverlay extends MapMarker, Fadeable {
	public abstract void draw(Canvas canvas);
	public abstract Rect getController();
	public abstract GeoPoint2 getIcon();
	public abstract void setOnTapListener(LatLng position);
}
