package map.tile.core;

import app.map.overlay.MapController;

/**
 * Map view operations overlays rely on: projection, controller, animation and redraw requests.
 */
public interface LocationCallback extends MapController {
	public abstract MapProjection getProjection();
	public abstract MapMediator getController();
	void animateTo(double x, double y, ScreenPoint point);
	
	void postInvalidate();
}
