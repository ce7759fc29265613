/*
 * Holds the drawing settings for the my-location display: an icon, its anchor, a radius fill
 * color, a stroke color and width, a location type, an interval, and whether it is shown. The
 * setters return this so calls can be chained. writeToParcel writes the fields in the same order
 * MyLocationStyleCreator reads them back.
 */
package map.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class MyLocationStyle implements Parcelable
{
    public static final MyLocationStyleCreator CREATOR = new MyLocationStyleCreator();
    /**
     * Can be null, because the constructor leaves it unset; writeParcelable accepts a null value.
     */
    public BitmapDescriptor myLocationIcon;
    public float anchorU;
    public float anchorV;
    public int radiusFillColor;
    public int strokeColor;
    public float strokeWidth;
    public int locationType;
    public long interval;
    /**
     * No setter exists for this flag, so it keeps the constructor's true unless the field is
     * assigned directly, as the creator does.
     */
    public boolean showMyLocation;

    public MyLocationStyle()
    {
        // Defaults are an anchor of 0.5, 0.5, type 1, interval 2000 and shown.
        this.anchorU = 0.5f;
        this.anchorV = 0.5f;
        // Color.argb(100, 0, 0, 180) packs to 0x640000B4, since 100 is 0x64 and 180 is 0xB4. The
        // stroke argb(255, 0, 0, 220) packs to 0xFF0000DC.
        this.radiusFillColor = Color.argb(100, 0, 0, 180);
        this.strokeColor = Color.argb(255, 0, 0, 220);
        this.strokeWidth = 1.0f;
        this.locationType = 1;
        this.interval = 2000;
        this.showMyLocation = true;
    }

    /**
     * Sets both anchor values together, with no range check.
     */
    public MyLocationStyle setAnchor(float u, float v)
    {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU()
    {
        return this.anchorU;
    }

    public float getAnchorV()
    {
        return this.anchorV;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public long getInterval()
    {
        return this.interval;
    }

    public int getMyLocationType()
    {
        return this.locationType;
    }

    public BitmapDescriptor getMyLocationIcon()
    {
        return this.myLocationIcon;
    }

    public int getRadiusFillColor()
    {
        return this.radiusFillColor;
    }

    public int getStrokeColor()
    {
        return this.strokeColor;
    }

    public float getStrokeWidth()
    {
        return this.strokeWidth;
    }

    public MyLocationStyle setInterval(long interval)
    {
        this.interval = interval;
        return this;
    }

    public boolean isMyLocationShowing()
    {
        return this.showMyLocation;
    }

    public MyLocationStyle setLocationType(int locationType)
    {
        this.locationType = locationType;
        return this;
    }

    public MyLocationStyle setMyLocationIcon(BitmapDescriptor myLocationIcon)
    {
        this.myLocationIcon = myLocationIcon;
        return this;
    }

    public MyLocationStyle setRadiusFillColor(int radiusFillColor)
    {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public MyLocationStyle setStrokeWidth(float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public MyLocationStyle setStrokeColor(int strokeColor)
    {
        this.strokeColor = strokeColor;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeParcelable(this.myLocationIcon, flags);
        parcel.writeFloat(this.anchorU);
        parcel.writeFloat(this.anchorV);
        parcel.writeInt(this.radiusFillColor);
        parcel.writeInt(this.strokeColor);
        parcel.writeFloat(this.strokeWidth);
        parcel.writeInt(this.locationType);
        parcel.writeLong(this.interval);
        // The flag is written as a one-element boolean array, so the reader must call
        // createBooleanArray and take element 0.
        parcel.writeBooleanArray(new boolean[]{this.showMyLocation});
    }
}
