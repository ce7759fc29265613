/*
 * Marker type with no members; ErrorLogger2 holds one in a volatile static field.
 */
package map.tile.core;

public interface LogSink {
}
