/*
 * A View that keeps CanvasOverlay entries in a copy-on-write list and applies one action to all of
 * them: drawing the visible ones on a canvas passed in by the caller, hiding, showing, clearing,
 * or removing them. Each loop runs over a snapshot, so overlays added or removed during it are
 * seen only on the next call.
 */
package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.map.overlay.MapElement;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OverlayView extends View {
	public CopyOnWriteArrayList<CanvasOverlay> overlays;

	public OverlayView(Context context, MapDelegate mapDelegate) {
		super(context);
		this.overlays = new CopyOnWriteArrayList<CanvasOverlay>();
		new CopyOnWriteArrayList<>();
	}

	public final void drawOverlays(Canvas canvas) {
		for (CanvasOverlay canvasOverlay : this.overlays) {
			if (canvasOverlay.isVisible()) {
				canvasOverlay.draw(canvas);
			}
		}
	}

	public final boolean hasOverlays() {
		return this.overlays.size() > 0;
	}

	/**
	 * Each entry is cast to MapElement and told to remove itself before the list is emptied.
	 */
	public final void removeAll() {
		Iterator<CanvasOverlay> it = this.overlays.iterator();
		while (it.hasNext()) {
			MapElement mapElement = (MapElement) it.next();
			if (mapElement != null) {
				mapElement.remove();
			}
		}
		this.overlays.clear();
	}

	public final void checkVisibility() {
		Iterator<CanvasOverlay> it = this.overlays.iterator();
		while (it.hasNext()) {
			MapElement mapElement = (MapElement) it.next();
			if (mapElement != null) {
				mapElement.isVisible();
			}
		}
	}

	/**
	 * 暂停绘制
	 */
	public final void pauseAll() {
		for (CanvasOverlay canvasOverlay : this.overlays) {
			if (canvasOverlay != null) {
				canvasOverlay.hide();
			}
		}
	}

	/**
	 * 重新绘制
	 */
	public final void resumeAll() {
		for (CanvasOverlay canvasOverlay : this.overlays) {
			if (canvasOverlay != null) {
				canvasOverlay.show();
			}
		}
	}

	/**
	 * Unlike removeAll, this only clears each overlay and leaves it in the list.
	 */
	public final void stopAll() {
		for (CanvasOverlay canvasOverlay : this.overlays) {
			if (canvasOverlay != null) {
				canvasOverlay.clear();
			}
		}
	}
}
