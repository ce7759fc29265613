/*
 * Adapts fragment lifecycle calls to a lazily created MapDelegate, sharing one application Context
 * through a static volatile field. onCreateView builds the map if needed and restores
 * MyLocationStyle options from the parcel bytes onSaveInstanceState stored under "MapOptions". It
 * then applies camera and UI settings from those options and returns the map view. initDensity
 * writes tile size, scale factor and zoom limits into MapConfig before each delegate is
 * constructed.
 */
package map.tile.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.map.model.CameraUpdate;
import app.map.model.MyLocationStyle;
import app.map.model.UiSettings;
import app.map.overlay.MapController;
import app.map.overlay.MapLifecycle;
import map.model.CameraPosition;
import map.tile.core.engine.view.MapDelegate;

public final class FragmentDelegate implements MapLifecycle {
    /**
     * Created lazily by onCreateView or getMapController; pause and destroy skip their work while
     * it is null.
     */
    public MapController mapDelegate;
    public MyLocationStyle options;
    /**
     * Static, so it is shared by every instance; it must be set before the map is created, or
     * creation throws.
     */
    public static volatile Context appContext;

    public FragmentDelegate() {
    }

    @Override
    public final void onAttach(Context context) {
        // A null context leaves the stored one unchanged.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public final void onCreateLifecycle() {
        // getMapController creates the delegate when needed, so this throws if no context has been
        // set.
        if (this.getMapController() != null) {
            this.getMapController().clear();
            this.getMapController().onCreate();
        }

        // Passing null leaves appContext as it is.
        this.onAttach((Context)null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.mapDelegate == null) {
            // Falls back to the inflater's application context when none was attached.
            if (appContext == null && inflater != null) {
                this.onAttach(inflater.getContext().getApplicationContext());
            }

            if (appContext == null) {
                throw new NullPointerException("Context 为 null 请在地图调用之前 使用 MapsInitializer.initialize(Context paramContext) 来设置Context");
            }

            // initDensity runs before the delegate is constructed, here and in getMapController.
            initDensity();
            this.mapDelegate = new MapDelegate(appContext);
        }

        try {
            // The bundle is read only when no options are already held, so options held in memory
            // take priority.
            if (this.options == null && savedInstanceState != null) {
                byte[] b = savedInstanceState.getByteArray("MapOptions");
                if (b != null) {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(b, 0, b.length);
                    // Rewinds after unmarshalling so createFromParcel reads from the first byte.
                    parcel.setDataPosition(0);
                    this.options = MyLocationStyle.CREATOR.createFromParcel(parcel);
                }
            }

            if (this.options != null && this.mapDelegate != null) {
                // This getter holds the CameraPosition saved by onSaveInstanceState, which is
                // replayed as an animated camera move.
                CameraPosition position = this.options.getMyLocationIcon();
                if (position != null) {
                    this.mapDelegate.animateCamera(new CameraUpdate(CameraUpdateFactory.newCenterZoomTiltBearing(position.target, position.zoom, position.tilt, position.bearing)));
                }

                UiSettings uiSettings = this.mapDelegate.getUiSettings();
                // Each setting reads the option getter paired with it here, so swapping either
                // side of a pair changes which stored flag controls which control.
                uiSettings.setMyLocationButtonEnabled(this.options.isShowMyLocation());
                uiSettings.setZoomControlsEnabled(this.options.isShowLocationDot());
                uiSettings.setScrollGesturesEnabled(this.options.isShowAccuracyCircle());
                uiSettings.setCompassEnabled(this.options.isFollowCamera());
                uiSettings.setScaleControlsEnabled(this.options.isLocationClickable());
                uiSettings.setLogoPosition(this.options.getInterval());
                this.mapDelegate.setMapType(this.options.getMyLocationType());
                this.mapDelegate.setMyLocationEnabled(this.options.isAnimateToLocation());
            }
        } catch (Throwable e) {
            // Any failure while restoring or applying options is printed and ignored, so the view
            // is still returned.
            e.printStackTrace();
        }

        return this.mapDelegate.getMapView();
    }

    @Override
    public final MapController getMapController() {
        if (this.mapDelegate == null) {
            if (appContext == null) {
                throw new NullPointerException("Context 为 null 请在地图调用之前 使用 MapsInitializer.initialize(Context paramContext) 来设置Context");
            }

            initDensity();
            this.mapDelegate = new MapDelegate(appContext);
        }

        return this.mapDelegate;
    }

    public static void initDensity() {
        // For example, densityDpi 440 gives tileSize 384 and scaleFactor 1.5, and densityDpi 160
        // gives 256, 0.6 and a max zoom of 18; defaultZoom receives the raw dpi.
        int densityDpi = appContext.getResources().getDisplayMetrics().densityDpi;
        MapConfig.defaultZoom = densityDpi;
        if (densityDpi <= 320) {
            MapConfig.tileSize = 256;
        } else if (densityDpi <= 480) {
            MapConfig.tileSize = 384;
        } else {
            MapConfig.tileSize = 512;
        }

        if (densityDpi <= 120) {
            MapConfig.scaleFactor = 0.5F;
        } else if (densityDpi <= 160) {
            MapConfig.scaleFactor = 0.6F;
            MapConfig.setMaxZoomLevel(18);
        } else if (densityDpi <= 240) {
            MapConfig.scaleFactor = 0.87F;
        } else if (densityDpi <= 320) {
            MapConfig.scaleFactor = 1.0F;
        } else if (densityDpi <= 480) {
            MapConfig.scaleFactor = 1.5F;
        } else {
            MapConfig.scaleFactor = 1.8F;
        }

        // Only the 120 and 160 dpi tiers have a scaleFactor of 0.6 or less, so only they reach
        // this cap.
        if (MapConfig.scaleFactor <= 0.6F) {
            MapConfig.maxZoomLevel = 18;
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        if (this.mapDelegate != null) {
            // Creates options on the first save so the camera position can be stored even when
            // none were supplied.
            if (this.options == null) {
                this.options = new MyLocationStyle();
            }

            // Only the camera position is refreshed; the other option fields keep their earlier
            // values.
            this.options.setMyLocationIcon(this.getMapController().getCameraPosition());
            if (savedInstanceState != null) {
                try {
                    Parcel parcel = Parcel.obtain();
                    this.options.writeToParcel(parcel, 0);
                    // These marshalled bytes are what onCreateView unmarshalls from the same key.
                    savedInstanceState.putByteArray("MapOptions", parcel.marshall());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public final void onPauseLifecycle() {
        if (this.mapDelegate != null) {
            this.mapDelegate.onPause();
        }

    }

    @Override
    public final void onDestroyLifecycle() {
        if (this.mapDelegate != null) {
            this.mapDelegate.onDestroy();
        }

    }
}
