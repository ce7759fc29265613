/*
 * Both fields start at 0.0 and are assigned directly.
 */
package map.tile.core;

/**
 * Plain mutable latitude/longitude pair with no range checks.
 */
public final class DPoint {

    public double x;

    public double y;

}
