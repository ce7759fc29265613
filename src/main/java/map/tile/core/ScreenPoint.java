/*
 * Mutable pair of integer screen coordinates, also taken by latLngToPixels.
 */
package map.tile.core;

public final class ScreenPoint {
	public int x;
	public int y;

	public ScreenPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public ScreenPoint() {
	}
}
