/*
 * Holds one location fix: the Android Location base plus address, error, floor, coordinate-type
 * and quality fields kept in public fields of its own. Latitude and longitude live in this class's
 * own fields, and the overridden getters and setters read and write those. The same state leaves
 * the object in four ways: as a field-by-field copy in clone, as JSON in one of three detail
 * levels, as a '#'-separated text dump, and as a Parcel. CREATOR must read the Parcel fields in
 * exactly the order writeToParcel writes them.
 */
package location.model;

import map.tile.core.LocationUtils;
import map.tile.core.ErrorLogger4;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Location's methods for position and mock state are overridden here, so code that reads this
 * object through the Location type sees this class's latitude, longitude and mock fields.
 */
public class AmapLocation extends Location implements Parcelable, Cloneable {
    /**
     * Stored, cloned, parcelled and printed by toString, but never written by toJson.
     */
    public int conScenario;
    public String province = "";
    public String city = "";
    public String district = "";
    public String cityCode = "";
    public String adCode = "";
    public String address = "";
    public String poiName = "";
    public String country = "";
    public String road = "";
    public String street = "";
    public String streetNum = "";
    /**
     * Defaults to true, so a fix is reported as offset unless something clears it. toJson writes
     * it as "isOffset".
     */
    public boolean offset = true;
    /**
     * Zero means no error. setErrorCode only accepts a new code while this is still zero, and
     * getErrorMessage adds detail only when it is non-zero.
     */
    public int errorCode = 0;
    public String errorInfo = "success";
    public String locationDetail = "";
    public int locationType = 0;
    /**
     * These two fields hold the coordinates this class reports. They are kept apart from the base
     * Location's own values, which only the Location-copying constructor reads.
     */
    public double latitude = 0.0D;
    public double longitude = 0.0D;
    public int accuracyStatus = 0;
    public String aoiName = "";
    /**
     * Starts at -1 rather than 0, unlike the other int fields.
     */
    public int satellites = -1;
    public boolean mock = false;
    public String description = "";
    public boolean fixLastLocation = false;
    public String poiId = "";
    public String floor = "";
    /**
     * Starts non-null, and setExtraInfo ignores null. clone therefore normally has a report to
     * copy.
     */
    public LocationQualityReport extraInfo = new LocationQualityReport();
    /**
     * Written as "coordType" by toJson in all three modes and carried through clone and the
     * Parcel.
     */
    public String coordType = "GCJ02";
    public int version = 1;

    /**
     * Each static assign helper writes one field directly and returns the value it wrote. None of
     * them runs setter logic, so no floor parsing and no first-error rule is applied. CREATOR uses
     * them to restore parcelled fields.
     */
    public static int assignAccuracyStatus(AmapLocation location, int value) {
        location.accuracyStatus = value;
        return value;
    }

    public static String assignAdCode(AmapLocation location, String value) {
        location.adCode = value;
        return value;
    }

    public static String assignAddress(AmapLocation location, String value) {
        location.address = value;
        return value;
    }

    public static String assignAoiName(AmapLocation location, String value) {
        location.aoiName = value;
        return value;
    }

    public static String assignCity(AmapLocation location, String value) {
        location.city = value;
        return value;
    }

    public static int assignConScenario(AmapLocation location, int value) {
        location.conScenario = value;
        return value;
    }

    public static String assignCityCode(AmapLocation location, String value) {
        location.cityCode = value;
        return value;
    }

    public static String assignCoordType(AmapLocation location, String value) {
        location.coordType = value;
        return value;
    }

    public static String assignCountry(AmapLocation location, String value) {
        location.country = value;
        return value;
    }

    public static String assignDescription(AmapLocation location, String value) {
        location.description = value;
        return value;
    }

    public static String assignDistrict(AmapLocation location, String value) {
        location.district = value;
        return value;
    }

    /**
     * Unlike setErrorCode, this overwrites any existing code and leaves errorInfo untouched.
     * CREATOR relies on this and restores errorInfo with the next read.
     */
    public static int assignErrorCode(AmapLocation location, int value) {
        location.errorCode = value;
        return value;
    }

    public static String assignErrorInfo(AmapLocation location, String value) {
        location.errorInfo = value;
        return value;
    }

    public static boolean assignFixLastLocation(AmapLocation location, boolean value) {
        location.fixLastLocation = value;
        return value;
    }

    public static double assignLatitude(AmapLocation location, double value) {
        location.latitude = value;
        return value;
    }

    public static String assignLocationDetail(AmapLocation location, String value) {
        location.locationDetail = value;
        return value;
    }

    public static int assignLocationType(AmapLocation location, int value) {
        location.locationType = value;
        return value;
    }

    public static double assignLongitude(AmapLocation location, double value) {
        location.longitude = value;
        return value;
    }

    public static boolean assignMock(AmapLocation location, boolean value) {
        location.mock = value;
        return value;
    }

    public static boolean assignOffset(AmapLocation location, boolean value) {
        location.offset = value;
        return value;
    }

    public static String assignPoiName(AmapLocation location, String value) {
        location.poiName = value;
        return value;
    }

    public static String assignProvince(AmapLocation location, String value) {
        location.province = value;
        return value;
    }

    public static String assignRoad(AmapLocation location, String value) {
        location.road = value;
        return value;
    }

    public static int assignSatellites(AmapLocation location, int value) {
        location.satellites = value;
        return value;
    }

    public static String assignStreet(AmapLocation location, String value) {
        location.street = value;
        return value;
    }

    public static String assignStreetNum(AmapLocation location, String value) {
        location.streetNum = value;
        return value;
    }

    public static int assignVersion(AmapLocation location, int value) {
        location.version = value;
        return value;
    }

    public AmapLocation(String provider) {
        super(provider);
    }

    /**
     * Copies the base Location's state and then seeds this class's latitude and longitude from the
     * source's getters. If the source is itself an AmapLocation, those getters return its own
     * coordinate fields.
     */
    public AmapLocation(Location location) {
        super(location);
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    @Override
    public AmapLocation clone() {
        try {
            // The result of super.clone() is discarded, and any failure it throws is swallowed.
            // The copy is built by hand below.
            super.clone();
        } catch (Throwable ignored) {
        }

        // The copy constructor brings over the base Location state. Every field of this class's
        // own is set afterwards through the setters.
        AmapLocation copy = new AmapLocation(this);

        try {
            // If any setter throws, the catch below logs it and the partly filled copy is still
            // returned.
            copy.setLatitude(this.latitude);
            copy.setLongitude(this.longitude);
            copy.setAdCode(this.adCode);
            copy.setAddress(this.address);
            copy.setAoiName(this.aoiName);
            copy.setPoiId(this.poiId);
            copy.setCity(this.city);
            copy.setCityCode(this.cityCode);
            copy.setCountry(this.country);
            copy.setDistrict(this.district);
            // The copy starts with errorCode 0, so setErrorCode accepts the code but replaces
            // errorInfo with the text looked up for that code. setErrorInfo must come after it to
            // restore the original text.
            copy.setErrorCode(this.errorCode);
            copy.setErrorInfo(this.errorInfo);
            // setFloor parses the value again. An already numeric floor, or a null or empty one,
            // comes through unchanged.
            copy.setFloor(this.floor);
            copy.setFixLastLocation(this.fixLastLocation);
            copy.setOffset(this.offset);
            copy.setLocationDetail(this.locationDetail);
            copy.setLocationType(this.locationType);
            copy.setMock(this.mock);
            copy.setStreetNum(this.streetNum);
            copy.setPoiName(this.poiName);
            copy.setProvince(this.province);
            copy.setRoad(this.road);
            copy.setAccuracyStatus(this.accuracyStatus);
            copy.setSatellites(this.satellites);
            copy.setStreet(this.street);
            copy.setDescription(this.description);
            copy.setExtras(this.getExtras());
            if (this.extraInfo != null) {
                // The report is cloned rather than shared, so changing it on the copy does not
                // affect this object.
                copy.setExtraInfo(this.extraInfo.clone());
            }

            copy.setCoordType(this.coordType);
            copy.setVersion(this.version);
            copy.setConScenario(this.conScenario);
        } catch (Throwable e) {
            ErrorLogger4.logException(e, "AMapLocation", "clone");
        }

        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public float getAccuracy() {
        return super.getAccuracy();
    }

    public String getAdCode() {
        return this.adCode;
    }

    public String getAddress() {
        return this.address;
    }

    @Override
    public double getAltitude() {
        return super.getAltitude();
    }

    public String getAoiName() {
        return this.aoiName;
    }

    @Override
    public float getBearing() {
        return super.getBearing();
    }

    public String getCity() {
        return this.city;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCoordType() {
        return this.coordType;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getPoiId() {
        return this.poiId;
    }

    /**
     * With errorCode 0 the result is errorInfo alone ("success" by default). With a non-zero code,
     * a pointer to the error-code documentation and the locationDetail text are appended.
     */
    public String getErrorMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.errorInfo);
        if (this.errorCode != 0) {
            builder.append(" 请到http://lbs.amap.com/api/android-location-sdk/guide/utilities/errorcode/查看错误码说明");
            builder.append(",错误详细信息:" + this.locationDetail);
        }

        return builder.toString();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getFloor() {
        return this.floor;
    }

    public String getLocationDetail() {
        return this.locationDetail;
    }

    /**
     * Returns this class's own field instead of the base Location value. It can therefore differ
     * from the latitude that super.writeToParcel stores.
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

    @Override
    public boolean isMock() {
        return this.mock;
    }

    // Strips the "F" suffix and keeps the floor only if the rest is numeric.
    public void setFloor(String floor) {
        String value = floor;
        if (!TextUtils.isEmpty(floor)) {
            value = floor.replace("F", "");

            try {
                Integer.parseInt(value);
            } catch (Throwable e) {
                ErrorLogger4.logException(e, "AmapLoc", "setFloor");
                value = null;
            }
        }

        this.floor = value;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setConScenario(int conScenario) {
        this.conScenario = conScenario;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setFixLastLocation(boolean fixLastLocation) {
        this.fixLastLocation = fixLastLocation;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setAccuracyStatus(int accuracyStatus) {
        this.accuracyStatus = accuracyStatus;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    // Mode 1: all fields; 2: basic fields plus time; 3: basic fields only; other modes: empty object.
    public JSONObject toJson(int mode) {
        JSONObject json;
        try {
            json = new JSONObject();
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        return json;
                    }
                } else {
                    json.put("time", this.getTime());
                }
            } else {
                // A failure while reading altitude, speed or bearing drops whichever of those was
                // not yet written, and serialization goes on without it.
                try {
                    json.put("altitude", this.getAltitude());
                    json.put("speed", this.getSpeed());
                    json.put("bearing", this.getBearing());
                } catch (Throwable ignored) {
                }

                json.put("citycode", this.cityCode);
                json.put("adcode", this.adCode);
                json.put("country", this.country);
                json.put("province", this.province);
                json.put("city", this.city);
                json.put("district", this.district);
                json.put("road", this.road);
                json.put("street", this.street);
                json.put("number", this.streetNum);
                json.put("poiname", this.poiName);
                json.put("errorCode", this.errorCode);
                json.put("errorInfo", this.errorInfo);
                json.put("locationType", this.locationType);
                json.put("locationDetail", this.locationDetail);
                json.put("aoiname", this.aoiName);
                json.put("address", this.address);
                json.put("poiid", this.poiId);
                // setFloor can leave floor null. With org.json, putting a null value removes the
                // key, so the output then has no "floor" entry.
                json.put("floor", this.floor);
                json.put("description", this.description);
                json.put("time", this.getTime());
            }

            json.put("provider", this.getProvider());
            json.put("lon", this.getLongitude());
            json.put("lat", this.getLatitude());
            json.put("accuracy", this.getAccuracy());
            json.put("isOffset", this.offset);
            json.put("isFixLastLocation", this.fixLastLocation);
            json.put("coordType", this.coordType);
        } catch (Throwable e) {
            json = null;
            ErrorLogger4.logException(e, "AmapLoc", "toStr");
        }

        return json;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Uses mode 1, so it produces the full form with every field.
     */
    public String toDefaultJsonString() {
        return this.toJsonString(1);
    }

    // Only the first error is kept; later codes are ignored.
    public void setErrorCode(int errorCode) {
        if (this.errorCode == 0) {
            this.errorInfo = LocationUtils.errorInfoForCode(errorCode);
            this.errorCode = errorCode;
        }

    }

    /**
     * Returns null, not an empty string, when toJson returns null or throws. An unknown mode
     * yields "{}".
     */
    public String toJsonString(int mode) {
        JSONObject json;
        try {
            json = this.toJson(mode);
        } catch (Throwable e) {
            ErrorLogger4.logException(e, "AMapLocation", "toStr part2");
            json = null;
        }

        return json == null ? null : json.toString();
    }

    /**
     * A null argument is ignored, so the current report stays in place.
     */
    public void setExtraInfo(LocationQualityReport extraInfo) {
        if (extraInfo != null) {
            this.extraInfo = extraInfo;
        }

    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setOffset(boolean offset) {
        this.offset = offset;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return this.province;
    }

    public String getRoad() {
        return this.road;
    }

    public String getStreet() {
        return this.street;
    }

    public String getStreetNum() {
        return this.streetNum;
    }

    public boolean isOffset() {
        return this.offset;
    }

    public boolean isFixLastLocation() {
        return this.fixLastLocation;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getLocationType() {
        return this.locationType;
    }

    public String getPoiName() {
        return this.poiName;
    }

    /**
     * Writes only this class's field, not the base Location's latitude. Longitude works the same
     * way just below.
     */
    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setMock(boolean mock) {
        this.mock = mock;
    }

    /**
     * Produces key=value pairs joined by '#', with no trailing '#' after conScenario. If anything
     * throws midway, the text built so far is returned.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append("latitude=" + this.latitude + "#");
            buffer.append("longitude=" + this.longitude + "#");
            buffer.append("province=" + this.province + "#");
            buffer.append("coordType=" + this.coordType + "#");
            buffer.append("city=" + this.city + "#");
            buffer.append("district=" + this.district + "#");
            buffer.append("cityCode=" + this.cityCode + "#");
            buffer.append("adCode=" + this.adCode + "#");
            buffer.append("address=" + this.address + "#");
            buffer.append("country=" + this.country + "#");
            buffer.append("road=" + this.road + "#");
            buffer.append("poiName=" + this.poiName + "#");
            buffer.append("street=" + this.street + "#");
            buffer.append("streetNum=" + this.streetNum + "#");
            buffer.append("aoiName=" + this.aoiName + "#");
            buffer.append("poiid=" + this.poiId + "#");
            buffer.append("floor=" + this.floor + "#");
            buffer.append("errorCode=" + this.errorCode + "#");
            buffer.append("errorInfo=" + this.errorInfo + "#");
            buffer.append("locationDetail=" + this.locationDetail + "#");
            buffer.append("description=" + this.description + "#");
            buffer.append("locationType=" + this.locationType + "#");
            buffer.append("conScenario=" + this.conScenario);
        } catch (Throwable ignored) {
        }

        return buffer.toString();
    }

    /**
     * Writes the base Location first, then this class's fields in a fixed order that CREATOR reads
     * back exactly. Adding, removing or reordering a write here requires the same change in
     * createFromParcel, or every later field is read from the wrong position. A Throwable partway
     * through is logged and leaves a truncated parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            super.writeToParcel(parcel, flags);
            parcel.writeString(this.adCode);
            parcel.writeString(this.address);
            parcel.writeString(this.aoiName);
            parcel.writeString(this.poiId);
            parcel.writeString(this.city);
            parcel.writeString(this.cityCode);
            parcel.writeString(this.country);
            parcel.writeString(this.district);
            parcel.writeInt(this.errorCode);
            parcel.writeString(this.errorInfo);
            parcel.writeString(this.floor);
            parcel.writeInt(this.fixLastLocation ? 1 : 0);
            parcel.writeInt(this.offset ? 1 : 0);
            // Latitude and longitude are written separately from the base Location's values. The
            // reader restores these fields after rebuilding the base part.
            parcel.writeDouble(this.latitude);
            parcel.writeString(this.locationDetail);
            parcel.writeInt(this.locationType);
            parcel.writeDouble(this.longitude);
            parcel.writeInt(this.mock ? 1 : 0);
            parcel.writeString(this.streetNum);
            parcel.writeString(this.poiName);
            parcel.writeString(this.province);
            parcel.writeString(this.road);
            parcel.writeInt(this.accuracyStatus);
            parcel.writeInt(this.satellites);
            parcel.writeString(this.street);
            parcel.writeString(this.description);
            parcel.writeString(this.coordType);
            parcel.writeInt(this.version);
            parcel.writeInt(this.conScenario);
        } catch (Throwable e) {
            ErrorLogger4.logException(e, "AMapLocation", "writeToParcel");
        }
    }

    /**
     * Rebuilds the base Location through Location.CREATOR, wraps it with the copying constructor,
     * then overwrites each field in write order.
     */
    public static final Creator<AmapLocation> CREATOR = new Creator<AmapLocation>() {
        @Override
        public final AmapLocation createFromParcel(Parcel parcel) {
            Location base = Location.CREATOR.createFromParcel(parcel);
            // The constructor sets latitude and longitude from the parcelled base, but the values
            // read a few lines later replace them.
            AmapLocation location = new AmapLocation(base);
            AmapLocation.assignAdCode(location, parcel.readString());
            AmapLocation.assignAddress(location, parcel.readString());
            AmapLocation.assignAoiName(location, parcel.readString());
            // poiId and floor are assigned directly. The parcelled floor text is therefore
            // restored as written, without going through setFloor's parsing.
            location.poiId = parcel.readString();
            AmapLocation.assignCity(location, parcel.readString());
            AmapLocation.assignCityCode(location, parcel.readString());
            AmapLocation.assignCountry(location, parcel.readString());
            AmapLocation.assignDistrict(location, parcel.readString());
            // assignErrorCode bypasses setErrorCode's first-error rule. The parcelled code is
            // stored as is, and the errorInfo read next restores the matching text.
            AmapLocation.assignErrorCode(location, parcel.readInt());
            AmapLocation.assignErrorInfo(location, parcel.readString());
            location.floor = parcel.readString();
            AmapLocation.assignFixLastLocation(location, parcel.readInt() != 0);
            AmapLocation.assignOffset(location, parcel.readInt() != 0);
            AmapLocation.assignLatitude(location, parcel.readDouble());
            AmapLocation.assignLocationDetail(location, parcel.readString());
            AmapLocation.assignLocationType(location, parcel.readInt());
            AmapLocation.assignLongitude(location, parcel.readDouble());
            AmapLocation.assignMock(location, parcel.readInt() != 0);
            AmapLocation.assignStreetNum(location, parcel.readString());
            AmapLocation.assignPoiName(location, parcel.readString());
            AmapLocation.assignProvince(location, parcel.readString());
            AmapLocation.assignRoad(location, parcel.readString());
            AmapLocation.assignAccuracyStatus(location, parcel.readInt());
            AmapLocation.assignSatellites(location, parcel.readInt());
            AmapLocation.assignStreet(location, parcel.readString());
            AmapLocation.assignDescription(location, parcel.readString());
            AmapLocation.assignCoordType(location, parcel.readString());
            AmapLocation.assignVersion(location, parcel.readInt());
            // extraInfo and the base Location's extras are not part of this class's parcel fields.
            // The restored object keeps the default extraInfo the field starts with.
            AmapLocation.assignConScenario(location, parcel.readInt());
            return location;
        }

        @Override
        public final AmapLocation[] newArray(int size) {
            return new AmapLocation[size];
        }
    };
}
