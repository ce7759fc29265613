/*
 * Keeps one HttpTransport in a volatile static field so reads from any thread see the latest
 * value.
 */
package map.tile.core;

/**
 * 全局持有的HttpTransport实例。
 */
public final class LocationHolder {
    public static boolean enabled;
    public static volatile HttpTransport instance = null;

    public static HttpTransport getInstance() {
        return instance;
    }

    /**
     * A null argument is ignored, so once an instance is set it can be replaced but never cleared.
     */
    public static void setInstance(HttpTransport instance) {
        if (instance != null) {
            LocationHolder.instance = instance;
        }

    }
}
