/*
 * Holds the map's UI setting flags and pushes some of them to the map object. Gesture, compass and
 * screen-centre flags are only stored here, for other code to read through the getters. The
 * scale-control, my-location-button, indoor and traffic setters store the flag and post a message
 * with code 0 to 3 to the handler. The handler later reads the current flag and applies it to
 * mapController. Map type, zoom controls and logo position go straight to mapController on the
 * caller's thread.
 */
package map.tile.core;

import android.os.Handler;
import android.os.Message;

public final class UiSettingsDelegate implements MapLayer {
    public LocationCallback mapController;
    public boolean zoomGesturesEnabled = true;
    public boolean scrollGesturesEnabled = true;
    /**
     * Traffic, and below it the my-location button and zoomInByScreenCenter, start false; the
     * remaining flags start true.
     */
    public boolean trafficEnabled = false;
    public boolean compassEnabled = true;
    public boolean scaleControlsEnabled = true;
    public boolean indoorEnabled = true;
    public boolean locationButtonEnabled = false;
    // Applies the changed setting to the map on the handler's thread
    public final Handler handler = new Handler() {
        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            if (msg != null) {
                // The flag is read when the message is handled, not when it was sent; e.g.
                // setTrafficEnabled(true) then setTrafficEnabled(false) before handling queues two
                // code-3 messages that both apply false.
                LocationCallback map = UiSettingsDelegate.this.mapController;
                // With no mapController the message is dropped, and the stored flag is not re-sent
                // later.
                if (map != null) {
                    try {
                        switch (msg.what) {
                            case 0:
                                map.setScaleControlsEnabled(UiSettingsDelegate.this.scaleControlsEnabled);
                                return;
                            case 1:
                                map.setMyLocationButtonEnabled(UiSettingsDelegate.this.locationButtonEnabled);
                                return;
                            case 2:
                                map.setIndoorEnabled(UiSettingsDelegate.this.indoorEnabled);
                                return;
                            case 3:
                                map.setTrafficEnabled(UiSettingsDelegate.this.trafficEnabled);
                                return;
                            default:
                                return;
                        }
                    } catch (Throwable e) {
                        MapUtil.logError(e, "UiSettingsDelegateImp", "handle_handleMessage");
                    }
                }
            }
        }
    };

    public UiSettingsDelegate(LocationCallback locationCallback) {
        this.mapController = locationCallback;
    }

    @Override
    public final boolean isZoomGesturesEnabled() {
        return this.zoomGesturesEnabled;
    }

    @Override
    public final boolean isScrollGesturesEnabled() {
        return this.scrollGesturesEnabled;
    }

    @Override
    public final boolean isTrafficEnabled() {
        return this.trafficEnabled;
    }

    @Override
    public final void setTrafficEnabled(boolean z) {
        this.trafficEnabled = z;
        // Code 3 matches the traffic case in handleMessage; the codes here must stay in step with
        // that switch.
        this.handler.obtainMessage(3).sendToTarget();
    }

    @Override
    public final void setMapType(int i) throws android.os.RemoteException {
        // A RemoteException from the map propagates to the caller, unlike the handler-posted
        // settings, whose failures are only logged.
        this.mapController.setMapType(i);
    }

    @Override
    public final void setCompassEnabled(boolean z) {
        // Compass, like the gesture flags, is only stored; nothing in this class forwards it to
        // the map.
        this.compassEnabled = z;
    }

    @Override
    public final void setIndoorEnabled(boolean z) {
        this.indoorEnabled = z;
        this.handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public final boolean isLocationButtonEnabled() {
        return this.locationButtonEnabled;
    }

    @Override
    public final void setLocationButtonEnabled(boolean z) {
        this.locationButtonEnabled = z;
        this.handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public final void setScrollGesturesEnabled(boolean z) {
        this.scrollGesturesEnabled = z;
    }

    @Override
    public final void setScaleControlsEnabled(boolean z) {
        this.scaleControlsEnabled = z;
        this.handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public final boolean isCompassEnabled() {
        return this.compassEnabled;
    }

    public boolean rotateGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean zoomInByScreenCenter = false;

    @Override
    public final void setZoomGesturesEnabled(boolean z) {
        this.zoomGesturesEnabled = z;
    }

    @Override
    public final boolean isRotateGesturesEnabled() {
        return this.rotateGesturesEnabled;
    }

    @Override
    public final boolean isTiltGesturesEnabled() {
        return this.tiltGesturesEnabled;
    }

    @Override
    public final void setRotateGesturesEnabled(boolean z) {
        this.rotateGesturesEnabled = z;
    }

    @Override
    public final void setTiltGesturesEnabled(boolean z) {
        this.tiltGesturesEnabled = z;
    }

    /**
     * Sets the zoom, scroll, rotate and tilt gestures together.
     */
    @Override
    public final void setAllGesturesEnabled(boolean z) {
        setZoomGesturesEnabled(z);
        setScrollGesturesEnabled(z);
        setRotateGesturesEnabled(z);
        setTiltGesturesEnabled(z);
    }

    @Override
    public final void setZoomControlsEnabled(boolean z) {
        this.mapController.setZoomControlsEnabled(z);
    }

    @Override
    public final void setLogoPosition(int i) {
        this.mapController.setLogoPosition(i);
    }

    /**
     * Double tap zooms about the screen centre instead of the tapped point when set.
     */
    @Override
    public final boolean isZoomInByScreenCenter() {
        return this.zoomInByScreenCenter;
    }
}
