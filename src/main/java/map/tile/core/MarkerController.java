/*
 * Keeps the marker tiles of one Layer in step with the visible map. The constructor registers the
 * controller as a view listener and starts the loader threads. Each onRefresh takes the tiles in
 * view, turns them into layer frames through collectVisibleMarkers, and replaces the
 * BatchExtractor queue with the new ones. downloadList and cacheList check batches against the
 * MarkerSet filter and the layer's animator. release undoes the listener registration and drops
 * the mediator.
 */
package map.tile.core;

import app.map.model.LatLngBoundsException;
import app.map.model.MapConfig;

import java.util.ArrayList;
import java.util.Iterator;

public final class MarkerController extends TileLoader<TileKey, TileKey> implements MapListener {
	public Layer config;
	public MarkerSet filter;

	public MarkerController(MapMediator mapMediator, Layer layer) {
		super(mapMediator);
		this.filter = new MarkerSet();
		this.config = layer;
		this.dataSource = new BatchExtractor();
		this.mediator.viewController.addListener(this);
		startThreads();
	}

	/**
	 * suppressNew still rebuilds the frames but queues nothing. A null or empty result leaves the
	 * data source as it is; a non-empty one replaces its contents.
	 */
	@Override
	public final void onRefresh(boolean suppressNew) {
		try {
			// Nothing is queued unless layers exist and this layer reports isShown().
			if (this.mediator == null || this.mediator.layerManager == null || this.mediator.layerManager.layers == null || this.mediator.layerManager.layers.size() <= 0 || !this.config.isShown()) {
				return;
			}
			ArrayList<TileKey> tiles = this.mediator.mapState.getTilesInDomain(this.mediator.mapState.centerMercator, map.tile.core.MapConfig.viewWidth, map.tile.core.MapConfig.viewHeight);
			if (tiles.size() <= 0) {
				return;
			}
			ArrayList<TileKey> collectVisibleMarkers = this.collectVisibleMarkers(tiles, this.config, this.mediator.viewController.getZoomLevel(), suppressNew);
			if (collectVisibleMarkers != null) {
				if (this.dataSource != null && collectVisibleMarkers != null && collectVisibleMarkers.size() != 0) {
					this.dataSource.addItems(collectVisibleMarkers, true);
				}
				collectVisibleMarkers.clear();
			}
			tiles.clear();
			// The view is redrawn on every refresh that passes the early returns, even when
			// nothing was queued.
			this.mediator.viewController.getView().invalidate();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Shrinks the given list in place to the keys the filter accepts, returning null if none
	 * remain. Each remaining key is then registered in the filter, so later collectVisibleMarkers
	 * calls skip it, and the layer manager refreshes. The result comes from FilterTask only when
	 * the layer has a scale or transform; otherwise it is null.
	 */
	@Override
	public final ArrayList<TileKey> downloadList(ArrayList<TileKey> arrayList) throws LatLngBoundsException {
		if (arrayList == null || arrayList.size() == 0 || this.mediator == null || this.mediator.layerManager == null || this.mediator.layerManager.layers == null) {
			return null;
		}
		if (arrayList != null) {
			int size = arrayList.size();
			if (size != 0) {
				// After a removal, i and size both drop by one. With [a, b, c] and b rejected at i
				// = 1, the next pass checks c at index 1 with size 2.
				for (int i = 0; i < size; i++) {
					if (!this.filter.accepts(arrayList.get(i))) {
						arrayList.remove(i);
						i--;
						size--;
					}
				}
			}
		}
		if (arrayList.size() == 0) {
			return null;
		}
		ArrayList<TileKey> filtered;
		if (this.config.scale != null || this.config.transform != null) {
			FilterTask filterTask = new FilterTask(arrayList, this.config.transform);
			filterTask.setLayer(this.config);
			filtered = (ArrayList) filterTask.execute();
			filterTask.setLayer(null);
		} else {
			filtered = null;
		}
		if (!(arrayList == null || this.filter == null)) {
			int count = arrayList.size();
			if (count != 0) {
				for (int j = 0; j < count; j++) {
					this.filter.register(arrayList.get(j));
				}
			}
		}
		if (!(this.mediator == null || this.mediator.layerManager == null)) {
			this.mediator.layerManager.refresh();
		}
		return filtered;
	}

	/**
	 * Only reversed layers are processed; for any other layer the result stays null. A key for
	 * which the animator gives an index of 0 or more is removed from the input, and the matching
	 * frame in layer.frames takes that index as its priority. Any other key is copied into the
	 * result with overlayIndex -1. Null keys are skipped, and an exception returns the copies
	 * gathered so far.
	 */
	@Override
	public final ArrayList<TileKey> cacheList(ArrayList<TileKey> list) {
		if (list == null) {
			return null;
		}
		int size = list.size();
		if (size == 0) {
			return null;
		}
		ArrayList<TileKey> arrayList = null;
		int index = -1;
		for (int i = 0; i < size; i++) {
			try {
				TileKey tileKey = (TileKey) list.get(i);
				if (tileKey == null) {
					continue;
				} else if (this.mediator == null || this.mediator.layerManager == null || this.mediator.layerManager.layers == null) {
					return null;
				} else {
					this.mediator.layerManager.layers.size();
					if (this.config.reversed) {
						try {
							// When both debug flags are set, the animator is bypassed and every
							// key takes the copy branch below.
							if (MapConfig.isDebugEnabled() && map.tile.core.MapConfig.getDebugEnabled()) {
								index = -1;
							} else {
								index = this.config.animator.getTile(tileKey);
							}
						} catch (Throwable th) {
							th.printStackTrace();
						}
						if (index >= 0) {
							list.remove(i);
							size--;
							i--;
							SyncList<TileKey> syncList = this.config.frames;
							if (syncList != null) {
								// Iterating over the shared frame list holds that list's lock.
								// Only the first equal frame is updated.
								synchronized (syncList) {
									Iterator<TileKey> it = syncList.iterator();
									while (true) {
										if (!it.hasNext()) {
											break;
										}
										TileKey frame = (TileKey) it.next();
										if (frame != null && frame.equals(tileKey)) {
											frame.priority = index;
											this.mediator.layerManager.refresh();
											break;
										}
									}
								}
							}
						} else {
							if (arrayList == null) {
								arrayList = new ArrayList<TileKey>();
							}
							TileKey copy = new TileKey(tileKey);
							copy.overlayIndex = -1;
							arrayList.add(copy);
						}
					}
				}
			} catch (Throwable th) {
				return arrayList;
			}
		}
		return arrayList;
	}

	/**
	 * The mediator is cleared last, so onRefresh and downloadList return early at their null
	 * checks.
	 */
	@Override
	public final void release() {
		super.release();
		this.filter.clear();
		if (!(this.mediator == null || this.mediator.viewController == null)) {
			this.mediator.viewController.removeListener(this);
		}
		this.mediator = null;
	}

	/**
	 * Rebuilds layer.frames with one frame per tile, each taking its priority from
	 * bitmapLoader.indexOfKey. Returns the frames with a negative priority that the filter does
	 * not yet hold, or none of them when suppressNew is set. Null is returned for a null list or
	 * layer, a hidden layer, null frames, an out-of-range zoom or an empty list.
	 */
	public final ArrayList<TileKey> collectVisibleMarkers(ArrayList<TileKey> list, Layer layer, float zoomLevel, boolean suppressNew) {
		ArrayList<TileKey> arrayList = new ArrayList<TileKey>();
		if (!(list == null || layer == null)) {
			if (!layer.isShown()) {
				return null;
			}
			SyncList<TileKey> syncList = layer.frames;
			if (syncList == null) {
				return null;
			}
			// The frames are cleared before the zoom check, so an out-of-range zoom leaves them
			// empty.
			syncList.clear();
			// Zoom levels outside minZoom to maxZoom produce no markers.
			if (zoomLevel > layer.maxZoom || zoomLevel < layer.minZoom) {
				return null;
			}
			int size = list.size();
			if (size <= 0) {
				return null;
			}
			int i = 0;
			while (i < size) {
				try {
					TileKey tileKey = (TileKey) list.get(i);
					if (tileKey != null) {
						int priority = layer.bitmapLoader.indexOfKey(tileKey.getKey());
						TileKey frame = new TileKey(tileKey.tileX, tileKey.tileY, tileKey.zoom, layer.hash);
						frame.priority = priority;
						frame.anchor = tileKey.anchor;
						layer.frames.add(frame);
						boolean conform = frame.priority < 0 ? true : false;
						if (conform && !suppressNew && !this.filter.contains(frame)) {
							if (!layer.reversed) {
								frame.overlayIndex = -1;
							}
							arrayList.add(frame);
						}
					}
					i++;
				} catch (Throwable th) {
					break;
				}
			}
			return arrayList;
		}
		return null;
	}
}
