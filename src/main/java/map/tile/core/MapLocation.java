/*
 * Extends LocationResult with a numeric location type, a checked floor, a second city and address,
 * an adcode and JSON extras, each held in a public field.
 */
package map.tile.core;

import android.text.TextUtils;

import org.json.JSONObject;

import location.client.LocationResult;

public final class MapLocation extends LocationResult {
	public int locType;

	public MapLocation(String source) {
		super(source);
	}

	@Override
	public final void setFloor(String value) {
		// Strips every "F" and keeps the rest only if it parses as an int: "3F" becomes "3", while
		// "B1" fails and is stored as null; null or empty is stored as given.
		if (!TextUtils.isEmpty(value)) {
			value = value.replace("F", "");// 去掉楼层值中的F
			try {
				Integer.parseInt(value);// 检验是否是数字
			} catch (Throwable e) {
				ErrorLogger3.logException(e, "MapLocationModel", "setFloor");
				value = null;
			}
		}
		floor = value;
	}

	public String address2 = null;
	public String city2 = "";

	public final void setCity2(String city2) {
		this.city2 = city2;
	}

	public final String getCity2() {
		return city2;
	}

	public final String getAddress2() {
		return address2;
	}

	public String adcode = "";

	// 空实现
	public final void setPlaceholder(String placeholder) {
	}

	public final void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public JSONObject extras = null;

	/**
	 * 扩展数据，未设置时为null
	 */
	public final JSONObject getExtras2() {
		return this.extras;
	}

	public final int getLocType() {
		return this.locType;
	}

	public final void setLocTypeFromSource(String locType2) {
		// Yields -1 for empty input or any code but "0" and "1"; for non-empty input a "gps"
		// provider gives 0 before the code is read, so "5" with gps gives 0.
		int type = -1;
		if (!TextUtils.isEmpty(locType2)) {
			if (this.getProvider().equals("gps")) {
				this.locType = 0;
				return;
			} else if (locType2.equals("0")) {
				type = 0;
			} else if (locType2.equals("1")) {
				type = 1;
			}
		}
		this.locType = type;
	}

	public final String getAdcodeValue() {
		return this.adcode;
	}

	/**
	 * 设置地址原文
	 */
	public final void setAddressText(String sv) {
		this.address2 = sv;
	}
}
