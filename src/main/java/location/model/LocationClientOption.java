/*
 * Holds the settings of a location request. Most settings are public fields with chaining setters
 * that return this, and a few static fields (protocol, cache flag, cache timeout, user agent) are
 * shared by every instance. clone builds a new instance and copies fields one at a time.
 * writeToParcel and the Parcel constructor move the same fields in one fixed order, storing
 * booleans as bytes and enums as ordinals, with -1 for null. Because the Parcel constructor
 * assigns static fields, unparceling any option also changes those shared settings for all
 * options.
 */
package location.model;

import map.tile.core.ErrorLogger4;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationClientOption implements Parcelable, Cloneable {

  public boolean onceLocation = false;
  /**
   * Static, so setLocationProtocol or unparceling changes the protocol that every instance sees,
   * and getLocationProtocol reads this shared value.
   */
  public static LocationProtocol locationProtocol = LocationProtocol.HTTP;
  public boolean mockEnable = true;
  /**
   * setInterval raises any value at or below 800 to 800, but assigning the field directly bypasses
   * that floor.
   */
  public long interval = 2000;
  public boolean needAddress = true;
  public boolean wifiActiveScan = true;
  /**
   * setWifiScan(true) copies this value into wifiActiveScan.
   */
  public boolean wifiActiveScanDefault = true;
  public long httpTimeOut = ErrorLogger4.defaultHttpTimeout;
  public LocationMode locationMode = LocationMode.Hight_Accuracy;
  public boolean gpsFirst = false;
  /**
   * Shared by all instances and read through the static isCacheEnabled.
   */
  public static boolean cacheEnabled = true;

  public boolean wifiEnable = true;

  public boolean locationCacheEnable = true;

  public boolean onceLocationLatest = false;

  public boolean sensorEnable = false;

  public boolean wifiScan = true;

  public long locationCacheTimeout = 30000;

  public static String userAgent = "";

  /**
   * Shared across instances even though getCacheTimeout is an instance method, and kept separately
   * from the per-instance locationCacheTimeout.
   */
  public static long cacheTimeout = 30000;

  public long locationTimeout = 30000;

  public GeoLanguage geoLanguage = GeoLanguage.DEFAULT;

  /**
   * Returns false in every case.
   */
  public static boolean isSupported(){
    return false;
  }

  public float distanceFilter = 0.0f;

  /**
   * Null means no purpose is set; it is parceled as -1 and read back as null.
   */
  public LocationPurpose locationPurpose = null;

  public boolean onceLocationEnabled = false;

  public String customDescription = null;


  public LocationClientOption() {
  }

  public GeoLanguage getGeoLanguage() {
    return geoLanguage;
  }

  public float getDistanceFilter() {
    return distanceFilter;
  }

  /**
   * GpsLocation's mode field; only the default is used.
   */
  public enum OptionMode {
    DEFAULT
  }

  public enum GeoLanguage {
    DEFAULT,
    ZH,
    EN
  }

  public enum LocationProtocol {
    /**
     * The value passed here is stored apart from the ordinal. Parceling stores the ordinal, which
     * here equals the value, so HTTP travels as 0 and HTTPS as 1.
     */
    HTTP(0),
    HTTPS(1);

    LocationProtocol(int value) {
      this.value = value;
    }

    public int value;

    public final int getValue() {
      return value;
    }
  }

  /**
   * Parceled by ordinal, so reordering these constants changes how parcels written earlier decode.
   */
  public enum LocationMode {
    Battery_Saving,
    Device_Sensors,
    Hight_Accuracy
  }

  public static String getUserAgent() {
    return userAgent;
  }

  public static boolean isCacheEnabled() {
    return cacheEnabled;
  }

  /**
   * Writes the static field, so the change applies to every instance.
   */
  public static void setLocationProtocol(LocationProtocol locationProtocol) {
    LocationClientOption.locationProtocol = locationProtocol;
  }

  public static void setSupported(boolean isSupported) {
  }

  public static void setCacheEnabled(boolean cacheEnabled) {
    LocationClientOption.cacheEnabled = cacheEnabled;
  }

  public static void setCacheTimeout(long cacheTimeout) {
    LocationClientOption.cacheTimeout = cacheTimeout;
  }


  @Override
  public LocationClientOption clone() {
    try {
      super.clone();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    LocationClientOption clone = new LocationClientOption();
    clone.interval = this.interval;
    clone.setOnceLocation(this.isOnceLocation());
    clone.setLocationMode(this.locationMode);
    clone.setMockEnable(this.mockEnable);
    clone.killProcess = this.killProcess;
    clone.setGpsFirst(this.gpsFirst);
    clone.setNeedAddress(this.needAddress);
    clone.wifiActiveScan = this.wifiActiveScan;
    clone.setHttpTimeOut(this.httpTimeOut);
    clone.wifiEnable = this.wifiEnable;
    clone.setLocationCacheEnable(this.locationCacheEnable);
    clone.setOnceLocationLatest(this.onceLocationLatest);
    clone.setSensorEnable(this.isSensorEnable());
    // Assigned directly rather than through setWifiScan, which would replace the wifiActiveScan
    // copied above with the clone's own wifiActiveScanDefault.
    clone.wifiScan = this.isWifiScan();
    clone.locationCacheTimeout = this.locationCacheTimeout;
    // These static setters store the shared values back into the same static fields, so the copy
    // keeps sharing protocol, cache flag and cache timeout with the original.
    clone.setLocationProtocol(this.getLocationProtocol());

    clone.geoLanguage = this.geoLanguage;
    clone.setSupported(isSupported());

    clone.distanceFilter = this.distanceFilter;

    clone.locationPurpose = this.locationPurpose;

    clone.setCacheEnabled(isCacheEnabled());
    clone.setCacheTimeout(getCacheTimeout());
    clone.locationTimeout = this.locationTimeout;

    return clone;
  }

  public long getHttpTimeOut() {
    return httpTimeOut;
  }

  public long getInterval() {
    return interval;
  }

  public LocationProtocol getLocationProtocol() {
    return locationProtocol;
  }

  public LocationMode getLocationMode() {
    return locationMode;
  }

  public long getCacheTimeout() {
    return cacheTimeout;
  }

  public boolean isGpsFirst() {
    return gpsFirst;
  }

  public boolean isKillProcess() {
    return killProcess;
  }

  public boolean isLocationCacheEnable() {
    return locationCacheEnable;
  }

  public boolean isMockEnable() {
    return mockEnable;
  }

  public boolean isNeedAddress() {
    return needAddress;
  }

  public boolean isWifiEnable() {
    return wifiEnable;
  }

  public boolean isSensorEnable() {
    return sensorEnable;
  }

  public boolean isWifiScan() {
    return wifiScan;
  }

  public long getLocationCacheTimeout() {
    return locationCacheTimeout;
  }

  public boolean isOnceLocationLatest() {
    return onceLocationLatest;
  }

  public boolean isOnceLocation() {
    return onceLocation;
  }

  public boolean isWifiActiveScan() {
    return wifiActiveScan;
  }

  public LocationClientOption setGpsFirst(boolean gpsFirst) {
    this.gpsFirst = gpsFirst;
    return this;
  }



  public long getLocationTimeout() {
    return locationTimeout;
  }

  public LocationClientOption setHttpTimeOut(long httpTimeOut) {
    this.httpTimeOut = httpTimeOut;
    return this;
  }

  public LocationClientOption setInterval(long interval) {
    // The floor is 800: passing 500 or 800 stores 800, while 801 is kept.
    this.interval = interval <= 800 ? 800 : interval;
    return this;
  }

  public LocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
    this.locationCacheEnable = locationCacheEnable;
    return this;
  }

  public LocationClientOption setLocationMode(LocationMode locationMode) {
    this.locationMode = locationMode;
    return this;
  }

  public LocationClientOption setMockEnable(boolean mockEnable) {
    this.mockEnable = mockEnable;
    return this;
  }

  public LocationClientOption setNeedAddress(boolean needAddress) {
    this.needAddress = needAddress;
    return this;
  }

  public LocationClientOption setSensorEnable(boolean sensorEnable) {
    this.sensorEnable = sensorEnable;
    return this;
  }

  public LocationClientOption setWifiScan(boolean wifiScan) {
    this.wifiScan = wifiScan;
    // Turning scanning on restores the active-scan flag from wifiActiveScanDefault, and turning it
    // off forces active scanning off. With the default of true, setWifiScan(false) followed by
    // setWifiScan(true) leaves wifiActiveScan true.
    if (wifiScan) {
      this.wifiActiveScan = wifiActiveScanDefault;
    } else {
      this.wifiActiveScan = false;
    }
    return this;
  }


  /**
   * Has no setter here; clone, toString and the Parcel methods carry it.
   */
  public boolean killProcess = false;


  public LocationClientOption setOnceLocation(boolean onceLocation) {
    this.onceLocation = onceLocation;
    return this;
  }

  public LocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
    this.onceLocationLatest = onceLocationLatest;
    return this;
  }

  @Override
  public String toString() {
    // Builds key:value pairs, each followed by '#' including the last, e.g.
    // "interval:2000#isOnceLocation:false#...". Only some of the fields appear.
    StringBuilder sb = new StringBuilder();
    sb.append("interval:").append(String.valueOf(interval)).append("#");
    sb.append("isOnceLocation:").append(String.valueOf(onceLocation)).append("#");
    sb.append("locationMode:").append(locationMode).append("#");
    sb.append("locationProtocol:").append(locationProtocol).append("#");
    sb.append("isMockEnable:").append(String.valueOf(mockEnable)).append("#");
    sb.append("isKillProcess:").append(String.valueOf(killProcess)).append("#");
    sb.append("isGpsFirst:").append(String.valueOf(gpsFirst)).append("#");
    sb.append("isNeedAddress:").append(String.valueOf(needAddress)).append("#");
    sb.append("isWifiActiveScan:").append(String.valueOf(wifiActiveScan)).append("#");
    sb.append("wifiScan:").append(String.valueOf(wifiScan)).append("#");
    sb.append("httpTimeOut:").append(String.valueOf(httpTimeOut)).append("#");
    sb.append("isLocationCacheEnable:").append(String.valueOf(locationCacheEnable)).append("#");
    sb.append("isOnceLocationLatest:").append(String.valueOf(onceLocationLatest)).append("#");
    sb.append("sensorEnable:").append(String.valueOf(sensorEnable)).append("#");
    sb.append("geoLanguage:").append(geoLanguage).append("#");
    sb.append("locationPurpose:").append(locationPurpose).append("#");
    return sb.toString();
  }


  /**
   * Writes fields in the exact order the Parcel constructor reads them. Adding, removing or
   * reordering a write without the matching read shifts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(interval);
    dest.writeLong(httpTimeOut);
    dest.writeByte((byte) (onceLocation ? 1 : 0));
    dest.writeByte((byte) (mockEnable ? 1 : 0));
    dest.writeByte((byte) (needAddress ? 1 : 0));
    dest.writeByte((byte) (wifiActiveScan ? 1 : 0));
    dest.writeByte((byte) (wifiActiveScanDefault ? 1 : 0));
    // -1 marks null, but the reader turns -1 into Hight_Accuracy, so a null mode does not survive
    // a round trip.
    dest.writeInt(locationMode == null ? -1 : locationMode.ordinal());
    dest.writeByte((byte) (killProcess ? 1 : 0));
    dest.writeByte((byte) (gpsFirst ? 1 : 0));

    dest.writeByte((byte) (wifiEnable ? 1 : 0));

    dest.writeByte((byte) (locationCacheEnable ? 1 : 0));
    dest.writeByte((byte) (onceLocationLatest ? 1 : 0));
    dest.writeByte((byte) (sensorEnable ? 1 : 0));

    dest.writeByte((byte) (wifiScan ? 1 : 0));
    dest.writeLong(locationCacheTimeout);
    // Writes the shared static protocol with each instance.
    dest.writeInt(locationProtocol == null ? -1 : getLocationProtocol().ordinal());

    dest.writeInt(geoLanguage == null ? -1 : geoLanguage.ordinal());
    dest.writeFloat(distanceFilter);
    dest.writeInt(locationPurpose == null ? -1 : locationPurpose.ordinal());
    dest.writeInt(cacheEnabled ? 1 : 0);
    dest
        .writeLong(locationTimeout);
  }

  /**
   * Any ordinal other than -1 indexes values() directly, so an ordinal beyond the enum's size
   * throws ArrayIndexOutOfBoundsException.
   */
  public LocationClientOption(Parcel in) {
    interval = in.readLong();
    httpTimeOut = in.readLong();
    onceLocation = in.readByte() != 0;
    mockEnable = in.readByte() != 0;
    needAddress = in.readByte() != 0;
    wifiActiveScan = in.readByte() != 0;
    wifiActiveScanDefault = in.readByte() != 0;
    int tmpLocationMode = in.readInt();
    locationMode = tmpLocationMode == -1 ? LocationMode.Hight_Accuracy
        : LocationMode.values()[tmpLocationMode];

    killProcess = in.readByte() != 0;
    gpsFirst = in.readByte() != 0;

    wifiEnable = in.readByte() != 0;

    locationCacheEnable = in.readByte() != 0;
    onceLocationLatest = in.readByte() != 0;
    sensorEnable = in.readByte() != 0;
    wifiScan = in.readByte() != 0;
    locationCacheTimeout = in.readLong();

    int tmpLocationProtocol = in.readInt();
    // Assigns the static field, so reading one option resets the protocol for every instance in
    // the process; -1 falls back to HTTP.
    locationProtocol =
        tmpLocationProtocol == -1 ? LocationProtocol.HTTP :
            LocationProtocol.values()[tmpLocationProtocol];

    int tmpGeoLanguage = in.readInt();
    // -1 maps to DEFAULT, so a null language comes back as DEFAULT.
    geoLanguage =
        tmpGeoLanguage == -1 ? GeoLanguage.DEFAULT
            : GeoLanguage.values()[tmpGeoLanguage];

    distanceFilter = in.readFloat();

    int tmpLocPurpose = in.readInt();
    locationPurpose = tmpLocPurpose == -1 ? null :
        LocationPurpose.values()[tmpLocPurpose];

    cacheEnabled = in.readByte() != 0;

    locationTimeout = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parceled by ordinal with -1 for null, so SignIn, Transport and Sport travel as 0, 1 and 2.
   */
  public enum LocationPurpose {
    //签到
    SignIn,
    //出行
    Transport,
    //运动
    Sport
  }

  /**
   * Rebuilds instances through the Parcel constructor, which also overwrites the static fields it
   * reads.
   */
  public static final Parcelable.Creator<LocationClientOption> CREATOR = new Parcelable.Creator<LocationClientOption>() {
    @Override
    public LocationClientOption createFromParcel(Parcel in) {
      return new LocationClientOption(in);
    }

    @Override
    public LocationClientOption[] newArray(
        int size) {
      return new LocationClientOption[size];
    }
  };



}
