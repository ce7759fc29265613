/*
 * Describes a rectangle by its southwest and northeast corners, plus a version code. The
 * constructor rejects null corners and a southwest latitude above the northeast latitude.
 * Longitudes are never compared, so a southwest longitude greater than the northeast one is
 * accepted. Equality and hashing use only the two corners. Parcel writing is delegated to
 * LatLngBoundsCreator.writeBounds.
 */
package map.model;

import app.map.model.LatLngBoundsException;
import map.tile.core.Logger;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {

    public static final LatLngBoundsCreator CREATOR = new LatLngBoundsCreator();

    public final int versionCode;

    public final LatLng southwest;

    public final LatLng northeast;

    public LatLngBounds(int versionCode, LatLng southwest, LatLng northeast) throws LatLngBoundsException {

        if (southwest == null) {
            throw new LatLngBoundsException("null southwest");
        }
        if (northeast == null) {
            throw new LatLngBoundsException("null northeast");
        }

        // Equal latitudes are allowed. A southwest latitude of 10 with a northeast latitude of 5
        // throws.
        if (northeast.latitude < southwest.latitude) {
            throw new LatLngBoundsException("southern latitude exceeds northern latitude (" +
                                         southwest.latitude + " > " + northeast.latitude + ")");
        }

        this.versionCode = versionCode;
        this.southwest   = southwest;
        this.northeast   = northeast;
    }


    public final int getVersionCode() {
        return versionCode;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds bounds = (LatLngBounds)o;
        // versionCode takes no part, so bounds that differ only in version compare equal.
        return southwest.equals(bounds.southwest) && northeast.equals(bounds.northeast);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int hashCode() {

        // Hashes the same two corners that equals compares, which keeps the two consistent.
        return Logger.hashArray(new Object[] { southwest, northeast });
    }

    @Override
    public final String toString() {

        return Logger.join(
            Logger.formatKeyValue("southwest", southwest),
            Logger.formatKeyValue("northeast", northeast)
        );
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {

        // The creator defines the layout, so reading and writing stay in one place.
        LatLngBoundsCreator.writeBounds(this, out, flags);
    }
}
