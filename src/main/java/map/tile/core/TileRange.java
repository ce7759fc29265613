/*
 * Returns true for every x, y and zoom, so no tile is refused by range.
 */
package map.tile.core;

/**
 * Range of tiles the tile source serves as normal tiles. The stand-in tile source serves every
 * tile, so every key is in range.
 */
public final class TileRange {
    public static boolean isInRange(int x, int y, int zoom) {
        return true;
    }
}
