/*
 * Builds an on-screen pair of zoom buttons as a vertical LinearLayout of two ImageViews, with
 * zoom-in above zoom-out. Six images, selected, unselected and pressed for each direction, are
 * loaded from assets and scaled by MapConfig.scaleFactor. Each button's touch listener shows the
 * pressed image while held and moves the camera one zoom step on release. Its click listener,
 * which runs afterwards, then picks images from the map's zoom limits, mostly through
 * setZoomBitmap. destroy() recycles the images and must come after the control stops drawing.
 */
package map.tile.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.map.model.CameraUpdate;
import map.tile.core.engine.control.MapController;

public final class ZoomControl extends LinearLayout {
    public int zoomState = 0;
    public MapController mapController;
    public LocationCallback map;
    public Bitmap zoomInSelected;
    public Bitmap zoomInUnselected;
    public Bitmap zoomOutSelected;
    public Bitmap zoomOutUnselected;
    public Bitmap zoomInPressed;
    public Bitmap zoomOutPressed;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;

    public ZoomControl(Context context, MapController mapController, LocationCallback locationCallback) {
        super(context);
        // ViewGroups skip their own drawing by default; this clears that flag.
        setWillNotDraw(false);
        this.mapController = mapController;
        this.map = locationCallback;
        try {
            // If any load or scale throws, the catch below logs it and the rest of the
            // construction is skipped, so later images, buttons and listeners may be absent.
            this.zoomInSelected = MapUtil.loadAsset("zoomin_selected2d.png");
            this.zoomInSelected = MapUtil.scaleBitmap(this.zoomInSelected, MapConfig.scaleFactor);
            this.zoomInUnselected = MapUtil.loadAsset("zoomin_unselected2d.png");
            this.zoomInUnselected = MapUtil.scaleBitmap(this.zoomInUnselected, MapConfig.scaleFactor);
            this.zoomOutSelected = MapUtil.loadAsset("zoomout_selected2d.png");
            this.zoomOutSelected = MapUtil.scaleBitmap(this.zoomOutSelected, MapConfig.scaleFactor);
            this.zoomOutUnselected = MapUtil.loadAsset("zoomout_unselected2d.png");
            this.zoomOutUnselected = MapUtil.scaleBitmap(this.zoomOutUnselected, MapConfig.scaleFactor);
            this.zoomInPressed = MapUtil.loadAsset("zoomin_pressed2d.png");
            this.zoomOutPressed = MapUtil.loadAsset("zoomout_pressed2d.png");
            this.zoomInPressed = MapUtil.scaleBitmap(this.zoomInPressed, MapConfig.scaleFactor);
            this.zoomOutPressed = MapUtil.scaleBitmap(this.zoomOutPressed, MapConfig.scaleFactor);
            this.zoomInButton = new ImageView(context);
            this.zoomInButton.setImageBitmap(this.zoomInSelected);
            this.zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ZoomControl.this.zoomOutButton.setImageBitmap(ZoomControl.this.zoomOutSelected);
                    if (ZoomControl.this.map.getZoomLevel() > ((int) ZoomControl.this.map.getMaxZoomLevel()) - 2) {
                        ZoomControl.this.zoomInButton.setImageBitmap(ZoomControl.this.zoomInUnselected);
                    } else {
                        ZoomControl.this.zoomInButton.setImageBitmap(ZoomControl.this.zoomInSelected);
                    }
                    ZoomControl.this.setZoomBitmap(ZoomControl.this.map.getZoomLevel() + 1.0f);
                }
            });
            this.zoomOutButton = new ImageView(context);
            this.zoomOutButton.setImageBitmap(this.zoomOutSelected);
            this.zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ZoomControl.this.zoomInButton.setImageBitmap(ZoomControl.this.zoomInSelected);
                    ZoomControl.this.setZoomBitmap(ZoomControl.this.map.getZoomLevel() - 1.0f);
                    // This check runs after setZoomBitmap, so its choice for the zoom-out image is
                    // the final one; e.g. with minimum 3 and zoom 4.5, 4.5 < 5 shows the
                    // unselected image.
                    if (ZoomControl.this.map.getZoomLevel() < ((int) ZoomControl.this.map.getMinZoomLevel()) + 2) {
                        ZoomControl.this.zoomOutButton.setImageBitmap(ZoomControl.this.zoomOutUnselected);
                    } else {
                        ZoomControl.this.zoomOutButton.setImageBitmap(ZoomControl.this.zoomOutSelected);
                    }
                }
            });
            this.zoomInButton.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // At or above the maximum, the listener leaves both the image and the camera
                    // alone. Returning false still lets the click listener run.
                    if (ZoomControl.this.map.getZoomLevel() >= ZoomControl.this.map.getMaxZoomLevel()) {
                        return false;
                    }
                    // The pressed image shows while held, and the zoom is issued on release.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ZoomControl.this.zoomInButton.setImageBitmap(ZoomControl.this.zoomInPressed);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        ZoomControl.this.zoomInButton.setImageBitmap(ZoomControl.this.zoomInSelected);
                        try {
                            // Each release asks for one zoomIn step through moveCamera; a
                            // RemoteException is only logged.
                            ZoomControl.this.map.moveCamera(new CameraUpdate(CameraUpdateFactory.zoomIn()));
                        } catch (RemoteException e) {
                            MapUtil.logError(e, "ZoomControllerView", "ontouch");
                        }
                    }
                    // Returning false passes the event on to the view's own touch handling, which
                    // is what fires the click listener on release.
                    return false;
                }
            });
            this.zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // Mirrors the zoom-in guard: at or below the minimum there is no pressed image
                    // and no zoom-out.
                    if (ZoomControl.this.map.getZoomLevel() <= ZoomControl.this.map.getMinZoomLevel()) {
                        return false;
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ZoomControl.this.zoomOutButton.setImageBitmap(ZoomControl.this.zoomOutPressed);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        ZoomControl.this.zoomOutButton.setImageBitmap(ZoomControl.this.zoomOutSelected);
                        try {
                            ZoomControl.this.map.moveCamera(new CameraUpdate(CameraUpdateFactory.zoomOut()));
                        } catch (RemoteException e) {
                            MapUtil.logError(e, "ZoomControllerView", "onTouch");
                        }
                    }
                    return false;
                }
            });
            // setPadding takes left, top, right and bottom in pixels. Both buttons get 20 on the
            // right; the lower one gets 20 at the bottom and the upper one -2.
            this.zoomInButton.setPadding(0, 0, 20, -2);
            this.zoomOutButton.setPadding(0, 0, 20, 20);
            // Vertical, so zoom-in sits above zoom-out.
            setOrientation(LinearLayout.VERTICAL);
            addView(this.zoomInButton);
            addView(this.zoomOutButton);
        } catch (Throwable e) {
            MapUtil.logError(e, "ZoomControllerView", "ZoomControllerView");
        }
    }

    public final void destroy()
    {
        // Call only once the control is off screen: the ImageViews still reference these bitmaps,
        // and Android throws when asked to draw a recycled bitmap.
        try {
            if (this.zoomInSelected != null) {
                this.zoomInSelected.recycle();
            }
            if (this.zoomInUnselected != null) {
                this.zoomInUnselected.recycle();
            }
            if (this.zoomOutSelected != null) {
                this.zoomOutSelected.recycle();
            }
            if (this.zoomOutUnselected != null) {
                this.zoomOutUnselected.recycle();
            }
            if (this.zoomInPressed != null) {
                this.zoomInPressed.recycle();
            }
            if (this.zoomOutPressed != null) {
                this.zoomOutPressed.recycle();
            }
            // Nulling the fields makes a second destroy() skip every recycle.
            this.zoomInSelected = null;
            this.zoomInUnselected = null;
            this.zoomOutSelected = null;
            this.zoomOutUnselected = null;
            this.zoomInPressed = null;
            this.zoomOutPressed = null;
        } catch (Exception e) {
            MapUtil.logError(e, "ZoomControllerView", "destory");
        }
    }

    public final void setZoomBitmap(float zoom) {
        try {
            // Both images are chosen from where zoom falls against the map's limits. With limits 3
            // and 20, a zoom of 10 shows both selected. A zoom of 3 or below shows zoom-out
            // unselected and zoom-in selected, and 20 or above does the reverse.
            if (zoom < this.map.getMaxZoomLevel() && zoom > this.map.getMinZoomLevel()) {
                this.zoomInButton.setImageBitmap(this.zoomInSelected);
                this.zoomOutButton.setImageBitmap(this.zoomOutSelected);
                return;
            }
            if (zoom <= this.map.getMinZoomLevel()) {
                this.zoomOutButton.setImageBitmap(this.zoomOutUnselected);
                this.zoomInButton.setImageBitmap(this.zoomInSelected);
                return;
            }
            if (zoom >= this.map.getMaxZoomLevel()) {
                this.zoomInButton.setImageBitmap(this.zoomInUnselected);
                this.zoomOutButton.setImageBitmap(this.zoomOutSelected);
            }
        } catch (Throwable e) {
            // Errors, such as the buttons being null after a failed construction, are only logged.
            MapUtil.logError(e, "ZoomControllerView", "setZoomBitmap");
        }
    }

    public final int getZoomState() {
        return this.zoomState;
    }
}
