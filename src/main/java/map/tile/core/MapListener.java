/*
 * A single-method callback, so a lambda can implement it.
 */
package map.tile.core;

/**
 * Told each time the view state refreshes; the flag is the refresh's argument.
 */
public interface MapListener {
    void onRefresh(boolean changed);
}
