package map.model;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

//The options structure used to create a circle on the map.
public final class CircleOptions implements Parcelable
{
    public static final CircleOptionsCreator CREATOR = new CircleOptionsCreator();
    public LatLng center;
    public int fillColor;
    public int strokeColor;
    public double radius;
    public float strokeWidth;
    public String tag;
    public float zIndex;
    public boolean visible;
    
    //Creates a CircleOptions with default options.
    //The center is left unset.
    //The radius is initialized with a value of 0.
    public CircleOptions()
    {
        center = null;
        radius = 0;
        strokeWidth = 10;
        strokeColor = Color.BLACK;
        // 0 is fully transparent, so by default only the outline is drawn.
        fillColor = 0;
        zIndex = 0f;
        visible = true;
    }
    
    //Sets the center of the circle to be drawn.
    public final CircleOptions setCenter(LatLng latlng)
    {
        this.center = latlng;
        return this;
    }
    
    /* Sets the color of the circle fill in the format #AARRGGBB.
         * By default, the fill color is transparent black (0x00000000). */
    public final CircleOptions setFillColor(int color)
    {
        this.fillColor = color;
        return this;
    }
    
    public final LatLng getCenter()
    {
        return this.center;
    }

    public final int getFillColor()
    {
        return this.fillColor;
    }

    public final int getStrokeColor()
    {
        return this.strokeColor;
    }

    public final double getRadius()
    {
        return this.radius;
    }

    public final float getStrokeWidth()
    {
        return this.strokeWidth;
    }

    public final float getZIndex()
    {
        return this.zIndex;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    //Sets the radius of the circle to be drawn. By default, radius is 0.
    public final CircleOptions setRadius(double radius)
    {
        this.radius = radius;
        return this;
    }

    //Sets color of the circle outline in the format #AARRGGBB.
    //By default, the outline color is black (0xff000000).
    public final CircleOptions setStrokeColor(int color)
    {
        this.strokeColor = color;
        return this;
    }

    //Sets whether this CircleOptions is visible or not.
    public final CircleOptions setVisible(boolean visible)
    {
        this.visible = visible;
        return this;
    }

    //Set the stroke width of the circle outline. The default value is 10.
    public final CircleOptions setStrokeWidth(float width)
    {
        this.strokeWidth = width;
        return this;
    }

    //Sets the zIndex.
    public final CircleOptions setZIndex(float zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        Bundle bundle = new Bundle();

        // The center goes in a Bundle so that an unset center can be sent as an empty bundle
        // instead of failing on null.
        if (this.center != null)
        {
            bundle.putDouble("lat", this.center.latitude);
            bundle.putDouble("lng", this.center.longitude);
        }

        // The reader follows this exact order: bundle, radius, width, stroke color, fill color,
        // zIndex, visible byte, tag.
        parcel.writeBundle(bundle);
        parcel.writeDouble(this.radius);
        parcel.writeFloat(this.strokeWidth);
        parcel.writeInt(this.strokeColor);
        parcel.writeInt(this.fillColor);
        parcel.writeFloat(this.zIndex);
        // Visibility is sent as a byte, 1 or 0, and the reader treats only 1 as true.
        parcel.writeByte((byte) (visible ? 1 : 0));
        // tag has no setter here. It is written last and may be null.
        parcel.writeString(this.tag);
    }
}
