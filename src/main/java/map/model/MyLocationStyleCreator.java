package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLocationStyleCreator implements Parcelable.Creator<MyLocationStyle>
{
    @Override
    public MyLocationStyle createFromParcel(Parcel parcel)
    {
        // Reads icon, two anchor floats, fill color, stroke color, stroke width, location type,
        // interval and show flag, in the order writeToParcel writes them.
        MyLocationStyle style = new MyLocationStyle();
        style.setMyLocationIcon((BitmapDescriptor) parcel.readParcelable(BitmapDescriptor.class.getClassLoader()));
        // Java evaluates arguments left to right, so the first float read becomes anchorU.
        style.setAnchor(parcel.readFloat(), parcel.readFloat());
        style.setRadiusFillColor(parcel.readInt());
        style.setStrokeColor(parcel.readInt());
        style.setStrokeWidth(parcel.readFloat());
        style.setLocationType(parcel.readInt());
        style.setInterval(parcel.readLong());
        style.showMyLocation = parcel.createBooleanArray()[0];
        return style;
    }

    @Override
    public MyLocationStyle[] newArray(int size)
    {
        return new MyLocationStyle[size];
    }
}
