/*
 * Reads a LatLng from a parcel as two doubles and makes LatLng arrays.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngCreator implements Parcelable.Creator
{
    @Override
    public final java.lang.Object createFromParcel(Parcel parcel)
    {
        // Longitude comes first in the parcel
        double longitude = parcel.readDouble();
        double latitude = parcel.readDouble();
        // Passes the values back in the constructor's latitude-first order.
        return new LatLng(latitude, longitude);
    }

    @Override
    public final java.lang.Object[] newArray(int size)
    {
        return new LatLng[size];
    }
}
