package app.map.overlay;

/**
 * 地图覆盖物。
 */
public interface MapOverlay {
	float getZIndex();

	String getId();

	void setVisible(boolean z);

	int getOrder();

	/**
	 * Overlays are compared through this method; getZIndex is a float while getOrder is an int.
	 */
	boolean isSameOverlay(MapOverlay mapOverlay);

	boolean isVisible();

	void destroy();
}
