/*
 * Holds an immutable camera state made of a target, zoom, tilt and bearing. The constructor passes
 * zoom and tilt through Logger's clamp helpers and folds the bearing into a single turn. The
 * builder collects values in plain fields and builds only once a target has been set. Equality and
 * hashing cover all four values. writeToParcel fixes a layout that the creator has to read back in
 * the same order.
 */
package map.model;

import map.tile.core.Logger;
import map.tile.core.MercatorUtil;

import android.os.Parcel;
import android.os.Parcelable;

public final class CameraPosition implements Parcelable {

    public static final CameraPositionCreator CREATOR = new CameraPositionCreator();

    public static CameraPositionBuilder builder() {
        return new CameraPositionBuilder();
    }

    /**
     * Tilt and bearing both start at 0.
     */
    public final static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0.0F, 0.0F);
    }

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng latlng, float zoom, float tilt, float bearing) {

        // Bearing examples traced through the expression below: -30 gives -30 + 360 = 330, 370
        // gives 10, and -720 gives -0 + 360, which is then reduced to 0. A bearing of 0 takes the
        // first branch, becoming 360, and then ends as 0.
        this.target  = latlng;
        this.zoom    = Logger.clampZoom(zoom);
        this.tilt    = Logger.clampTilt(tilt);
        // normalize the bearing into [0, 360)
        this.bearing = (bearing <= 0.0 ? (bearing % 360.0F) + 360.0F : bearing) % 360.0F;

        if (latlng != null) {
            MercatorUtil.isFlagged(latlng.latitude, latlng.longitude);
        }
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition cp = (CameraPosition)o;
        // Floats are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0. This
        // matches hashCode, because a boxed Float hashes its bit pattern.
        return this.target.equals(cp.target) &&
               Float.floatToIntBits(zoom) == Float.floatToIntBits(cp.zoom) &&
               Float.floatToIntBits(tilt) == Float.floatToIntBits(cp.tilt) &&
               Float.floatToIntBits(bearing) == Float.floatToIntBits(cp.bearing);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode boxes the three floats and hashes a null target as 0.
        return java.util.Arrays.hashCode(new Object[] { target, zoom, tilt, bearing });
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return Logger.join(
            Logger.formatKeyValue("target", target),
            Logger.formatKeyValue("zoom", zoom),
            Logger.formatKeyValue("tilt",tilt),
            Logger.formatKeyValue("bearing",bearing)
        );
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order is bearing, a byte 1 when target is non-null (else 0), latitude, longitude,
        // tilt, zoom. Coordinates are narrowed to float and are written only when target is
        // non-null. The reading side must match this order.
        dest.writeFloat(bearing);
        dest.writeByte((byte) (target != null ? 1 : 0));
        if (target != null) {
            dest.writeFloat((float)target.latitude);
            dest.writeFloat((float)target.longitude);
        }
        dest.writeFloat(tilt);
        dest.writeFloat(zoom);
    }


    /**
     * Fields left unset keep Java's default of 0, so an unset zoom, tilt or bearing is built as 0.
     */
    public final static class CameraPositionBuilder {

        public float  bearing;
        public LatLng target;
        public float  tilt;
        public float  zoom;

        public final CameraPositionBuilder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Returns null when no target was set, and also when the constructor throws; in that
         * second case the error is logged first.
         */
        public final CameraPosition build() {
            try {
                if (target == null) {
                    return null;
                }
                return new CameraPosition(target, zoom, tilt, bearing);
            }
            catch (Throwable e) {
                Logger.logError(e, "CameraPosition", "build");
            }
            return null;
        }

        public final CameraPositionBuilder target(LatLng latlng) {
            target = latlng;
            return this;
        }

        public final CameraPositionBuilder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public final CameraPositionBuilder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
