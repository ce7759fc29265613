/*
 * LatLngBounds goes into a parcel as a version int followed by the southwest and northeast corners
 * as parcelables. createFromParcel hands off to readBounds, and other parcel code can also call
 * the static read and write pair directly.
 */
package map.model;

import map.tile.core.Logger;
import app.map.model.LatLngBoundsException;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBoundsCreator implements Parcelable.Creator
{
    public static void writeBounds(LatLngBounds bounds, Parcel parcel, int flags)
    {
        parcel.writeInt(bounds.versionCode);
        parcel.writeParcelable(bounds.southwest, flags);
        parcel.writeParcelable(bounds.northeast, flags);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new LatLngBounds[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return readBounds(parcel);
    }

    public static LatLngBounds readBounds(Parcel parcel)
    {
        int version = parcel.readInt();
        LatLng southwest = null;
        LatLng northeast = null;

        try
        {
            // If readParcelable throws BadParcelableException, the error is logged, the failing
            // corner and any later one stay null, and construction still goes ahead.
            southwest = (LatLng) parcel.readParcelable(LatLngBounds.class.getClassLoader());
            northeast = (LatLng) parcel.readParcelable(LatLngBounds.class.getClassLoader());
        }
        catch (BadParcelableException e)
        {
            Logger.logError(e, "LatLngBoundsCreator", "createFromParcel");
        }

        LatLngBounds bounds = null;

        try
        {
            // If the constructor rejects the corners, the stack trace is printed and readBounds
            // returns null, so callers must handle a null result.
            bounds = new LatLngBounds(version, southwest, northeast);
        }
        catch (LatLngBoundsException e)
        {
            e.printStackTrace();
        }

        return bounds;
    }
}
