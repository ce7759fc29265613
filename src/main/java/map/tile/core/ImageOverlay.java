/*
 * Type that adds no members to the Projection interface it extends.
 */
package map.tile.core;

import app.map.overlay.Projection;

public abstract interface ImageOverlay extends Projection {
}
