/*
 * Lazily creates one single-thread executor and returns it to every caller, so submitted tasks run
 * one at a time in submission order.
 */
package map.tile.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread the cell collector runs its work on.
 */
public final class ExecutorHolder {
    private static ExecutorService executor;

    /**
     * Synchronized so that two first callers cannot create two executors.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
