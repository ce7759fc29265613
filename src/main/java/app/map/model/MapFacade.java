/*
 * Forwards map operations to a MapController and decides how engine failures reach the caller.
 * Most methods catch any Throwable, log it with a fixed tag and the method name, then return
 * quietly, so a failed call looks like a no-op or yields null. setMapType instead rethrows
 * RemoteException as MarkerException, and clearMap, resetMap and getMapScreenShot let exceptions
 * propagate. Most of the nested interfaces are the callback types that the setters,
 * getMapScreenShot and removecache accept.
 */
package app.map.model;

import map.model.CameraPosition;
import map.model.LatLng;
import map.model.Marker;
import map.model.MarkerException;
import map.model.MarkerOptions;
import map.tile.core.Logger;
import app.map.overlay.MapController;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

public final class MapFacade
{
	/**
	 * Final and assigned only in the constructor, so every call on this facade reaches the same
	 * engine.
	 */
	public final MapController mapEngine;
	/**
	 * Cache for getUiSettings; null means it was not fetched yet, or the engine returned null.
	 */
	public UiSettings uiSettings;

	public MapFacade(MapController mapEngine) {
		this.mapEngine = mapEngine;
	}

	/**
	 * Returns null instead of throwing when the engine fails, so callers must check the result.
	 */
	public final Marker addMarker(MarkerOptions options) {
		try {
			return mapEngine.addMarker(options);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "addMarker");
			return null;
		}
	}
	
	/**
	 * Fetches from the engine on first use and returns the cached object after that. A null from
	 * the engine is not cached, so the next call asks again. A thrown failure is logged and null
	 * is returned.
	 */
	public final UiSettings getUiSettings() {
		try {
			if (uiSettings == null) {
				 uiSettings = mapEngine.getUiSettings();
			}
			return uiSettings;
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "getUiSettings");
			return null;
		}
	}
	
	/**
	 * Same as clearMap, including letting engine exceptions propagate.
	 */
	public final void resetMap() {
		clearMap();
	}

	public final void moveCamera(CameraUpdate update) {
		try {
			mapEngine.moveCamera(update);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "moveCamera");
		}
	}
	
	/**
	 * Only RemoteException is caught here: it is logged, then rethrown wrapped in the unchecked
	 * MarkerException. Unlike the other setters, a failure here reaches the caller.
	 */
	public final void setMapType(int mapType) {
		try {
			mapEngine.setMapType(mapType);
		} catch (RemoteException e) {
			Logger.logError(e, "AMap", "setMapType");
			throw new MarkerException(e);
		}
	}
	
	/**
	 * No try block: engine exceptions propagate to the caller.
	 */
	public final void clearMap() {
		mapEngine.clear();
	}
	
	public final void setMyLocationEnabled(boolean enabled) {
		try {
			mapEngine.setMyLocationEnabled(enabled);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setMyLocationEnabled");
		}
	}

	public final void setMyLocationStyle(map.model.MyLocationStyle style) {
		try {
			mapEngine.setMyLocationStyle(style);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setMyLocationStyle");
		}	
	}
	
	/**
	 * The bitmap arrives through the callback; engine exceptions propagate uncaught.
	 */
	public final void getMapScreenShot(SnapshotCallback callback) {
		mapEngine.getMapScreenShot(callback);
	}
	
	/**
	 * A thrown failure is only logged; the caller gets no other signal.
	 */
	public final void removecache(CacheCallback mycallback) {
		try {
			mapEngine.removecache(mycallback);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "removecache");
		}
	}

	/**
	 * This and each listener setter below pass the listener to the engine, then log and swallow
	 * any failure. A listener can therefore fail to register without the caller knowing.
	 */
	public final void setOnCameraChangeListener(CameraChangeListener listener) {
		try {
			mapEngine.setOnCameraChangeListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnCameraChangeListener");
		}
	}

	public final void setOnInfoWindowClickListener(InfoWindowClickListener listener) {
		try {
			mapEngine.setOnInfoWindowClickListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnInfoWindowClickListener");
		}
	}

	public final void setOnMapClickListener(MapClickListener listener) {
		try {
			mapEngine.setOnMapClickListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMapClickListener");
		}
	}

	public final void setOnMapLoadedListener(MapLoadedListener listener) {
		try {
			mapEngine.setOnMaploadedListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMapLoadedListener");
		}
	}

	public final void setOnMapLongClickListener(MapLongClickListener listener) {
		try {
			mapEngine.setOnMapLongClickListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMapLongClickListener");
		}
	}

	public final void setOnMapTouchListener(TouchListener listener) {
		try {
			mapEngine.setOnMapTouchListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMapTouchListener");
		}		
	}

	public final void setOnMarkerClickListener(MarkerClickListener listener) {
		try {
			mapEngine.setOnMarkerClickListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMarkerClickListener");
		}		
	}

	public final void setOnMarkerDragListener(MarkerDragListener listener) {
		try {
			mapEngine.setOnMarkerDragListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMarkerDragListener");
		}			
	}

	public final void setOnMyLocationChangeListener(MyLocationListener listener) {
		try {
			mapEngine.setOnMyLocationChangeListener(listener);
		} catch (Throwable e) {
			Logger.logError(e, "AMap", "setOnMyLocaitonChangeListener");
		}
	}
	
	public static interface CacheCallback {
		void onCacheRemoved(boolean arg0);
	}

	public static interface InfoWindowAdapter {
		View getInfoContents(Marker arg0);

		View getInfoWindow(Marker arg0);
	}

	public static interface InfoWindowClickListener {
		void onInfoWindowClick(Marker arg0);
	}

	public static interface MapClickListener {
		void onMapClick(LatLng arg0);
	}

	public static interface MapLoadedListener {
		void onMapLoaded();
	}

	public static interface MapLongClickListener {
		void onMapLongClick(LatLng arg0);
	}

	public static interface MarkerClickListener {
		boolean onMarkerClick(Marker arg0);
	}

	public static interface MyLocationListener {
		void onMyLocationChange(Location arg0);
	}

	public static interface MarkerDragListener {
		public abstract void onMarkerDrag(Marker marker);

		public abstract void onMarkerDragEnd(Marker marker);

		public abstract void onMarkerDragStart(Marker marker);
	}

	public static interface CameraChangeListener {
		void onCameraChange(CameraPosition cameraposition);

		void onCameraChangeFinish(CameraPosition cameraposition);
	}

	
	public static interface SnapshotCallback {
		void onSnapshot(Bitmap bitmap);
	}

	public static interface StateListener {
		void onAttach();
		void onDetach();
	}

	public static interface TouchListener  {
		void onTouch(MotionEvent motionevent);
	}
}
