/*
 * Identifies a tile by column, row, zoom and layer, and builds a string key for it. A tile outside
 * the range TileRange accepts is marked custom, and in NORMAL suffix mode its key gains a "-1"
 * suffix. Equality and hashing use only the four coordinates, so keys built under different suffix
 * modes compare equal.
 */
package map.tile.core;

import android.graphics.PointF;

public final class TileKey implements Cloneable{

    public final int tileX;
    public final int tileY;
    public final int zoom;
    public final int layerId;
    public String key;
    public PointF anchor;
    public int overlayIndex = 0;
    public int priority = -1;
    public final boolean isCustom;

    public TileKey(int tileX, int tileY, int zoom,int layerId) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
        this.layerId = layerId;
        // Must be set before buildKey, which reads it.
        this.isCustom = !TileRange.isInRange(tileX, tileY, zoom);
        buildKey();
    }

    public final void buildKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(tileX);
        builder.append(TILE_KEY_DIVIDER);
        builder.append(tileY);
        builder.append(TILE_KEY_DIVIDER);
        builder.append(zoom);
        // TileKey(3, 5, 7, 0) in range gives "3-5-7"; out of range in NORMAL mode it gives
        // "3-5-7-1".
        if (isCustom && MapConfig.tileSuffixMode == MapConfig.ModeConstants.NORMAL) {
            builder.append(TILE_KEY_DIVIDER);
            builder.append("1");
        }
        key = builder.toString();
    }

    public final String getKey() {
        return key;
    }

    /**
     * 拷贝构造
     */
    public TileKey(TileKey tileKey) {
        this.tileX = tileKey.tileX;
        this.tileY = tileKey.tileY;
        this.zoom = tileKey.zoom;
        this.anchor = tileKey.anchor;
        this.layerId = tileKey.layerId;
        this.overlayIndex = tileKey.overlayIndex;
        // isCustom and key are recomputed, not copied, so the key of the copy follows the current
        // tileSuffixMode.
        this.isCustom = !TileRange.isInRange(tileX, tileY, zoom);
        buildKey();
    }

    @Override
    public final Object clone() {
        return new TileKey(this);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TileKey)) return false;
        TileKey that = (TileKey) other;
        return this.tileX == that.tileX && this.tileY == that.tileY&&this.zoom==that.zoom&&this.layerId==that.layerId;
    }

    @Override
    public final int hashCode() {
        // For (3, 5, 7, 0) this is 21 + 55 + 91 + 0 = 167.
        return this.tileX*7 + this.tileY*11 + this.zoom*13 + this.layerId;
    }

    @Override
    public final String toString() {
        // Includes layerId, which the key omits: (3, 5, 7, 0) prints "3-5-7-0".
        return tileX + TILE_KEY_DIVIDER + tileY + TILE_KEY_DIVIDER + zoom + TILE_KEY_DIVIDER + layerId;
    }

    private static final String TILE_KEY_DIVIDER = "-";
}
