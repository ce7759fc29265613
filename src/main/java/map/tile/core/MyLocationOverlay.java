/*
 * Draws the user's position on a map and moves the camera to it: a circle shows location accuracy
 * and a marker shows position and bearing. Each fix passed to onLocationChanged builds the two
 * overlays on first use through setupLocationOverlays, sizes the circle, rotates the marker and
 * animates both from the marker's old position to the new one. When an animation ends, or when the
 * position has not changed, moveMapToLocation may recenter the camera, depending on the flags that
 * setMode derives from the mode number. The style object controls whether the overlays show and
 * how they look, and the orientation sensor gets the same marker to drive. destroy removes both
 * overlays and unregisters the sensor.
 */
package map.tile.core;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import app.map.model.CameraUpdateFactory;
import map.model.BitmapDescriptorFactory;
import map.model.CircleOptions;
import map.model.CircleOverlay;
import map.model.LatLng;
import map.model.Marker;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;

public final class MyLocationOverlay {
    public LocationCallback mapView;
    public Context context;

    /**
     * Mode number read by setMode: 1 makes the camera center once per mode change, 2 makes it
     * recenter on every fix, and any other value turns camera moves off.
     */
    public int mode = 1;

    public LatLng currentLocation;
    public double accuracy;
    /**
     * Set by moveMapToLocation and cleared by setMode; in mode 1 it stops the camera from being
     * recentered after the first time.
     */
    public boolean moved = false;
    public boolean myLocationEnabled = false;
    public boolean centerOnLocation = false;
    public boolean rotateWithBearing = false;

    public boolean styleVisible = false;
    public boolean trackingEnabled = false;

    public CircleOverlay accuracyCircle;
    public Marker directionOverlay;

    public OrientationSensor locationProvider;

    public MyLocationStyle myLocationStyle;

    /**
     * Keeps the application context rather than the one passed in, creates the sensor, then
     * applies mode 1 with init set so no zoom is issued while constructing.
     */
    public MyLocationOverlay(LocationCallback mapView, Context context) {
        this.context = context.getApplicationContext();
        this.mapView = mapView;
        locationProvider = new OrientationSensor(this.context, mapView);
        setMode(1, true);
    }

    /**
     * The circle is removed through the map by its id, while the marker removes itself. The sensor
     * is detached from the marker before it is unregistered and nulled, so later calls that check
     * locationProvider skip it.
     */
    public void destroy() {
        if (accuracyCircle != null) {
            try {
                this.mapView.removeOverlay(accuracyCircle.getId());
            } catch (Throwable e) {
                ErrorLogger.logException(e, "MyLocationOverlay", "locationIconRemove");
                e.printStackTrace();
            }
            accuracyCircle = null;
        }

        if (directionOverlay != null) {
            directionOverlay.remove();
            directionOverlay.destroy();
            directionOverlay = null;
            if (locationProvider != null) {
                locationProvider.setMarker(null);
            }
        }

        if (locationProvider != null) {
            locationProvider.unregister();
            locationProvider = null;
        }
    }

    /**
     * Resets the per-mode flags before the switch. For mode values other than 1 and 2,
     * myLocationEnabled stays false and centerOnLocation keeps its previous value. Clearing moved
     * lets the next fix center the camera again.
     */
    public void setMode(int mode, boolean init) {
        this.mode = mode;
        moved = false;
        myLocationEnabled = false;
        styleVisible = false;
        trackingEnabled = false;

        switch (this.mode) {
            case 2:
                myLocationEnabled = true;
                centerOnLocation = false;
                rotateWithBearing = true;
                break;
            case 1:
                myLocationEnabled = true;
                centerOnLocation = true;
                rotateWithBearing = true;
                break;
        }

        // styleVisible and trackingEnabled were both cleared above and the switch does not set
        // them, so with a sensor present this takes the unregister branch.
        if (locationProvider != null) {
            if (!styleVisible && !trackingEnabled) {
                locationProvider.unregister();
            } else {
                if (trackingEnabled) {
                    this.locationProvider.setFollowMode(true);
                    if (!init) {
                        try {
                            this.mapView.moveCamera(CameraUpdateFactory
                                    .zoomTo(17.0F));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    this.locationProvider.setFollowMode(false);
                }
                locationProvider.register();
            }
        }
    }

    @TargetApi(11)
    public final class LatLngEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object arg0, Object arg1) {
            LatLng startLatLng = (LatLng) arg0;
            LatLng endLatLng = (LatLng) arg1;

            double startLat = startLatLng.latitude;
            // Despite their names, endLat and endLon hold the differences between end and start,
            // not the end values.
            double endLat = endLatLng.latitude - startLatLng.latitude;
            double startLon = startLatLng.longitude;
            double endLon = endLatLng.longitude - startLatLng.longitude;

            return new LatLng(startLat + fraction * endLat,
                    startLon + fraction * endLon);
        }
    }

    public ValueAnimator moveAnimator;
    public LatLngEvaluator locationEvaluator = null;
    public Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator arg0) {

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // The camera moves only after the marker has finished sliding, so the map view follows the
        // marker rather than leading it.
        @Override
        public void onAnimationEnd(Animator arg0) {
            moveMapToLocation();

        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    public ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator
            .AnimatorUpdateListener() {
        @TargetApi(11)
        @Override
        public void onAnimationUpdate(ValueAnimator updateAnimator) {
            try {
                if (accuracyCircle != null) {
                    LatLng updatePos = (LatLng) updateAnimator.getAnimatedValue();

                    accuracyCircle.setCenter(updatePos);
                    directionOverlay.setPosition(updatePos);
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    };

    /**
     * A null fix is ignored. If the style hides the location, the overlays are hidden and the
     * method returns before currentLocation is updated.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }

        if (myLocationStyle != null) {
            setOverlaysVisible(myLocationStyle.isMyLocationShowing());
            if (!myLocationStyle.isMyLocationShowing()) {
                return;
            }
        }

        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        accuracy = location.getAccuracy();
        if (directionOverlay == null && accuracyCircle == null) {
            setupLocationOverlays();
        }

        if (accuracyCircle != null) {
            try {
                // An accuracy of -1 leaves the circle's radius as it was.
                if (accuracy != -1) {
                    accuracyCircle.setRadius(accuracy);
                }
            } catch (Throwable e) {
                ErrorLogger.logException(e, "MyLocationOverlay", "setCentAndRadius");
                e.printStackTrace();
            }
        }

        float rotation = location.getBearing();
        // Java's % keeps the sign, so 270 stays 270, is above 180 and becomes -90, while -270
        // becomes 90. The marker is then turned by the negated angle.
        if (rotateWithBearing) {
            // bring the bearing into the range -180..180
            rotation %= 360;
            if (rotation > 180) {
                rotation = rotation - 360;
            } else if (rotation < -180) {
                rotation = 360 + rotation;
            }
            if (directionOverlay != null) {
                directionOverlay.setRotateAngle(-rotation);
            }
        }

        // This compares against the marker's current position, so a repeated fix at the same point
        // skips the animation and only runs the camera logic.
        if (!currentLocation.equals(directionOverlay.getPosition())) {
            LatLng toLatLng = currentLocation;

            LatLng fromLatLng = directionOverlay.getPosition();
            // A marker that has never been placed reports no position, so the animation starts
            // from (0, 0).
            if (fromLatLng == null) {
                fromLatLng = new LatLng(0, 0);
            }
            if (this.locationEvaluator == null) {
                this.locationEvaluator = new LatLngEvaluator();
            }
            // The animator is created once and reused; later fixes only replace its start and end
            // values.
            if (this.moveAnimator == null) {
                this.moveAnimator = ValueAnimator.ofObject(
                        new LatLngEvaluator(), fromLatLng, toLatLng);
                this.moveAnimator.addListener(this.animationListener);
                this.moveAnimator.addUpdateListener(this.animationUpdateListener);
                this.moveAnimator.setDuration(1000L);
            } else {
                this.moveAnimator.setObjectValues(fromLatLng, toLatLng);
                this.moveAnimator.setEvaluator(this.locationEvaluator);
            }
            // Starting from (0, 0) uses a 1 ms duration, so the marker jumps to its first real
            // position instead of sliding across the globe.
            if (fromLatLng.latitude == 0 && fromLatLng.longitude == 0) {
                this.moveAnimator.setDuration(1);
            } else {
                this.moveAnimator.setDuration(1000L);
            }
            this.moveAnimator.start();
        } else {
            this.moveMapToLocation();
        }
    }

    /**
     * Changes each overlay's visibility only when it differs from the requested value.
     */
    public void setOverlaysVisible(boolean visible) {
        if (this.accuracyCircle != null && this.accuracyCircle.isVisible() != visible) {
            this.accuracyCircle.setVisible(visible);
        }
        if (this.directionOverlay != null && this.directionOverlay.isVisible() != visible) {
            this.directionOverlay.setVisible(visible);
        }
    }

    /**
     * When the style hides the location, the overlays are hidden, follow mode is stopped and the
     * mode number is stored without calling setMode, so the earlier flags stay in force. When the
     * style shows it, it is applied now only if an overlay already exists; otherwise
     * setupLocationOverlays picks it up on the next fix.
     */
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        try {
            this.myLocationStyle = myLocationStyle;
            setOverlaysVisible(this.myLocationStyle.isMyLocationShowing());
            if (!this.myLocationStyle.isMyLocationShowing()) {
                if (locationProvider != null) {
                    this.locationProvider.setFollowMode(false);
                }
                this.mode = this.myLocationStyle.getMyLocationType();
                return;
            }
            if (directionOverlay != null || accuracyCircle != null) {
                if (this.locationProvider != null) {
                    this.locationProvider.setMarker(directionOverlay);
                }
                this.setupLocationOverlays();
                this.setMode(this.myLocationStyle.getMyLocationType(), false);
            }
        } catch (Throwable e) {
            ErrorLogger.logException(e, "MyLocationOverlay", "setMyLocationStyle");
            e.printStackTrace();
        }
    }

    /**
     * With centerOnLocation set, only the first call after a mode change moves the camera; without
     * it, every call does. Any failure in the camera move is logged, not thrown.
     */
    public void moveMapToLocation() {
        if (!myLocationEnabled) {
            return;
        }
        if (centerOnLocation && moved) {
            return;
        }
        moved = true;
        try {
            mapView.moveCamera(CameraUpdateFactory
                    .changeCenter(currentLocation));
        } catch (Throwable e) {
            ErrorLogger.logException(e, "MyLocationOverlay", "moveMapToLocation");
            e.printStackTrace();
        }
    }

    /**
     * Falls back to a bundled asset icon when there is no style, or when the style's icon has no
     * bitmap, so the marker always has something to draw.
     */
    public void setupLocationOverlays() {
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.setMyLocationIcon(BitmapDescriptorFactory
                    .fromAsset("location_map_gps_locked.png"));
        } else {
            if (myLocationStyle.getMyLocationIcon() == null
                    || myLocationStyle.getMyLocationIcon().getBitmap() == null) {
                myLocationStyle.setMyLocationIcon(BitmapDescriptorFactory
                        .fromAsset("location_map_gps_locked.png"));
            }
        }

        try {
            // Overlays are created only on first use; later calls copy the current style onto the
            // existing ones, setting each property only when it differs.
            if (accuracyCircle == null) {
                CircleOptions oo = new CircleOptions();
                oo.setZIndex(1);
                accuracyCircle = mapView.addOverlay(oo);
            }
            if (accuracyCircle != null) {
                if (accuracyCircle.getStrokeWidth() != myLocationStyle.getStrokeWidth()) {
                    accuracyCircle
                            .setStrokeWidth(myLocationStyle.getStrokeWidth());
                }
                if (accuracyCircle.getFillColor() != myLocationStyle.getRadiusFillColor()) {
                    accuracyCircle.setFillColor(myLocationStyle.getRadiusFillColor());
                }
                if (accuracyCircle.getStrokeColor() != myLocationStyle.getStrokeColor()) {
                    accuracyCircle.setStrokeColor(myLocationStyle.getStrokeColor());
                }

                if (currentLocation != null) {
                    accuracyCircle.setCenter(currentLocation);
                }
                // The radius is set even before any fix has been received, in which case accuracy
                // still holds its default of 0.
                accuracyCircle.setRadius(accuracy);
                accuracyCircle.setVisible(true);
            }

            if (directionOverlay == null) {
                // The marker is added hidden and is shown only once a location is known, so
                // nothing is drawn at an undefined position.
                MarkerOptions oo = new MarkerOptions();
                oo.visible(false);
                directionOverlay = mapView.addMarker(oo);
            }

            if (directionOverlay != null) {
                directionOverlay.setAnchor(myLocationStyle.getAnchorU(),
                        myLocationStyle.getAnchorV());

                if (directionOverlay.getIcons() == null
                        || directionOverlay.getIcons().size() == 0) {
                    directionOverlay.setIcon(myLocationStyle
                            .getMyLocationIcon());
                } else {
                    // The icon is replaced only when the marker's first icon differs from the
                    // style's icon.
                    if (myLocationStyle.getMyLocationIcon() != null
                            && !directionOverlay.getIcons().get(0)
                            .equals(myLocationStyle.getMyLocationIcon())) {
                        directionOverlay.setIcon(myLocationStyle
                                .getMyLocationIcon());
                    }
                }

                if (currentLocation != null) {
                    directionOverlay.setPosition(currentLocation);
                    directionOverlay.setVisible(true);
                }
            }

            this.moveMapToLocation();

            // Hands the marker, which now exists, to the sensor so it can rotate it.
            if (this.locationProvider != null) {
                this.locationProvider.setMarker(this.directionOverlay);
            }
        } catch (Throwable e) {
            ErrorLogger.logException(e, "MyLocationOverlay", "myLocStyle");
            e.printStackTrace();
        }
    }

}
