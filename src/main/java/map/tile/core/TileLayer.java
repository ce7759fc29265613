/*
 * Joins OverlayItem and MapCircle into one type, adding no members.
 */
package map.tile.core;

import app.map.overlay.MapCircle;

public interface TileLayer extends OverlayItem, MapCircle{
}
