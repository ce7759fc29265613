/*
 * Holds a fixed view id for the zoom controls.
 */
package map.tile.core;

/**
 * Ids of the map's own child views.
 */
public final class ViewIds {
    public static final int zoomControlsId = 1;
}
