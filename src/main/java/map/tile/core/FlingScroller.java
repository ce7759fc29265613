/*
 * Animates scroll position and scale over time. Callers fill the public start, end, delta,
 * duration and mode fields, then call computeScrollOffset each frame and read the current values.
 * Mode 1 follows a precomputed spline table and clamps to the min/max bounds. Mode 2 moves integer
 * and float positions and scale along easeOutCurve or a supplied Interpolator. The static block
 * builds the spline tables once per class load, and the finished flag gates every update.
 */
package map.tile.core;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class FlingScroller {
    /**
     * 1 selects the spline path and 2 the interpolated path in computeScrollOffset; any other
     * value updates nothing until the duration has passed.
     */
    public int mode;
    public int startX;
    public int startY;
    public float startScale;
    public float startFloatX;
    public float startFloatY;
    public float endFloatX;
    public int currX;
    public int currY;
    public float currFloatX;
    public float currFloatY;
    public float currScale;
    public long startTime;
    public long duration;
    public int endX;
    public int endY;
    public float endFloatY;
    public float endScale;
    public float deltaY;
    public float deltaFloatX;
    public float deltaFloatY;
    public float deltaX;
    public float deltaScale;
    public boolean finished;
    /**
     * For mode 2 this must equal 1 / duration, because that path multiplies the elapsed time by it
     * instead of dividing.
     */
    public float invDuration;
    /**
     * Display density times 160, which is the screen dpi; computeDeceleration scales by it.
     */
    public final float physicalScale;
    /**
     * The four bounds are applied only in mode 1.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public Interpolator interpolator = null;
    /**
     * Both tables hold 101 samples for t = 0.00 to 1.00 in steps of 0.01.
     */
    public static final float[] splinePositions = new float[101];
    public static final float[] splineTimes = new float[101];
    public static float splineScale = 8.0f;
    /**
     * Chosen so that easeOutCurve(1) returns exactly 1.
     */
    public static float splineNormalize;

    static {
        Math.log(0.78);
        Math.log(0.9);
        // Fill both lookup tables by bisecting the cubic curves for each sample
        float x_min = 0.0F;
        float y_min = 0.0F;
        // For each n, bisection finds the curve parameter x where one cubic equals n/100 to within
        // 1e-5, then stores the other cubic at that x. The lower bounds carry over between
        // samples, which works because the targets grow with n and both cubics increase on [0, 1].
        for (int n = 0; n < 100; ++n) {
            float alpha = (float)n / 100.0F;
            float x_max = 1.0F;
            float x;
            float coef;
            float tx;
            float cube;

            while(true) {
                x = (x_max - x_min) / 2.0F + x_min;
                coef = 1.0F - x;
                tx = x * 3.0F * coef;
                cube = x * x * x;
                float value = (coef * 0.175F + x * 0.35000002F) * tx + cube;
                if (Math.abs(value - alpha) < 1.0E-5) {
                    break;
                }

                if (value > alpha) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
            splinePositions[n] = tx * (coef * 0.5F + x) + cube;

            x_max = 1.0F;
            while(true) {
                x = (x_max - y_min) / 2.0F + y_min;
                coef = 1.0F - x;
                tx = x * 3.0F * coef;
                cube = x * x * x;
                float dy_dx = (coef * 0.5F + x) * tx + cube;
                if (Math.abs(dy_dx - alpha) < 1.0E-5) {
                    break;
                }

                if (dy_dx > alpha) {
                    x_max = x;
                } else {
                    y_min = x;
                }
            }
            splineTimes[n] = tx * (coef * 0.175F + x * 0.35000002F) + cube;
        }

        // Pins the final samples to 1 so the end of the table lands exactly on the target.
        splinePositions[100] = 1.0F;
        splineTimes[100] = 1.0F;
        splineScale = 8.0F;
        splineNormalize = 1.0F;
        // splineNormalize is set to 1 first so easeOutCurve(1) is computed unscaled before being
        // inverted.
        splineNormalize = 1.0F / easeOutCurve(1.0F);
    }

    public FlingScroller(Context context) {
        this(context, (byte)0);
    }

    public FlingScroller(Context context, byte x) {
        // Passes true when the app targets SDK 11 or later; the byte argument is ignored.
        this(context, context.getApplicationInfo().targetSdkVersion >= 11);
    }

    public FlingScroller(Context context, boolean flywheel) {
        ViewConfiguration.getScrollFriction();
        // Starts finished, so computeScrollOffset returns false until a scroll is set up by
        // clearing this flag.
        this.finished = true;
        this.physicalScale = context.getResources().getDisplayMetrics().density * 160.0F;
        this.computeDeceleration(ViewConfiguration.getScrollFriction());
        this.computeDeceleration(0.84F);
    }

    public static float easeOutCurve(float t) {
        float x;
        // Scaling by 8 means t = 0.125 reaches the branch point x = 1.
        x = t * splineScale;
        // The two branches meet at x = 1, where both give 0.36787945. t = 0 gives 0.
        if (x < 1.0F) {
            x -= 1.0F - (float)Math.exp(-x);
        } else {
            float tail = 1.0F - (float)Math.exp(1.0F - x);
            x = tail * 0.63212055F + 0.36787945F;
        }
        return x * splineNormalize;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void finish() {
        this.finished = true;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    public final float getCurrFloatX() {
        return this.currFloatX;
    }

    public final float getCurrFloatY() {
        return this.currFloatY;
    }

    public final float getScale() {
        return this.currScale;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Returns physicalScale × 386.0878 × friction; for example, density 2 gives 320 × 386.0878 ×
     * 0.84 ≈ 103,780.
     */
    public final float computeDeceleration(float friction) {
        return this.physicalScale * 386.0878F * friction;
    }

    /**
     * Returns false once finished. Otherwise it updates the current values for the elapsed time
     * and returns true, including on the call that reaches the end.
     */
    public final boolean computeScrollOffset() {
        float fraction;
        if (this.finished) {
            return false;
        } else {
            // Elapsed time on the animation clock since startTime, truncated to int.
            int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
            if (timePassed < this.duration) {
                switch(this.mode) {
                    case 1:
                        fraction = (float)timePassed * 1.0f / (float)this.duration;
                        // Picks the table interval; for example, fraction 0.257 gives index 25 and
                        // interpolates linearly between samples 25 and 26.
                        int index = (int)(100.0F * fraction);
                        float distanceCoef = 1.0F;
                        float velocityCoef = 0.0F;
                        // Guards against index 100 so the table is never read past its end; the
                        // coefficient then stays 1.
                        if (index < 100) {
                            float t0 = (float)index / 100.0F;
                            float t1 = (float)(index + 1) / 100.0F;
                            float p0 = splinePositions[index];
                            velocityCoef = (splinePositions[(index + 1)] - p0) / (t1 - t0);
                            distanceCoef = p0 + (fraction - t0) * velocityCoef;
                        }

                        this.currX = this.startX + Math.round(distanceCoef * (float)(this.endX - this.startX));
                        this.currX = Math.min(this.currX, this.maxX);
                        this.currX = Math.max(this.currX, this.minX);
                        this.currY = this.startY + Math.round(distanceCoef * (float)(this.endY - this.startY));
                        this.currY = Math.min(this.currY, this.maxY);
                        this.currY = Math.max(this.currY, this.minY);
                        // Mode 1 can finish before the duration runs out when rounding or clamping
                        // reaches both integer end points.
                        if (this.currX == this.endX && this.currY == this.endY) {
                            this.finished = true;
                        }
                        break;
                    case 2:
                        // Mode 2 never sets finished itself; it finishes only through the duration
                        // check below.
                        fraction = (float)timePassed * this.invDuration;
                        if (this.interpolator == null) {
                            distanceCoef = easeOutCurve(fraction);
                        } else {
                            distanceCoef = this.interpolator.getInterpolation(fraction);
                        }

                        this.currX = this.startX + Math.round(this.deltaX * distanceCoef);
                        this.currY = this.startY + Math.round(this.deltaY * distanceCoef);
                        this.currFloatX = this.startFloatX + this.deltaFloatX * distanceCoef;
                        this.currFloatY = this.startFloatY + this.deltaFloatY * distanceCoef;
                        this.currScale = this.startScale + this.deltaScale * distanceCoef;
                }
            } else {
                // Once the duration has passed, each current value snaps to its end field and the
                // scroller finishes; mode 1 never updates the float fields before this.
                this.currX = this.endX;
                this.currY = this.endY;
                this.currFloatX = this.endFloatX;
                this.currFloatY = this.endFloatY;
                this.currScale = this.endScale;
                this.finished = true;
            }

            return true;
        }
    }
}
