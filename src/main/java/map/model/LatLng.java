/*
 * Holds an immutable latitude and longitude pair. The constructor wraps the longitude into [-180,
 * 180), clamps the latitude to [-90, 90], and rounds both to six decimals through a shared
 * DecimalFormat. Because of that rounding, inputs that differ only beyond the sixth decimal
 * compare equal.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class LatLng implements Parcelable, Cloneable {

    public static final LatLngCreator CREATOR = new LatLngCreator();

    /**
     * US symbols make the decimal separator a dot, which Double.parseDouble requires. The instance
     * is shared, and round synchronizes on it.
     */
    public static DecimalFormat format = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));

    public final double longitude;
    public final double latitude;

    /** @param latitude -90 to 90
     ** @param longitude -180 to 180
     **/
    public LatLng(double latitude, double longitude) {

        if (longitude >= -180.0 && longitude < 180.0) {
            this.longitude = round(longitude);
        }
        else {
            // Examples: 190 gives (10 + 360) % 360 - 180 = -170; exactly 180 gives -180; -190
            // gives (-10 + 360) % 360 - 180 = 170.
            this.longitude = round(((((longitude - 180.0) % 360.0) + 360.0) % 360.0) - 180.0);
        }
        // A latitude of 95 becomes 90, and -100 becomes -90.
        this.latitude = round(Math.max(-90.0, Math.min(90.0, latitude)));
    }

    public static double round(double value) {
        try {
            synchronized (format) {
                // Formats to six decimals and parses back, so 12.3456789 becomes "12.345679" and
                // then 12.345679. If either step throws, the unrounded value is returned.
                return Double.parseDouble(format.format(value));
            }
        }
        catch (Throwable e) {
            return value;
        }
    }

    @Override
    public final LatLng clone() {
        // The stored values go through the constructor again, so the clone is built with the same
        // wrapping and rounding.
        return new LatLng(latitude, longitude);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }

        LatLng latlng = (LatLng)o;
        return Double.doubleToLongBits(latitude)  == Double.doubleToLongBits(latlng.latitude) &&
               Double.doubleToLongBits(longitude) == Double.doubleToLongBits(latlng.longitude);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int hashCode() {

        long lat = Double.doubleToLongBits(latitude);
        long lon = Double.doubleToLongBits(longitude);

        // Computes (latHash + 31) * 31 + lonHash, where each part is Double's own folding of the
        // 64-bit pattern. This gives the same result as Arrays.hashCode over the two boxed
        // doubles.
        return ( (  ( (((int)(lat ^ lat >>> 32)) + 31) * 31) + ((  (int)(lon ^ lon >>> 32)))));
    }

    @Override
    public final String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Longitude is written before latitude, and the reader must match that order.
        out.writeDouble(longitude);
        out.writeDouble(latitude);
    }
}
