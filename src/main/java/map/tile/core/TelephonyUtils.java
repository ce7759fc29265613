package map.tile.core;

/**
 * The cell and Wi-Fi scanners name the engine's utilities this way; they are LocationUtils.
 */
public class TelephonyUtils extends LocationUtils {
}
