/*
 * Declares map UI toggles for zoom, scroll, rotate and tilt gestures, zoom and scale controls,
 * compass, location button, logo position, traffic, indoor and map type.
 */
package app.map.overlay;

import android.os.RemoteException;

public interface UiSettings {
	boolean isZoomGesturesEnabled() throws RemoteException;

	void setZoomGesturesEnabled(boolean z) throws RemoteException;

	boolean isScrollGesturesEnabled() throws RemoteException;

	boolean isRotateGesturesEnabled();

	boolean isTiltGesturesEnabled();

	void setAllGesturesEnabled(boolean z) throws RemoteException;

	void setZoomControlsEnabled(boolean z) throws RemoteException;

	boolean isCompassEnabled();

	void setScrollGesturesEnabled(boolean z) throws RemoteException;

	void setRotateGesturesEnabled(boolean z) throws RemoteException;

	void setTiltGesturesEnabled(boolean z) throws RemoteException;

	void setLogoPosition(int i) throws RemoteException;

	/**
	 * The traffic and indoor members, isZoomInByScreenCenter and the rotate, tilt and compass
	 * getters declare no RemoteException; every other member here does, so callers must catch it.
	 */
	boolean isTrafficEnabled();

	void setTrafficEnabled(boolean z);

	void setMapType(int i) throws RemoteException;

	void setCompassEnabled(boolean z) throws RemoteException;

	void setIndoorEnabled(boolean z);

	boolean isLocationButtonEnabled() throws RemoteException;

	void setLocationButtonEnabled(boolean z) throws RemoteException;

	void setScaleControlsEnabled(boolean z) throws RemoteException;

	boolean isZoomInByScreenCenter();
}
