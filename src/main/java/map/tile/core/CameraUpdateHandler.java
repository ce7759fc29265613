/*
 * Applies one camera update to the map by branching on its type and calling the delegate's gesture
 * controller or the delegate itself. runCameraUpdate reads the current zoom first, so relative
 * zooms are computed against it. After the change it may move the info window, then records the
 * update in the shared stats. Any exception is logged rather than passed to the caller.
 */
package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import android.graphics.Point;
import app.map.overlay.CameraUpdate;
import map.model.CameraPosition;

public final class CameraUpdateHandler {
    public int lastZoom;
    public MapDelegate mapDelegate;

    public CameraUpdateHandler(MapDelegate delegate) {
        mapDelegate = delegate;
    }

    public final void runCameraUpdate(CameraUpdate update) {
        try {
            // Without a delegate or its gesture controller nothing can move the camera, so the
            // update is dropped and no stats are recorded.
            if (mapDelegate == null || mapDelegate.gestureController == null) {
                return;
            }
            // Read before any change, so the zoomBy case and the info-window check below use the
            // zoom the map had when the update arrived.
            float currentZoom = mapDelegate.getZoomLevel();

            // 处理相机更新逻辑
            if (update.type == CameraUpdate.Type.scrollBy) {
                if (mapDelegate.gestureController != null) {
                    mapDelegate.gestureController.scrollBy((int) update.zoom, (int) update.tilt);
                }
                mapDelegate.postInvalidate();
            } else if (update.type == CameraUpdate.Type.zoomIn) {
                mapDelegate.gestureController.zoom(true);
            } else if (update.type == CameraUpdate.Type.zoomOut) {
                mapDelegate.gestureController.zoom(false);
            } else if (update.type == CameraUpdate.Type.zoomTo) {
                mapDelegate.gestureController.setZoom(update.bearing);
            } else if (update.type == CameraUpdate.Type.zoomBy) {
                // Example: current 10 plus zoomLevel 3 gives 13 before clamping; if the clamp caps
                // it at 12, the delta passed on is 2, not 3.
                float newZoom = mapDelegate.clampZoom(update.zoomLevel + currentZoom);
                Point anchorPoint = update.screenPoint;
                float startZoom = newZoom - currentZoom;
                // With an anchor the delegate zooms by the delta about that screen point without
                // animation; without one the clamped absolute zoom is set directly.
                if (anchorPoint != null) {
                    mapDelegate.zoomBy(startZoom, anchorPoint, false, 0L);
                } else {
                    mapDelegate.gestureController.setZoom(newZoom);
                }
            } else if (update.type == CameraUpdate.Type.newCameraPosition) {
                CameraPosition position = update.center;
                if (position != null) {
                    // Degrees are scaled by one million and truncated to int, e.g. 39.9042 becomes
                    // 39904200, the fixed-point values passed to GeoPoint.
                    int lat = (int) (position.target.latitude * 1e6);
                    int lon = (int) (position.target.longitude * 1e6);
                    mapDelegate.gestureController.moveTo(new GeoPoint(lat, lon), position.zoom);
                }
            } else if (update.type == CameraUpdate.Type.changeCenter) {
                CameraPosition position = update.center;
                int lat = (int) (position.target.latitude * 1e6);
                int lon = (int) (position.target.longitude * 1e6);
                mapDelegate.gestureController.setCenter(new GeoPoint(lat, lon));
            } else if (update.type == CameraUpdate.Type.newLatLngBounds || update.type == CameraUpdate.Type.newLatLngBoundsWithSize) {
                mapDelegate.moveToBounds(update, false, -1L);
            } else {
                // Any other type changes no camera state here and only sets the update's animated
                // flag.
                update.animated = true;
            }

            // The zoom read at entry is compared with lastZoom, and the info window moves only
            // while the controller reports a transition.
            if (currentZoom != lastZoom && mapDelegate.gestureController.isTransitioning()) {
                mapDelegate.updateInfoWindowPosition();
            }

            // Reached only when every earlier step finished without throwing.
            StatsManager.getInstance().recordUpdate();
        } catch (Exception e) {
            Logger.logError(e, "AMapCallback", "runCameraUpdate");
        }
    }
}
