/*
 * Inherits ErrorLogger4's static helpers and adds isInChina, the negation of
 * ErrorLogger2.isOutOfChina for the same point.
 */
package map.tile.core;

/**
 * The cell, Wi-Fi and map-lite classes name the engine's logger this way; it is ErrorLogger4.
 */
public class ErrorLogger3 extends ErrorLogger4 {

    public static boolean isInChina(double latitude, double longitude) {
        return !ErrorLogger2.isOutOfChina(latitude, longitude);
    }
}
