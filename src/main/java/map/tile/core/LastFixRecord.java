/*
 * Row model for the single cached last-fix record. Only the three annotated fields are stored
 * columns. As LastLocationManager writes them, provider holds the hex-encoded encrypted location
 * JSON, locationJson holds the encrypted key, and time holds the save time.
 */
package map.tile.core;

import location.model.AmapLocation;

@DbTable(name = "c")
public class LastFixRecord {
    @DbColumn(name = "a2", type = 6)
    public String provider;
    @DbColumn(name = "a3", type = 5)
    public long time;
    @DbColumn(name = "a4", type = 6)
    public String locationJson;
    /**
     * Not annotated, so never stored; readLastFix rebuilds it from provider.
     */
    public AmapLocation location;

    /**
     * 构造函数
     */
    public LastFixRecord() {

    }

    public final AmapLocation getLocation() {
        return location;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setLocation(AmapLocation location) {
        this.location = location;
    }

    public final void setLocationJson(String locationJson) {
        this.locationJson = locationJson;
    }

    public final void setProvider(String provider) {
        this.provider = provider;
    }

    public final String getLocationJson() {
        return locationJson;
    }

    public final String getProvider() {
        return provider;
    }

    public final long getTime() {
        return time;
    }

}
