/*
 * A checked exception. getErrorDetail returns the message unchanged, so it may be null.
 */
package map.tile.core;

/**
 * A failed engine request; its message is the error detail.
 */
public class NetException extends Exception {

    public NetException(String message) {
        super(message);
    }

    public String getErrorDetail() {
        return getMessage();
    }
}
