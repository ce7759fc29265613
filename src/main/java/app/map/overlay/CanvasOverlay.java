/*
 * Something drawn straight onto a Canvas and placed at a LatLng position.
 */
package app.map.overlay;

import android.graphics.Canvas;

import map.model.LatLng;

public interface CanvasOverlay {
	void draw(Canvas canvas);

	LatLng getPosition();
}
