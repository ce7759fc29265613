/*
 * Turns orientation-sensor headings into map and marker rotation. Once register() is called, each
 * sensor event is throttled and adjusted for the display rotation. The angle is then folded into
 * the -180 to 180 range. If it has moved at least 3 degrees from the last applied angle, it either
 * sets the camera bearing and counter-rotates the marker, or rotates only the marker, depending on
 * setFollowMode. lastAngle and lastUpdateTime carry state between events, and unregister() stops
 * delivery.
 */
package map.tile.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;
import app.map.model.CameraUpdateFactory;
import map.model.CameraPosition;
import map.model.Marker;

public final class OrientationSensor implements SensorEventListener {
    /**
     * Last applied angle; it starts at 0, so a first reading within 3 degrees of 0 changes
     * nothing.
     */
    public float lastAngle;
    public Marker marker;
    public long lastUpdateTime = 0L;
    public boolean rotateMap = true;
    public Context context;
    public LocationCallback map;
    public SensorManager sensorManager;
    public Sensor sensor;

    public OrientationSensor(Context context, LocationCallback locationCallback) {
        // The application context is stored, so the listener does not keep the passed context
        // itself.
        this.context = context.getApplicationContext();
        this.map = locationCallback;
        try {
            this.sensorManager = (SensorManager) context.getSystemService("sensor");
            // If the device has no orientation sensor, or the lookup throws, sensor stays null and
            // register and unregister do nothing.
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void register() {
        if (this.sensorManager != null && this.sensor != null) {
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public final void setMarker(Marker marker) {
        this.marker = marker;
    }

    public final void setFollowMode(boolean z) {
        this.rotateMap = z;
    }

    public final void unregister() {
        if (this.sensorManager != null && this.sensor != null) {
            this.sensorManager.unregisterListener(this, this.sensor);
        }
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        try {
            // At most one update per 100 ms
            if (System.currentTimeMillis() - this.lastUpdateTime >= 100 && sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float heading = sensorEvent.values[0];
                int rotation = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation();
                // Offset for the display rotation
                int offset = 0;
                // 270 degrees is applied as -90.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        offset = 0;
                        break;
                    case Surface.ROTATION_90:
                        offset = 90;
                        break;
                    case Surface.ROTATION_180:
                        offset = 180;
                        break;
                    case Surface.ROTATION_270:
                        offset = -90;
                        break;
                }
                // Java's % keeps the sign of the dividend, so the value lies between -360 and 360
                // before folding; e.g. heading 300 with offset 90 gives 30, and heading 200 with
                // offset 0 gives 200, folded to -160.
                float angle = (heading + offset) % 360.0f;
                if (angle > 180.0f) {
                    angle -= 360.0f;
                } else if (angle < -180.0f) {
                    angle += 360.0f;
                }
                // Jitter under 3 degrees is dropped. lastUpdateTime is reset only when an angle is
                // applied, so the 100 ms throttle counts from the last real update.
                if (Math.abs(this.lastAngle - angle) >= 3.0f) {
                    if (Float.isNaN(angle)) {
                        angle = 0.0f;
                    }
                    this.lastAngle = angle;
                    // This differs from -lastAngle by exactly 360, so both branches turn the
                    // marker the same amount modulo a full circle.
                    float markerAngle = 360.0f - angle;
                    if (this.marker != null) {
                        try {
                            if (this.rotateMap) {
                                // The camera keeps its target, zoom and tilt and takes only the
                                // new bearing.
                                CameraPosition cameraPosition = this.map.getCameraPosition();
                                this.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, this.lastAngle)));
                                this.marker.setRotateAngle(-this.lastAngle);
                            } else {
                                this.marker.setRotateAngle(markerAngle);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    this.lastUpdateTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
