package map.tile.core;

public final class ConfigHolder {
    public static String config;

    public ConfigHolder() {
    }

    // Does not store the given value
    public static void setConfig(String config) {
    }

    /**
     * Starts null; setConfig never changes it.
     */
    public static String getConfig() {
        return config;
    }
}
