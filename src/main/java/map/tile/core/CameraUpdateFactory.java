/*
 * Factory methods that each return a fresh camera update tagged with one Type value and the fields
 * that type carries. Zoom steps carry only the tag, and explicit positions are stored in center.
 * The builder-based variants assemble a CameraPosition and hand it to newCameraPosition, so they
 * share that method's tag.
 */
package map.tile.core;

import app.map.overlay.CameraUpdate;
import map.model.CameraPosition;
import map.model.LatLng;

final public class CameraUpdateFactory extends CameraUpdate {

	public static CameraUpdateFactory zoomIn() {
		CameraUpdateFactory fac = new CameraUpdateFactory();
		fac.type = Type.zoomIn;
		return fac;
	}

	public static CameraUpdateFactory zoomOut() {
		CameraUpdateFactory fac = new CameraUpdateFactory();
		fac.type = Type.zoomOut;
		return fac;
	}

	/**
	 * No type is assigned, so the update keeps whatever default the base class gives the type
	 * field.
	 */
	public static CameraUpdateFactory newEmpty() {
		return new CameraUpdateFactory();	
	}
	public static CameraUpdateFactory zoomTo(float zoom) {
		CameraUpdateFactory fac = new CameraUpdateFactory();
		fac.type = Type.zoomTo;
		fac.bearing = zoom;
		return fac;
	}

	public static CameraUpdateFactory changeGeoCenterZoomTiltBearing(
			ScreenPoint centerGeoPoint, float zoom, float tilt,
			float bearing) {
		CameraUpdateFactory fac = new CameraUpdateFactory();
		fac.type = Type.changeGeoCenterZoomTiltBearing;
		fac.bearing = zoom;
		return fac;
	}

	public static CameraUpdateFactory newCameraPosition(CameraPosition position) {
		CameraUpdateFactory fac = new CameraUpdateFactory();
		fac.type = Type.newCameraPosition;
		fac.center = position;
		return fac;
	}


	/**
	 * Only target and zoom are set on the builder, so tilt and bearing keep the builder's
	 * defaults, and the result is tagged newCameraPosition.
	 */
	public static CameraUpdateFactory newLatLngZoom(LatLng latLng, float zoom) {
		CameraPosition.CameraPositionBuilder builder = CameraPosition
				.builder();
		builder.target(latLng);
		builder.zoom(zoom);
		return CameraUpdateFactory.newCameraPosition(builder.build());
	}

	public static CameraUpdateFactory changeCenter(LatLng latLng) {
		CameraUpdateFactory fac = new CameraUpdateFactory();
		fac.type = Type.changeCenter;
		// Zoom, tilt and bearing are passed as 0 and only the target is supplied, under a
		// changeCenter tag rather than newCameraPosition.
		fac.center = new CameraPosition(latLng, 0, 0, 0);
		return fac;
	}

	/**
	 * All four values go through the builder, so this yields a newCameraPosition update rather
	 * than a type of its own.
	 */
	public static CameraUpdateFactory newCenterZoomTiltBearing(
			LatLng latLng, float zoom, float tilt, float bearing) {
		CameraPosition.CameraPositionBuilder builder = CameraPosition
				.builder();
		builder.target(latLng);
		builder.zoom(zoom);
		builder.tilt(tilt);
		builder.bearing(bearing);
		return CameraUpdateFactory.newCameraPosition(builder.build());
	}

}
