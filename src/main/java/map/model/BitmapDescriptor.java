/*
 * Wraps an Android Bitmap together with a width and height so it can be written to a Parcel or
 * copied. The one-argument constructor reads the size from the bitmap itself. The three-argument
 * constructor stores whatever size it is given, even if it does not match the bitmap.
 */
package map.model;

import map.tile.core.Logger;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapDescriptor implements Parcelable, Cloneable {

    public static final BitmapDescriptorCreator CREATOR = new BitmapDescriptorCreator();

    public int      height;
    public Bitmap   bitmap;
    public int      width;

    /**
     * A null bitmap is accepted and leaves a descriptor with no bitmap and a size of 0 by 0.
     */
    public BitmapDescriptor(Bitmap bitmap) {
        width = 0;
        height = 0;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            this.bitmap = bitmap;
        }
    }

    public BitmapDescriptor(Bitmap bitmap, int w, int h) {
        width = w;
        height = h;
        this.bitmap = bitmap;
    }

    @Override
    public final BitmapDescriptor clone() {
        try {
            // Copies the pixels into a new Bitmap and keeps the stored size. If bitmap is null or
            // the copy fails, the error is logged and clone returns null instead of throwing.
            return new BitmapDescriptor(Bitmap.createBitmap(bitmap), width, height);
        }
        catch (Throwable e) {
            Logger.logError(e, "BitmapDescriptor", "clone");
        }
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The order is bitmap, width, height, and the reading side must follow it.
        out.writeParcelable(bitmap, flags);
        out.writeInt(width);
        out.writeInt(height);
    }
}
