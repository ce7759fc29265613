/*
 * Holds one tile layer's state and draws it. FilterTask fills bitmapLoader with decoded tiles and
 * writes each bitmap's index into the matching frames' priority. drawLayer then draws every frame
 * that has an anchor and a non-negative priority, holding the frames lock. reset stops the loader,
 * empties the frames and recycles every bitmap, after which nothing is drawn until new tiles load.
 */
package map.tile.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import map.model.TileProvider;

/**
 * One tile layer of the map: the frames (tiles) visible now, the decoded bitmaps they point at,
 * the disk cache, the loader that fetches missing tiles and where the tiles come from (scale: a
 * URL per tile; transform: a TileProvider). LayerManager draws it while isShown() is true.
 */
public final class Layer {
    public final MapState mapState;
    public String uniqueName = "";
    /**
     * False when MapConfig.cacheDir names the tile source instead of the UrlTemplate host.
     */
    public boolean enabled = true;
    public boolean online;
    /**
     * At most one position-mode layer (a base map) is shown at a time.
     */
    public boolean positionMode;
    /**
     * Tiles of a reversed layer are looked up in the disk cache before they are downloaded.
     */
    public boolean reversed;
    /**
     * Highest and lowest zoom the layer has tiles for.
     */
    public int maxZoom;
    public int minZoom;
    /**
     * Index of the layer in LayerManager.layers, also the layer id of its frames.
     */
    public int hash;
    /**
     * Also the lock that FilterTask and drawLayer share; code that iterates the list must hold it.
     */
    public SyncList<TileKey> frames;
    public BitmapManager bitmapLoader;
    public TileCache animator;
    public MarkerController loader;
    public TileUrlProvider scale;
    public TileProvider transform;
    /**
     * Whether decoded tiles expire, and after how many milliseconds.
     */
    public boolean dirty = false;
    public long startTime = 0;
    /**
     * Cache directory; empty means the default one.
     */
    public String tag = "";
    public boolean shown = false;
    /**
     * Bitmap filtering smooths tiles when they are scaled to the tile width.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public Layer(MapState mapState) {
        this.mapState = mapState;
    }

    public final boolean isShown() {
        return shown;
    }

    public final void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Draws every frame whose bitmap is loaded at its screen anchor, one tile width square.
     */
    public final void drawLayer(Canvas canvas) {
        // Copied to a local, so a field set to null by another thread cannot fail the loop
        // halfway.
        SyncList<TileKey> list = frames;
        if (list == null || bitmapLoader == null) {
            return;
        }
        // Every tile is drawn as a square of the map's tile width whatever the bitmap's own size;
        // a 512-pixel bitmap with tileWidth 256 is drawn at half size.
        int size = mapState.tileWidth;
        synchronized (list) {
            for (TileKey frame : list) {
                PointF anchor = frame.anchor;
                // A frame with no anchor has no screen position; a negative priority means no
                // bitmap has been loaded for it yet.
                if (anchor == null || frame.priority < 0) {
                    continue;
                }
                Bitmap bitmap = bitmapLoader.getBitmap(frame.priority);
                // Recycled bitmaps are skipped, because drawing one throws.
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                // The source rectangle is the whole bitmap, so the full image is fitted into the
                // square whose top-left corner is the anchor.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new RectF(anchor.x, anchor.y, anchor.x + size, anchor.y + size), paint);
            }
        }
    }

    /**
     * Stops the loader and frees the frames and bitmaps; called when the layers are cleared.
     */
    public final void reset() {
        if (loader != null) {
            loader.release();
            // Cleared so that a second reset does not release the same loader again.
            loader = null;
        }
        if (frames != null) {
            frames.clear();
        }
        if (bitmapLoader != null) {
            bitmapLoader.recycleAll();
        }
    }
}
