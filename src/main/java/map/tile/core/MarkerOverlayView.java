/*
 * Draws markers and other map overlays in z-index order and hit-tests touches against marker
 * bounds. It keeps two lists, markers and items, each sorted ascending by z-index with
 * ZIndexComparator. drawOverlay merges the two lists into one back-to-front pass. focusMarker
 * raises a marker to the top z-index and then triggers a delayed re-sort through handler. Methods
 * that change the lists synchronize on the view, and sortRunnable uses the same monitor, so
 * sorting never runs at the same time as drawing or editing.
 */
package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import map.model.LatLng;

/**
 * 按层级绘制Marker与覆盖物的view
 */
public final class MarkerOverlayView extends View {
    /**
     * Orders ZIndexItem objects by ascending z-index. Every element sorted with it must be a
     * ZIndexItem, or the cast throws ClassCastException.
     */
    public static final class ZIndexComparator implements Serializable, Comparator {

        @Override
        public final int compare(Object first, Object second) {
            return compareZIndex((ZIndexItem) first, (ZIndexItem) second);
        }

        /**
         * A null argument, or an exception from getZIndex, counts as equal (0). For example,
         * z-index 2 against 5 gives -1, so the lower item sorts first and is drawn underneath.
         */
        public static int compareZIndex(ZIndexItem first, ZIndexItem second) {
            if (first == null || second == null) {
                return 0;
            }

            try {
                if (first.getZIndex() > second.getZIndex()) {
                    return 1;
                } else {
                    return first.getZIndex() < second.getZIndex() ? -1 : 0;
                }
            } catch (Throwable e) {
                Logger.logError(e, "MapOverlayImageView", "compare");
                return 0;
            }
        }
    }

    public MapDelegate mapDelegate;
    /**
     * Anchor for the info window: the horizontal centre of the focused marker's bounds at its top
     * edge.
     */
    public ScreenPoint infoWindowPoint;
    public ArrayList<MapOverlay> items = new ArrayList<>(8);
    public MarkerOverlay focusedMarker;
    public ArrayList<MarkerOverlay> markers = new ArrayList<>(8);
    /**
     * Gives each added marker a rising index used to break z-index ties. It is incremented only
     * from addMarker, which holds the view's lock.
     */
    public volatile int indexCounter = 0;
    public ZIndexComparator markerComparator = new ZIndexComparator();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so sortRunnable runs
     * on that thread.
     */
    public Handler handler = new Handler();
    public Runnable sortRunnable = new Runnable() {
        @Override
        public final void run() {
            synchronized (MarkerOverlayView.this) {
                try {
                    Collections.sort(MarkerOverlayView.this.markers, MarkerOverlayView.this.markerComparator);
                    Collections.sort(MarkerOverlayView.this.items, MarkerOverlayView.this.markerComparator);
                    MarkerOverlayView.this.postInvalidate();
                } catch (Throwable e) {
                    try {
                        ErrorLogger.logError(e, "MapOverlayImageView", "changeOverlayIndex");
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    };
    /**
     * Hold the marker that focusMarker last raised and its z-index from before it was raised, so
     * the old value can be restored.
     */
    public MarkerOverlay selectedMarker = null;
    public float selectedZIndex = 0.0F;

    public MarkerOverlayView(Context context, MapDelegate mapDelegate) {
        super(context, null);
        new CopyOnWriteArrayList<>();
        this.mapDelegate = mapDelegate;
    }

    /**
     * Markers are destroyed before the list is cleared. Items are only removed and not destroyed.
     */
    public final synchronized void recycle() {
        try {
            if (this.markers != null) {

                for (MarkerOverlay marker : this.markers) {
                    marker.destroy();
                }

                this.markers.clear();
            }

            if (this.items != null) {
                this.items.clear();
            }

            this.mapDelegate.postInvalidate();
        } catch (Throwable e) {
            Logger.logError(e, "MapOverlayImageView", "clear");
        }

    }

    public final int getMarkerCount() {
        return this.markers.size();
    }

    /**
     * First, the focused marker is found by id. If its info window is not shown, the anchor point
     * is recomputed and the delegate is told to move the window. A shown window stops the scan and
     * leaves the point unchanged.
     */
    public final synchronized void drawOverlay(Canvas canvas) {
        Iterator scanIterator;
        int viewWidth;
        int viewHeight;

        for (MarkerOverlay marker : this.markers) {
            if (marker != null && this.focusedMarker != null && this.focusedMarker.getId().equals(marker.getId())) {
                try {
                    if (this.focusedMarker.isInfoWindowShown()) {
                        break;
                    }
                } catch (RemoteException e) {
                    Logger.logError(e, "MapOverlayImageView", "redrawInfoWindow");
                }

                Rect rect = marker.getBounds();
                this.infoWindowPoint = new ScreenPoint(rect.left + marker.getWidth() / 2, rect.top);
                this.mapDelegate.updateInfoWindowPosition();
            }
        }
        viewWidth = this.mapDelegate.getWidth();
        viewHeight = this.mapDelegate.getHeight();
        final Rect rect = new Rect(0, 0, viewWidth, viewHeight);
        final ScreenPoint sp = new ScreenPoint();
        scanIterator = markers.iterator();
        Iterator itemIterator = items.iterator();

        // Each iterator moves forward only to the next element whose projected position lies
        // within the view, so off-screen entries are skipped without being drawn.
        MarkerOverlay marker = findMarkerInRect(scanIterator, rect, sp);
        MapOverlay overlay = findItemInRect(itemIterator, rect, sp);

        // Standard merge of two sorted lists. Whichever current element has the lower z-index is
        // drawn first, so later draws appear on top. On a tie, the lower index is drawn first. For
        // example, a marker with z 1 and index 3 is drawn before an overlay with z 1 and index 5.
        while (marker != null || overlay != null) {
            if (marker == null) {
                overlay.draw(canvas);
                overlay = findItemInRect(itemIterator, rect, sp);
            } else if (overlay == null) {
                marker.draw(canvas);
                marker = findMarkerInRect(scanIterator, rect, sp);
            } else if (marker.getZIndex() < overlay.getZIndex() || marker.getZIndex() == overlay.getZIndex() && marker.getIndex() < overlay.getIndex()) {
                marker.draw(canvas);
                marker = findMarkerInRect(scanIterator, rect, sp);
            } else {
                overlay.draw(canvas);
                overlay = findItemInRect(itemIterator, rect, sp);
            }
        }
    }


    /**
     * Only the projected position is tested, not the marker bounds. Android's Rect.contains
     * includes the left and top edges but excludes the right and bottom edges. Entries with a null
     * position are skipped. The shared sp is overwritten by each projection.
     */
    public final MarkerOverlay findMarkerInRect(Iterator<MarkerOverlay> scanIterator, Rect rect, ScreenPoint sp) {

        while (scanIterator.hasNext()) {
            MarkerOverlay it = scanIterator.next();
            LatLng latLng = it.getPosition();
            if (latLng != null) {
                mapDelegate.latLngToPixels(latLng.latitude, latLng.longitude, sp);
                if (rect.contains(sp.x, sp.y)) {
                    return it;
                }
            }
        }
        return null;
    }

    public final MapOverlay findItemInRect(Iterator<MapOverlay> scanIterator, Rect rect, ScreenPoint sp) {

        while (scanIterator.hasNext()) {
            MapOverlay it = scanIterator.next();
            LatLng latLng = it.getPosition();
            if (latLng != null) {
                mapDelegate.latLngToPixels(latLng.latitude, latLng.longitude, sp);

                if (rect.contains(sp.x, sp.y)) {
                    return it;
                }
            }
        }

        return null;
    }

    /**
     * The list is scanned from last to first, so where markers overlap, the one with the highest
     * z-index wins. On a miss, focusedMarker and infoWindowPoint stay unchanged and false is
     * returned.
     */
    public final synchronized boolean selectMarkerAt(MotionEvent event) {
        boolean found = false;

        for (int i = this.markers.size() - 1; i >= 0; --i) {
            MarkerOverlay marker = markers.get(i);
            if (marker != null) {
                Rect rect = marker.getBounds();
                found = rect.contains((int) event.getX(), (int) event.getY());
                if (found) {
                    this.infoWindowPoint = new ScreenPoint(rect.left + marker.getWidth() / 2, rect.top);
                    this.focusedMarker = marker;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Same top-down hit test as selectMarkerAt, but no view state is changed.
     */
    public final synchronized MarkerOverlay findMarkerAt(MotionEvent event) {
        for (int i = this.markers.size() - 1; i >= 0; --i) {
            MarkerOverlay marker = this.markers.get(i);
            if (marker != null && (marker.getBounds()).contains((int) event.getX(), (int) event.getY())) {
                return marker;
            }
        }

        return null;
    }

    /**
     * Any info window that the delegate shows for this marker is hidden before removal. A marker
     * that is not in the list returns false but still causes both views to invalidate.
     */
    public final synchronized boolean removeMarker(MarkerOverlay marker) {
        this.refreshIfNeeded(marker);
        boolean removed = this.markers.remove(marker);
        this.postInvalidate();
        this.mapDelegate.postInvalidate();
        return removed;
    }


    public final void refreshIfNeeded(MarkerOverlay marker) {
        if (this.hasInfoWindow(marker)) {
            this.mapDelegate.hideInfoWindow();
        }

    }

    public final boolean hasInfoWindow(MarkerOverlay marker) {
        return this.mapDelegate.isInfoWindowShown(marker);
    }

    public final MarkerOverlay getFocusedMarker() {
        return this.focusedMarker;
    }

    public final int nextIndex() {
        return indexCounter++;
    }


    /**
     * Removing before adding keeps a single entry per marker. Re-adding a marker moves it to the
     * end with a new index, and then the list is sorted at once.
     */
    public final synchronized void addMarker(MarkerOverlay marker) {
        try {
            this.refreshIfNeeded(marker);
            marker.setIndex(nextIndex());
            this.markers.remove(marker);
            this.markers.add(marker);
            Collections.sort(this.markers, this.markerComparator);
        } catch (Throwable e) {
            Logger.logError(e, "MapOverlayImageView", "addMarker");
        }
    }

    /**
     * Pending sorts are cancelled before a new one is posted 5 ms later, so a burst of calls
     * results in one sort.
     */
    public final void scheduleSort() {
        this.handler.removeCallbacks(this.sortRunnable);
        this.handler.postDelayed(this.sortRunnable, 5L);
    }

    /**
     * The previous selection gets its saved z-index back only if it still holds Integer.MAX_VALUE.
     * Example: focusing A (z 3) raises it and saves 3. Focusing B (z 7) next returns A to 3, saves
     * 7 and raises B.
     */
    public final synchronized void focusMarker(MarkerOverlay marker) {
        if (marker != null && this.selectedMarker != marker) {
            if (this.selectedMarker != null && this.selectedMarker.getZIndex() == (float) Integer.MAX_VALUE) {
                this.selectedMarker.setZIndex(this.selectedZIndex);
            }

            this.selectedZIndex = marker.getZIndex();
            this.selectedMarker = marker;
            marker.setZIndex((float) Integer.MAX_VALUE);
            this.scheduleSort();
        }
    }

    public final void destroy() {
        try {
            if (this.handler != null) {
                // Every queued callback, including a pending sortRunnable, is dropped before the
                // lists are cleared.
                this.handler.removeCallbacksAndMessages(null);
            }

            this.recycle();
        } catch (Exception e) {
            Logger.logError(e, "MapOverlayImageView", "destory");
            String message = "MapOverlayImageView clear erro" + e.getMessage();
        }

    }

    public final void showInfoWindow(final MarkerOverlay marker) {
        if (marker == null) {
            return;
        }

        if (this.infoWindowPoint == null) {
            this.infoWindowPoint = new ScreenPoint();
        }

        Rect rect = marker.getBounds();
        this.infoWindowPoint = new ScreenPoint(rect.left + marker.getWidth() / 2, rect.top);
        this.focusedMarker = marker;

        try {
            Handler mainHandler = this.mapDelegate.getMainHandler();
            // The runnable reads getFocusedMarker when it runs, so if focus changes before then,
            // the newer focused marker is the one shown.
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        MarkerOverlayView.this.mapDelegate.showInfoWindow(MarkerOverlayView.this.getFocusedMarker());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e, "MapOverlayImageView", "showInfoWindow");
        }

    }
}
