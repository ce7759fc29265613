/*
 * Names marker kinds; unknown is the first constant, ordinal zero.
 */
package map.tile.core;

public enum MarkerType {
    unknown,
    marker_default2d,
    marker_gps_no_sharing2d,
}
