/*
 * Holds an app.map.overlay.CameraUpdate that MapFacade.moveCamera passes on to the map engine.
 */
package app.map.model;

public final class CameraUpdate
{
	public app.map.overlay.CameraUpdate impl;

	public CameraUpdate(app.map.overlay.CameraUpdate impl) {
		this.impl = impl;
	}

	public final app.map.overlay.CameraUpdate getImpl() {
		return impl;
	}
}
