/*
 * Builds BitmapDescriptors from a bitmap, from a named asset, or from the default marker asset.
 * The asset paths both pass through fromBitmap. Each method logs any error and returns null, so
 * callers check for null rather than catch.
 */
package map.model;

import map.tile.core.Logger;
import map.tile.core.MarkerType;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        try {
            // The default marker's asset name is the marker_default2d constant's name plus ".png".
            return fromAsset(MarkerType.marker_default2d.name() + ".png");
        }
        catch (Throwable e) {
            Logger.logError(e, "BitmapDescriptorFactory", "defaultMarker");
        }
        return null;
    }

    public static BitmapDescriptor fromAsset(String asset) {
        try {
            return fromBitmap(Logger.loadAsset(asset));
        }
        catch (Throwable e) {
            Logger.logError(e, "BitmapDescriptorFactory", "fromAsset");
        }
        return null;
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // A null bitmap returns null here without logging anything.
        if (bitmap == null) {
            return null;
        }
        try {
            return new BitmapDescriptor(bitmap);
        }
        catch (Throwable e) {
            Logger.logError(e, "BitmapDescriptorFactory", "fromBitmap");
        }
        return null;
    }
}
