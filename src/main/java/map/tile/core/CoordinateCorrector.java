/*
 * Shifts a GeoPoint by the offset OffsetCalculator computes, but only when ErrorLogger2 reports
 * the point as inside China. Points outside, and points whose conversion throws, come back
 * unchanged. correctCoordinate only checks for a non-null Context before handing the point to
 * offsetCoordinate.
 */
package map.tile.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import location.model.GeoPoint;

public final class CoordinateCorrector {
    static {
        new ArrayList<>(Arrays.asList(new GeoPoint(23.379947D, 119.757001D), new GeoPoint(24.983296D, 120.474496D), new GeoPoint(25.518722D, 121.359866D), new GeoPoint(25.41329D, 122.443582D), new GeoPoint(24.862708D, 122.288354D), new GeoPoint(24.461292D, 122.188319D), new GeoPoint(21.584761D, 120.968923D), new GeoPoint(21.830837D, 120.654445D)));
    }

    public CoordinateCorrector() {
    }

    public static GeoPoint correctCoordinate(Context context, GeoPoint point) {
        // A null context yields null rather than the input point, so callers must handle a null
        // result.
        return context == null ? null : offsetCoordinate(point);
    }

    public static GeoPoint offsetCoordinate(GeoPoint point) {
        try {
            // The offset is applied only inside China (isOutOfChina false). calculateOffset takes
            // (longitude, latitude) and returns them in that order, while GeoPoint takes latitude
            // first.
            if (!ErrorLogger2.isOutOfChina(point.getLatitude(), point.getLongitude())) {
                double[] offset = OffsetCalculator.calculateOffset(point.getLongitude(), point.getLatitude());
                return new GeoPoint(offset[1], offset[0]);
            }
        } catch (Throwable e) {
            // Any failure is logged and the input point is returned as it was. This includes a
            // null point, which then comes back as null.
            ErrorLogger2.logError(e, "OffsetUtil", "cover part2");
        }

        return point;
    }
}
