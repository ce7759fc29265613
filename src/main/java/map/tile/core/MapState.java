/*
 * Holds the map's view state (fractional zoom, geographic center, tile size, world extent) and
 * converts between longitude/latitude, projected meters and screen pixels. updateProjection must
 * run first: it derives the meters-per-pixel resolution, the projected center, the screen center
 * and the wrap bounds from the public fields, and getTilesInDomain, moveCenter and
 * computeCenterDelta read those results. getTilesInDomain finds the tile under the center and then
 * walks outward ring by ring, keeping each tile whose square overlaps the canvas. Dragging goes
 * through computeCenterDelta, which maps both screen points to meters, shifts the center by their
 * difference and wraps it into bounds.
 */
package map.tile.core;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;

public final class MapState {

    /**
     * Fractional zoom level; the whole part picks the tile level and the fraction magnifies the
     * map further in updateProjection.
     */
    public float zoom = 10.0f;

    /**
     * Tile side in pixels; tileCornerToScreen and getTilesInDomain use this width for steps along
     * both axes.
     */
    public int tileWidth = 256;
    public int tileHeight = 256;
    public float scaleFactor = 1.0f;

    public double centerLatitude = 39.916690;
    public double centerLongitude = 116.397160;
    public double metersPerPixel = 156543.03390;

    /**
     * 0 counts tile rows downward from maxMeters and draws larger row numbers lower on screen; 1
     * draws larger row numbers higher on screen.
     */
    public int yAxisDirection = 0;

    /**
     * Edges of the projected world in meters: tile columns are counted from minMeters, and
     * updateProjection derives the world width from maxMeters.
     */
    public double minMeters = -20037508.34;
    public double maxMeters = 20037508.34;

    public int minZoomLevel = MapConfig.minZoomLevel;
    public int maxZoomLevel = MapConfig.maxZoomLevel;

    /**
     * Supplies the view whose width and height center the polar step; while null,
     * projectToViewScreen and screenToMercator return null.
     */
    public MapMediator.ViewController mapView = null;

    /**
     * Projected meters per screen pixel at the current zoom; stays 0 until updateProjection runs.
     */
    public double resolution = 0.0D;

    /**
     * Projected center in meters; moveCenter changes it in place.
     */
    public GeoPoint centerMercator = null;

    public GeoPoint centerTile = null;

    /**
     * Screen pixel that shows centerMercator, set to half of the configured view size.
     */
    public Point screenCenter = null;

    /**
     * Rectangle in projected meters into which dragged centers and unprojected points are wrapped.
     */
    public Bounds bounds = null;

    public double degToRad = 0.01745329251994329;

    public MapState(MapMediator.ViewController view) {
        mapView = view;
    }

    /**
     * Rounds the zoom down when its fractional part is under MapMediator.FRACTION_THRESHOLD and up
     * otherwise; this is the level stamped on every TileKey from getTilesInDomain.
     */
    public final int getIntegerZoom() {
        int baseZoom = (int) this.zoom;
        return (this.zoom - (float) baseZoom < MapMediator.FRACTION_THRESHOLD) ? baseZoom : baseZoom + 1;
    }

    /**
     * Returns the great-circle distance between two points given in microdegrees, or 0 when either
     * is null. Each point becomes a unit vector on a sphere, the straight chord between the
     * vectors is measured, and asin(chord / 2) gives half the central angle, which the constant
     * scales to meters.
     */
    public final float distanceMeters(GeoPoint from, GeoPoint to) {
        if (from != null && to != null) {
            double fLon = (double) from.getLonE6() / 1.0E6D * degToRad;
            double fLat = (double) from.getLatE6() / 1.0E6D * degToRad;
            double tLon = (double) to.getLonE6() / 1.0E6D * degToRad;
            double tLat = (double) to.getLatE6() / 1.0E6D * degToRad;

            double sinFLon = Math.sin(fLon);
            double sinFLat = Math.sin(fLat);
            double cosFLon = Math.cos(fLon);
            double cosFLat = Math.cos(fLat);

            double sinTLon = Math.sin(tLon);
            double sinTLat = Math.sin(tLat);
            double cosTLon = Math.cos(tLon);
            double cosTLat = Math.cos(tLat);

            double[] A3 = new double[3];
            double[] B3 = new double[3];

            // Unit vector (cos lat cos lon, cos lat sin lon, sin lat) for each point.
            A3[0] = cosFLon * cosFLat;
            A3[1] = cosFLat * sinFLon;
            A3[2] = sinFLat;

            B3[0] = cosTLon * cosTLat;
            B3[1] = cosTLat * sinTLon;
            B3[2] = sinTLat;

            // Squared chord length; for two points a quarter turn apart the vectors are
            // orthogonal, so sumSq = 2 and the chord is sqrt(2).
            double sumSq = (A3[0] - B3[0]) * (A3[0] - B3[0])
                    + (A3[1] - B3[1]) * (A3[1] - B3[1])
                    + (A3[2] - B3[2]) * (A3[2] - B3[2]);

            // With that chord, asin(sqrt(2) / 2) is pi / 4, half of the 90-degree central angle,
            // so one multiplication by the constant yields the distance.
            return (float) (Math.asin(Math.sqrt(sumSq) / 2.0D) * 1.27420015798544E07);
        } else {
            return 0.0F;
        }
    }

    /**
     * Places the top-left corner of tile (tileX, tileY) relative to the anchor, which is the
     * corner of the center tile, and returns null when the tile square lies wholly outside the
     * canvas. Example: anchor (100, 50) and a tile two columns right of the center with 256-pixel
     * tiles gives x = 612, kept on a 1080-wide canvas because 612 < 1080 and 612 + 256 > 0.
     */
    public final PointF tileCornerToScreen(int tileX, int tileY, int centerTileX, int centerTileY, PointF anchor, int canvasWidth, int canvasHeight) {
        PointF point = new PointF();

        point.x = anchor.x + (tileX - centerTileX) * tileWidth;
        // Direction 0 puts larger row numbers lower on screen, direction 1 higher.
        if (yAxisDirection == 0) {
            point.y = anchor.y + (tileY - centerTileY) * tileWidth;
        } else if (yAxisDirection == 1) {
            point.y = anchor.y - (tileY - centerTileY) * tileWidth;
        }

        // A tile touching the canvas only along an edge counts as hidden, because the tests use <=
        // and >=.
        if (point.x + tileWidth <= 0.0f || point.x >= canvasWidth || point.y + tileWidth <= 0.0f || point.y >= canvasHeight) {
            return null;
        }
        return point;
    }

    public final GeoPoint screenToLonLat(PointF pt, GeoPoint centerMercator, Point canvasCenter, double scale, Bounds extents) {
        GeoPoint mercatorPoint = screenToMercator(pt, centerMercator, canvasCenter, scale, extents);
        return toLonLat(mercatorPoint);
    }

    /**
     * Inverts toMercator: meters are scaled to degrees by 180 / 20037508.34 and the y value is
     * turned into latitude through the inverse Mercator formula. Results are truncated to integer
     * microdegrees in latitude-first order; for example x = 20037508.34 gives longitude 180,
     * stored as 180000000.
     */
    public static GeoPoint toLonLat(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return null;
        }
        float x = (float) ((geoPoint.getX() * 180.0D) / 2.003750834E7D);
        float y = (float) ((geoPoint.getY() * 180.0D) / 2.003750834E7D);
        // Latitude in radians is 2 * atan(exp(y * pi / 180)) - pi / 2, then converted to degrees;
        // y = 0 gives latitude 0.
        float latitude = (float) ((Math.atan(Math.exp(y * Math.PI / 180.0D)) * 2.0D - 1.5707963267948966D) * 57.29577951308232D);
        return new GeoPoint((int) (latitude * 1.0E6D), (int) (x * 1.0E6D));
    }

    /**
     * Projects microdegree latitude/longitude to Mercator meters: x is longitude scaled by
     * 20037508.34 / 180, and y is ln(tan((lat + 90) * pi / 360)) converted to degrees and scaled
     * the same way. Latitude 0 gives tan(pi / 4) = 1 and y = 0; longitude 90 gives x =
     * 10018754.17.
     */
    public static GeoPoint toMercator(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return null;
        }
        double latE6 = (double) geoPoint.getLatitudeE6();
        double lonE6 = (double) geoPoint.getLongitudeE6();
        double angle = (latE6 / 1000000.0D + 90.0D) * Math.PI / 360.0D;
        double logTan = Math.log(Math.tan(angle));
        double mercatorY = (logTan / 0.017453292519943295D) * 2.003750834E7D / 180.0D;
        double mercatorX = (lonE6 / 1000000.0D) * 2.003750834E7D / 180.0D;
        // Arguments go y first, then x, with false, matching the other projected points in this
        // class.
        return new GeoPoint(mercatorY, mercatorX, false);
    }

    /**
     * Lists the tiles that overlap a canvasWidth x canvasHeight canvas around the given projected
     * center, each keyed by column, row and getIntegerZoom() and carrying the screen position of
     * its top-left corner. Needs resolution and screenCenter from updateProjection. The center
     * tile is always first in the list, even when no other tile is visible.
     */
    public final ArrayList<TileKey> getTilesInDomain(GeoPoint centerMercator, int canvasWidth, int canvasHeight) {
        double scale = resolution;
        double centerX = centerMercator.getX();
        int tileWidthLocal = tileWidth;
        // Column index is the distance from the west edge divided by one tile's span in meters.
        // Example at zoom 1.0: resolution is 78271.52, a tile spans 256 * 78271.52 = 20037508.34
        // m, so a center at x = 0 falls in column 1, whose left edge is again 0.
        int tileIndexX = (int) ((centerX - minMeters) / (tileWidthLocal * scale));
        double tileLeft = (double) (tileWidth * tileIndexX) * scale + minMeters;

        int yAxis = yAxisDirection;
        double actualTileTop = 0.0D;
        int tileHeightLocal;
        int tileIndexY = 0;

        // Direction 0 counts rows down from maxMeters, so the tile top is maxMeters minus the span
        // of the rows above it.
        if (yAxis == 0) {
            double centerY = maxMeters - centerMercator.getY();
            tileHeightLocal = tileWidth;
            tileIndexY = (int) (centerY / (tileHeightLocal * scale));
            actualTileTop = maxMeters - (double) (tileHeightLocal * tileIndexY) * scale;
        } else if (yAxis == 1) {
            double centerY = centerMercator.getY() - maxMeters;
            tileHeightLocal = tileWidth;
            tileIndexY = (int) (centerY / (tileHeightLocal * scale));
            actualTileTop = (double) ((tileIndexY + 1) * tileHeightLocal) * scale;
        }

        GeoPoint tileAnchorPoint = new GeoPoint(actualTileTop, tileLeft, false);
        // Screen position of the center tile's top-left corner; every other tile is placed from
        // this anchor in whole tile steps.
        PointF screenAnchor = convertProjectionToScreen(tileAnchorPoint, centerMercator, screenCenter, scale);

        TileKey centerTileKey = new TileKey(tileIndexX, tileIndexY, getIntegerZoom(), -1);
        centerTileKey.anchor = screenAnchor;
        ArrayList<TileKey> tiles = new ArrayList<>();
        tiles.add(centerTileKey);

        // Walk outward ring by ring until a ring has no visible tile
        try {
            // Ring r holds the tiles whose column or row differs from the center by exactly r.
            int searchRadius = 1;
            while (true) {
                boolean hasVisibleTile = false;
                int minX = tileIndexX - searchRadius;
                // Rows at center plus and minus r across all columns of the ring, corners
                // included.
                for (int currentX = minX; currentX <= tileIndexX + searchRadius; currentX++) {
                    PointF topEdgeRef = tileCornerToScreen(
                            currentX,
                            tileIndexY + searchRadius,
                            tileIndexX,
                            tileIndexY,
                            screenAnchor,
                            canvasWidth,
                            canvasHeight);
                    if (topEdgeRef != null) {
                        if (!hasVisibleTile) {
                            hasVisibleTile = true;
                        }
                        TileKey key = new TileKey(currentX, tileIndexY + searchRadius, getIntegerZoom(), -1);
                        key.anchor = topEdgeRef;
                        tiles.add(key);
                    }
                    PointF bottomEdgeRef = tileCornerToScreen(
                            currentX,
                            tileIndexY - searchRadius,
                            tileIndexX,
                            tileIndexY,
                            screenAnchor,
                            canvasWidth,
                            canvasHeight);
                    if (bottomEdgeRef != null) {
                        if (!hasVisibleTile) {
                            hasVisibleTile = true;
                        }
                        TileKey key = new TileKey(currentX, tileIndexY - searchRadius, getIntegerZoom(), -1);
                        key.anchor = bottomEdgeRef;
                        tiles.add(key);
                    }
                }

                int rightX = tileIndexX + searchRadius;
                int leftX = tileIndexX - searchRadius;
                // Columns at center plus and minus r over the rows strictly between, so the four
                // corners are not added twice.
                for (int currentY = tileIndexY + searchRadius - 1; currentY > tileIndexY - searchRadius; currentY--) {
                    PointF rightEdgeRef = tileCornerToScreen(
                            rightX,
                            currentY,
                            tileIndexX,
                            tileIndexY,
                            screenAnchor,
                            canvasWidth,
                            canvasHeight);
                    if (rightEdgeRef != null) {
                        if (!hasVisibleTile) {
                            hasVisibleTile = true;
                        }
                        TileKey key = new TileKey(rightX, currentY, getIntegerZoom(), -1);
                        key.anchor = rightEdgeRef;
                        tiles.add(key);
                    }
                    PointF leftEdgeRef = tileCornerToScreen(
                            leftX,
                            currentY,
                            tileIndexX,
                            tileIndexY,
                            screenAnchor,
                            canvasWidth,
                            canvasHeight);
                    if (leftEdgeRef != null) {
                        if (!hasVisibleTile) {
                            hasVisibleTile = true;
                        }
                        TileKey key = new TileKey(leftX, currentY, getIntegerZoom(), -1);
                        key.anchor = leftEdgeRef;
                        tiles.add(key);
                    }
                }

                // The walk ends at the first ring with no visible tile, so the list holds ring 0
                // through the last ring that had one.
                if (!hasVisibleTile) {
                    break;
                }
                searchRadius++;
            }
        } catch (Error e) {
            // An Error, such as running out of memory, is logged and the tiles gathered so far are
            // returned.
            Logger.logError(e, "MapProjection", "getTilesInDomain");
        }
        return tiles;
    }

    /**
     * Axis-aligned rectangle in projected meters; updateProjection fills it with the world extent.
     */
    public static final class Bounds {
        public float minX;
        public float maxX;
        public float maxY;
        public float minY;
    }

    /**
     * Recomputes derived state from zoom, tile size and center coordinates; call it after changing
     * any of them and before the other projection methods. It replaces centerMercator, so a center
     * moved by moveCenter is reset to centerLatitude/centerLongitude.
     */
    public final void updateProjection() {
        double mapSizeMeters = maxMeters * 2.0;
        metersPerPixel = mapSizeMeters / (double) tileWidth;
        float fractionalZoom = zoom;
        int intZoom = (int) fractionalZoom;
        double tilesCount = 1 << intZoom;
        // The fraction divides resolution further: at zoom 10.5 the divisor is 1024 * 1.5 = 1536
        // instead of 1024 at zoom 10.0, so the map appears 1.5 times larger.
        resolution = metersPerPixel / tilesCount / (fractionalZoom + 1.0f - intZoom);
        centerMercator = toMercator(new GeoPoint(centerLatitude, centerLongitude, true));
        centerTile = centerMercator.copy();
        // Taken from MapConfig's view size rather than from mapView.
        screenCenter = new Point(MapConfig.viewWidth / 2, MapConfig.viewHeight / 2);

        Bounds mapExtent = new Bounds();
        bounds = mapExtent;
        // Bounds are the world extent rounded to whole meters as floats, so wrapping uses a width
        // of 40075016 m.
        bounds.minX = -20037508f;
        bounds.maxX = 20037508f;
        bounds.maxY = 20037508f;
        bounds.minY = -20037508f;
    }

    /**
     * Shifts the projected center by a drag from one screen point to another; does nothing before
     * updateProjection has set centerMercator.
     */
    public final void moveCenter(PointF from, PointF to) {
        if (centerMercator == null) {
            return;
        }
        double[] shiftArr = computeCenterDelta(from, to);
        centerMercator.setY(shiftArr[1]);
        centerMercator.setX(shiftArr[0]);
    }

    /**
     * Maps microdegree coordinates to view pixels: toMercator, then convertProjectionToScreen
     * against geoCenter, screenCenter and scale. Returns null when the view or any argument is
     * null.
     */
    public final PointF projectToViewScreen(GeoPoint geoPoint, GeoPoint geoCenter, Point screenCenter, double scale) {
        if (mapView == null || geoPoint == null || geoCenter == null || screenCenter == null) {
            return null;
        }

        GeoPoint projPoint = toMercator(geoPoint);
        PointF projectedPoint = convertProjectionToScreen(projPoint, geoCenter, screenCenter, scale);

        View gl = mapView.getView();
        PointF layoutPoint = new PointF();
        int width = gl.getWidth();
        int height = gl.getHeight();
        double dx = projectedPoint.x - (width >> 1);
        double dy = projectedPoint.y - (height >> 1);

        // The offset from the view's middle is turned into angle and radius and back with an added
        // angle of 0, so the point returns where it was, up to float rounding.
        double theta = Math.atan2(dy, dx);
        double radius = Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dy, 2.0D));
        double angle = theta - 0.0D;

        layoutPoint.x = (float) (Math.cos(angle) * radius + (double) (width >> 1));
        layoutPoint.y = (float) (Math.sin(angle) * radius + (double) (height >> 1));

        return layoutPoint;
    }

    /**
     * Converts projected meters to pixels relative to the map center: x grows east, and y is
     * subtracted because screen y grows downward while Mercator y grows north. Example: a point
     * 1000 m east and 500 m north of the center at 10 m per pixel, with screen center (540, 960),
     * lands at (640, 910).
     */
    public static PointF convertProjectionToScreen(GeoPoint projected, GeoPoint mapCenterPoint, Point screenCenterPoint, double scale) {
        if (projected == null || mapCenterPoint == null) {
            return null;
        }
        PointF result = null;
        try {
            result = new PointF();
            double diffX = (projected.getX() - mapCenterPoint.getX()) / scale + (double) screenCenterPoint.x;
            result.x = (float) diffX;
            double diffY = (double) screenCenterPoint.y - (projected.getY() - mapCenterPoint.getY()) / scale;
            result.y = (float) diffY;
        } catch (Throwable e) {
            // A failure such as a null screenCenterPoint is logged and the fresh PointF is
            // returned as (0, 0).
            Logger.logError(e, "MapProjection", "convertProjectionToScreen");
        }
        return result;
    }

    /**
     * Returns where the center would be after dragging from one point to the other, as a new
     * GeoPoint, leaving centerMercator untouched.
     */
    public final GeoPoint screenDeltaToCenter(PointF from, PointF to) {
        double[] delta = computeCenterDelta(from, to);
        GeoPoint point = new GeoPoint(centerMercator.getLatitudeE6(), centerMercator.getLongitudeE6());
        point.setY(delta[1]);
        point.setX(delta[0]);
        return point;
    }

    /**
     * Inverse of convertProjectionToScreen: the pixel passes through the same zero-angle polar
     * step around the view's middle, then its offset from canvasCenter is scaled to meters and
     * added to the center, y with its sign flipped. Returns null when the view or any argument is
     * null.
     */
    public final GeoPoint screenToMercator(PointF pt, GeoPoint centerMercator, Point canvasCenter, double scale, Bounds extents) {
        if (mapView == null || pt == null || centerMercator == null || canvasCenter == null || extents == null) {
            return null;
        }

        View gl = mapView.getView();
        PointF layoutPoint = new PointF();
        int width = gl.getWidth();
        int height = gl.getHeight();
        double dx = pt.x - (width >> 1);
        double dy = pt.y - (height >> 1);

        double theta = Math.atan2(dy, dx);
        double radius = Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dy, 2.0D));
        double angle = theta + 0.0D;

        layoutPoint.x = (float) (Math.cos(angle) * radius + (double) (width >> 1));
        layoutPoint.y = (float) (Math.sin(angle) * radius + (double) (height >> 1));

        // Example: 100 pixels right of and 50 below canvasCenter at 10 m per pixel gives the
        // center plus 1000 m east and 500 m south.
        double mercatorX = centerMercator.getX() + (double) (layoutPoint.x - canvasCenter.x) * scale;
        double mercatorY = centerMercator.getY() - (double) (layoutPoint.y - canvasCenter.y) * scale;

        // Wrap the position back into the world bounds
        while (mercatorX < extents.minX) {
            // Each pass adds or removes one full world width or height; x = -20037600 with bounds
            // of plus and minus 20037508 becomes 20037416.
            mercatorX += extents.maxX - extents.minX;
        }
        while (mercatorX > extents.maxX) {
            mercatorX -= extents.maxX - extents.minX;
        }
        while (mercatorY < extents.minY) {
            mercatorY += extents.maxY - extents.minY;
        }
        while (mercatorY > extents.maxY) {
            mercatorY -= extents.maxY - extents.minY;
        }

        return new GeoPoint(mercatorY, mercatorX, false);
    }

    /**
     * Maps both screen points to meters against the current center, adds their difference to the
     * center and wraps the result into bounds, returning {x, y}. Needs updateProjection first,
     * since centerMercator, screenCenter, resolution and bounds are read directly.
     */
    public final double[] computeCenterDelta(PointF pFrom, PointF pTo) {
        GeoPoint from = screenToMercator(pFrom, centerMercator, screenCenter, resolution, bounds);
        GeoPoint to = screenToMercator(pTo, centerMercator, screenCenter, resolution, bounds);

        double dX = to.getX() - from.getX();
        double dY = to.getY() - from.getY();
        double nx = centerMercator.getX() + dX;
        double ny = centerMercator.getY() + dY;

        // Wrap the new center back into the world bounds
        while (nx < bounds.minX) {
            nx += bounds.maxX - bounds.minX;
        }
        while (nx > bounds.maxX) {
            nx -= bounds.maxX - bounds.minX;
        }
        while (ny < bounds.minY) {
            ny += bounds.maxY - bounds.minY;
        }
        while (ny > bounds.maxY) {
            ny -= bounds.maxY - bounds.minY;
        }
        return new double[]{nx, ny};
    }
}
