package app.map.overlay;

public interface UiSettings {
	boolean isZoomGesturesEnabled();

	void setZoomGesturesEnabled(boolean z);

	boolean isScrollGesturesEnabled();

	boolean isRotateGesturesEnabled();

	boolean isTiltGesturesEnabled();

	void setAllGesturesEnabled(boolean z);

	/**
	 * Zoom controls and logo position have setters but no getters in this interface.
	 */
	void setZoomControlsEnabled(boolean z);

	boolean isCompassEnabled();

	void setScrollGesturesEnabled(boolean z);

	void setRotateGesturesEnabled(boolean z);

	void setTiltGesturesEnabled(boolean z);

	void setLogoPosition(int i);

	boolean isTrafficEnabled();

	void setTrafficEnabled(boolean z);

	void setMapType(int i);

	void setCompassEnabled(boolean z);

	void setIndoorEnabled(boolean z);

	boolean isLocationButtonEnabled();

	void setLocationButtonEnabled(boolean z);

	void setScaleControlsEnabled(boolean z);

	boolean isZoomInByScreenCenter();
}
