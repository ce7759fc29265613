/*
 * Declares a circle overlay with a center, radius, stroke and fill colours, stroke width and
 * clickability, on top of MapOverlay's id, z-index, order and visibility.
 */
package app.map.overlay;

import android.os.RemoteException;

import map.model.LatLng;

/**
 * <p>
 * Circle类用于描述地图上的圈。
 * </p>
 */
public interface MapCircle extends MapOverlay {
	void setCenter(LatLng center) throws RemoteException;

	void setRadius(double radius) throws RemoteException;

	void setStrokeColor(int strokeColor) throws RemoteException;

	void setFillColor(int fillColor) throws RemoteException;

	double getRadius();

	int getStrokeColor() throws RemoteException;

	int getFillColor() throws RemoteException;

	void setStrokeWidth(float w) throws RemoteException;

	float getStrokeWidth() throws RemoteException;

	boolean isClickable();

	/**
	 * A hash method of its own that may throw RemoteException, apart from Object.hashCode.
	 */
	int hashCodeRemote() throws RemoteException;
}
