/*
 * Rebuilds a CameraPosition from a parcel: it reads five floats in a fixed order and passes them
 * to the constructor in that constructor's own order of target, zoom, tilt and bearing.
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
        // The reads must follow the writer's order exactly; since every value is a float, swapping
        // two reads would silently exchange their values.
        float bearing = parcel.readFloat();
        float latitude = parcel.readFloat();
        float longitude = parcel.readFloat();
        float tilt = parcel.readFloat();
        float zoom = parcel.readFloat();
        return new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, bearing);
    }

    @Override
    public final CameraPosition[] newArray(int size) {
        return new CameraPosition[size];
    }
}
