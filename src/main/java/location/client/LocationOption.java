/*
 * Holds the settings for a location request as mutable public fields, with fluent setters that
 * return this so calls can be chained. The constructor gives every instance field a default.
 * setInterval enforces a lower bound of 800. clone builds a fresh default instance and overwrites
 * it through copyFrom. The protocol field is static, so all instances share it, and it is neither
 * copied nor reset for each option.
 */
package location.client;

import map.tile.core.ErrorLogger4;

public class LocationOption implements Cloneable {
    /**
     * Static, so assigning it changes what getProtocol returns on every LocationOption at once;
     * copyFrom and clone leave it untouched.
     */
    public static Protocol protocol = Protocol.HTTP;
    public LocationMode mLocationMode;
    public LocationOption() {
        // The default of 2000 is assigned directly, so it does not pass through the floor that
        // setInterval applies; disableCache starts out true here.
        this.interval = 2000L;
        this.httpTimeout = ErrorLogger4.defaultHttpTimeout;
        this.onceLocation = false;
        this.mockEnable = false;
        this.disableCache = true;
        this.mLocationMode = LocationMode.Hight_Accuracy;
        this.disableFallbackLocation = false;
        this.killProcess = false;
        this.offset = true;
        this.needAddress = true;
        this.wifiActiveScan = true;
        this.sensorEnable = false;
        this.onceLocationLatest = false;
        this.optionEnabled = true;
    }

    public boolean isNeedAddress() {
        return this.needAddress;
    }

    @Override
    public LocationOption clone() {
        try {
            super.clone();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        LocationOption clone = new LocationOption();
        clone.copyFrom(this);
        return clone;
    }

    /**
     * Copies all fourteen instance fields from the argument into this object and returns this.
     * onceLocation is copied as stored, not through isOnceLocation, so the onceLocationLatest
     * override stays a separate flag in the copy. A null argument throws NullPointerException at
     * the first read.
     */
    public final LocationOption copyFrom(LocationOption locationOption) {
        this.interval = locationOption.interval;
        this.onceLocation = locationOption.onceLocation;
        this.mLocationMode = locationOption.mLocationMode;
        this.mockEnable = locationOption.mockEnable;
        this.killProcess = locationOption.killProcess;
        this.disableFallbackLocation = locationOption.disableFallbackLocation;
        this.needAddress = locationOption.needAddress;
        this.wifiActiveScan = locationOption.wifiActiveScan;
        this.httpTimeout = locationOption.httpTimeout;
        this.offset = locationOption.offset;
        this.disableCache = locationOption.disableCache;
        this.onceLocationLatest = locationOption.onceLocationLatest;
        this.sensorEnable = locationOption.isSensorEnable();
        this.optionEnabled = locationOption.isOptionEnabled();
        return this;
    }

    public long getInterval() {
        return this.interval;
    }

    public long getHttpTimeout() {
        return this.httpTimeout;
    }

    /**
     * 获取当前的定位模式
     *
     * @return LocationMode
     */
    public LocationMode getLocationMode() {
        return this.mLocationMode;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public boolean isOffset() {
        return this.offset;
    }

    /**
     * onceLocationLatest takes precedence: when it is true the result is true even if onceLocation
     * is false; otherwise onceLocation alone decides.
     */
    public boolean isOnceLocation() {
        if (this.onceLocationLatest) {
            return true;
        } else {
            return this.onceLocation;
        }

    }

    public boolean isWifiActiveScan() {
        return this.wifiActiveScan;
    }

    public boolean isSensorEnable() {
        return this.sensorEnable;
    }

    public boolean isOptionEnabled() {
        return this.optionEnabled;
    }

    /**
     * 设置定位时间间隔，不小于 800
     */
    public LocationOption setInterval(long interval) {
        // Values at or below DEFAULT_PERIOD are raised to it: 500 and 800 both store 800, while
        // 1000 is kept as 1000.
        this.interval = interval <= DEFAULT_PERIOD ? DEFAULT_PERIOD : interval;
        return this;
    }

    public LocationOption setOnceLocation(boolean z) {
        this.onceLocation = z;
        return this;
    }

    public LocationOption setLocationMode(LocationMode locationMode) {
        this.mLocationMode = locationMode;
        return this;
    }

    @Override
    public String toString() {
        // Writes key:value pairs, each ended by '#'. Keys do not always match field names:
        // disableFallbackLocation appears as isGpsFirst, and onceLocation is printed as stored
        // rather than through isOnceLocation.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("interval:" + String.valueOf(this.interval) + "#");
        stringBuilder.append("isOnceLocation:" + String.valueOf(this.onceLocation) + "#");
        stringBuilder.append("locationMode:" + this.mLocationMode + "#");
        stringBuilder.append("isMockEnable:" + String.valueOf(this.mockEnable) + "#");
        stringBuilder.append("isKillProcess:" + String.valueOf(this.killProcess) + "#");
        stringBuilder.append("isGpsFirst:" + String.valueOf(this.disableFallbackLocation) + "#");
        stringBuilder.append("isNeedAddress:" + String.valueOf(this.needAddress) + "#");
        stringBuilder.append("isWifiActiveScan:" + String.valueOf(this.wifiActiveScan) + "#");
        stringBuilder.append("httpTimeOut:" + String.valueOf(this.httpTimeout) + "#");
        stringBuilder.append("isOffset:" + String.valueOf(this.offset) + "#");
        stringBuilder.append("isLocationCacheEnable:" + String.valueOf(this.disableCache) + "#");
        stringBuilder.append("isLocationCacheEnable:" + String.valueOf(this.disableCache) + "#");
        stringBuilder.append("isOnceLocationLatest:" + String.valueOf(this.onceLocationLatest) + "#");
        stringBuilder.append("sensorEnable:" + String.valueOf(this.sensorEnable) + "#");
        return stringBuilder.toString();

    }

    /**
     * 是否需要返回地址
     */
    public boolean needAddress;
    /**
     * 是否开启虚拟定位功能
     */
    public boolean mockEnable;
    /**
     * 请求间隔
     */
    public long interval;
    /**
     * 是否启用传感器
     */
    public boolean sensorEnable;
    /**
     * 是否开启定位缓存
     */
    public boolean disableCache;
    /**
     * 单次定位是否返回最近的定位结果
     */
    public boolean onceLocationLatest;
    /**
     * 网络请求超时时间
     */
    public long httpTimeout;
    /**
     * 是否启用偏差
     */
    public boolean offset;
    /**
     * 是否开启主动 wifi 扫描
     */
    public boolean wifiActiveScan;
    /**
     * 设置是否结束 定位服务
     */
    public boolean killProcess;
    /**
     * 是否 GPS 优先
     */
    public boolean disableFallbackLocation;
    /**
     * 设置是否一次定位
     */
    public boolean onceLocation;
    /**
     * Set true by the constructor, carried over by copyFrom and read through isOptionEnabled;
     * toString does not print it.
     */
    public boolean optionEnabled;
    /**
     * Floor applied by setInterval; only values above it are stored unchanged.
     */
    private static final long DEFAULT_PERIOD = 800;

    /**
     * Each constant carries an int value that getValue returns: HTTP is 0 and HTTPS is 1.
     */
    public enum Protocol {
        HTTP(0),
        HTTPS(1);

        public int value;

        private Protocol(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }
    }

    public enum LocationMode {
        Battery_Saving,//低功耗
        Device_Sensors,//仅设备
        Hight_Accuracy;//高精度
    }
}
