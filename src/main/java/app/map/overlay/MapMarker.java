/*
 * Declares a marker's id, title, snippet, position, icon, visibility, alpha, rotation, anchor and
 * info window; it does not extend MapOverlay, and remove reports a boolean.
 */
package app.map.overlay;

import android.os.RemoteException;

import java.util.ArrayList;

import map.model.BitmapDescriptor;
import map.model.LatLng;

/**
 * 标记覆盖物。
 */
public interface MapMarker {
	String getId();

	void setVisible(boolean z);

	void setIcon(BitmapDescriptor bitmapDescriptor);

	boolean isDraggable();

	void hideInfoWindow();

	/**
	 * setRotation, getIcons and isInfoWindowShown are the only members here that throw
	 * RemoteException.
	 */
	void setRotation(float r) throws RemoteException;

	ArrayList<BitmapDescriptor> getIcons() throws RemoteException;

	void setPosition(LatLng latLng);

	LatLng getPosition();

	boolean isInfoWindowShown() throws RemoteException;

	String getTitle();

	int getIndex();

	boolean isVisible();

	void setAlpha(float f);

	boolean equalsMarker(MapMarker mapMarker);

	LatLng getPositionCopy();

	boolean remove();

	void setAnchor(float anchor_u, float anchor_v);

	int getWidth();

	String getSnippet();
}
