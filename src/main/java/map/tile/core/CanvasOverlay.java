/*
 * Extends a map element with clearing, drawing onto a Canvas, and showing or hiding.
 */
package map.tile.core;

import android.graphics.Canvas;

import app.map.overlay.MapElement;

public interface CanvasOverlay extends MapElement {

    void clear();

    void draw(Canvas canvas);

    void show();

    void hide();
}
