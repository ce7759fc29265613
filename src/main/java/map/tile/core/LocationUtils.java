/*
 * Static helpers for the location engine that carry no state. They cover fix validation, distance,
 * error text, wall and boot clocks, system services, cell and Wi-Fi state, and parsing. Several
 * methods are aliases of each other: currentTime, currentTimeMillis and now give the wall clock,
 * getSdkVersion and getSdkInt give the SDK level, and isValidPoint is isValidFix. Any of them may
 * be called from any thread.
 */
package map.tile.core;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import location.model.AmapLocation;

/**
 * Checks and clock of the location engine, shared by AmapLocation, LocationFilter and DayTimeUtil.
 */
public class LocationUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A fix with no error and real coordinates.
     */
    public static boolean isValidFix(AmapLocation fix) {
        // A null fix, a nonzero error code, or coordinates that ErrorLogger4 rejects each make
        // this false.
        return fix != null && fix.getErrorCode() == 0
                && ErrorLogger4.isValidLatLng(fix.getLatitude(), fix.getLongitude());
    }

    public static boolean isValidPoint(AmapLocation point) {
        return isValidFix(point);
    }

    /**
     * Gives the result in metres from the Android ellipsoid computation. Neither fix may be null.
     */
    public static float distanceBetween(AmapLocation a, AmapLocation b) {
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }

    public static String errorInfoForCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return "success";
            case 4:
                return "network error";
            case 12:
                return "no location permission";
            case 13:
                return "location failed: no GPS fix in time";
            case 14:
                return "GPS signal too weak";
            case 15:
                return "location is mocked";
            // Codes not listed fall back to a generic message, for example 7 gives "location error
            // 7".
            default:
                return "location error " + errorCode;
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Counts since boot and is unaffected by wall-clock changes, so use it for intervals rather
     * than currentTime.
     */
    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static Object getSystemService(Context context, String name) {
        // Goes through the application context rather than the caller's, and returns null when
        // there is no context.
        return context == null ? null : context.getApplicationContext().getSystemService(name);
    }

    /**
     * GSM signal in ASU to dBm (TS 27.007: dBm = 2 * asu - 113).
     */
    public static int asuToDbm(int asu) {
        // Example: asu 31 gives 31*2-113 = -51 dBm, and asu 0 gives -113 dBm.
        return asu * 2 - 113;
    }

    /**
     * The network operator split into {mcc, mnc}; {"0", "0"} when it is unknown.
     */
    public static String[] getMccMnc(TelephonyManager telephonyManager) {
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        // The MCC is always three digits and the MNC two or three, so fewer than five characters
        // cannot hold both.
        if (operator == null || operator.length() < 5) {
            return new String[]{"0", "0"};
        }
        // Example: "46001" gives {"460", "01"}. Everything after the third character becomes the
        // MNC.
        return new String[]{operator.substring(0, 3), operator.substring(3)};
    }

    public static int toInt(String text) {
        try {
            // Integer.parseInt throws NumberFormatException for null too, so null, empty and
            // non-numeric text all give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(context, Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * ConnectivityManager's type of the network (TYPE_WIFI = 1), or -1 when there is none.
     */
    public static int getNetworkType(NetworkInfo info) {
        return info == null ? -1 : info.getType();
    }

    /**
     * Cells cannot be read in airplane mode.
     */
    public static boolean isCellDisabled(Context context) {
        // A missing setting reads as 0, meaning airplane mode is off. A null context gives false.
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * CgiManager's skip mode: the radio cannot be read, as in airplane mode.
     */
    public static boolean shouldSkipCellRefresh(Context context) {
        return isCellDisabled(context);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) getSystemService(context, Context.WIFI_SERVICE);
        // A missing context or WifiManager counts as Wi-Fi off.
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * A real access-point address, not empty, all zeros or the placeholder of a hidden one.
     */
    public static boolean isValidBssid(String bssid) {
        // The checks are exact string matches, so they only catch these forms written in lower
        // case with colons.
        return !TextUtils.isEmpty(bssid) && !"00:00:00:00:00:00".equals(bssid)
                && !"02:00:00:00:00:00".equals(bssid);
    }
}
