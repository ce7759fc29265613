/*
 * Supplies the Tile at grid position x, y for a given zoom level.
 */
package map.model;

public interface TileProvider
{
    Tile getTile(int x, int y, int zoom);
}
