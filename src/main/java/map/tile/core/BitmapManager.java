package map.tile.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

/**
 * Fixed-size pool of decoded Bitmaps looked up by a String key. When no slot is free, the least
 * recently used entries are released for reuse. Entries can optionally expire after a set time.
 */
public final class BitmapManager {
    public final int maxEntries;
    public final int lruSize;
    public final BitmapEntry[] entries;
    public final BitmapEntry[] lruSlots;

    public boolean expiring = false;
    public long expiryNanos = 0;

    public BitmapManager(int maxSize, int maxLruSize, boolean expiringEntries, long expiryMillis,
            Layer overlay) {
        maxEntries = maxSize;
        lruSize = maxLruSize;
        expiring = expiringEntries;
        expiryNanos = expiryMillis * 1000000;
        // With maxSize 0 or less both arrays stay null and nothing is stored. Lookups give -1 or
        // null, and setBitmapData returns -1.
        if (maxEntries > 0) {
            entries = new BitmapEntry[maxEntries];
            lruSlots = new BitmapEntry[lruSize];
        } else {
            entries = null;
            lruSlots = null;
        }
    }

    /**
     * Find the BitmapEntry with the passed in key
     * 
     * @return the index of the matching entry, or -1 if none is found or it is no longer usable
     */
    public int indexOfKey(String bitmapKey) {
        // Null or empty keys never match.
        if (bitmapKey != null && !bitmapKey.equals("")) {
            for (int i = 0; i < maxEntries; i++) {
                if (entries[i] != null) {
                    if (entries[i].key != null) {
                        // Only the lowest-index entry with this key is examined. If it is not
                        // usable, the search stops with -1 even when a later slot holds the same
                        // key.
                        if (entries[i].key.equals(bitmapKey)) {
                            if (entries[i].inUse) {
                                if (expiring) {
                                    // An expired entry is released for reuse but keeps its bitmap
                                    // until its slot is overwritten.
                                    if (System.nanoTime() - entries[i].createdNanos > expiryNanos) {
                                        // clear the entry
                                        entries[i].inUse = false;
                                        return -1;
                                    }
                                }
                                if (entries[i].bitmap == null) {
                                    return -1;
                                } else {
                                    // A hit refreshes lastUsedNanos, which the eviction in
                                    // setBitmapData ranks by.
                                    entries[i].lastUsedNanos = System.nanoTime();
                                    return i;
                                }
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * index is the entry's own slot in entries. When inUse is false, the slot may be overwritten
     * and lookups ignore it.
     */
    public final class BitmapEntry {
        public Bitmap bitmap = null;
        public String key = "";
        public boolean inUse = false;
        public long lastUsedNanos = 0;
        public int index = -1;
        public long createdNanos = 0;
        public List<Object> tags = null;
    }

    /**
     * Decodes the passed in data into a free or reused slot and stores it under the given key.
     * 
     * @param lastBitmapData data decoded when preferParse is set
     * @param bitmapData data decoded otherwise
     * @param preferParse if true and lastBitmapData is present, lastBitmapData is decoded
     * @param bdKey the key to store the entry under
     * @return the index of the slot used, or -1 if nothing could be stored
     */
    public synchronized int setBitmapData(byte[] lastBitmapData, byte[] bitmapData,
            boolean preferParse, String bdKey) {
        int storedIndex = -1;
        if (lastBitmapData != null || bitmapData != null) {
            int slot = -1;
            // Slot choice: the first never-used slot, else the first slot not in use, else the
            // least recently used entry after releasing the lruSize oldest.
            try { // Find an empty slot
                int oldest = -1;
                for (int i = 0; i < maxEntries; i++) {
                    if (entries[i] == null) {
                        entries[i] = new BitmapEntry();
                        entries[i].index = i;
                        slot = i;
                        break;
                    } else {
                        if (!entries[i].inUse && oldest < 0) {
                            oldest = i;
                        }
                    }
                }
                if (slot < 0) {
                    // reuse the first slot that is not in use
                    slot = oldest;
                }
                if (slot < 0) {// no free slot found - release the least recently used slots
                    for (int i = 0; i < lruSize; i++) {
                        lruSlots[i] = null;
                    }
                    // Insertion pass: lruSlots ends up holding the lruSize entries with the
                    // smallest lastUsedNanos, oldest first. A newer entry carried by a swap moves
                    // down the list and drops off the end. Example with lruSize 2 and lastUsed 5,
                    // 3, 9: [5], then [3, 5], and 9 is dropped.
                    for (int i = 0; i < maxEntries; i++) {
                        BitmapEntry entry = entries[i];
                        for (int j = 0; j < lruSize; j++) {
                            if (lruSlots[j] == null) {
                                lruSlots[j] = entry;
                                break;
                            } else {
                                if (lruSlots[j].lastUsedNanos > entry.lastUsedNanos) {
                                    BitmapEntry entry2 = lruSlots[j];
                                    lruSlots[j] = entry;
                                    entry = entry2;
                                }
                            }
                        }
                    }
                    // Every selected entry is released, not just the one reused, so the next
                    // stores find free slots without ranking again. oldest is still -1 here, so
                    // the first, least recent, entry is taken.
                    for (int i = 0; i < lruSize; i++) {
                        if (lruSlots[i] != null) {
                            lruSlots[i].inUse = false;
                            if (oldest < 0) {
                                oldest = lruSlots[i].index;
                            }
                        }
                    }
                    slot = oldest;
                }
            } catch (Throwable t) {
                MapUtil.logError(t, "BitmapManager", "setBitmapData");
            }
            if (slot >= 0) {
                try {
                    if (entries == null) {
                        return -1;
                    }
                    // recycle any existing Bitmap being replaced
                    if (entries[slot] != null && entries[slot].bitmap != null
                            && !entries[slot].bitmap.isRecycled()) {
                        // Any Bitmap previously returned by getBitmap for this slot is recycled
                        // here, so callers must not keep drawing it after a store.
                        entries[slot].bitmap.recycle();
                        entries[slot].bitmap = null;
                    }
                    if (entries[slot].tags != null) {
                        entries[slot].tags.clear();
                        entries[slot].tags = null;
                    }

                    // If preferParse is set but lastBitmapData is null, bitmapData is used. With
                    // preferParse false, only bitmapData is ever decoded.
                    if (preferParse && lastBitmapData != null) {
                        try {
                            entries[slot].bitmap = BitmapFactory.decodeByteArray(lastBitmapData, 0,
                                    lastBitmapData.length);
                        } catch (OutOfMemoryError e) {
                            // leave the bitmap empty when out of memory
                        } catch (Throwable t) {
                            MapUtil.logError(t, "BitmapManager", "setBitmapData");
                        }

                    } else if (bitmapData != null) {
                        try {
                            entries[slot].bitmap = BitmapFactory.decodeByteArray(bitmapData, 0,
                                    bitmapData.length);
                        } catch (OutOfMemoryError e) {
                            // leave the bitmap empty when out of memory
                        } catch (Throwable t) {
                            MapUtil.logError(t, "BitmapManager", "setBitmapData");
                        }
                    }

                    // tags were just cleared, so this fails whenever decoding yielded no bitmap,
                    // from out of memory or undecodable data. The slot then stays not in use.
                    if (entries[slot].bitmap == null && entries[slot].tags == null) {
                        return -1;
                    }

                    if (entries[slot] != null) {
                        entries[slot].inUse = true;
                        entries[slot].key = bdKey;
                        entries[slot].lastUsedNanos = System.nanoTime();
                        if (expiring) {
                            // createdNanos is set only when expiring, since indexOfKey checks age
                            // only then.
                            entries[slot].createdNanos = System.nanoTime();
                        }
                    }
                    storedIndex = slot;
                } catch (Throwable t) {
                    MapUtil.logError(t, "BitmapManager", "setBitmapData");
                    storedIndex = slot;
                }
            }
        }
        return storedIndex;
    }

    /**
     * Returns the Bitmap belonging to the BitmapEntry at the passed in index
     * 
     * @param bitmapIndex index of the BitmapEntry to return
     * @return the Bitmap that belongs to the BitmapEntry
     */
    public Bitmap getBitmap(final int bitmapIndex) {
        // Does not check inUse or touch lastUsedNanos, so a released entry's bitmap can still be
        // returned, and reads do not count for eviction.
        if (bitmapIndex >= 0 && bitmapIndex < maxEntries) {
            if (entries[bitmapIndex] == null) {
                return null;
            } else {
                Bitmap bitmap = entries[bitmapIndex].bitmap;
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Recycles all the bitmaps in the pool to free up their memory
     */
    public void recycleAll() {
        // Keys and inUse flags are kept, but with bitmap null indexOfKey returns -1 for every key
        // until it is stored again.
        for (int i = 0; i < maxEntries; i++) {
            if (entries[i] != null) {
                if (entries[i].bitmap != null && !entries[i].bitmap.isRecycled()) {
                    entries[i].bitmap.recycle();
                }
                entries[i].bitmap = null;
            }
        }
    }
}
