/*
 * Both callbacks must be implemented, because neither has a default body.
 */
package map.tile.core.api.listener;

/**
 * Told when a camera animation ends (onFinish) or is stopped before its end (onCancel).
 */
public interface CancelableCallback {
    void onFinish();

    void onCancel();
}
