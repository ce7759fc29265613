package map.tile.core;

import java.util.HashSet;

/**
 * The tiles a layer's loader has already requested, so each is fetched once.
 */
public final class MarkerSet {
    public final HashSet<TileKey> requested = new HashSet<>();

    public final synchronized boolean accepts(TileKey key) {
        return key != null && !requested.contains(key);
    }

    public final synchronized boolean contains(TileKey key) {
        return requested.contains(key);
    }

    public final synchronized void register(TileKey key) {
        if (key != null) {
            requested.add(key);
        }
    }

    public final synchronized void clear() {
        requested.clear();
    }
}
