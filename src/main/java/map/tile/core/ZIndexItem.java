package map.tile.core;

/**
 * What MarkerOverlayView sorts markers and overlay items by.
 */
public interface ZIndexItem {
    float getZIndex();
}
