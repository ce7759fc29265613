/*
 * A singleton counter. recordUpdate increments under the instance lock, so concurrent calls lose
 * no counts.
 */
package map.tile.core;

/**
 * Counts camera updates in memory; the engine names no server to send the count to.
 */
public final class StatsManager {
    public static StatsManager instance = new StatsManager();
    public int updates;

    public static StatsManager getInstance() {
        return instance;
    }

    public final synchronized void recordUpdate() {
        updates++;
    }
}
