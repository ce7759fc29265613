/*
 * Rebuilds a MyLocationStyle from a Parcel by reading fields in the same order writeToParcel
 * writes them: icon, location type, then a six-element boolean array.
 */
package app.map.model;

import map.model.CameraPosition;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLocationStyleCreator implements Parcelable.Creator<MyLocationStyle> {

	@Override
	public MyLocationStyle createFromParcel(Parcel source) {

		MyLocationStyle options = new MyLocationStyle();
		CameraPosition position = (CameraPosition)source.readParcelable(CameraPosition.class.getClassLoader());
		options.setMyLocationType(source.readInt());
		options.setMyLocationIcon(position);
		
		// If the array is missing or shorter than six, all six flags keep the defaults from
		// MyLocationStyle's field initialisers; any extra elements are ignored.
		boolean[] booleans = source.createBooleanArray();
		if(booleans != null && booleans.length >= 6) {
			options.setShowMyLocation(booleans[0]);
			options.setShowAccuracyCircle(booleans[1]);
			options.setShowLocationDot(booleans[2]);
			options.setAnimateToLocation(booleans[3]);
			options.setFollowCamera(booleans[4]);
			options.setLocationClickable(booleans[5]);
		}
		return options;
	}

	@Override
	public MyLocationStyle[] newArray(int size) {
		return new MyLocationStyle[size];
	}

}
