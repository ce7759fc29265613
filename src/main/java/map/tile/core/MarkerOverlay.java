/*
 * Marker contract that adds Canvas drawing, screen bounds, an anchor offset, z-index and order
 * values, and destroy on top of MapMarker, Fadeable and ZIndexItem.
 */
package map.tile.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.map.overlay.MapMarker;
import map.model.LatLng;

public interface MarkerOverlay extends MapMarker, Fadeable, ZIndexItem {
	public abstract void draw(Canvas canvas);
	public abstract Rect getBounds();
	public abstract DPoint getAnchorOffset();
	public abstract void setOffsetPosition(LatLng position);
	public abstract float getZIndex();
	public abstract void setZIndex(float zIndex);
	public abstract void destroy();
	public abstract int getOrder();
	public abstract void setOrder(int order);
}
