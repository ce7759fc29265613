/*
 * Stand-in for the loading-spinner library that loading/indicators extend (it is not served by any
 * registry): only the members those indicators call, written from their use.
 */
package app.loading.widget.progress.spinner.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * One animated shape of an indicator: a drawable whose scale, rotation and offset are driven by
 * the animator that {@link #createAnimator()} builds.
 */
public abstract class IndicatorChild extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    private float scale = 1f;
    private float scaleY = 1f;
    private float rotate;
    private float translateXFraction;
    private float translateYFraction;
    private int animationDelay;
    private ValueAnimator animator;
    protected final Rect drawBounds = new Rect();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public abstract ValueAnimator createAnimator();

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRotate() {
        return rotate;
    }

    public void setTranslateXFraction(float fraction) {
        translateXFraction = fraction;
    }

    public float getTranslateXFraction() {
        return translateXFraction;
    }

    public void setTranslateYFraction(float fraction) {
        translateYFraction = fraction;
    }

    public float getTranslateYFraction() {
        return translateYFraction;
    }

    /** A negative delay starts the animation that far into its cycle. */
    public void setAnimationDelay(int delay) {
        animationDelay = delay;
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
        setBounds(drawBounds);
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = createAnimator();
            animator.addUpdateListener(this);
        }
        if (animationDelay >= 0) {
            animator.setStartDelay(animationDelay);
            animator.start();
        } else {
            animator.start();
            animator.setCurrentPlayTime(-animationDelay);
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.translate(b.width() * translateXFraction, b.height() * translateYFraction);
        canvas.scale(scale, scale * scaleY, b.exactCenterX(), b.exactCenterY());
        canvas.rotate(rotate, b.exactCenterX(), b.exactCenterY());
        drawSelf(canvas, paint);
        canvas.restore();
    }

    /** Draws the shape in the bounds; a plain filled rectangle unless a subclass draws more. */
    protected void drawSelf(Canvas canvas, Paint paint) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
