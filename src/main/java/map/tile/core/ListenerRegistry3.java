package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copy-on-write list lets listeners be added while another thread iterates over them, without
 * locking.
 */
public final class ListenerRegistry3 {
    public CopyOnWriteArrayList<MapListener> listeners;

    public ListenerRegistry3(MapDelegate map) {
        this.listeners = new CopyOnWriteArrayList<>();

        new CopyOnWriteArrayList<>();
    }

    public final void addListener(MapListener listener) {
        this.listeners.add(listener);
    }
}
