/*
 * Combines the overlay, fade, z-index and canvas-overlay contracts without new members.
 */
package map.tile.core;

import app.map.overlay.CanvasOverlay;

public interface MapOverlay extends app.map.overlay.MapOverlay, Fadeable, ZIndexItem, CanvasOverlay {
}
