/*
 * Turns GPS fixes into results for one listener. start() checks the fine-location permission,
 * creates a GpsLocation that posts to the main-thread handler, and arms a timeout. The handler
 * sends fixes to onFix, address requests to requestAddress and status errors straight to deliver.
 * While an address request is out, fixes wait in pendingFix and are completed when the worker
 * thread posts its answer back. Every result passes through deliver, which cancels the timeout and
 * stops a one-shot client.
 */
package location.sdk.map.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landedor.util.AppUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import location.model.AmapLocation;
import location.model.LocationClientOption;
import location.model.ResultListener;
import map.tile.core.GpsLocation;

/**
 * The location client (LoadActivity, LocationUtil, LocationJsBridge): GPS fixes from GpsLocation,
 * their address from the reverse-geocode server, results to one ResultListener on the main thread.
 *
 * <p>GpsLocation's messages: 2 a fix (or an error result), 5 an address request for
 * {lat, lon}, 8 a status error. Errors this client adds: 12 when location permission is missing,
 * 13 when no result arrives within the option's HTTP timeout of a start. The address of the
 * last answered request is GpsLocation.referenceFix, shared by every client.
 */
public class LocationClient {
    /**
     * Reverse-geocode server: GET regeo?lat=&lon= answers {code, msg, data: address fields}.
     */
    public static String geocodeUrl = System.getProperty("landedor.geo", AppUtils.ROOT + "geo/");

    /**
     * Private codes, kept apart from GpsLocation's 2, 5 and 8 so that one handler can tell all the
     * messages apart.
     */
    private static final int MSG_TIMEOUT = 100;
    private static final int MSG_ADDRESS = 101;

    public Context context;
    public ResultListener listener;
    /**
     * Never null, because setOption replaces a null argument with a default option.
     */
    public LocationClientOption option = new LocationClientOption();
    public GpsLocation gpsLocation;
    /**
     * Guards start() against running twice, and makes the handler drop messages that arrive after
     * stop().
     */
    public boolean started;
    /**
     * A fix held back while its address request is out; sent with the address when it lands.
     */
    public AmapLocation pendingFix;
    /**
     * True from the moment requestAddress starts its worker until the answer message is handled;
     * stop() clears it.
     */
    public boolean addressPending;

    /**
     * Bound to the main looper, so GpsLocation's messages, the worker's answer and the timeout are
     * all handled on one thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages posted after stop(), such as the answer of a worker that was still
            // running.
            if (!started) {
                return;
            }
            switch (msg.what) {
                case 2:
                    onFix((AmapLocation) msg.obj);
                    break;
                case 5:
                    requestAddress(msg.getData().getDouble("lat"), msg.getData().getDouble("lon"));
                    break;
                case 8:
                    deliver((AmapLocation) msg.obj);
                    break;
                // Fires only if nothing was delivered first, because deliver removes it; a fix
                // still waiting for its address goes out without one instead of error 13.
                case MSG_TIMEOUT:
                    if (pendingFix != null) {
                        deliver(pendingFix);
                    } else {
                        deliver(error(13));
                    }
                    break;
                case MSG_ADDRESS:
                    // A null answer from a failed request is stored as well, so the next fix goes
                    // out with no address fields copied.
                    addressPending = false;
                    // GpsLocation asks again only after moving disThreshold from this point.
                    GpsLocation.referenceFix = (AmapLocation) msg.obj;
                    if (pendingFix != null) {
                        // Re-enters onFix now that addressPending is false, so the parked fix gets
                        // the new address copied and is delivered.
                        onFix(pendingFix);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public LocationClient(Context context) {
        // The application context is kept so the client does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void removeListener(ResultListener listener) {
        // Only the listener that is currently set is cleared; passing a different one does
        // nothing.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        // Set before the permission check. Unless error 12 stops a one-shot client through
        // deliver, a later start() is ignored until stop() runs.
        started = true;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(error(12));
            return;
        }
        gpsLocation = new GpsLocation(context, handler);
        gpsLocation.startUpdates(option);
        // One timeout per start: with an HTTP timeout of 30000 ms and no result within 30 s, the
        // listener gets error 13 or the parked fix.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, option.getHttpTimeOut());
    }

    public void stop() {
        started = false;
        // Removes the armed timeout and any queued fixes or answers, so nothing already queued
        // reaches the listener after stop.
        handler.removeCallbacksAndMessages(null);
        pendingFix = null;
        addressPending = false;
        if (gpsLocation != null) {
            gpsLocation.stop();
            gpsLocation = null;
        }
    }

    public void destroy() {
        // Unlike stop(), this also drops the listener, so a client started again delivers to
        // nobody until setListener is called.
        stop();
        listener = null;
    }

    /**
     * An error result or a fix that needs no address goes out at once; otherwise it waits for the
     * address request GpsLocation has just sent (message 5 comes before message 2).
     */
    private void onFix(AmapLocation fix) {
        // Error results, and fixes when no address is wanted, skip the address logic entirely.
        if (fix.getErrorCode() != 0 || !option.isNeedAddress()) {
            deliver(fix);
            return;
        }
        if (addressPending) {
            // Only the newest fix is kept, since each later fix overwrites this field.
            pendingFix = fix;
            return;
        }
        pendingFix = null;
        // Holds the address of the last answered request, which another client or an earlier
        // request may have set.
        AmapLocation address = GpsLocation.referenceFix;
        if (address != null) {
            fix.setAddress(address.getAddress());
            fix.setProvince(address.getProvince());
            fix.setCity(address.getCity());
            fix.setDistrict(address.getDistrict());
            fix.setStreet(address.getStreet());
            fix.setCityCode(address.getCityCode());
            fix.setAdCode(address.getAdCode());
            fix.setPoiName(address.getPoiName());
            fix.setAoiName(address.getAoiName());
            fix.setPoiId(address.getPoiId());
        }
        deliver(fix);
    }

    private void deliver(AmapLocation result) {
        handler.removeMessages(MSG_TIMEOUT);
        // A one-shot client stops before the listener runs, so a listener that calls start() from
        // onResult begins a fresh run.
        if (option.isOnceLocation()) {
            stop();
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static AmapLocation error(int code) {
        // Only the error code is set; the provider is empty and every other field keeps
        // AmapLocation's defaults.
        AmapLocation result = new AmapLocation("");
        result.setErrorCode(code);
        return result;
    }

    /**
     * Asks the server on a worker thread; a failed request answers null and the fix goes out
     * without an address.
     */
    private void requestAddress(final double lat, final double lon) {
        // Set on the main thread before the worker starts, so a fix arriving meanwhile is parked
        // by onFix.
        addressPending = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AmapLocation answer = null;
                try {
                    // Coordinates use Java's default double formatting: lat 31.2 and lon 121.5
                    // give regeo?lat=31.2&lon=121.5.
                    HttpURLConnection connection = (HttpURLConnection) new URL(geocodeUrl + "regeo?lat=" + lat + "&lon=" + lon).openConnection();
                    // The option's HTTP timeout, in milliseconds and cast to int, bounds both
                    // connecting and reading.
                    connection.setConnectTimeout((int) option.getHttpTimeOut());
                    connection.setReadTimeout((int) option.getHttpTimeOut());
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        // The "\\A" delimiter makes next() return the whole body as one token; an
                        // empty body throws and ends with a null answer.
                        JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                        JSONObject data = json.optJSONObject("data");
                        // A missing code counts as -1, so only an explicit code 0 together with a
                        // data object yields an answer.
                        if (json.optInt("code", -1) == 0 && data != null) {
                            answer = new AmapLocation("lbs");
                            answer.setLatitude(lat);
                            answer.setLongitude(lon);
                            // optString gives an empty string for a missing field, so absent
                            // fields become "" rather than null.
                            answer.setAddress(data.optString("address"));
                            answer.setProvince(data.optString("province"));
                            answer.setCity(data.optString("city"));
                            answer.setDistrict(data.optString("district"));
                            answer.setStreet(data.optString("street"));
                            answer.setCityCode(data.optString("cityCode"));
                            answer.setAdCode(data.optString("adCode"));
                            answer.setPoiName(data.optString("poiName"));
                            answer.setAoiName(data.optString("aoiName"));
                            answer.setPoiId(data.optString("poiId"));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, whether network, an HTTP error status thrown by getInputStream,
                    // or bad JSON, ends with a null answer.
                    answer = null;
                }
                // Always posted, even when null, so addressPending is cleared and a parked fix is
                // released.
                handler.sendMessage(handler.obtainMessage(MSG_ADDRESS, answer));
            }
        }).start();
    }
}
