/*
 * Reads a Tile back as width, height and sample size followed by a byte array, the order
 * Tile.writeToParcel uses.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TileCreator implements Parcelable.Creator
{
    @Override
    public final java.lang.Object createFromParcel(Parcel parcel)
    {
        int width = parcel.readInt();
        int height = parcel.readInt();
        int sampleSize = parcel.readInt();
        // createByteArray returns null when a null array was written, so data can be null.
        byte[] data = parcel.createByteArray();
        return new Tile(width, height, sampleSize, data);
    }

    @Override
    public final java.lang.Object[] newArray(int size)
    {
        return new Tile[size];
    }
}
