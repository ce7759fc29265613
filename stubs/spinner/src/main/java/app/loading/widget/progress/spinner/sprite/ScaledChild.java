/*
 * Stand-in for the loading-spinner library (not served by any registry); see IndicatorChild.
 */
package app.loading.widget.progress.spinner.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A child drawn as a filled circle. */
public abstract class ScaledChild extends IndicatorChild {

    @Override
    protected void drawSelf(Canvas canvas, Paint paint) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }
}
