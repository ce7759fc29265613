package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MarkerOptionsCreator implements Parcelable.Creator
{
    @Override
    public final java.lang.Object createFromParcel(Parcel parcel)
    {
        // Read order is position, icon, title, snippet, anchor, three flag bytes, id, zIndex,
        // icons. The writer must match it exactly.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setPosition((LatLng) parcel.readParcelable(LatLng.class.getClassLoader()));
        markerOptions.setIcon((BitmapDescriptor) parcel.readParcelable(BitmapDescriptor.class.getClassLoader()));
        markerOptions.setTitle(parcel.readString());
        markerOptions.setSnippet(parcel.readString());
        // Arguments are evaluated left to right, so the first float becomes the U anchor.
        markerOptions.setAnchor(parcel.readFloat(), parcel.readFloat());
        // Each flag byte counts as true only when it equals 1.
        markerOptions.setDraggable(parcel.readByte() == 1);
        markerOptions.setVisible(parcel.readByte() == 1);
        markerOptions.setFlat(parcel.readByte() == 1);
        // id has no setter here and is assigned directly.
        markerOptions.id = parcel.readString();
        markerOptions.setZIndex(parcel.readFloat());
        markerOptions.setIcons(parcel.createTypedArrayList(BitmapDescriptor.CREATOR));
        return markerOptions;
    }

    @Override
    public final java.lang.Object[] newArray(int i)
    {
        return new MarkerOptions[i];
    }
}
