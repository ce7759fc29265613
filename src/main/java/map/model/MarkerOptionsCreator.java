/*
 * Rebuilds a MarkerOptions through its builder methods. It reads position, icon, title, snippet,
 * anchor, three flag bytes, the tag, the rotation and an icon list, in the order they were
 * written.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MarkerOptionsCreator implements Parcelable.Creator
{
    @Override
    public final java.lang.Object createFromParcel(Parcel parcel)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position((LatLng) parcel.readParcelable(LatLng.class.getClassLoader()));
        markerOptions.icon((BitmapDescriptor) parcel.readParcelable(BitmapDescriptor.class.getClassLoader()));
        markerOptions.title(parcel.readString());
        markerOptions.snippet(parcel.readString());
        // Java evaluates arguments left to right, so the first float read becomes the U anchor and
        // the second becomes V.
        markerOptions.anchor(parcel.readFloat(), parcel.readFloat());
        // Each flag is true only when its byte is exactly 1.
        markerOptions.draggable(parcel.readByte() == 1);
        markerOptions.visible(parcel.readByte() == 1);
        markerOptions.flat(parcel.readByte() == 1);
        markerOptions.tag = parcel.readString();
        markerOptions.rotation(parcel.readFloat());
        // The icon list is read as a typed list through BitmapDescriptor.CREATOR.
        markerOptions.icons(parcel.createTypedArrayList(BitmapDescriptor.CREATOR));
        return markerOptions;
    }

    @Override
    public final java.lang.Object[] newArray(int i)
    {
        return new MarkerOptions[i];
    }
}
