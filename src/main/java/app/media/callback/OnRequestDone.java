/*
 * Callback with no arguments, signalling that a request is done.
 */
package app.media.callback;

public interface OnRequestDone {
    void onDone();
}
