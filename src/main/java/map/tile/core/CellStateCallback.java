/*
 * One callback with no arguments; an implementer must query the new cell itself.
 */
package map.tile.core;

/**
 * Told by CgiManager2 when the serving cell changes.
 */
public interface CellStateCallback {
    void onCellChanged();
}
