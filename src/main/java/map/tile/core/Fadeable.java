/*
 * Contract for items that carry a settable integer index and an alpha value.
 */
package map.tile.core;

public abstract interface Fadeable {
	public abstract int getIndex();
	public abstract void setIndex(int index);
	public abstract float getAlpha();
}
