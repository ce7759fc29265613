package app.map.overlay;

/**
 * 地图要素
 */
public interface MapElement {

	/**
	 * Removes the object from the map.
	 */
	void remove();

	/**
	 * Gets the visibility of the object.
	 */
	boolean isVisible();
}
