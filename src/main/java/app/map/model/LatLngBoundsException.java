/*
 * A checked exception that carries one message, which getErrorMessage returns exactly as
 * getMessage does.
 */
package app.map.model;

/**
 * Thrown for arguments the map model rejects, such as bounds whose corners are missing or swapped.
 */
public final class LatLngBoundsException extends Exception {
    public LatLngBoundsException(String message) {
        super(message);
    }

    public final String getErrorMessage() {
        return getMessage();
    }
}
