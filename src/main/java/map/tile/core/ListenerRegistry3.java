package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copy-on-write list lets listeners be added while another thread iterates over them, without
 * locking.
 */
public final class ListenerRegistry3 {
    public CopyOnWriteArrayList<MapListener> listeners;

    public MapDelegate mapView;

    public ListenerRegistry3(MapDelegate map) {
        this.mapView = map;
        this.listeners = new CopyOnWriteArrayList<>();

        new CopyOnWriteArrayList<>();
    }

    public final void addListener(MapListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Applies one camera step: a step carrying a centre moves the map there; its listeners are
     * told, and a finished step reports the end of the camera change.
     */
    public final void animate(CameraUpdateFactory update) {
        MapDelegate mapView = this.mapView;
        if (mapView == null || update == null) {
            return;
        }
        if (update.center != null && update.center.target != null && mapView.gestureController != null) {
            mapView.gestureController.setCenter(new GeoPoint((int) (update.center.target.latitude * 1E6),
                    (int) (update.center.target.longitude * 1E6)));
        }
        for (MapListener listener : listeners) {
            listener.onRefresh(update.isChangeFinished);
        }
        if (update.isChangeFinished) {
            MapChangeNotifier.getInstance().notifyChanged();
        }
    }
}
