/*
 * Moves and zooms a map through a shared MapMediator context, either at once or by animation, and
 * also handles D-pad scrolling and fitting a latitude/longitude span. Immediate changes call
 * requestCameraChange and then set the zoom or centre on the view controller. Centre animations
 * run through the inner TransitionListener, whose PointTransition reports each intermediate point
 * back through setCenter. Zoom animations run through the inner ZoomAnimator, which reuses one
 * ZoomAnimation and starts queued animations one after another. Every entry point checks
 * mapContext first, so once destroy clears it, most calls do nothing.
 */
package map.tile.core.engine.control;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import java.util.LinkedList;

import map.tile.core.*;
import map.tile.core.engine.view.MapDelegate;

public final class MapController implements View.OnKeyListener {
	/**
	 * Shared with both inner classes; destroy sets it to null, and every public path checks for
	 * that before using it.
	 */
	public MapMediator mapContext;
	/**
	 * A one-shot flag: the next call to either scrollBy overload clears it and does not move the
	 * map.
	 */
	public boolean suppressScroll;
	/**
	 * Holds the last requested span when the projection reported zero distances; spanX receives
	 * the latitude span and spanY the longitude span. The resetSpan methods put them back to zero.
	 */
	public float spanX = 0, spanY = 0;
	public ZoomAnimator zoomAnimator;
	public TransitionListener transitionListener;
	
	public MapController(MapMediator mapContext) {
		this.mapContext = mapContext;
		this.suppressScroll = false;
		this.zoomAnimator = new ZoomAnimator();
		this.transitionListener = new TransitionListener();
	}
	
	/**
	 * Empties the queue of chained zoom animations and advances any centre transition by one step
	 * through runOnce.
	 */
	public final void stopScroll() {
		zoomAnimator.clearAnimations();
		transitionListener.runTransitionStep();
	}
	
	/**
	 * Stops any running animation and detaches the controller from its map; later calls do nothing.
	 */
	public final void destroy() {
		stopScroll();
		mapContext = null;
	}

	public final boolean isTransitioning() {
		return transitionListener.isRunning();
	}
	
	public final void suppressNextScroll() {
		this.suppressScroll = true;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events for the four D-pad keys are consumed, each scrolling 10 pixels.
		// Other keys and key-up events return false so other listeners still see them.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				scrollBy(0, -10);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				scrollBy(0, 10);
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				scrollBy(-10, 0);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				scrollBy(10, 0);
				return true;
			}
		}
		return false;
	}
	
	public final boolean zoomIn() {
		return zoomIn(0);
	}
	
	public final boolean zoomIn(int milliSeconds) {
		MapMediator r = mapContext;
		if (r == null || r.viewController == null) return false;
		// Zooms one level around the centre of the configured view size; the boolean result tells
		// whether an animation was started.
		return animateZoom(MapConfig.viewWidth / 2, MapConfig.viewHeight / 2, true, false, milliSeconds);
	}
	
	public final boolean zoomOut(int milliSeconds) {
		MapMediator r = mapContext;
		if (r == null || r.viewController == null) return false;
		return animateZoom(MapConfig.viewWidth / 2, MapConfig.viewHeight / 2, false, false, milliSeconds);
	}
	
	public final boolean zoomInFixing(int x, int y) {
		return animateZoom(x, y, true, true, 0);
	}
	
	public final void zoom(boolean zin) {
		if (mapContext == null || mapContext.viewController == null) return;
		// Steps one level without animation; the view's clampZoom keeps the target in range, so
		// stepping past the limit changes nothing.
		mapContext.viewController.getView().requestCameraChange();
		float newZoom = zin ? mapContext.viewController.getZoomLevel() + 1F : mapContext.viewController.getZoomLevel() - 1F;
		newZoom = mapContext.viewController.getView().clampZoom(newZoom);
		if (newZoom != mapContext.viewController.getZoomLevel()) setZoom(newZoom);
	}
	
	// Clamps the level to the configured range and animates towards it around the screen centre
	public final float zoomTo(float level, int milliSeconds) {
		if (level >= MapConfig.maxZoomLevel) {
			level = MapConfig.maxZoomLevel;
		}
		if (level <= MapConfig.minZoomLevel) {
			level = MapConfig.minZoomLevel;
		}
		if (isZoomChanged(level)) {
			animateZoomTo(MapConfig.viewWidth / 2, MapConfig.viewHeight / 2, level, milliSeconds);
		}
		return level;
	}
	
	/**
	 * Returns the requested level, not the clamped one that applyZoom actually sets, and applies
	 * nothing when there is no context.
	 */
	public final float setZoom(float level) {
		if (isZoomChanged(level)) applyZoom(level);
		return level;
	}
	
	/**
	 * Reports false when there is no context, so the setters that depend on it become no-ops after
	 * destroy.
	 */
	public final boolean isZoomChanged(float zoom) {
		return mapContext == null 
				|| mapContext.viewController == null
				? false : (zoom != mapContext.viewController.getZoomLevel());
	}
	
	public final float applyZoom(float zoom) {
		final MapMediator r = mapContext;
		if (r != null && r.viewController != null) {
			MapDelegate mapView = r.viewController.getView();
			mapView.requestCameraChange();
			// The view's clamp decides the final level, and the clamped value is what this method
			// returns.
			zoom = mapView.clampZoom(zoom);
			r.viewController.setZoomLevel(zoom);
			try {
				// The info window is repositioned only while a centre transition is running; a
				// runtime failure is logged rather than propagated.
				if (isTransitioning()) {
					r.mapView.updateInfoWindowPosition();
				}
			} catch (RuntimeException e) {
				Logger.logError(e, CLASS, "setZoom");
			}
		}
		return zoom;
	}
	
	public final void moveTo(final GeoPoint point, float zoom) {
		// If either centre or zoom differs, both are applied, so an unchanged zoom still goes
		// through applyZoom.
		if (!isCenterChanged(point) && !isZoomChanged(zoom)) {
			return;
		}
		applyCenter(point);
		applyZoom(zoom);
	}
	
	public final void setCenter(final GeoPoint point) {
		if (isCenterChanged(point)) {
			applyCenter(point);
		}
	}
	
	public final float getSpanX() {
		return spanX;
	}
	
	public final float getSpanY() {
		return spanY;
	}
	
	/**
	 * Compares the integer E6 coordinates exactly. A null point, a missing context or an unknown
	 * current centre counts as unchanged, which makes setCenter do nothing.
	 */
	public final boolean isCenterChanged(final GeoPoint point) {
		if (point == null || mapContext == null || mapContext.viewController == null) {
			return false;
		} else {
			GeoPoint curPoint = mapContext.viewController.getCenterPoint();
			if (curPoint == null) {
				return false;
			} else {
				return !(point.getLatitudeE6() == curPoint.getLatitudeE6() && point.getLongitudeE6() == curPoint.getLongitudeE6());
			}
		}
	}
	
	/**
	 * The camera-change request and the tile update are guarded separately, so the tiles can be
	 * moved even when mapView is absent.
	 */
	public final void applyCenter(final GeoPoint point) {
		if (mapContext != null && mapContext.mapView != null) {
			mapContext.mapView.requestCameraChange();
		}
		if (mapContext != null && mapContext.viewController != null) {
			mapContext.viewController.setOverlayTiles(point);
		}
	}
	
	public final void animateTo(GeoPoint last, int milliSeconds) {
		transitionListener.startTransition(last, milliSeconds);
	}
	
	/**
	 * The animation direction is derived from comparing the target with the current level. The
	 * return value is true only when an animation was started.
	 */
	public final boolean animateZoomTo(int zoomCenterX, int zoomCenterY, float level, int milliSeconds) {
		final MapMediator r = mapContext;
		if (r == null || r.viewController == null) return false;
		
		r.viewController.getView().requestCameraChange();
		float tt = r.viewController.getZoomLevel();
		boolean zoomChanged = false;
		if (level != tt) {
			zoomChanged = true;
			zoomAnimator.zoomTo(zoomCenterX, zoomCenterY, level, tt, milliSeconds);
		}
		
		try {
			if (isTransitioning()) {
				r.mapView.updateInfoWindowPosition();
			}
		} catch (RuntimeException pe) {
			Logger.logError(pe, CLASS, "zoomToAnimation");
		}
		return zoomChanged;
	}
	
	/**
	 * The target is always one level away and clamped by the view; readerCenter is passed on and
	 * makes a zoom-in keep the given screen point fixed.
	 */
	public final boolean animateZoom(int zoomCenterX, int zoomCenterY, boolean zoomIn, boolean readerCenter, int milliSeconds) {
		final MapMediator r = mapContext;
		if (r == null || r.viewController == null) return false;
		
		r.viewController.getView().requestCameraChange();
		float newZoom = zoomIn ? (r.viewController.getZoomLevel() + 1F) : 
			(r.viewController.getZoomLevel() - 1F);
		newZoom = r.viewController.getView().clampZoom(newZoom);
		boolean zoomChanged = false;
		if (newZoom != r.viewController.getZoomLevel()) {
			zoomChanged = true;
			zoomAnimator.animateZoom(zoomCenterX, zoomCenterY, newZoom, zoomIn, readerCenter, milliSeconds);
		}

		try {
			if (isTransitioning()) {
				r.mapView.updateInfoWindowPosition();
			}
		} catch (RuntimeException e) {
			Logger.logError(e, CLASS, "zoomWithAnimation");
		}
		return zoomChanged;
	}
	
	/**
	 * Clamps to the viewController's range rather than the MapConfig range used by zoomTo;
	 * without a context the value is returned as is.
	 */
	public final float clampToZoomRange(float val) {
		if (mapContext != null && mapContext.viewController != null) {
			if (val < mapContext.viewController.getMinZoomLevel()) {
				val = mapContext.viewController.getMinZoomLevel();
			}
			if (val > mapContext.viewController.getMaxZoomLevel()) {
				val = mapContext.viewController.getMaxZoomLevel();
			}
		}
		return val;
	}

	/**
	 * Computes the zoom level that fits the given span; the flag tells whether
	 * the ratio against the second span value was the limiting one.
	 */
	public final Pair<Float, Boolean> calculateZoomToSpan(float latitudeSpan, float longitudeSpan, int width, int height, int horizontalPadding, int verticalPadding) {
		if (latitudeSpan <= 0F || longitudeSpan <= 0F || mapContext == null || mapContext.viewController == null || mapContext.projection == null) {
			return null;
		} else {
			try {
				mapContext.viewController.getZoomLevel();
				
				int latitudeDistance = mapContext.projection.getDistanceY(width, height, horizontalPadding);
				int longitudeDistance = mapContext.projection.getDistanceX(width, height, verticalPadding);
				
				// Both distances being zero means there is nothing to measure against, so the span
				// is only recorded and no level is produced.
				if (latitudeDistance == 0 && longitudeDistance == 0) {
					spanX = latitudeSpan;
					spanY = longitudeSpan;
					return null;
				}
				
				// Each ratio is pixels per degree along one axis; the smaller one decides the fit,
				// so the whole span stays visible.
				double scaleY = latitudeDistance / longitudeSpan;
				double mapScale = Math.min((longitudeDistance / latitudeSpan), scaleY);
				
				// xRes is the ground resolution needed for the span to fit at that scale.
				double xRes = mapContext.mapState.resolution / mapScale;
				
				int power = 0;
				double mapRes = mapContext.mapState.metersPerPixel;
				// The loop counts how many halvings of metersPerPixel stay above xRes. For
				// example, with metersPerPixel 8 and xRes 1.5, it halves to 4 and then 2 and
				// stops, leaving power 2.
				while ((mapRes / 2) > xRes) {
					power++;
					mapRes = mapRes / 2;
				}
				double appScale = mapContext.mapState.metersPerPixel / (double) (1 << power) / xRes;
				// Continuing the example: appScale is 8 / 4 / 1.5 ≈ 1.333 and log2 of that is
				// about 0.415, so the raw level is about 2.415 before clamping.
				float scaleResult = (float) ((power) + (Math.log(appScale) / Math.log(2)));
				scaleResult = clampToZoomRange(scaleResult);
				
				// Snap the fractional part of the level around the threshold
				int rst = (int) scaleResult;
				float fractionRst = scaleResult;
				double tmp = scaleResult - rst;
				
				// cfa lies 40% of the way from 1 down towards the threshold; for a threshold of
				// 0.5 it would be 0.8.
				double cfa = 1.0 - (1.0 - MapMediator.FRACTION_THRESHOLD) * 0.4;
				
				// Once snapped, the fractional part never exceeds the threshold. Fractions above
				// cfa snap to exactly the threshold. Fractions between the threshold and cfa, or
				// within the small offset of it, snap to just below it. Smaller fractions stay as
				// they are.
				if (tmp > cfa) {
					fractionRst = rst + (float) MapMediator.FRACTION_THRESHOLD;
				} else if (tmp > MapMediator.FRACTION_THRESHOLD) {
					fractionRst = rst + (float) (MapMediator.FRACTION_THRESHOLD - 9.999999747378752e-05);
				} else if (Math.abs(tmp - MapMediator.FRACTION_THRESHOLD) <= 9.999999747378752e-05) {
					fractionRst = rst + (float) (MapMediator.FRACTION_THRESHOLD - 9.999999747378752e-05);
				}
				// The flag is true when the latitudeDistance / longitudeSpan ratio was the smaller of the two, meaning
				// that axis limited the fit.
				return new Pair<Float, Boolean>(fractionRst, mapScale == scaleY);
			} catch (Exception ex) {
				Logger.logError(ex, CLASS, "zoomToSpan");
			}
		}
		return null;
	}
	
	public final void resetSpanX() {
		spanX = 0F;
	}
	
	public final void resetSpanY() {
		spanY = 0F;
	}
	
	/**
	 * Uses the same fit and snapping as calculateZoomToSpan, but with zero size and padding, and
	 * applies the result through setZoom instead of returning it.
	 */
	public final void zoomToSpan(float latitudeSpan, float longitudeSpan) {
		if (latitudeSpan > 0F && longitudeSpan > 0F && mapContext != null && mapContext.viewController != null && mapContext.projection != null) {
			float scaleResult = 0F;
			try {
				float mapLvl = mapContext.viewController.getZoomLevel();
				
				// Passing zeros asks the projection for distances with no explicit size or
				// padding.
				int latitudeDistance = mapContext.projection.getDistanceY(0, 0, 0);
				int longitudeDistance = mapContext.projection.getDistanceX(0, 0, 0);
				
				if (latitudeDistance == 0 && longitudeDistance == 0) {
					spanX = latitudeSpan;
					spanY = longitudeSpan;
					return;
				}
				
				float xPixel = latitudeDistance;
				float yPixel = longitudeDistance;
				
				try {
					double mapScale = Math.min((yPixel / latitudeSpan), (xPixel / longitudeSpan));
					
					double xRes = mapContext.mapState.resolution / mapScale;
					
					int power = 0;
					double mapRes = mapContext.mapState.metersPerPixel;
					while ((mapRes / 2) > xRes) {
						power++;
						mapRes = mapRes / 2;
					}
					double appScale = mapContext.mapState.metersPerPixel / (double) (1 << power) / xRes;
					scaleResult = (float) ((power) + (Math.log(appScale) / Math.log(2)));
				} catch (Exception ex) {
					// Fall back to the current level when the scale cannot be computed
					scaleResult = mapLvl;
					// Rethrown so the outer handler logs it; scaleResult then equals the current
					// level, so the final setZoom leaves the zoom unchanged.
					throw ex;
				}
				scaleResult = clampToZoomRange(scaleResult);
				
				// Snap the fractional part of the level around the threshold
				int rst = (int) scaleResult;
				float fractionRst = scaleResult;
				double tmp = scaleResult - rst;
				
				double cfa = 1.0 - (1.0 - MapMediator.FRACTION_THRESHOLD) * 0.4;
				
				if (tmp > cfa) {
					fractionRst = rst + (float) MapMediator.FRACTION_THRESHOLD;
				} else if (tmp > MapMediator.FRACTION_THRESHOLD) {
					fractionRst = rst + (float) (MapMediator.FRACTION_THRESHOLD - 9.999999747378752e-05);
				} else if (Math.abs(tmp - MapMediator.FRACTION_THRESHOLD) <= 9.999999747378752e-05) {
					fractionRst = rst + (float) (MapMediator.FRACTION_THRESHOLD - 9.999999747378752e-05);
				}
				scaleResult = fractionRst;
			} catch (Exception ex) {
				Logger.logError(ex, CLASS, "zoomToSpan");
			}
			// Runs after either catch block, so a logged failure still leads to a setZoom call
			// with whatever scaleResult holds.
			setZoom(scaleResult);
		}
	}
	
	private static final String CLASS = "MapController";
	
	/**
	 * Owns at most one PointTransition at a time; starting a new one replaces the old reference.
	 */
	public final class TransitionListener implements MoveListener {
		public PointTransition transitionTool = null;
		/**
		 * Either a Message or a Runnable set here is delivered once when the transition ends;
		 * startTransition clears both.
		 */
		public Message pendingMessage = null;
		public Runnable pendingRunnable = null;
		
		/**
		 * Marks the refresh timer busy until onAnimationEnd clears it; tp must be non-null
		 * because its tile is read here.
		 */
		public final void startTransition(final GeoPoint tp, int mSeconds) {
			if (mapContext != null) {
				mapContext.refreshTimer.pending = true;
				mapContext.mapState.centerTile = tp.copy();
			}
			// The refresh timer is set to pending before the tool is built. If construction fails,
			// null is returned and nothing starts.
			transitionTool = makeTransitionTool(tp, mSeconds);
			pendingMessage = null;
			pendingRunnable = null;
			if (transitionTool != null) {
				transitionTool.start();
			}
		}
		
		/**
		 * Returns false when no transition exists, including after onAnimationEnd has cleared it.
		 */
		public final boolean isRunning() {
			return transitionTool != null ? transitionTool.isRunning() : false;
		}

		/**
		 * stopScroll and stepTransition both use this to advance the current transition by a
		 * single step.
		 */
		public final void runTransitionStep() {
			if (transitionTool != null) {
				transitionTool.runOnce();
			}
		}
		
		@Override
		public final void onPointChanged(final GeoPoint center) {
			final MapMediator mvr = mapContext;
			if (mvr == null) return;
			
			GeoPoint backPoint;
			// A point whose longitude and latitude E6 values are both real is used directly;
			// otherwise it is converted with MapState.toLonLat before recentring.
			if (center.getLonE6() != Long.MIN_VALUE
					&& center.getLatE6() != Long.MIN_VALUE) {
				backPoint = center;
				setCenter(backPoint);
			} else {
				backPoint = MapState.toLonLat(center);
				setCenter(backPoint);
			}
		}
		
		@Override
		public final void onAnimationEnd() {
			// The pending message is sent through its own target handler before the runnable runs.
			if (pendingMessage != null) {
				pendingMessage.getTarget().sendMessage(pendingMessage);
			}
			if (pendingRunnable != null) {
				pendingRunnable.run();
			}
			// Clearing these makes isRunning false, and resetting refreshTimer.pending undoes the
			// flag that startTransition set.
			transitionTool = null;
			pendingMessage = null;
			pendingRunnable = null;
			if (mapContext != null && mapContext.refreshTimer != null) {
				mapContext.refreshTimer.pending = false;
			}
		}
		
		public final PointTransition makeTransitionTool(final GeoPoint tp, int mSeconds) {
			try {
				// Durations under 500 ms are raised to 500, so even a zero duration animates.
				if (mSeconds < 500) mSeconds = 500;
				return new PointTransition(mSeconds, mapContext.mapState.centerMercator, tp, this);
			} catch (Throwable pe) {
				Logger.logError(pe, CLASS, "makeTransTool");
			}
			return null;
		}
	}
	
	/** 地图缩放动画  */
	public final class ZoomAnimator implements Animation.AnimationListener {
		/**
		 * Created on first use and reused afterwards. A reused instance gets at least 160 ms,
		 * while a new one takes the given duration unchanged.
		 */
		public ZoomAnimation zoomAnim = null;
		
		public ZoomAnimator() {
		}
		
		/**
		 * Queued animations are started one per finished animation by onAnimationEnd;
		 * clearAnimations drops whatever is still waiting.
		 */
		public LinkedList<Animation> animations = new LinkedList<Animation>();
		
		public final void clearAnimations() {
			animations.clear();
		}
		
		public final void zoomTo(int zoomCenterX, int zoomCenterY, float toZoomValue, float curZoomValue, int mSeconds) {
			try {
				if (zoomAnim != null) {
					zoomAnim.setDuration(mSeconds > 160 ? mSeconds : 160);
				} else {
					zoomAnim = new ZoomAnimation(mapContext.viewController.getView(), this, mSeconds);
				}
				zoomAnim.targetZoom = toZoomValue;
				boolean in = toZoomValue > curZoomValue;
				zoomAnim.startZoom(toZoomValue, in, zoomCenterX, zoomCenterY);
			} catch (Throwable pe) {
				Logger.logError(pe, CLASS, "zoomTo");
			}
		}

		public final void animateZoom(int zoomCenterX, int zoomCenterY, float toZoomValue, boolean zoomIn, boolean readerCenter, int mSeconds) {
			if (zoomIn) {
				try {
					if (zoomAnim != null) {
						zoomAnim.setDuration(mSeconds > 160 ? mSeconds : 160);
					} else {
						zoomAnim = new ZoomAnimation(mapContext.viewController.getView(), this, mSeconds);
					}
					zoomAnim.targetZoom = toZoomValue;
					zoomAnim.useFocus = readerCenter;
					// With focus enabled, the map's mercator centre and screen centre are first
					// moved to the given screen point, so the zoom stays anchored there.
					if (zoomAnim.useFocus) {
						Point c = new Point(zoomCenterX, zoomCenterY);
						GeoPoint touch = mapContext.projection.fromScreenLocation(zoomCenterX, zoomCenterY);
						mapContext.mapState.centerMercator = MapState.toMercator(touch);
						mapContext.mapState.screenCenter = c;
					}
					zoomAnim.startZoom(toZoomValue, true, zoomCenterX, zoomCenterY);
				} catch (Throwable pe) {
					Logger.logError(pe, CLASS, "doZoomIn");
				}
			} else {
				try {
					// For zoom-out, a new animation is built only when a view exists; the focus
					// flag is set but the centre is not moved.
					if (zoomAnim == null && mapContext != null && mapContext.viewController != null) {
						zoomAnim = new ZoomAnimation(mapContext.viewController.getView(), this, mSeconds);
					} else {
						zoomAnim.setDuration(mSeconds > 160 ? mSeconds : 160);
					}
					if (zoomAnim != null) {
						zoomAnim.useFocus = readerCenter;
						zoomAnim.targetZoom = toZoomValue;
						zoomAnim.startZoom(toZoomValue, false, zoomCenterX, zoomCenterY);
					}
				} catch (Throwable pe) {
					Logger.logError(pe, CLASS, "doZoomOut");
				}
			}
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}


		@Override
		public final void onAnimationEnd(Animation animation) {
			final MapMediator mvr = mapContext;
			if (mvr == null) return;
			
			// Once the queue is empty, the layers are refreshed; otherwise the next queued
			// animation is started on the same view.
			if (animations.size() == 0) {
				mvr.layerManager.refresh();
			} else {
				Animation tmp = animations.remove();
				mvr.viewController.getView().startAnimation(tmp);
			}
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}
	}
	
	public final void scrollBy(int slx, int sly) {
		// Order matters: the suppression flag is checked first, so a suppressed call is consumed
		// even when the delta is zero.
		if (suppressScroll) {
			suppressScroll = false;
		} else if (slx == 0 && sly == 0 || mapContext == null) {
			;//do nothing
		} else {
			try {
				// The centre moves by the pixel delta measured from the origin only when caching
				// is enabled; the view is refreshed either way.
				if (MapConfig.cacheEnabled) {
					PointF beginP = new PointF(0, 0);
					PointF endP = new PointF(slx, sly);
					MapState state = mapContext.mapState;
					mapContext.viewController.getZoomLevel();
					state.moveCenter(beginP, endP);
				}
				mapContext.viewController.refresh(false);
			} catch (Throwable pe) {
				Logger.logError(pe, CLASS, "scrollBy");
			}
		}
	}

	/**
	 * Animated variant: the target centre goes through animateTo, so the effective duration
	 * is at least 500 ms.
	 */
	public final void scrollBy(int slx, int sly, int mSeconds) {
		if (suppressScroll) {
			suppressScroll = false;
		} else if (slx == 0 && sly == 0 || mapContext == null) {
			;//do nothing
		} else {
			try {
				if (MapConfig.cacheEnabled) {
					PointF beginP = new PointF(0, 0);
					PointF endP = new PointF(slx, sly);
					// Converts the pixel delta into the target geographic centre, which is then
					// animated instead of being set at once.
					GeoPoint gp = mapContext.mapState.screenDeltaToCenter(beginP, endP);
					animateTo(gp, mSeconds);
				}
				mapContext.viewController.refresh(false);
			} catch (Throwable pe) {
				Logger.logError(pe, CLASS, "scrollBy");
			}
		}
	}

	/**
	 * Advances the current centre transition by one step; nothing happens when no transition
	 * exists.
	 */
	public final void stepTransition() {
		this.transitionListener.runTransitionStep();
	}
}
