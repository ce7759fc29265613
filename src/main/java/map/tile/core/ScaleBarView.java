/*
 * Draws a map scale bar: the label text centred above a horizontal line with 2 px end ticks,
 * placed from the map's logo position. The text and bar width are set from outside. `onDraw` caps
 * the bar at a fifth of the map width and keeps it clear of the map's right edge. Stroke width and
 * text size are multiplied by `MapConfig.scaleFactor`.
 */
package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.View;

public final class ScaleBarView extends View {
    public Paint linePaint;
    public MapDelegate mapView;
    public Rect textBounds;
    public Paint textPaint;
    public String text = "";
    public int barWidth = 0;

    public ScaleBarView(Context context, MapDelegate mapView) {
        super(context);
        this.mapView = mapView;
        this.linePaint = new Paint();
        this.textBounds = new Rect();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(0xFF000000);
        this.linePaint.setStrokeWidth(2.0F * MapConfig.scaleFactor);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(0xFF000000);
        this.textPaint.setTextSize(20.0F * MapConfig.scaleFactor);
    }

    public final void release() {
        this.linePaint = null;
        this.textPaint = null;
        this.textBounds = null;
        this.text = null;
    }

    public final void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public final void setText(String str) {
        this.text = str;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            // Nothing is drawn while the map has no engine; a `RuntimeException` from this check
            // is printed and drawing continues.
            if (this.mapView.mapEngine == null) {
                return;
            }
        } catch (RuntimeException e2) {
            e2.printStackTrace();
        }
        // An empty text or a zero bar width draws nothing.
        if (!this.text.equals("")) {
            int i = this.barWidth;
            if (i != 0) {
                try {
                    // Example: on a 1000 px wide map, a `barWidth` of 300 is capped at 200.
                    if (i > this.mapView.getWidth() / 5) {
                        i = this.mapView.getWidth() / 5;
                    }
                } catch (Exception e) {
                    MapUtil.logError(e, "ScaleView", "onDraw");
                }
                Point point = this.mapView.getLogoPosition();
                Paint paint = this.textPaint;
                String str = this.text;
                paint.getTextBounds(str, 0, str.length(), this.textBounds);
                int left = 0;
                if (point.x + i > this.mapView.getWidth() - 10) {
                    // Right-edge case. Example: map width 1000, i = 200 and text width 60 give
                    // left = 990 - 130 = 860; after the shift below, the line runs from 790 to
                    // 990, ending 10 px from the edge.
                    left = (this.mapView.getWidth() - 10) - (i + this.textBounds.width()) / 2;
                } else {
                    left = point.x + (i - this.textBounds.width()) / 2;
                }
                // The text sits above the logo's y position, and the line is drawn 5 px lower.
                int top = (point.y - this.textBounds.height()) + 5;
                canvas.drawText(this.text, left, top, this.textPaint);
                // Moves left back by half the width difference, so the text is centred over the
                // line.
                left -= (i - this.textBounds.width()) / 2;
                top += this.textBounds.height() - 5;
                canvas.drawLine(left, top - 2, left, top + 2, this.linePaint);
                canvas.drawLine(left, top, left + i, top, this.linePaint);
                canvas.drawLine(left + i, top - 2, left + i, top + 2, this.linePaint);
            }
        }
    }
}
