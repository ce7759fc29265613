/*
 * Drawable map overlay. OverlayLayer calls isInBounds to skip items once it holds more than 20
 * overlays.
 */
package map.tile.core;

import android.graphics.Canvas;

import app.map.overlay.MapOverlay;

public abstract interface OverlayItem extends MapOverlay {
	public abstract boolean isInBounds();
	public abstract void draw(Canvas canvas);
}
