/*
 * Animates five vertical bars that stretch and settle one after another, each running the same
 * 1200 ms scaleY loop with a staggered delay. createChildren builds the bars and sets their
 * delays. onBoundsChange places them side by side at the full height of the draw rect, each inside
 * its own slot.
 */
package loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import app.loading.widget.progress.spinner.animation.AnimatorBuilder;
import app.loading.widget.progress.spinner.sprite.AnimatedChild;
import app.loading.widget.progress.spinner.sprite.IndicatorBase;
import app.loading.widget.progress.spinner.sprite.IndicatorChild;

public class StretchBarsIndicator extends IndicatorBase {

    @Override
    public IndicatorChild[] createChildren() {
        // The array's runtime type is StretchBar[], so only StretchBar instances can be stored in
        // it, which the casts below rely on.
        IndicatorChild[] stretches = new StretchBar[5];

        for (int i = 0; i < stretches.length; i++) {
            stretches[i] = new StretchBar();
            // Delays step by 100 ms per bar: 600 to 1000 ms on API 24 and later, and -1200 to -800
            // ms below it.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                ((StretchBar) stretches[i]).setAnimationDelay( 100 * i + 600);
            } else {
                ((StretchBar) stretches[i]).setAnimationDelay( 100 * i - 1200);
            }
        }

        return stretches;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = getDrawRect(bounds);
        // Integer division runs left to right. For a 200-wide rect, interval is 40 and width is
        // 200/5=40, times 3 gives 120, divided by 5 gives 24. Bar i therefore spans left+40i+8 to
        // left+40i+32, leaving a gap between bars.
        int interval = bounds.width() / getChildCount();
        int width = bounds.width() / 5 * 3 / 5;
        for (int i = 0; i < getChildCount(); i++) {
            IndicatorChild indicator = getChildAt(i);
            indicator.setDrawBounds(
                    bounds.left + i * interval + interval / 5,
                    bounds.top,
                    bounds.left + i * interval + interval / 5 + width,
                    bounds.bottom
            );
        }
    }

    public class StretchBar extends AnimatedChild {

        public StretchBar() {
            // 0.4 is both the first keyframe value and the resting height.
            setScaleY( 0.4f);
        }

        @Override
        public ValueAnimator createAnimator() {
            // Height stretches to full at 20% of the cycle (240 ms), is back to 0.4 at 40% (480
            // ms) and rests there for the remaining 720 ms.
            float fractions[] = {0f, 0.2f, 0.4f, 1f};
            AnimatorBuilder builder = new AnimatorBuilder(this);
            builder.scaleY(fractions,
                    0.4f, 1f, 0.4f, 0.4f
            );

            builder.duration((long) 1200);

            builder.easing(fractions);
            return builder.build();
        }
    }
}
