/*
 * Extends Android's Location with address, POI/AOI and error fields for one location fix. Latitude
 * and longitude live in this class's own fields, and their getters and setters are overridden to
 * use those fields instead of the Location superclass state, while the other Location getters
 * still delegate. Error state follows a first-code-wins rule in setErrorCode, and clone rebuilds a
 * new instance field by field through the setters.
 */
package location.client;

import map.tile.core.LocationUtils;

import android.location.Location;

public class LocationResult extends Location implements Cloneable {
    public String province = "";
    public String city = "";
    public String district = "";
    public String cityCode = "";
    public String adCode = "";
    public String address = "";
    public String poiName = ""; //POI
    public String country = "";
    public String road = "";
    public String street = "";
    public String streetNum = "";

    public boolean onceLocationLatest = true;
    /**
     * 0, together with errorInfo "success", is the no-error state; setErrorCode accepts a new code
     * only while this is still 0.
     */
    public int errorCode = 0;
    public String errorInfo = "success";
    public String locationDetail = "";
    public int locationType = 0;
    /**
     * These shadow Location's coordinates: getLatitude, getLongitude and their setters read and
     * write only these fields, so after the provider-string constructor they stay 0.0 until set.
     */
    public double latitude = 0.0; // 纬度
    public double longitude = 0.0; //经度

    public int locationSource = 0;
    public String aoiName = "";
    public int aoiType = -1;
    public String poiId = "";
    public String floor = "";

    /**
     * Location's copy constructor copies the base state, then the coordinates are read into the
     * own fields; when the argument is a LocationResult, its overridden getters supply its own
     * fields.
     */
    public LocationResult(Location location) {
        super(location);
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    /**
     * Sets only the provider; every other field keeps its declared default, including 0.0
     * coordinates and error code 0.
     */
    public LocationResult(String provider) {
        super(provider);
    }

    @Override
    public LocationResult clone() {
        try {
            super.clone();
        } catch (Throwable e) {
        }

        // new LocationResult(this) copies the Location base state and the coordinates, and the
        // setter calls then copy every added field. setErrorCode runs on a fresh instance whose
        // code is 0, so it replaces errorInfo with the text from LocationUtils.errorInfoForCode.
        // setErrorInfo must come after it to restore the original text; a custom message on code 4
        // survives only because of this order.
        LocationResult location = new LocationResult(this);
        location.setProvince(this.province);
        location.setCity(this.city);
        location.setDistrict(this.district);
        location.setCityCode(this.cityCode);
        location.setAdCode(this.adCode);
        location.setAddress(this.address);
        location.setPoiName(this.poiName);
        location.setCountry(this.country);
        location.setRoad(this.road);
        location.setStreet(this.street);
        location.setStreetNum(this.streetNum);
        location.setOnceLocationLatest(this.onceLocationLatest);
        location.setErrorCode(this.errorCode);
        location.setErrorInfo(this.errorInfo);
        location.setLocationDetail(this.locationDetail);
        location.setLocationType(this.locationType);
        location.setLatitude(this.latitude);
        location.setLongitude(this.longitude);
        location.setLocationSource(this.locationSource);
        location.setAoiName(this.aoiName);
        location.setPoiId(this.poiId);
        location.setFloor(this.floor);
        location.setAoiType(this.aoiType);
        location.setExtras(this.getExtras());
        return location;
    }

    public String getAdCode() {
        return this.adCode;
    }

    public String getAoiName() {
        return this.aoiName;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPoiId() {
        return this.poiId;
    }

    public String getCity() {
        return this.city;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCountry() {
        return this.country;
    }

    public int getErrorCode() {
        return this.errorCode;
    }


    public String getDistrict() {
        return this.district;
    }

    /**
     * Appends the hint text and locationDetail only when errorCode is nonzero, then writes the
     * result back into errorInfo. Because of that write-back, each further call with a nonzero
     * code appends the hint again. With code 0 the text is returned unchanged.
     */
    public String buildErrorInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.errorInfo);
        if (errorCode != 0) {
            sb.append(" 请到http://lbs.amap.com/api/android-location-sdk/guide/utilities/errorcode/查看错误码说明");
            sb.append(",错误详细信息:" + this.locationDetail);
        }
        this.errorInfo = sb.toString();
        return this.errorInfo;
    }

    public String getLocationDetail() {
        return this.locationDetail;
    }

    public String getFloor() {
        return this.floor;
    }

    /**
     * 获取当前定位结果的类型
     */
    public int getLocationType() {
        return this.locationType;
    }

    public String getPoiNameValue() {
        return this.poiName;
    }

    public String getProvince() {
        return this.province;
    }

    public String getStreet() {
        return this.street;
    }

    public String getStreetNum() {
        return this.streetNum;
    }

    public void setPoiId(String str) {
        this.poiId = str;
    }

    public void setAddress(String str) {
        this.address = str;
    }

    public void setAdCode(String str) {
        this.adCode = str;
    }

    public void setAoiName(String str) {
        this.aoiName = str;
    }

    public void setCity(String str) {
        this.city = str;
    }

    public void setCityCode(String str) {
        this.cityCode = str;
    }

    public void setCountry(String str) {
        this.country = str;
    }

    public void setDistrict(String str) {
        this.district = str;
    }

    /**
     * 设置错误码并更新错误信息；已有错误码时不覆盖
     */
    public void setErrorCode(int i) {
        // The first nonzero code wins: after setErrorCode(4), a later setErrorCode(7) or
        // setErrorCode(0) is ignored and errorInfo is kept. While the code is 0, any call,
        // including one with 0, replaces errorInfo with the text from
        // LocationUtils.errorInfoForCode.
        if (this.errorCode != 0) {
            return;
        }

        this.errorInfo = LocationUtils.errorInfoForCode(i);
        this.errorCode = i;
    }

    /**
     * Writes errorInfo without touching errorCode, so calling it after setErrorCode overrides the
     * text that setErrorCode chose.
     */
    public void setErrorInfo(String str) {
        this.errorInfo = str;
    }

    public void setFloor(String str) {
        this.floor = str;
    }

    public void setLocationDetail(String str) {
        this.locationDetail = str;
    }


    public void setAoiType(int i) {
        this.aoiType = i;
    }

    public void setLocationType(int i) {
        this.locationType = i;
    }

    public void setStreetNum(String str) {
        this.streetNum = str;
    }

    /**
     * Accuracy, altitude, bearing, provider and speed still come from Location's own state, unlike
     * latitude and longitude.
     */
    @Override
    public float getAccuracy() {
        return super.getAccuracy();
    }

    @Override
    public double getAltitude() {
        return super.getAltitude();
    }

    @Override
    public float getBearing() {
        return super.getBearing();
    }

    /**
     * Returns the own field, not the latitude stored in Location, so a value set only through the
     * superclass is not seen here.
     */
    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public String getProvider() {
        return super.getProvider();
    }

    @Override
    public float getSpeed() {
        return super.getSpeed();
    }

    public void setProvince(String str) {
        this.province = str;
    }

    public void setRoad(String str) {
        this.road = str;
    }

    public void setLocationSource(int i) {
        this.locationSource = i;
    }

    public void setStreet(String str) {
        this.street = str;
    }

    public void setOnceLocationLatest(boolean z) {
        this.onceLocationLatest = z;
    }

    public void setPoiName(String str) {
        this.poiName = str;
    }

    @Override
    public void setLatitude(double d) {
        this.latitude = d;
    }

    @Override
    public void setLongitude(double d) {
        this.longitude = d;
    }


    @Override
    public String toString() {
        // Joins the fields as key=value pairs separated by '#', with no '#' after the final
        // locationType entry; the coordinates come from the own fields.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append("latitude=" + this.latitude + "#");
            stringBuffer.append("longitude=" + this.longitude + "#");
            stringBuffer.append("province=" + this.province + "#");
            stringBuffer.append("city=" + this.city + "#");
            stringBuffer.append("district=" + this.district + "#");
            stringBuffer.append("cityCode=" + this.cityCode + "#");
            stringBuffer.append("adCode=" + this.adCode + "#");
            stringBuffer.append("address=" + this.address + "#");
            stringBuffer.append("country=" + this.country + "#");
            stringBuffer.append("road=" + this.road + "#");
            stringBuffer.append("poiName=" + this.poiName + "#");
            stringBuffer.append("street=" + this.street + "#");
            stringBuffer.append("streetNum=" + this.streetNum + "#");
            stringBuffer.append("aoiName=" + this.aoiName + "#");
            stringBuffer.append("poiid=" + this.poiId + "#");
            stringBuffer.append("floor=" + this.floor + "#");
            stringBuffer.append("errorCode=" + this.errorCode + "#");
            stringBuffer.append("errorInfo=" + this.errorInfo + "#");
            stringBuffer.append("locationDetail=" + this.locationDetail + "#");
            stringBuffer.append("locationType=" + this.locationType);

        } catch (Throwable th) {
        }
        return stringBuffer.toString();

    }
}
