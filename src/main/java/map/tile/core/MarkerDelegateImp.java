/*
 * Holds one map marker's state and draws it for its MarkerOverlayView: a geographic position with
 * an optional converted copy, a pixel position, anchor, rotation and one or more icon frames. draw
 * and getBounds turn the position into a screen point through the overlay's map delegate, and
 * getBounds returns the box around the icon, rotated when rotation is nonzero. Several setters end
 * by calling postInvalidate on overlay.mapDelegate, so both must be non-null. When more than one
 * icon is given, AnimationThread advances the shared frameIndex that draw reads. hideInfoWindow
 * recycles the bitmaps and nulls icons and position, after which draw returns without drawing.
 */
package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.map.overlay.MapMarker;
import map.model.BitmapDescriptor;
import map.model.BitmapDescriptorFactory;
import map.model.LatLng;
import map.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MarkerDelegateImp implements MarkerOverlay {
	/**
	 * Owning overlay; its mapDelegate supplies the projection and the redraw requests.
	 */
	public MarkerOverlayView overlay;

	public LatLng position;
	/**
	 * Result of CoordinateConverter.convert when useGps is set; the returned array is read as
	 * longitude at index 0 and latitude at index 1.
	 */
	public LatLng gpsPosition;

	public float alpha;

	public String snippet;
	public String title;
	public String markerId;

	/**
	 * Screen pixel position that setOffsetPosition fills in; it is used instead of the stored
	 * position while usesPixelOffset is true.
	 */
	public int offsetX, offsetY;

	// thread-safe list of icon
	public CopyOnWriteArrayList<BitmapDescriptor> icons;

	public AnimationThread animationThread;
	/**
	 * Index of the frame that draw shows when there are several icons; AnimationThread advances it
	 * and wraps it back to 0.
	 */
	public int frameIndex = 0;
	/**
	 * Each frame lasts 250 ms times this value, so the default 20 gives 5000 ms; the constructor
	 * replaces it with options.getPriority().
	 */
	public int frameDelay;

	/**
	 * Fractions of the icon's width and height that sit on the marker point; the defaults 0.5 and
	 * 1.0 put the bottom centre on the point.
	 */
	public float anchorU;
	public float anchorV;

	public float rotation;

	public boolean clickable;

	public boolean visible;
	/**
	 * When true, positions are also run through CoordinateConverter and computeScreenPoint
	 * projects the converted copy.
	 */
	public boolean useGps;

	/**
	 * When true, getPosition and getPositionCopy derive lat/lng from offsetX/offsetY; setPosition
	 * resets it to false.
	 */
	public boolean usesPixelOffset;
	public int order;

	public MarkerDelegateImp(MarkerOptions options, MarkerOverlayView overlay) {
		this.rotation = 0;
		this.icons = null;
		this.frameDelay = 20;
		this.anchorU = 0.5f;
		this.anchorV = 1.0f;
		this.clickable = false;
		this.visible = true;
		this.overlay = overlay;
		// useGps comes from options.isFlat(), alpha from options.getRotation() and clickable from
		// options.isDraggable().
		useGps = options.isFlat();
		this.alpha = options.getRotation();
		if (options.getPosition() != null) {
			if (useGps) {
				try {
					double[] coords = CoordinateConverter.convert(options
							.getPosition().latitude,
							options.getPosition().longitude);
					this.gpsPosition = new LatLng(coords[1], coords[0]);
				} catch (Exception e) {
					MapUtil.logError(e, TAG, "MarkerDelegateImp");
					this.gpsPosition = options.getPosition();
				}
			}
			this.position = options.getPosition();
		}

		this.anchorU = options.getAnchorU();
		this.anchorV = options.getAnchorV();

		this.visible = options.isVisible();

		this.snippet = options.getSnippet();

		this.title = options.getTitle();

		this.clickable = options.isDraggable();

		this.frameDelay = options.getPriority();

		// markerId is still null here, so getSnippet generates an id; for example the third id
		// generated gets "Marker3".
		this.markerId = getSnippet();

		this.setIcons(options.getIcons());
		// setIcons has just created the list through clearIcons, so an empty list means options
		// gave no usable frames, and the single options icon is cloned in as the fallback.
		if (icons != null && icons.size() == 0) {
			BitmapDescriptor icon = options.getIcon();
			if (icon != null) {
				clearIcons();
				this.icons.add(icon.clone());
			}
			overlay.mapDelegate.postInvalidate();
		}
	}

	private static final String TAG = "MarkerDelegateImp";
	/**
	 * Shared by all instances; every generated id increments it.
	 */
	public static int markerCount;

	@Override
	public final boolean isInfoWindowShown() {
		// Returns clickable, which the constructor set from options.isDraggable().
		return clickable;
	}

	@Override
	public final void hideInfoWindow() {
		// Recycles every icon bitmap and drops the icons and the position. Clearing
		// animationThread does not stop that thread; it leaves its loop when it finds icons null.
		// If icons is already null, no redraw is requested.
		try {
			if (this.icons == null) {
				this.position = (null);
				this.animationThread = null;
				return;
			}
			for (BitmapDescriptor d : icons) {
				if (d != null) {
					Bitmap b = d.getBitmap();
					if (b != null) {
						b.recycle();
					}
				}
			}
			this.icons = (null);
			this.position = (null);
		} catch (Exception ex) {
			MapUtil.logError(ex, TAG, "destroy");
		}
		this.animationThread = (null);
		if (overlay != null) {
			if (overlay.mapDelegate != null) {
				overlay.mapDelegate.postInvalidate();
			}
		}
	}

	@Override
	public final String getSnippet() {
		// Creates the id lazily on the first call and returns the same id after that.
		if (markerId == null) {
			markerCount++;
			markerId = "Marker" + markerCount;
		}
		return markerId;
	}

	@Override
	public final int getIndex() {
		// This class extends Object directly, so the result is Object's identity hash.
		return super.hashCode();
	}

	@Override
	public final void draw(Canvas canvas) {
		// getCurrentIcon may add the default marker to an empty list as a side effect of this
		// check.
		if (!visible || getPosition() == null || getCurrentIcon() == null)
			return;
		ScreenPoint p1;

		// In pixel-offset mode the stored pixels are drawn directly and nothing is projected.
		if (isDraggable()) {
			p1 = new ScreenPoint(offsetX, offsetY);
		} else {
			p1 = getScreenPoint();
		}
		ArrayList<BitmapDescriptor> drawable = getIcons();
		if (drawable == null)
			return;

		Bitmap bmp = null;

		if (drawable.size() > 1) {
			bmp = drawable.get(frameIndex).getBitmap();
		} else if (drawable.size() == 1) {
			bmp = drawable.get(0).getBitmap();
		}

		if (bmp == null || bmp.isRecycled())
			return;

		// save and restore keep the rotation from applying to other overlay drawing.
		canvas.save();
		canvas.rotate(rotation, p1.x, p1.y);

		// Example: a 40x60 bitmap with anchor (0.5, 1.0) at point (100, 200) is drawn with its
		// top-left corner at (80, 140).
		canvas.drawBitmap(bmp, p1.x - anchorU * bmp.getWidth(), p1.y - anchorV
				* bmp.getHeight(), null);

		canvas.restore();
	}

	public final ScreenPoint rotatePoint(float x, float y) {
		// Converts degrees to radians. Example: at rotation 90 the offset (10, 0) becomes (0,
		// -10).
		double angle = (float) (rotation * Math.PI / 180.0);

		ScreenPoint point = new ScreenPoint();

		// rotates the offset (x, y), given with the y axis pointing up,
		// clockwise by the marker rotation
		point.x = (int) (Math.cos(angle) * x + Math.sin(angle) * y);
		point.y = (int) (Math.cos(angle) * y - Math.sin(angle) * x);

		return point;
	}

	@Override
	public final LatLng getPosition() {
		// Pixel-offset mode maps the pixels back through the delegate; the DPoint's y holds
		// latitude and its x longitude.
		if (usesPixelOffset) {
			DPoint geoPoint = new DPoint();
			overlay.mapDelegate.pixelsToLatLng(offsetX, offsetY, geoPoint);
			return new LatLng(geoPoint.y, geoPoint.x);
		}
		return this.position;
	}

	@Override
	public final float getAlpha() {
		return this.alpha;
	}

	@Override
	public final void setIcon(BitmapDescriptor icon) {
		try {
			if (icon == null || this.icons == null)
				return;
			this.icons.clear();
			this.icons.add(icon);
			if (isInOverlay()) {
				overlay.refreshIfNeeded(this);
				overlay.showInfoWindow(this);
			}
			overlay.mapDelegate.postInvalidate();
		} catch (Throwable e) {
			MapUtil.logError(e, TAG, "setIcon");
		}
	}

	@Override
	public final void setOffsetPosition(LatLng latLng) {
		// The given latLng is stored without conversion, even into gpsPosition. usesPixelOffset is
		// not changed, and if the projection fails the old pixels stay.
		if (useGps) {
			this.gpsPosition = latLng;
		} else {
			this.position = latLng;
		}
		try {
			Point p = overlay.mapDelegate.getProjection().toScreenLocation(
					latLng);
			this.offsetX = p.x;
			this.offsetY = p.y;
		} catch (Throwable e) {
			MapUtil.logError(e, TAG, "setOffSetPosition");
		}

	}

	@Override
	public final void setRotation(float degree) {
		// Negates the angle and folds it into [0, 360): 30 becomes 330, and -450 becomes 90.
		this.rotation = ((-degree % 360) + 360) % 360;

		if (isInOverlay()) {
			overlay.refreshIfNeeded(this);
			overlay.showInfoWindow(this);
		}
		overlay.mapDelegate.postInvalidate();
	}

	@Override
	public final void setAlpha(float alpha) {
		this.alpha = alpha;
		overlay.scheduleSort();
	}

	@Override
	public final boolean isDraggable() {
		return usesPixelOffset;
	}

	@Override
	public final int getOrder() {
		return order;
	}

	@Override
	public final void setOrder(int order) {
		this.order = order;
	}

	@Override
	public final boolean equalsMarker(MapMarker marker) {
		// True for the same instance or for an equal generated id from getSnippet.
		if (marker != null && (equals(marker)
				|| marker.getSnippet().equals(getSnippet()))) {
			return true;
		}
		return false;
	}

	@Override
	public final LatLng getPositionCopy() {
		// Returns the stored LatLng object itself, which is the converted copy when useGps is set.
		if (usesPixelOffset) {
			DPoint geoPoint = new DPoint();
			overlay.mapDelegate.pixelsToLatLng(offsetX, offsetY, geoPoint);
			return new LatLng(geoPoint.y, geoPoint.x);
		} else {
			if (useGps)
				return gpsPosition;
			else return position;
		}
	}

	@Override
	public final String getId() {
		// Returns the options snippet text, while getSnippet returns the generated markerId.
		return snippet;
	}

	@Override
	public final void setAnchor(float anchorU, float anchorV) {
		// An unchanged anchor returns early and no redraw is requested.
		if (this.anchorU == anchorU && this.anchorV == anchorV)
			return;
		this.anchorU = anchorU;
		this.anchorV = anchorV;

		if (isInOverlay()) {
			overlay.refreshIfNeeded(this);
			overlay.showInfoWindow(this);
		}
		overlay.mapDelegate.postInvalidate();
	}

	@Override
	public final ArrayList<BitmapDescriptor> getIcons() {
		// Builds a new list without null entries, and returns null rather than an empty list; draw
		// relies on that null.
		if (this.icons != null && this.icons.size() > 0) {
			ArrayList<BitmapDescriptor> result = new ArrayList<BitmapDescriptor>();
			for (BitmapDescriptor e : this.icons) {
				if (e != null) {
					result.add(e);
				}
			}
			return result;
		}
		return null;
	}

	@Override
	public final void setPosition(LatLng position) {
		if (position == null) {
			return;
		}
		if (useGps) {
			try {
				double[] coords = CoordinateConverter.convert(
						position.latitude, position.longitude);
				this.gpsPosition = new LatLng(coords[1], coords[0]);
			} catch (Exception e) {
				MapUtil.logError(e, TAG, "setPosition");
				this.gpsPosition = position;
			}
		}
		// An explicit position takes the marker out of pixel-offset mode.
		this.usesPixelOffset = false;
		this.position = position;
		overlay.mapDelegate.postInvalidate();
	}

	/**
	 * Stores clones of the non-null images. The thread check counts every input entry, null ones
	 * included.
	 */
	public final void setIcons(ArrayList<BitmapDescriptor> images) {

		try {
			clearIcons();
			if (images != null) {
				for (BitmapDescriptor icon : images) {
					if (icon != null) {
						this.icons.add(icon.clone());
					}
				}
				// The thread starts only for more than one input image and only when none is running.
				if (images.size() > 1) {
					if (animationThread == null || !animationThread.isAlive()) {
						animationThread = new AnimationThread();
						animationThread.start();
					}
				}
			}
			overlay.mapDelegate.postInvalidate();
		} catch (Throwable e) {
			MapUtil.logError(e, TAG, "setBitmapDescriptor");
		}

	}

	public final void clearIcons() {
		// Makes sure icons is a non-null empty list.
		if (this.icons == null) {
			this.icons = new CopyOnWriteArrayList<BitmapDescriptor>();
		} else {
			this.icons.clear();
		}
	}

	public final ScreenPoint getScreenPoint() {
		ScreenPoint p = computeScreenPoint();
		if (p == null) {
			return null;
		}
		return p;
	}

	/**
	 * Scales degrees to integer microdegrees (39.9 becomes 39900000) before projecting. If the
	 * projection throws, the point is still returned without the projected values.
	 */
	public final ScreenPoint computeScreenPoint() {
		LatLng latLng = getPosition();
		if (latLng == null)
			return null;


		ScreenPoint point = new ScreenPoint();
		try {
			GeoPoint p;
			if (useGps) {
				p = new GeoPoint((int) (getPositionCopy().latitude * 1E6),
						(int) (getPositionCopy().longitude * 1E6));
			} else
				p = new GeoPoint((int) (getPosition().latitude * 1E6),
						(int) (getPosition().longitude * 1E6));
			Point ret = new Point();
			overlay.mapDelegate.mapEngine.projection.toScreenLocation(p, ret);
			point.x = ret.x;
			point.y = ret.y;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return point;

	}

	public final BitmapDescriptor getCurrentIcon() {
		// falls back to the default marker when no usable icon is set
		while (true) {
			if (this.icons == null)
				return null;
			if (this.icons.size() == 0) {
				clearIcons();
				this.icons.add(BitmapDescriptorFactory.defaultMarker());
			} else if (icons.get(0) == null) {
				this.icons.clear();
				continue;
			}
			return this.icons.get(0);
		}
	}

	@Override
	public final int getWidth() {
		return getCurrentIcon() != null ? getCurrentIcon().getWidth() : 0;
	}

	public final int getIconHeight() {
		return getCurrentIcon() != null ? getCurrentIcon().getHeight() : 0;
	}

	public final boolean isInOverlay() {
		// True when the overlay reports holding this marker's info window; setters then refresh
		// the overlay and show the window again.
		return overlay.hasInfoWindow(this);
	}

	@Override
	public final Rect getBounds() {
		ScreenPoint p = this.getScreenPoint();
		if (p == null) {
			return new Rect(0, 0, 0, 0);
		}

		try {
			int w = getWidth();
			int h = getIconHeight();
			Rect r = new Rect();

			// Example: w=40, h=60, anchor (0.5, 1.0) at (100, 200) gives top 140, left 80, bottom
			// 200, right 120.
			if (this.rotation == 0) {
				r.top = (int) (p.y - anchorV * h);
				r.left = (int) (p.x - anchorU * w);
				r.bottom = (int) (p.y + (1 - anchorV) * h);
				r.right = (int) (p.x + (1 - anchorU) * w);
			} else {

				// Corner offsets relative to the anchor point, with y pointing up, are rotated;
				// the box around them uses p.y minus y because screen y points down.
				ScreenPoint tl = rotatePoint(-anchorU * w, (anchorV - 1) * h);
				ScreenPoint bl = rotatePoint(-anchorU * w, anchorV * h);
				ScreenPoint br = rotatePoint((1 - anchorU) * w, anchorV * h);
				ScreenPoint tr = rotatePoint((1 - anchorU) * w,
						(anchorV - 1) * h);

				r.top = p.y - Math.max(tl.y, Math.max(bl.y, Math.max(br.y, tr.y)));
				r.left = p.x + Math.min(tl.x, Math.min(bl.x, Math.min(br.x, tr.x)));
				r.bottom = p.y - Math.min(tl.y, Math.min(bl.y, Math.min(br.y, tr.y)));
				r.right = p.x + Math.max(tl.x, Math.max(bl.x, Math.max(br.x, tr.x)));
			}

			return r;
		} catch (Throwable e) {
			MapUtil.logError(e, TAG, "getRect");
		}
		return new Rect(0, 0, 0, 0);
	}

	@Override
	public final DPoint getAnchorOffset() {

		DPoint point = new DPoint();

		// Without icons the offset stays the DPoint's default; otherwise it is the pixel distance
		// from the icon's top-left corner to the anchor.
		if (icons == null || icons.size() == 0) {
			return point;
		}

		point.x = getWidth() * anchorU;
		point.y = getIconHeight() * anchorV;
		return point;
	}

	@Override
	public final String getTitle() {
		return this.title;
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	@Override
	public final boolean remove() {
		return overlay.removeMarker(this);
	}

	@Override
	public final void setVisible(boolean visible) {
		this.visible = visible;
		// Only a hide refreshes the overlay, and only when the overlay holds this marker's window.
		if (!visible && isInOverlay()) {
			overlay.refreshIfNeeded(this);
		}
		overlay.mapDelegate.postInvalidate();
	}

	/**
	 * Stored and returned only; drawing here does not read it.
	 */
	public float zIndex;

	/**
	 * The insertion index MarkerOverlayView gives the marker is kept as its order.
	 */
	@Override
	public final void setIndex(int index) {
		setOrder(index);
	}

	@Override
	public final float getZIndex() {
		return zIndex;
	}

	@Override
	public final void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	/**
	 * Same as the public Marker's destroy: frees the icons and leaves the marker undrawable.
	 */
	@Override
	public final void destroy() {
		hideInfoWindow();
	}

	/**
	 * 动画线程
	 * 
	 */
	public final class AnimationThread extends Thread {
		@Override
		public final void run() {
			// Cycles through the frames, for example 0, 1, 2, 0 with three icons, and requests a
			// redraw for each. It stops when icons is null or has one entry or fewer.
			try {
				setName("MarkerThread");
				while (!Thread.currentThread().isInterrupted()) {
					if (icons == null) {
						break;
					}
					if (icons.size() <= 1) {
						break;
					}
					if (frameIndex >= icons.size() - 1) {
						frameIndex = 0;
					} else {
						frameIndex++;
					}
					overlay.mapDelegate.postInvalidate();

					try {
						Thread.sleep(250 * frameDelay);
					} catch (InterruptedException e) {
						MapUtil.logError(e, TAG, "run");
					}

					// Setting the interrupt flag makes the while condition end the loop on its
					// next check.
					if (icons == null) {
						Thread.currentThread().interrupt();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}
}
