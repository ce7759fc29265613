/*
 * Converts geographic positions to screen points by delegating to an overlay projection. A
 * RemoteException is logged and rethrown as the unchecked MarkerException, so callers see the
 * failure.
 */
package app.map.model;

import map.model.LatLng;
import map.model.MarkerException;
import map.tile.core.Logger;

import android.graphics.Point;
import android.os.RemoteException;

public class Projection
{
    public final app.map.overlay.Projection engine;

    public Projection(app.map.overlay.Projection cached) {
        engine = cached;
    }
    
    public Point toScreenLocation(LatLng location) {
		try {
			return engine.toScreenLocation(location);
		} catch (RemoteException e) {
			Logger.logError(e, "Projection", "toScreenLocation");
			throw new MarkerException(e);
		}
    }
}
