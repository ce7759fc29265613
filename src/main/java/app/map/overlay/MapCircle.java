package app.map.overlay;

import map.model.LatLng;

/**
 * <p>
 * Circle类用于描述地图上的圈。
 * </p>
 */
public interface MapCircle extends MapOverlay {
	void setCenter(LatLng center);

	/**
	 * Takes a double, but getRadius returns a float, so a read-back value can lose precision.
	 */
	void setRadius(double radius);

	void setStrokeColor(int strokeColor);

	void setFillColor(int fillColor);

	double getRadius();

	int getStrokeColor();

	int getFillColor();

	void setStrokeWidth(float w);

	float getStrokeWidth();

	boolean isClickable();
}
