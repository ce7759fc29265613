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
        boolean hasTarget = parcel.readByte() == 1;
        float latitude = hasTarget ? parcel.readFloat() : 0;
        float longitude = hasTarget ? parcel.readFloat() : 0;
        float tilt = parcel.readFloat();
        float zoom = parcel.readFloat();
        return new CameraPosition(hasTarget ? new LatLng(latitude, longitude) : null, zoom, tilt, bearing);
    }

    @Override
    public final CameraPosition[] newArray(int size) {
        return new CameraPosition[size];
    }
}
