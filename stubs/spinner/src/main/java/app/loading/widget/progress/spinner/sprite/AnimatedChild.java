/*
 * Stand-in for the loading-spinner library (not served by any registry); see IndicatorChild.
 */
package app.loading.widget.progress.spinner.sprite;

/** A child drawn as a filled rectangle. */
public abstract class AnimatedChild extends IndicatorChild {
}
