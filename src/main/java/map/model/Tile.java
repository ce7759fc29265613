/*
 * Holds one tile's width, height, sample size and byte data in final fields. It is parceled as
 * three ints followed by the byte array, which TileCreator reads back in that order.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Tile implements Parcelable
{
    public static final TileCreator CREATOR = new TileCreator();
    public final byte[] data;
    public final int width;
    public final int height;
    public final int sampleSize;

    public Tile(int width, int height, int sampleSize, byte[] data)
    {
        this.width = width;
        this.height = height;
        this.sampleSize = sampleSize;
        // The array is kept as given, not copied, so later changes the caller makes to it show
        // through.
        this.data = data;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.sampleSize);
        parcel.writeByteArray(this.data);
    }
}
