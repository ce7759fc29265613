/*
 * Robolectric tests that launch JobMapActivity with a job's place in its intent extras and inspect
 * the map engine behind it: camera and marker placement, tile loading and drawing, the zoom
 * button, a device location fix, lifecycle teardown and restore, UI settings forwarding, and
 * parceling of map options. jobIntent builds the launch intent, while map, tiles and loaded reach
 * into the activity's engine fields so the tests can read its state directly. Tile loading is
 * asynchronous, so tests poll the inherited waitFor until loaded turns true. Each test builds its
 * own activity and ends with pause, stop and destroy.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landedor.activity.JobMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import app.map.model.UiSettings;
import map.model.BitmapDescriptorFactory;
import map.model.CameraPosition;
import map.model.LatLng;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;
import map.tile.core.Layer;
import map.tile.core.ScreenPoint;
import map.tile.core.TileKey;
import map.tile.core.UiSettingsDelegate;
import map.tile.core.engine.view.MapDelegate;

/**
 * Native graphics mode makes Robolectric render real pixels, which the screenshot checks in the
 * first test depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTest {

    /**
     * The job's place; the tests compare the map centre and the marker position against these
     * within 1e-4 or 1e-9 degrees.
     */
    static final double LAT = 31.2304;
    static final double LNG = 121.4737;

    /** JobMapActivity as JobActivity opens it. */
    Intent jobIntent() {
        return new Intent(context, JobMapActivity.class)
                .putExtra(context.getString(R.string.key_name), "Harbour office")
                .putExtra(context.getString(R.string.key_address), "1 Quay Road")
                .putExtra(context.getString(R.string.key_latitude), String.valueOf(LAT))
                .putExtra(context.getString(R.string.key_longitude), String.valueOf(LNG))
                .putExtra(context.getString(R.string.key_city), "Shanghai");
    }

    /**
     * Throws ClassCastException if the activity's engine is not a MapDelegate, which fails the
     * test at once.
     */
    static MapDelegate map(JobMapActivity activity) {
        return (MapDelegate) activity.aMap.mapEngine;
    }

    static Layer tiles(MapDelegate map) {
        // Treats the layer manager's first layer as the tile layer.
        return map.mapEngine.layerManager.layers.get(0);
    }

    /**
     * An empty frame list counts as not loaded, so a layer that has not started yet cannot pass;
     * otherwise the layer is loaded only when no frame has a negative priority.
     */
    static boolean loaded(Layer layer) {
        if (layer.frames.isEmpty()) {
            return false;
        }
        for (TileKey frame : layer.frames) {
            if (frame.priority < 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void showsThePlaceWithAMarkerOnTilesFromTheStandIn() {
        ActivityController<JobMapActivity> controller = Robolectric.buildActivity(JobMapActivity.class, jobIntent()).setup();
        JobMapActivity activity = controller.get();
        assertEquals("Harbour office", ((TextView) activity.findViewById(R.id.job_map_name)).getText().toString());
        assertEquals("1 Quay Road", ((TextView) activity.findViewById(R.id.job_map_address)).getText().toString());
        MapDelegate map = map(activity);
        assertEquals(14f, map.getZoomLevel(), 0.01);
        assertEquals(LAT, map.getCenterLatLng().latitude, 1e-4);
        assertEquals(LNG, map.getCenterLatLng().longitude, 1e-4);
        assertEquals(1, map.markerManager.getMarkerCount());
        assertEquals(LAT, map.markerManager.markers.get(0).getPosition().latitude, 1e-9);

        // the tiles around the place come from the stand-in and end up drawn
        Layer layer = tiles(map);
        waitFor(() -> loaded(layer));
        // The tile paths the test server recorded as served, read from its store under
        // "tiles.served".
        List<String> served = server().store().state("tiles.served", () -> null);
        // Web Mercator tile index at zoom 14 (n = 16384). For this place x = (121.4737 + 180) /
        // 360 × 16384 ≈ 13720.4, which gives 13720, and y = (1 − ln(tan φ + sec φ) / π) / 2 ×
        // 16384 ≈ 6694.6, which gives 6694, so the expected path is "14/13720/6694".
        int n = 1 << 14;
        int x = (int) ((LNG + 180) / 360 * n);
        double rad = Math.toRadians(LAT);
        int y = (int) ((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n);
        // On failure the message lists every path that was served.
        assertTrue(served.toString(), served.contains("14/" + x + "/" + y));

        // Draws the map view synchronously into an off-screen bitmap the size of the map, so
        // pixels can be read back.
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        activity.mapView.draw(new Canvas(shot));
        ScreenPoint place = new ScreenPoint();
        // The camera is centred on the place, so its pixel must lie within 1 px of the view's
        // centre.
        map.latLngToPixels(LAT, LNG, place);
        assertEquals(map.getWidth() / 2, place.x, 1);
        assertEquals(map.getHeight() / 2, place.y, 1);
        // the placeholder marker (red) stands on the place; the stand-in's tiles fill the map
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), shot.getPixel(place.x, place.y - 18) | 0xFF000000);
        int corner = shot.getPixel(place.x + 40, place.y + 40) | 0xFF000000;
        // Either of two tile colours is accepted at a point 40 px down and right of the place,
        // away from the marker; the failing colour is shown in hex.
        assertTrue(Integer.toHexString(corner), corner == Color.rgb(0xEE, 0xE8, 0xD5) || corner == Color.rgb(0xDD, 0xEB, 0xD0));
        controller.pause().stop().destroy();
    }

    @Test
    public void oneTapOnZoomInZoomsOneLevel() {
        ActivityController<JobMapActivity> controller = Robolectric.buildActivity(JobMapActivity.class, jobIntent()).setup();
        MapDelegate map = map(controller.get());
        View plus = map.zoomControls.zoomInButton;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at (1,1), inside the button, make up one click.
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advancing the main looper by 2 s runs the delayed tasks, so the zoom change finishes
        // before the level is read: 14 becomes 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(15f, map.getZoomLevel(), 0.01);
        controller.pause().stop().destroy();
    }

    @Test
    public void thePlaceStaysInViewWhenTheDevicesFixArrives() {
        // Without this permission the activity could not receive the simulated fix below.
        shadowOf((Application) context).grantPermissions(LocationTest.LOCATION);
        ActivityController<JobMapActivity> controller = Robolectric.buildActivity(JobMapActivity.class, jobIntent()).setup();
        MapDelegate map = map(controller.get());
        // the device is about 8 km north of the place
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 0.072 degrees of latitude at about 111 km per degree is the 8 km offset.
        fix.setLatitude(LAT + 0.072);
        fix.setLongitude(LNG);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers the fix to the listeners registered on it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ScreenPoint place = new ScreenPoint();
        // For 3 s of wall-clock time the looper is advanced in 100 ms steps, and the place is
        // checked after each step. A camera move toward the fix that pushed the place off screen
        // fails at whichever step it happens.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            map.latLngToPixels(LAT, LNG, place);
            assertTrue(place.x + "," + place.y, place.x >= 0 && place.x < map.getWidth() && place.y >= 0 && place.y < map.getHeight());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void theMapSurvivesPauseResumeSaveAndDestroy() {
        ActivityController<JobMapActivity> controller = Robolectric.buildActivity(JobMapActivity.class, jobIntent()).setup();
        MapDelegate map = map(controller.get());
        Layer layer = tiles(map);
        // The tile loader follows the lifecycle: it stops on pause and runs again on resume.
        assertTrue(layer.loader.running);
        controller.pause();
        assertFalse(layer.loader.running);
        controller.resume();
        assertTrue(layer.loader.running);
        waitFor(() -> loaded(layer));

        Bundle saved = new Bundle();
        // The map options must be written into the bundle as a byte array under "MapOptions".
        controller.saveInstanceState(saved);
        assertNotNull(saved.getByteArray("MapOptions"));
        controller.pause().stop().destroy();
        // The old delegate is still held here after destroy, so the test can check that it
        // released its engine and refresh timer and cleared its markers.
        assertNull(map.mapEngine);
        assertNull(map.refreshTimer);
        assertEquals(0, map.markerManager.getMarkerCount());

        // the screen comes back from its saved state and shows the place again
        ActivityController<JobMapActivity> again = Robolectric.buildActivity(JobMapActivity.class, jobIntent()).setup(saved);
        // Exactly one marker is expected, so restoring from the bundle as well as the intent must
        // not add a second.
        assertEquals(1, map(again.get()).markerManager.getMarkerCount());
        assertEquals(LAT, map(again.get()).getCenterLatLng().latitude, 1e-4);
        waitFor(() -> loaded(tiles(map(again.get()))));
        again.pause().stop().destroy();
    }

    @Test
    public void eachUiSettingReachesItsOwnEngineSetting() {
        ActivityController<JobMapActivity> controller = Robolectric.buildActivity(JobMapActivity.class, jobIntent()).setup();
        UiSettings settings = controller.get().aMap.getUiSettings();
        // The engine-side settings object, cast so its fields can be read.
        UiSettingsDelegate engine = (UiSettingsDelegate) map(controller.get()).uiSettings;
        settings.setCompassEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setScrollGesturesEnabled(false);
        // The three disabled settings must be false while the other three stay at their default
        // true, so each setter changed only its own field. A setter wired to the wrong field would
        // flip one of the trues.
        assertEquals(List.of(false, false, false, true, true, true), List.of(engine.compassEnabled,
                engine.scaleControlsEnabled, engine.scrollGesturesEnabled, engine.zoomGesturesEnabled,
                engine.rotateGesturesEnabled, engine.tiltGesturesEnabled));
        settings.setZoomGesturesEnabled(false);
        assertFalse(engine.zoomGesturesEnabled);
        controller.pause().stop().destroy();
    }

    /**
     * Round-trips a value through a Parcel with the given creator and also checks that the reader
     * consumed exactly the bytes the writer produced, so a creator that reads more or fewer fields
     * than were written fails.
     */
    static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds the parcel; otherwise reading would start at the end of the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    @Test
    public void markerCameraAndLocationStyleComeBackFromAParcel() {
        MarkerOptions marker = (MarkerOptions) throughParcel(new MarkerOptions().position(new LatLng(LAT, LNG)).title("Dock 7")
                .snippet("Gate B").draggable(false).visible(true), MarkerOptions.CREATOR);
        assertEquals(List.of("Dock 7", "Gate B", false, true), List.of(marker.getTitle(), marker.getSnippet(),
                marker.isDraggable(), marker.isVisible()));
        assertEquals(LAT, marker.getPosition().latitude, 1e-9);
        // A 4×3 bitmap icon must come back with the same width and height.
        MarkerOptions withIcon = (MarkerOptions) throughParcel(new MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888))), MarkerOptions.CREATOR);
        assertEquals(List.of(4, 3), List.of(withIcon.getIcon().getWidth(), withIcon.getIcon().getHeight()));

        // A null target must come back as null.
        CameraPosition camera = throughParcel(new CameraPosition(null, 12f, 0f, 30f), CameraPosition.CREATOR);
        assertNull(camera.target);
        assertEquals(List.of(12f, 30f), List.of(camera.zoom, camera.bearing));

        // Location type 2, a 5000 ms interval and a hidden location dot, the last set on the field
        // directly, must all survive the round trip.
        MyLocationStyle hidden = new MyLocationStyle().setLocationType(2).setInterval(5000);
        hidden.showMyLocation = false;
        MyLocationStyle style = throughParcel(hidden, MyLocationStyle.CREATOR);
        assertEquals(List.of(2, 5000L, false), List.of(style.getMyLocationType(), style.getInterval(), style.isMyLocationShowing()));
    }

    @Test
    public void aPlaceGivenAsOneLocationStringIsLongitudeThenLatitude() {
        // JobCacheActivity passes the job's location as "<longitude>,<latitude>"
        Intent intent = new Intent(context, JobMapActivity.class)
                .putExtra(context.getString(R.string.key_company), "Dock 7")
                .putExtra(context.getString(R.string.key_location), LNG + "," + LAT);
        ActivityController<JobMapActivity> controller = Robolectric.buildActivity(JobMapActivity.class, intent).setup();
        MapDelegate map = map(controller.get());
        assertEquals("Dock 7", ((TextView) controller.get().findViewById(R.id.job_map_name)).getText().toString());
        // With "121.4737,31.2304" in the extra, reading it as latitude first would give a latitude
        // of 121.47, which these assertions reject.
        assertEquals(LAT, map.markerManager.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(LNG, map.markerManager.markers.get(0).getPosition().longitude, 1e-9);
        controller.pause().stop().destroy();
    }
}
