/*
 * Animates the map's zoom level linearly in the animation's interpolated time. startZoom records
 * the current zoom and starts the animation on the map view. Each frame then sets startZoom +
 * (target - start) * t. Example: from 10 to 12, the frame at t = 0.5 sets 11. Frames are skipped
 * while the engine or its viewController is null.
 */
package map.tile.core;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import map.tile.core.engine.view.MapDelegate;

/**
 * Animated zoom of the map view: each frame sets the zoom between the level at the start and
 * targetZoom. When useFocus is set, the caller has already moved the centre to the zoom focus.
 */
public final class ZoomAnimation extends Animation {
    public final MapDelegate mapView;
    public float targetZoom;
    public boolean useFocus;
    public float startZoom;

    public ZoomAnimation(MapDelegate mapView, AnimationListener listener, int duration) {
        this.mapView = mapView;
        setAnimationListener(listener);
        setDuration(duration);
    }

    public final void startZoom(float targetZoom, boolean zoomIn, int focusX, int focusY) {
        this.targetZoom = targetZoom;
        // Read at call time, so a zoom that interrupts another continues from wherever the map
        // currently is.
        this.startZoom = mapView.getZoomLevel();
        mapView.startAnimation(this);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        MapMediator engine = mapView.mapEngine;
        if (engine != null && engine.viewController != null) {
            engine.viewController.setZoomLevel(startZoom + (targetZoom - startZoom) * interpolatedTime);
        }
    }
}
