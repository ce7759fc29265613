/*
 * Restores a CircleOptions from a parcel in the order its writeToParcel writes: a center bundle,
 * radius, stroke width, stroke color, fill color, z-index, a visibility byte and the tag.
 */
package map.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CircleOptionsCreator implements Parcelable.Creator
{
    @Override
    public final java.lang.Object createFromParcel(Parcel parcel)
    {
        CircleOptions circleOptions = new CircleOptions();
        Bundle bundle = parcel.readBundle();
        // A null center writes an empty bundle, and Bundle.getDouble gives 0.0 for a missing key,
        // so it comes back as LatLng(0, 0).
        circleOptions.setCenter(new LatLng(bundle.getDouble("lat"), bundle.getDouble("lng")));
        circleOptions.setRadius(parcel.readDouble());
        circleOptions.setStrokeWidth(parcel.readFloat());
        circleOptions.setStrokeColor(parcel.readInt());
        circleOptions.setFillColor(parcel.readInt());
        circleOptions.setZIndex(parcel.readFloat());
        circleOptions.setVisible(parcel.readByte() == 1);
        circleOptions.tag = parcel.readString();
        return circleOptions;
    }

    @Override
    public final java.lang.Object[] newArray(int i)
    {
        return new CircleOptions[i];
    }
}
