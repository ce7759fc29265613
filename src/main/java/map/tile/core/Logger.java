/*
 * Adds nothing to MapUtil, and its private constructor prevents instances.
 */
package map.tile.core;

/**
 * The name the model and wrapper classes use for MapUtil's logging and formatting helpers
 * (logError, clampZoom, clampTilt, formatKeyValue, join, hashArray, loadAsset, …).
 */
public final class Logger extends MapUtil {
    private Logger() {
    }
}
