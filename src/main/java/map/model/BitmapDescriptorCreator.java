/*
 * Rebuilds a BitmapDescriptor from a parcel by reading a bitmap, then the width, then the height,
 * and makes arrays of that type for the Parcelable machinery.
 */
package map.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapDescriptorCreator implements Parcelable.Creator
{
    @Override
    public final java.lang.Object createFromParcel(Parcel parcel)
    {
        // Starts with a null bitmap and then sets each field directly, so the read order must
        // match the writer's order.
        BitmapDescriptor bitmapDescriptor = new BitmapDescriptor((Bitmap) null);
        bitmapDescriptor.bitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        bitmapDescriptor.width = parcel.readInt();
        bitmapDescriptor.height = parcel.readInt();
        return bitmapDescriptor;
    }

    @Override
    public final java.lang.Object[] newArray(int size)
    {
        return new BitmapDescriptor[size];
    }
}
