/*
 * count increments under the class lock. Nothing here resets it.
 */
package map.tile.core;

/**
 * Number of satellite tile URLs built, kept in memory.
 */
public final class TileRequestCounter {
    public static int requests;

    public static synchronized void count() {
        requests++;
    }
}
