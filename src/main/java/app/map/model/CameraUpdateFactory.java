/*
 * Builds camera updates by calling the matching method of map.tile.core.CameraUpdateFactory and
 * wrapping each result in this package's CameraUpdate. That lets callers hand the result straight
 * to MapFacade.moveCamera.
 */
package app.map.model;

import map.model.CameraPosition;
import map.model.LatLng;

public final class CameraUpdateFactory
{
	public static CameraUpdate changeCenter(LatLng position) {
		return new CameraUpdate(map.tile.core.CameraUpdateFactory.changeCenter(position));
	}
	
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(map.tile.core.CameraUpdateFactory.newCameraPosition(position));
	}
	
	public static CameraUpdate zoomTo(float level) {
		return new CameraUpdate(map.tile.core.CameraUpdateFactory.zoomTo(level));
	}
}
