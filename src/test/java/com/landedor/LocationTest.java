/*
 * Tests of the launch screen's location step. With permission, a GPS fix is stored in shared
 * preferences together with its address fields and the main screen opens. A refusal the system
 * will no longer ask about offers a dialog to go on without location. Fixes that time out make the
 * screen relaunch itself up to three times, counted in preferences, before it shows an error. The
 * static fields of GpsLocation are reset before each test because they outlive a single test.
 */
package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.landedor.activity.LoadActivity;
import com.landedor.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import map.tile.core.GpsLocation;

public class LocationTest extends AppTest {

    /**
     * Coarse and fine location are granted or denied together. The result arrays passed to
     * onRequestPermissionsResult follow this order.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    SharedPreferences prefs;

    @Before
    public void forgetLastFix() {
        // GpsLocation keeps the last fix and the last answered address for the whole process.
        GpsLocation.lastGpsFix = null;
        GpsLocation.referenceFix = null;
        // This is the preferences file the tests read the stored fix and retry count from.
        prefs = context.getSharedPreferences(context.getString(R.string.prefs), Context.MODE_PRIVATE);
    }

    String pref(int key) {
        return prefs.getString(context.getString(key), null);
    }

    static String message(AlertDialog dialog) {
        // An AlertDialog shows its message in the android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void gpsFixIsStoredWithItsAddressAndMainOpens() {
        shadowOf((Application) context).grantPermissions(LOCATION);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2390);
        fix.setLongitude(121.4950);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to the listeners LoadActivity registered, and the
        // screen finishes once the fix is handled.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(load::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        // getInt returns -1 when the key is missing, so the assertion fails if no code was stored.
        assertEquals("0", String.valueOf(prefs.getInt(context.getString(R.string.code), -1)));
        // GCJ-02 moves a point in China by a few hundred metres.
        assertEquals(31.2390, Double.parseDouble(pref(R.string.latitude)), 0.01);
        assertEquals(121.4950, Double.parseDouble(pref(R.string.longitude)), 0.01);
        // The accuracy is stored as the float's string form, so 12f becomes "12.0".
        assertEquals("12.0", pref(R.string.accuracy));
        // The stand-in's nearest place is Lujiazui, not People's Square.
        assertEquals("8 Century Avenue, Pudong New Area, Shanghai", pref(R.string.address));
        assertEquals("Shanghai", pref(R.string.province));
        assertEquals("Pudong New Area", pref(R.string.district));
        assertEquals("310115", pref(R.string.adCode));
        assertEquals("Lujiazui", pref(R.string.poiName));
        assertEquals("P0002", pref(R.string.poiId));
    }

    @Test
    public void permissionRefusedForGoodOffersToGoOn() {
        // Denies location, answers the request with two denials and takes the dialog's negative
        // button. Main then opens and the launch screen finishes.
        shadowOf((Application) context).denyPermissions(LOCATION);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals(8, shadowOf(load).getLastRequestedPermission().requestCode);
        // The permission prompt is consumed here so that the later getNextStartedActivity returns
        // the main screen.
        shadowOf(load).getNextStartedActivity(); // the system's permission prompt

        // Refused with "don't ask again": the system gives no rationale any more.
        load.onRequestPermissionsResult(8, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.obtain_location_permission), message(dialog));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.isFinishing());
    }

    @Test
    public void failingFixRelaunchesThreeTimesThenShowsTheError() {
        shadowOf((Application) context).grantPermissions(LOCATION);
        // The retry count lives in preferences, so it carries across the new activity built on
        // each pass. It rises 1, 2, 3, and each timed-out screen starts a new LoadActivity and
        // finishes itself.
        for (int relaunch = 1; relaunch <= 3; relaunch++) {
            LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
            // No fix within the 30 s timeout: error 13.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertEquals(relaunch, prefs.getInt(context.getString(R.string.retryCount), 0));
            assertEquals(LoadActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
            assertTrue(load.isFinishing());
        }

        // On the fourth launch the count stays at 3; the screen shows the error dialog and starts
        // nothing.
        LoadActivity last = Robolectric.buildActivity(LoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_code_13_msg), message(dialog));
        assertEquals(3, prefs.getInt(context.getString(R.string.retryCount), 0));
        assertEquals(null, shadowOf(last).getNextStartedActivity());
    }
}
