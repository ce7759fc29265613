/*
 * Callback that receives the single boolean outcome of a check.
 */
package app.media.callback;

public interface OnCheckResult {
    void onChecked(boolean result);
}
