/*
 * Map view contract used by overlays: on top of MapController it offers projections, lat/lng to
 * pixel conversion into a ScreenPoint, redraw requests, overlay removal by id and control toggles.
 */
package map.tile.core;

import app.map.overlay.MapController;

public interface LocationCallback extends MapController {
	public abstract app.map.model.Projection getProjection();
	public abstract MapMediator getController();
	void latLngToPixels(double x, double y, ScreenPoint point);
	
	void postInvalidate();

	MapMediator.ScreenProjection getMapProjection();

	void redrawMap();

	void stopAnimation();

	boolean removeOverlay(String id);

	boolean isMyLocationEnabled();

	void setScaleControlsEnabled(boolean enabled);
}
