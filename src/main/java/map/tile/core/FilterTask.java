/*
 * Loads a batch of tile keys for one layer and reports which ones failed. execute walks the keys
 * in order and fetches each one. It hands the bytes to the layer's bitmap loader; on success it
 * stores the bitmap index in every visible frame equal to the key and passes the bytes to the
 * layer's TileCache. setLayer must be called before execute. If the layer becomes null mid-run,
 * the loop stops and the keys not yet reached appear in neither list.
 */
package map.tile.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import map.model.Tile;
import map.model.TileProvider;

/**
 * Fetches a batch of tiles for one layer: from its TileProvider when it has one, otherwise over
 * HTTP from the layer's URL. Each tile is decoded into the layer's bitmaps, its visible frame is
 * pointed at the bitmap and the bytes go to the disk cache. Returns the tiles that failed.
 */
public final class FilterTask {
    public final ArrayList<TileKey> tiles;
    public final TileProvider provider;
    public Layer layer;

    public FilterTask(ArrayList<TileKey> tiles, TileProvider provider) {
        this.tiles = tiles;
        this.provider = provider;
    }

    public final void setLayer(Layer layer) {
        this.layer = layer;
    }

    public final Object execute() {
        ArrayList<TileKey> failed = new ArrayList<>();
        for (TileKey key : tiles) {
            // Read once per key, so a layer that another thread replaces or clears is noticed at
            // the next tile.
            Layer current = layer;
            if (current == null) {
                break;
            }
            byte[] data = null;
            try {
                data = fetch(current, key);
            } catch (Throwable e) {
                MapUtil.logError(e, "FilterTask", "execute");
            }
            // No data, or a negative index from the loader, marks the key failed, and its frames
            // keep their old priority.
            int index = data == null ? -1 : current.bitmapLoader.setBitmapData(null, data, false, key.getKey());
            if (index < 0) {
                failed.add(key);
                continue;
            }
            if (current.frames != null) {
                // The same lock Layer.drawLayer holds while drawing, so a frame is never updated
                // in the middle of a draw.
                synchronized (current.frames) {
                    for (TileKey frame : current.frames) {
                        if (frame != null && frame.equals(key)) {
                            // priority carries the bitmap index that drawLayer looks up; frames
                            // with a negative priority are skipped when drawing.
                            frame.priority = index;
                        }
                    }
                }
            }
            if (current.animator != null) {
                current.animator.putTile(data, key);
            }
        }
        return failed;
    }

    public final byte[] fetch(Layer current, TileKey key) throws Exception {
        // A provider takes precedence over the URL, and a null tile counts as missing.
        if (provider != null) {
            Tile tile = provider.getTile(key.tileX, key.tileY, key.zoom);
            return tile == null ? null : tile.data;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                current.scale.getTileUrl(key.tileX, key.tileY, key.zoom)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 is treated as a missing tile rather than an error.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and looping only while it returns more than 0 also
            // stops on a zero-byte read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on both return paths and when an exception is thrown.
            connection.disconnect();
        }
    }
}
