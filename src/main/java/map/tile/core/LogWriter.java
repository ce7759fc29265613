/*
 * Holds the SDK description and is filled through Builder. build returns the Builder's own
 * instance rather than a copy, so calling a setter after build changes the object already
 * returned. setVersion overwrites the version given to the constructor.
 */
package map.tile.core;

/**
 * Description of the map SDK (product, version, name, packages) for log records.
 */
public final class LogWriter {
    public String product;
    public String sdkVersion;
    public String name;
    public String[] packageNames;

    public static final class Builder {
        public final LogWriter info = new LogWriter();

        public Builder(String product, String sdkVersion, String name) {
            info.product = product;
            info.sdkVersion = sdkVersion;
            info.name = name;
        }

        public final Builder setPackageNames(String[] packageNames) {
            info.packageNames = packageNames;
            return this;
        }

        public final Builder setVersion(String sdkVersion) {
            info.sdkVersion = sdkVersion;
            return this;
        }

        public final LogWriter build() {
            return info;
        }
    }
}
