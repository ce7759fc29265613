/*
 * Stand-in for the loading-spinner library (not served by any registry); see IndicatorChild.
 */
package app.loading.widget.progress.spinner.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.loading.widget.progress.spinner.sprite.IndicatorChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a repeating animator of an {@link IndicatorChild} from key frames: each property gets its
 * values at the given fractions of the cycle.
 */
public class AnimatorBuilder {

    private final IndicatorChild target;
    private final List<PropertyValuesHolder> holders = new ArrayList<>();
    private long duration = 2000;
    private int startFrame;
    private float[] fractions;

    public AnimatorBuilder(IndicatorChild target) {
        this.target = target;
    }

    public AnimatorBuilder scale(float[] fractions, float... values) {
        return add("scale", fractions, values);
    }

    public AnimatorBuilder scaleY(float[] fractions, float... values) {
        return add("scaleY", fractions, values);
    }

    public AnimatorBuilder translateXFraction(float[] fractions, float... values) {
        return add("translateXFraction", fractions, values);
    }

    public AnimatorBuilder translateYFraction(float[] fractions, float... values) {
        return add("translateYFraction", fractions, values);
    }

    public AnimatorBuilder rotate(float[] fractions, int... values) {
        float[] degrees = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            degrees[i] = values[i];
        }
        return add("rotate", fractions, degrees);
    }

    public AnimatorBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Eases linearly between the key frames at {@code fractions}. */
    public AnimatorBuilder easing(float[] fractions) {
        this.fractions = fractions;
        return this;
    }

    /** Starts the cycle at the key frame with this index. */
    public AnimatorBuilder startFrame(int index) {
        startFrame = index;
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                holders.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if (fractions != null && startFrame > 0 && startFrame < fractions.length) {
            animator.setCurrentFraction(fractions[startFrame]);
        }
        return animator;
    }

    private AnimatorBuilder add(String property, float[] fractions, float[] values) {
        Keyframe[] frames = new Keyframe[Math.min(fractions.length, values.length)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(property, frames));
        return this;
    }
}
