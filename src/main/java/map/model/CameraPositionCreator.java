/*
 * Rebuilds a CameraPosition from a Parcel by reading its floats in the order they were written,
 * with the target guarded by a presence byte.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what CameraPosition.writeToParcel writes: bearing, latitude, longitude, tilt, zoom.
 */
public final class CameraPositionCreator implements Parcelable.Creator<CameraPosition> {
    @Override
    public final CameraPosition createFromParcel(Parcel parcel) {
        float bearing = parcel.readFloat();
        LatLng target = null;
        // Only a flag byte of exactly 1 means two coordinate floats follow. Any other value leaves
        // target null and reads no coordinates.
        if (parcel.readByte() == 1) {
            float latitude = parcel.readFloat();
            float longitude = parcel.readFloat();
            target = new LatLng(latitude, longitude);
        }
        float tilt = parcel.readFloat();
        float zoom = parcel.readFloat();
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    @Override
    public final CameraPosition[] newArray(int size) {
        return new CameraPosition[size];
    }
}
