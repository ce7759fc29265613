/*
 * Resolves the tile host once and caches it. A later change to the system property has no effect
 * after that.
 */
package map.tile.core;

import com.landedor.util.AppUtils;

/**
 * Where normal map tiles come from: the tile host, from the system property "landedor.tiles"
 * (default: the app's server root + "tiles", the loopback stand-in), followed by
 * MapConfig.getTileUrlTemplate() (zoom, x, y, language).
 */
public final class UrlTemplate {
    /**
     * volatile makes the loaded host visible to every thread. Two threads racing in load compute
     * the same value.
     */
    public static volatile String host;

    public static void load() {
        if (host == null) {
            host = System.getProperty("landedor.tiles", AppUtils.ROOT + "tiles");
        }
    }

    public static String host() {
        load();
        return host;
    }

    public static String template() {
        load();
        // host and the template are joined with no separator, so the template must begin where the
        // host ends.
        return host + MapConfig.getTileUrlTemplate();
    }
}
