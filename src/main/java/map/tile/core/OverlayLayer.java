/*
 * Keeps a map's overlays in a CopyOnWriteArrayList and draws them in ascending z-index order, so
 * items with a higher z-index paint last and appear on top. addOverlay replaces any entry with the
 * same id and schedules a debounced re-sort on the handler, and draw also re-sorts the list before
 * each pass. Iteration runs over copy-on-write snapshots, so adds and removes made during a draw
 * do not disturb it.
 */
package map.tile.core;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.RemoteException;

import app.map.overlay.MapOverlay;
import map.model.CircleOptions;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OverlayLayer {
	public static int nameCounter=0;

	public CopyOnWriteArrayList<OverlayItem> overlays = new CopyOnWriteArrayList<OverlayItem>();

	public OverlayComparator comparator = new OverlayComparator();

	/**
	 * Orders items by getZIndex ascending. A null item or a failing getZIndex counts as equal,
	 * which leaves that pair in its existing order under the stable Arrays.sort.
	 */
	public final class OverlayComparator implements Comparator<Object> {
		@Override
		public final int compare(Object first, Object second) {
			OverlayItem item1 = (OverlayItem) first;
			OverlayItem item2 = (OverlayItem) second;
			if ((item1 == null) || (item2 == null)) {
				return 0;
			}

			try {
				if (item1.getZIndex() > item2.getZIndex()) {
					return 1;
				}
				if (item1.getZIndex() < item2.getZIndex()) {
					return -1;
				}
			} catch (Exception e) {
				MapUtil.logError(e, "GLOverlayLayer", "compare");
			}
			return 0;
		}
	}

	public LocationCallback mapView = null;

	public OverlayLayer(LocationCallback mapView) {
		this.mapView = mapView;
	}

	/**
	 * It is built without a Looper argument, so sortTask runs on the Looper of the thread that
	 * constructs this layer.
	 */
	public Handler handler = new Handler();
	// Re-sorts the overlays by z-index.
	public Runnable sortTask = new Runnable(){
		@Override
		public final synchronized void run() {
			try {
				Object objs[] = overlays.toArray();
				Arrays.sort(objs, comparator);
				overlays.clear();
				for (Object o : objs) {
					overlays.add((OverlayItem) o);
				}
			} catch (Throwable e) {
				ErrorLogger.logError(e, "MapOverlayImageView", "changeOverlayIndex");
			}
		}
	};

	/**
	 * The counter is static and shared by all layers: the first generateId("circle") returns
	 * "circle1" and the next returns "circle2".
	 */
	public synchronized static String generateId(String prefix)
	{
		nameCounter++;
		return prefix + nameCounter;
	}

	/**
	 * Copies the circle options into a new CircleDelegate bound to mapView and registers it
	 * through addOverlay. Null options yield null.
	 */
	public final synchronized MapOverlay createOverlay(CircleOptions opCircle) {
		if (opCircle == null) {
			return null;
		}
		CircleDelegate circleDelegate = new CircleDelegate(this.mapView);
		circleDelegate.setStrokeColor(opCircle.getStrokeColor());
		circleDelegate.setCenter(opCircle.getCenter());
		circleDelegate.setVisible(opCircle.isVisible());
		circleDelegate.setStrokeWidth(opCircle.getStrokeWidth());
		circleDelegate.setZIndex(opCircle.getZIndex());
		circleDelegate.setFillColor(opCircle.getFillColor());
		circleDelegate.setRadius(opCircle.getRadius());
		addOverlay(circleDelegate);
		return circleDelegate;
	}

	public final void draw(Canvas canvas) {
		Object objs[] = overlays.toArray();
		Arrays.sort(objs, comparator);
		overlays.clear();
		for (Object o : objs) {
			try {
				overlays.add((OverlayItem) o);
			} catch (Throwable e) {
				MapUtil.logError(e, "GLOverlayLayer", "draw");
			}
		}

		int size = overlays.size();
		for (OverlayItem item : overlays) {
			try {
				if (item.isVisible()) {
					// Above 20 overlays, items reporting themselves out of bounds are skipped.
					// With 20 or fewer, every visible item draws.
					if (size > 20) {
						if (!item.isInBounds())
							continue;
						item.draw(canvas);
					} else {
						item.draw(canvas);
					}
				}
			} catch (RemoteException e) {
				// The failing item is logged and the remaining items still draw.
				MapUtil.logError(e, "GLOverlayLayer", "draw");
			}
		}
	}

	public final void addOverlay(OverlayItem overlay) {
		try {
			// remove Overlay
			removeOverlay(overlay.getId());

			overlays.add(overlay);
			// Cancelling the pending sort before reposting means a burst of adds, each within 10
			// ms of the last, triggers only one sort.
			handler.removeCallbacks(sortTask);
			handler.postDelayed(sortTask, 10);
		} catch (Throwable e) {
			MapUtil.logError(e, "GLOverlayLayer", "addOverlay");
		}
	}
	
	public final boolean removeOverlay(String id) {
		try {
			// remove Overlay
			MapOverlay found = null;
			Iterator<OverlayItem> iterator = overlays.iterator();
			do {
				if (!iterator.hasNext())
					break;
				OverlayItem item = (OverlayItem) iterator.next();
				// The search stops at the first item with a matching id, and null items are
				// skipped.
				if ((item == null) || (!item.getId().equals(id)))
					continue;
				found = item;
				break;
			} while (true);
			if (found != null) {
				return overlays.remove(found);
			}

		} catch (Throwable e) {
			MapUtil.logError(e, "GLOverlayLayer", "removeOverlay");
		}
		return false;
	}

	public final void clear() {
		for (OverlayItem items : overlays) {
			items.destroy();
		}
		try {
			for (OverlayItem items : overlays) {
				items.destroy();
			}
			overlays.clear();
		} catch (Exception e) {
			MapUtil.logError(e, "GLOverlayLayer", "clear");
		}
	}

	public final void destroy() {
		try {
			for (OverlayItem items : overlays) {
				items.destroy();
			}
			clear();
		} catch (Exception e) {
			MapUtil.logError(e, "GLOverlayLayer", "destory");
		}
	}
}
