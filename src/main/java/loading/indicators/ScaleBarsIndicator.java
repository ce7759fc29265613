/*
 * Animates three boxes in a row that each grow from nothing to full size and shrink back,
 * repeating a 1400 ms scale loop. The second and third start 160 and 320 ms after the first, so
 * the pulse travels along the row. onBoundsChange places them side by side, centred vertically in
 * the draw rect.
 */
package loading.indicators;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import app.loading.widget.progress.spinner.animation.AnimatorBuilder;
import app.loading.widget.progress.spinner.sprite.IndicatorBase;
import app.loading.widget.progress.spinner.sprite.IndicatorChild;
import app.loading.widget.progress.spinner.sprite.ScaledChild;

public class ScaleBarsIndicator extends IndicatorBase {
    @Override
    public void onChildrenCreated(IndicatorChild... indicatorChildren) {
        super.onChildrenCreated(indicatorChildren);
        indicatorChildren[1].setAnimationDelay( 160);
        indicatorChildren[2].setAnimationDelay( 320);
    }

    @Override
    public IndicatorChild[] createChildren() {
        IndicatorChild[] circles = {new ScaleBar(), new ScaleBar(), new ScaleBar()};
        return circles;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = getDrawRect(bounds);
        // Each box is a square 2*barWidth wide, a quarter of the draw width, placed at thirds. A
        // width of 240 gives barWidth 30 and boxes 60 wide at left offsets 0, 80 and 160, spanning
        // 30 pixels above and below the centre. super runs before getDrawRect, so only the
        // children use the adjusted rect.
        int barWidth = bounds.width() / 8;
        int top = bounds.centerY() - barWidth;
        int bottom = bounds.centerY() + barWidth;
        for (int i = 0; i < getChildCount(); i++) {
            IndicatorChild circle = getChildAt(i);
            int left = bounds.width() * i / 3 + bounds.left;
            circle.setDrawBounds(
                    left,
                    top,
                    left + 2 * barWidth,
                    bottom
            );
        }
    }

    public class ScaleBar extends ScaledChild {
        public ScaleBar() {
            // The starting scale of 0 matches the first keyframe value.
            setScale( 0f);
        }

        @Override
        public ValueAnimator createAnimator() {
            // Scale rises to 1 at 40% of the 1400 ms cycle (560 ms), is back at 0 by 80% (1120 ms)
            // and stays at 0 for the remaining 280 ms.
            float fractions[] = {0.f, 0.4f, 0.8f, 1.f};
            AnimatorBuilder builder = new AnimatorBuilder(this);
            builder.scale(fractions,
                    0.f, 1f, 0.f, 0.f
            );

            builder.duration((long) 1400);

            builder.easing(fractions);
            return builder.build();
        }
    }
}
