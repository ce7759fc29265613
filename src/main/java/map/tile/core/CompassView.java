/*
 * Compass button laid over the map. It builds two bitmaps from one bundled needle image: a larger
 * one shown while pressed, and a smaller copy centred on a transparent canvas of the same size,
 * shown at rest. Releasing a touch restores the rest image and moves the camera to a position that
 * keeps target and zoom but sets tilt and bearing to 0. destroy recycles both bitmaps and drops
 * the references.
 */
package map.tile.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.map.model.CameraUpdate;
import map.model.CameraPosition;

final public class CompassView extends LinearLayout {
    public ImageView imageView;
    public Bitmap compassBitmap;
    public Bitmap needleBitmap;
    public LocationCallback listener;

    public CompassView(final Context context,
            final ListenerRegistry3 listener, final LocationCallback listener2) {
        super(context);
        this.listener = listener2;
        try {
            Bitmap needle = MapUtil
                    .loadAsset("maps_dav_compass_needle_large2d.png");
            this.needleBitmap = MapUtil.scaleBitmap(needle,
                    MapConfig.scaleFactor * 0.8f);

            // The rest bitmap is built only when scaling produced a needle bitmap; otherwise
            // compassBitmap stays null and the image view starts empty.
            if (this.needleBitmap != null) {

                // Scaled at 0.7 against the needle's 0.8, so this copy is smaller and gets padded
                // out to the needle's size.
                Bitmap compass = MapUtil.scaleBitmap(needle,
                        MapConfig.scaleFactor * 0.7f);
                this.compassBitmap = Bitmap.createBitmap(
                        this.needleBitmap.getWidth(),
                        this.needleBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(this.compassBitmap);

                final Paint paint = new Paint();

                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                // Integer division centres the smaller copy. For example, an 80 by 80 needle and a
                // 70 by 70 copy give offsets of 5, and odd gaps round down.
                canvas.drawBitmap(
                        compass,
                        (this.needleBitmap.getWidth() - compass.getWidth()) / 2,
                        (this.needleBitmap.getHeight() - compass.getHeight()) / 2,
                        paint);

            }

        } catch (Throwable e) {
            // Load and scaling failures are logged, and the view is still built, possibly with
            // null bitmaps.
            MapUtil.logError(e, "CompassView", "CompassView");
        }

        this.imageView = new ImageView(context);
        // MATRIX with the default identity matrix draws the bitmap at its own size from the
        // top-left corner, without fitting it to the view.
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        this.imageView.setImageBitmap(this.compassBitmap);

        // Registering a listener makes the image view clickable even though the handler does
        // nothing.
        this.imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
            }

        });
        this.imageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                // While pressed, the larger needle image is shown as feedback.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CompassView.this.imageView
                            .setImageBitmap(CompassView.this.needleBitmap);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    try {
                        CompassView.this.imageView
                                .setImageBitmap(CompassView.this.compassBitmap);
                        final CameraPosition position = CompassView.this.listener
                                .getCameraPosition();
                        // reset tilt and bearing, keep target and zoom
                        CompassView.this.listener
                                .moveCamera(new CameraUpdate(CameraUpdateFactory
                                        .newCameraPosition(new CameraPosition(
                                                position.target,
                                                position.zoom, 0, 0))));
                    } catch (Exception e) {
                        MapUtil.logError(e, "CompassView", "onTouch");
                    }
                }

                // Returning false leaves the event to the view's own handling, so the click
                // listener still receives taps.
                return false;
            }
        });
        this.addView(this.imageView);

    }

    /**
     * Release resources.
     */
    public final void destroy() {
        try {
            if (this.compassBitmap != null) {
                this.compassBitmap.recycle();
            }
            if (this.needleBitmap != null) {
                this.needleBitmap.recycle();
            }
            // The references are cleared after recycling, so a second destroy call skips the
            // recycle calls.
            this.compassBitmap = null;
            this.needleBitmap = null;
        } catch (Exception e) {
            MapUtil.logError(e, "CompassView", "destory");
        }
    }
}
