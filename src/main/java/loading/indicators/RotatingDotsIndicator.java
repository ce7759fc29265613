/*
 * Animates two dots that move around the corners of the draw area while spinning and pulsing in
 * size, on a shared 1800 ms keyframe loop. createChildren builds the dots, and onChildrenCreated
 * offsets the second one. onBoundsChange sizes each dot to a quarter of the draw rect, and each
 * dot's createAnimator supplies its keyframes. The offset depends on the API level: below 24 it is
 * an animation delay, and from 24 on each dot passes its beginTime to startFrame.
 */
package loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import app.loading.widget.progress.spinner.animation.AnimatorBuilder;
import app.loading.widget.progress.spinner.sprite.AnimatedChild;
import app.loading.widget.progress.spinner.sprite.IndicatorBase;
import app.loading.widget.progress.spinner.sprite.IndicatorChild;

public class RotatingDotsIndicator extends IndicatorBase {

    @Override
    public void onChildrenCreated(IndicatorChild... indicatorChildren) {
        super.onChildrenCreated(indicatorChildren);
        // createAnimator skips startFrame below API 24, so here the second dot is shifted by a
        // -900 ms delay, half of the 1800 ms cycle.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            indicatorChildren[1].setAnimationDelay(-900);
        }
    }

    @Override
    public IndicatorChild[] createChildren() {
        IndicatorChild[] circles = {new RotatingDot(0), new RotatingDot(3)};
        return circles;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        bounds = getDrawRect(bounds);
        super.onBoundsChange(bounds);
        for (int i = 0; i < getChildCount(); i++) {
            IndicatorChild indicator = getChildAt(i);
            // Every dot starts in the top-left corner at a quarter of the width and height: a
            // 200x200 draw rect at the origin gives each dot 0,0,50,50. The translations in
            // createAnimator move it from there.
            indicator.setDrawBounds(
                    bounds.left,
                    bounds.top,
                    bounds.left + bounds.width() / 4,
                    bounds.top + bounds.height() / 4
            );
        }
    }

    public class RotatingDot extends AnimatedChild {
        public int beginTime;

        public RotatingDot(int beginTime) {
            this.beginTime = beginTime;
        }

        @Override
        public ValueAnimator createAnimator() {
            // Six keyframes shared by every property. Tracing the translations: x reaches 0.75 at
            // 0.25, y reaches 0.75 at 0.5, x returns to 0 at 0.75 and y at 1, so the dot visits
            // four corners in turn. Meanwhile scale dips to 0.5 at the quarter points and rotation
            // turns through -360 degrees; between 0.5 and 0.51 only rotation moves, from -179 to
            // -180.
            float fractions[] = {0f, 0.25f, 0.5f, 0.51f, 0.75f, 1f};
            AnimatorBuilder builder = new AnimatorBuilder(this);
            builder.rotate(fractions,
                    0,
                    -90,
                    -179,
                    -180,
                    -270,
                    -360);

            builder.translateXFraction(fractions,
                    0f, 0.75f, 0.75f, 0.75f, 0f, 0f);
            builder.translateYFraction(fractions,
                    0f, 0f, 0.75f, 0.75f, 0.75f, 0f);
            builder.scale(fractions,
                    1f, 0.5f, 1f, 1f, 0.5f, 1f);

            builder.duration((long) 1800);

            builder.easing(fractions);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                builder.startFrame(beginTime);
            }
            return builder.build();
        }
    }
}
