/*
 * Removes from the buffer a bounded batch of tile keys, chosen by overlay index. The method is
 * synchronized on this object, so the scan and its removals form one step for other synchronized
 * callers.
 */
package map.tile.core;

import java.util.ArrayList;

public final class BatchExtractor extends BlockingBuffer<TileKey> {

    /**
     * Removes and returns up to {@code limit} entries: with {@code zeroOnly} those whose
     * overlay index is 0, otherwise those whose overlay index is negative.
     */
    @Override // BlockingBuffer
    public final synchronized ArrayList<TileKey> fetch(int limit, boolean zeroOnly) {
        ArrayList<TileKey> result = null;
        // A null buffer gives null rather than an empty list.
        if (this.items != null) {
            try {
                int size = this.items.size();
                if (size <= 0) {
                    limit = size;
                }
                // With no entries the limit is 0 and an empty batch comes back. A negative limit
                // makes this constructor throw, and the empty catch swallows that, so null is
                // returned.
                ArrayList<TileKey> batch = new ArrayList<>(limit);
                int taken = 0;
                for (int index = 0; index < size; index++) {
                    TileKey tileKey = this.items.get(index);
                    if (tileKey != null) {
                        int overlay = tileKey.overlayIndex;
                        if (zeroOnly) {
                            if (overlay == 0) {
                                batch.add(tileKey);
                                this.items.remove(index);
                                size--;
                                // Stepping back re-examines this slot, which now holds the entry
                                // that followed; e.g. overlays [0, 0, -1] with zeroOnly take both
                                // zeros from index 0 in turn.
                                index--;
                                taken++;
                            }
                        } else if (overlay < 0) {
                            batch.add(tileKey);
                            this.items.remove(index);
                            size--;
                            index--;
                            taken++;
                        }
                        if (taken >= limit) {
                            break;
                        }
                    }
                }
                result = batch;
            } catch (Throwable e) {
            }
        }
        return result;
    }
}
