/*
 * Carries status values for one location result (Wi-Fi, GPS status and satellite count, network
 * type, time cost, GPS availability and mode) behind plain setters. clone copies these values
 * field by field.
 */
package location.model;

import map.tile.core.ErrorLogger4;

/**
 * 定位质量信息，有助于评估本次定位的质量
 */
public class LocationQualityReport implements Cloneable {


  /**
   * WiFi是否可用
   */
  public boolean wifiAble = false;
  /**
   * 当前GPS状态
   */
  public int gpsStatus = 2;
  /**
   * GPS卫星数
   */
  public int gpsSatellites = 0;
  /**
   * 网络类型
   */
  public String networkType = "UNKNOWN";
  /**
   * 本次定位耗时
   */
  public long timeCost = 0;
  /**
   * 当前设备GPS模块是否可用
   */
  public boolean gpsAvailable = false;

  /**
   * 当前定位模式
   */
  public LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;



  public LocationQualityReport() {
  }

  /**
   * Stores the value as given, including null, replacing the default "UNKNOWN".
   */
  public void setNetworkType(String localNetStatus) {
    this.networkType = localNetStatus;
  }

  @Override
  public LocationQualityReport clone() {
    // The copy is created before anything can fail, so it is always returned. If a setter throws,
    // the exception is logged and only the fields copied before the failure differ from their
    // defaults.
    LocationQualityReport outReport = new LocationQualityReport();
    try {
      // The result is discarded and any failure is ignored; the copy comes from the setters below.
      super.clone();
    } catch (Throwable e) {
    }

    try {
      outReport.setGpsStatus(this.gpsStatus);
      outReport.setGpsSatellites(this.gpsSatellites);
      outReport.setWifiAble(this.wifiAble);
      outReport.setTimeCost(this.timeCost);
      outReport.setNetworkType(this.networkType);
      outReport.setLocationMode(this.locationMode);
      outReport.setGpsAvailable(this.gpsAvailable);
    } catch (Throwable e) {
      ErrorLogger4.logException(e, "AMapLocationQualityReport", "clone");
    }
    return outReport;
  }

  public void setGpsSatellites(final int gpsSatellites) {
    this.gpsSatellites = gpsSatellites;
  }

  public void setGpsAvailable(boolean gpsAvailable) {
    this.gpsAvailable = gpsAvailable;
  }

  public void setGpsStatus(final int gpsStatus) {
    this.gpsStatus = gpsStatus;
  }

  public void setLocationMode(LocationClientOption.LocationMode locationMode) {
    this.locationMode = locationMode;
  }

  public void setTimeCost(final long timeCost) {
    this.timeCost = timeCost;
  }

  public void setWifiAble(final boolean wifiAble) {
    this.wifiAble = wifiAble;
  }

}
