/*
 * Callback that receives each new animated point and then the end of the animation.
 */
package map.tile.core;

public interface MoveListener {
	void onPointChanged(GeoPoint geoPoint);

	void onAnimationEnd();
}
