/*
 * Holds one shared, eagerly created registry of listeners. Removal is synchronized on the
 * registry, a null listener is ignored, and `Listener` declares no methods, so entries are only
 * held and removed here.
 */
package map.tile.core;

import java.util.ArrayList;

public final class ListenerRegistry2 {
    public static ListenerRegistry2 instance = new ListenerRegistry2();
    public ArrayList<Listener> listeners = new ArrayList<>();

    public interface Listener {
    }

    public static ListenerRegistry2 getInstance() {
        return instance;
    }

    public final synchronized void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    // Only walks the list; no listener is called and nothing is removed.
    public final synchronized void clearListeners() {
        for (Listener next : this.listeners) {
        }
    }
}
