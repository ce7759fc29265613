/*
 * A process-wide registry that fans one "camera settled" event out to every listener, in the order
 * they were added. addListener ignores null and listeners already registered. notifyChanged loops
 * over a copy of the list, so a listener may remove itself during its callback. Callbacks run
 * while the notifier's lock is held.
 */
package map.tile.core;

import java.util.ArrayList;

/**
 * Tells the registered map views that a camera change has finished (end of a gesture, scroll or
 * animation step).
 */
public final class MapChangeNotifier {
    public static MapChangeNotifier instance = new MapChangeNotifier();
    public final ArrayList<Listener> listeners = new ArrayList<>();

    public static MapChangeNotifier getInstance() {
        return instance;
    }

    public final synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public final synchronized void notifyChanged() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onMapChanged();
        }
    }

    public interface Listener {
        void onMapChanged();
    }
}
