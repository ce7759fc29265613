/*
 * Forwards UI toggles (compass, logo position, location button, scale and zoom controls, scroll
 * and zoom gestures) to the overlay UiSettings held in engine. Each setter catches only
 * RemoteException, logs it under the UiSettings tag, prints its stack trace and returns normally,
 * so the caller is not told the call failed. Other exceptions propagate.
 */
package app.map.model;

import map.tile.core.Logger;

import android.os.RemoteException;

public final class UiSettings
{
	public final app.map.overlay.UiSettings engine;

	public UiSettings(app.map.overlay.UiSettings settings) {
		this.engine = settings;
	}

	public final void setCompassEnabled(boolean enabled) {
		try {
			engine.setCompassEnabled(enabled);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setCompassEnabled");
			e.printStackTrace();
		}
	}

	/**
	 * The position value is passed through without any range check here.
	 */
	public final void setLogoPosition(int position) {
		try {
			engine.setLogoPosition(position);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setLogoPosition");
			e.printStackTrace();
		}
	}

	/**
	 * The public name differs from the engine's: this calls setLocationButtonEnabled.
	 */
	public final void setMyLocationButtonEnabled(boolean enabled) {
		try {
			engine.setLocationButtonEnabled(enabled);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setMyLocationButtonEnabled");
			e.printStackTrace();
		}
	}

	public final void setScaleControlsEnabled(boolean enabled) {
		try {
			engine.setScaleControlsEnabled(enabled);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setScaleControlsEnabled");
			e.printStackTrace();
		}
	}

	public final void setZoomControlsEnabled(boolean enabled) {
		try {
			engine.setZoomControlsEnabled(enabled);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setZoomControlsEnabled");
			e.printStackTrace();
		}
	}

	public final void setScrollGesturesEnabled(boolean enabled) {
		try {
			engine.setScrollGesturesEnabled(enabled);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setScrollGesturesEnabled");
			e.printStackTrace();
		}
	}

	public final void setZoomGesturesEnabled(boolean enabled) {
		try {
			engine.setZoomGesturesEnabled(enabled);
		} catch (RemoteException e) {
			Logger.logError(e, "UiSettings", "setZoomGesturesEnabled");
			e.printStackTrace();
		}
	}

}
