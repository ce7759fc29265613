/*
 * Maps a LatLng to a screen pixel Point and may throw RemoteException.
 */
package app.map.overlay;

import android.graphics.Point;
import android.os.RemoteException;

import map.model.LatLng;

public interface Projection {

	Point toScreenLocation(LatLng location) throws RemoteException;
}
