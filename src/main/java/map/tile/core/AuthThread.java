/*
 * A thread holding a context and a map delegate. Its run method is empty, so starting the thread
 * ends at once and neither object is touched.
 */
package map.tile.core;

import android.content.Context;

import map.tile.core.engine.view.MapDelegate;

/**
 * The map key check. The key server is not part of this program, so no key is checked and
 * nothing is reported: the thread ends at once and the map works without it.
 */
public final class AuthThread extends Thread {
    public final Context context;
    public final MapDelegate mapView;

    public AuthThread(Context context, MapDelegate mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    @Override
    public final void run() {
    }
}
