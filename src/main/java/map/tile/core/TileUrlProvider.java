/*
 * Maps tile column x, row y and a zoom level to the URL to fetch.
 */
package map.tile.core;

public interface TileUrlProvider {
	String getTileUrl(int x, int y, int zoom);
}
