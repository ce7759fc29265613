/*
 * Counts requests per TileKey so loader threads share one bounded retry budget. register adds one
 * to a key's count. accepts stays true while the count is below MAX_REQUESTS, so a key is refused
 * after its third registration. clear resets every key. Deduplication relies on TileKey's equals
 * and hashCode, and every method locks the instance.
 */
package map.tile.core;

import java.util.HashMap;

/**
 * The tiles a layer's loader has requested, with the number of requests. A visible tile is queued
 * once (contains); a download that failed comes back to the loader and is tried again, up to
 * three requests in all (accepts).
 */
public final class MarkerSet {
    public static final int MAX_REQUESTS = 3;
    public final HashMap<TileKey, Integer> requested = new HashMap<>();

    public final synchronized boolean accepts(TileKey key) {
        // A null key is never accepted, and register ignores it.
        if (key == null) {
            return false;
        }
        Integer count = requested.get(key);
        return count == null || count < MAX_REQUESTS;
    }

    public final synchronized boolean contains(TileKey key) {
        return requested.containsKey(key);
    }

    public final synchronized void register(TileKey key) {
        if (key != null) {
            Integer count = requested.get(key);
            requested.put(key, count == null ? 1 : count + 1);
        }
    }

    public final synchronized void clear() {
        requested.clear();
    }
}
