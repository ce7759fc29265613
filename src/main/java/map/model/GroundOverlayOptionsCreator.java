/*
 * Reads five floats in this order: bearing, latitude, longitude, Y extent and X extent. It then
 * builds a GeoPoint, passing X before Y, the reverse of the read order.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class GroundOverlayOptionsCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        float bearing = parcel.readFloat();
        float latitude = parcel.readFloat();
        float longitude = parcel.readFloat();
        float extentY = parcel.readFloat();
        float extentX = parcel.readFloat();
        return new GeoPoint(new LatLng(latitude, longitude), extentX, extentY, bearing);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new GeoPoint[i];
    }
}
