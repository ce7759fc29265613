/*
 * The map's root ViewGroup. onMeasure gives the container its spec size and measures each child
 * from its own layout params. onLayout sorts children into three cases. Children without this
 * class's LayoutParams or without a point fill the whole container. Children at LatLng(0,0) are
 * controls stacked in one of six corners. All other children are anchored at a projected map
 * point. Anchored children only follow the map when relayout runs again after the camera moves,
 * because their pixel is recomputed on every layout pass.
 */
package map.tile.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import map.model.LatLng;
import map.tile.core.engine.view.MapDelegate;

/**
 * The map's view: the map itself and its overlay views fill it; controls (zoom, location button,
 * compass) sit in a corner by their gravity, stacked when they share one; a view anchored at a
 * LatLng (the info window) sits at that point's pixel, moved by its offsets and aligned by its
 * gravity.
 */
public final class MapContainer extends ViewGroup {
    public final MapDelegate mapView;

    public MapContainer(Context context, MapDelegate mapView) {
        super(context);
        this.mapView = mapView;
        // Colour 0 is fully transparent ARGB, so the container paints no background of its own.
        setBackgroundColor(0);
    }

    /**
     * Lays the children out again, after the map moved under an anchored child.
     */
    public final void relayout() {
        // A new layout pass projects each anchored child's LatLng again through latLngToPixels,
        // and postInvalidate then schedules a redraw.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken in every measure mode, so the container always claims the full
        // space its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, params.height));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Holds one running height per corner slot, indexed as vertical (bottom = 1) plus
        // horizontal (right = 2, centre = 4). This gives 0 top-left, 1 bottom-left, 2 top-right, 3
        // bottom-right, 4 top-centre and 5 bottom-centre.
        int[] stack = new int[6];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (!(p instanceof LayoutParams) || ((LayoutParams) p).point == null) {
                child.layout(0, 0, width, height);
                continue;
            }
            LayoutParams params = (LayoutParams) p;
            int left;
            int top;
            if (params.isAnchored()) {
                ScreenPoint point = new ScreenPoint();
                mapView.latLngToPixels(params.point.latitude, params.point.longitude, point);
                // Example: a 200x100 child with gravity BOTTOM|CENTER_HORIZONTAL and y = -10,
                // anchored at pixel (500,300), gives left = 500-100 = 400 and top = 300-10-100 =
                // 190. Its bottom centre then sits 10 px above the point.
                left = point.x + params.x - alignX(params.gravity, w);
                top = point.y + params.y - alignY(params.gravity, h);
            } else {
                int horizontal = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // Centred controls ignore x. Right-aligned controls measure x in from the right
                // edge.
                left = horizontal == Gravity.RIGHT ? width - w - params.x
                        : horizontal == Gravity.CENTER_HORIZONTAL ? (width - w) / 2 : params.x;
                int corner = (vertical == Gravity.BOTTOM ? 1 : 0) + (horizontal == Gravity.RIGHT ? 2
                        : horizontal == Gravity.CENTER_HORIZONTAL ? 4 : 0);
                // Any vertical gravity other than BOTTOM, including CENTER_VERTICAL, stacks from
                // the top. Example: two 40 px bottom-right controls with y = 10 in an 800 px
                // container get tops 750 and then 800-40-10-40 = 710.
                top = vertical == Gravity.BOTTOM ? height - h - params.y - stack[corner]
                        : params.y + stack[corner];
                // Child order decides stacking: a control added earlier sits nearer the edge of
                // its corner.
                stack[corner] += h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    /**
     * Gives the distance from the child's left edge to its anchor: 0 for left, half the width for
     * centre, the full width for right.
     */
    public static int alignX(int gravity, int w) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
    }

    public static int alignY(int gravity, int h) {
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
    }

    /**
     * point is the LatLng a child is anchored at; the controls pass LatLng(0, 0), which places
     * them by gravity in the container instead.
     */
    public static final class LayoutParams extends ViewGroup.LayoutParams {
        public LatLng point;
        public int x;
        public int y;
        /**
         * Keeps this default only when built from plain ViewGroup.LayoutParams. Such params have
         * no point, so the child fills the container.
         */
        public int gravity = Gravity.TOP | Gravity.LEFT;

        public LayoutParams(int width, int height, LatLng point, int x, int y, int gravity) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.gravity = gravity;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public final boolean isAnchored() {
            // Because of this check, a child placed exactly at LatLng(0,0) is laid out as a
            // control by gravity, not at that map point.
            return point != null && (point.latitude != 0.0 || point.longitude != 0.0);
        }
    }
}
