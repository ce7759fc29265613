/*
 * Shared overlay contract: id, z-index, order, visibility, comparison with another overlay, and
 * destroy; MapCircle extends it.
 */
package app.map.overlay;

import android.os.RemoteException;

/**
 * 地图覆盖物。
 */
public interface MapOverlay {
	float getZIndex();

	String getId() throws RemoteException;

	void setVisible(boolean z) throws RemoteException;

	int getOrder();

	boolean isSameOverlay(MapOverlay mapOverlay) throws RemoteException;

	boolean isVisible() throws RemoteException;

	void destroy();
}
