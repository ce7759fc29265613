/*
 * Always returns -1. A negative value stands for no configured interval.
 */
package map.tile.core;

/**
 * The Wi-Fi scan interval set from outside; nothing sets one, so WifiScanner keeps its own
 * default.
 */
public final class ScanConfig {

    public static int configuredIntervalMs() {
        return -1;
    }
}
