/*
 * Contract for a location provider: activate supplies the listener to push Location updates to,
 * and deactivate ends that.
 */
package app.map.model;

import android.location.Location;

public abstract interface LocationSource {
	
	public static interface OnLocationChangedListener{
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
	
	
}
