/*
 * Shows the my-location control and recentres the map on tap. The constructor loads the GPS icon
 * once, scaled by MapConfig.scaleFactor, and draws a translucent copy of it. The button then
 * starts in its faded state. setLocationActive only swaps between the two prepared bitmaps, and
 * destroy releases both bitmaps for good.
 */
package map.tile.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import app.map.model.CameraUpdate;
import map.model.LatLng;
import map.tile.core.engine.view.MapDelegate;

/**
 * The my-location button. Its image is the location icon while my-location is on and the same
 * icon faded while it is off; a tap moves the camera to the last fix.
 */
public final class LocationButton extends ImageView {
    public final MapDelegate mapView;
    public Bitmap active;
    public Bitmap inactive;

    public LocationButton(Context context, MapDelegate mapView) {
        super(context);
        this.mapView = mapView;
        try {
            // Catching Throwable also covers an OutOfMemoryError while decoding or scaling. If
            // anything fails, both bitmaps stay null and the button shows no image.
            active = MapUtil.scaleBitmap(MapUtil.loadAsset("location_map_gps_locked.png"), MapConfig.scaleFactor);
            if (active != null) {
                inactive = Bitmap.createBitmap(active.getWidth(), active.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                // Alpha 110 of 255 gives the faded copy about 43% opacity.
                paint.setAlpha(110);
                new Canvas(inactive).drawBitmap(active, 0, 0, paint);
            }
        } catch (Throwable e) {
            MapUtil.logError(e, "LocationView", "create");
        }
        // This runs even when loading failed, so the button always starts in the off state.
        setLocationActive(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Location location = LocationButton.this.mapView.getMyLocation();
                // With no fix yet, a tap does nothing.
                if (location != null) {
                    LocationButton.this.mapView.moveCamera(new CameraUpdate(CameraUpdateFactory
                            .changeCenter(new LatLng(location.getLatitude(), location.getLongitude()))));
                }
            }
        });
    }

    public final void setLocationActive(boolean on) {
        setImageBitmap(on ? active : inactive);
    }

    public final void destroy() {
        // The image is cleared before the bitmaps are recycled, so the view never draws a recycled
        // bitmap. After destroy, setLocationActive shows nothing because both fields are null.
        setImageBitmap(null);
        if (active != null) {
            active.recycle();
        }
        if (inactive != null) {
            inactive.recycle();
        }
        active = null;
        inactive = null;
    }
}
