/*
 * Stand-in for the loading-spinner library (not served by any registry); see IndicatorChild.
 */
package app.loading.widget.progress.spinner.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

/** An indicator: the children that {@link #createChildren()} makes, drawn and animated together. */
public abstract class IndicatorBase extends IndicatorChild {

    private final IndicatorChild[] children;

    public IndicatorBase() {
        children = createChildren();
        onChildrenCreated(children);
        for (IndicatorChild child : children) {
            child.setCallback(new ChildCallback());
        }
    }

    public abstract IndicatorChild[] createChildren();

    public void onChildrenCreated(IndicatorChild... indicatorChildren) {
    }

    public int getChildCount() {
        return children.length;
    }

    public IndicatorChild getChildAt(int index) {
        return children[index];
    }

    /** The largest square centred in {@code bounds}. */
    public Rect getDrawRect(Rect bounds) {
        int side = Math.min(bounds.width(), bounds.height());
        int left = bounds.centerX() - side / 2;
        int top = bounds.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public ValueAnimator createAnimator() {
        return ValueAnimator.ofFloat(0f, 1f);
    }

    @Override
    public void draw(Canvas canvas) {
        for (IndicatorChild child : children) {
            child.draw(canvas);
        }
    }

    @Override
    public void start() {
        for (IndicatorChild child : children) {
            child.start();
        }
    }

    @Override
    public void stop() {
        for (IndicatorChild child : children) {
            child.stop();
        }
    }

    @Override
    public boolean isRunning() {
        return children.length > 0 && children[0].isRunning();
    }

    private final class ChildCallback implements Callback {
        @Override
        public void invalidateDrawable(android.graphics.drawable.Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(android.graphics.drawable.Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(android.graphics.drawable.Drawable who, Runnable what) {
        }
    }
}
