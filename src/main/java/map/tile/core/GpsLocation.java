/*
 * Wraps the Android GPS provider for a location client. startUpdates registers a location listener
 * and a satellite-status listener on the LocationManager. Each raw fix then goes through
 * handleLocationChangedLongRunning, which validates it, flags or blanks mocked fixes, converts
 * coordinates, smooths jumps, caches it and passes it to dispatchFix, which posts it to the
 * handler as message 2 with interval throttling. Status and error results reach the same handler
 * as message 8 through sendStatusMessage, and any location callback cancels a pending message 8.
 * selectFix lets callers receive the cached GPS fix, or a navigation-derived one, in place of
 * another candidate while it is fresh, and stop unregisters everything and resets per-session
 * state.
 */
package map.tile.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import location.model.AmapLocation;
import location.model.GeoPoint;
import location.model.LocationClientOption;
import location.model.LocationClientOption.LocationMode;

final public class GpsLocation {
    /**
     * Distance that a valid fix must move away from referenceFix before another message 5 carrying
     * its coordinates is sent to the handler.
     */
    public int disThreshold = 80;
    /**
     * Fixes closer than this distance to referenceFix are logged as a pair through
     * ErrorLogger4.logFixPair when addresses are requested.
     */
    public int accuracyThreshold = 240;
    /**
     * Update period in milliseconds passed to requestLocationUpdates in every case except
     * device-sensors mode with a positive distance filter.
     */
    private static final long MIN_TIME = 900;

    public Handler handler;
    public Context context;
    public LocationManager locationManager;
    public LocationClientOption config;

    /**
     * Wall-clock time of the latest startUpdates call; the first-fix report measures its delay
     * from here, and stop zeroes it.
     */
    public long requestStartTime = 0;
    /**
     * Set once the first valid fix is reported, and stop does not reset it, so the
     * time-to-first-fix report is sent at most once per instance.
     */
    public boolean firstFixSent = false;
    /**
     * Jump filter that is applied to fixes only after three valid fixes have been counted; stop
     * resets it.
     */
    public LocationFilter smoother = null;

    /**
     * Elapsed-realtime time of the last forced XTRA injection, persisted under key lagt in pref so
     * the three-day limit also holds across process restarts.
     */
    public static long lastXtraInjectionTime = 0;

    /**
     * If getSystemService throws, locationManager stays null: startUpdates and stop then return
     * early, and getGpsState returns 1.
     */
    public GpsLocation(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        try {
            this.locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        } catch (Throwable e) {
            ErrorLogger4.logError(e,"GpsLocation", "<init>");
        }
        smoother = new LocationFilter();
    }

    /**
     * A null option is replaced by a default LocationClientOption, so later config reads never see
     * null. A cached GPS fix is replayed at once, before registration, if it is under 5 seconds
     * old, valid, and either not mocked or allowed because mocks are enabled.
     */
    public final void startUpdates(LocationClientOption option) {
        config = option;
        if (option == null) {
            config = new LocationClientOption();
        }
        try{
            // Reloads the persisted injection time; if the read fails, the in-memory value is
            // kept.
            lastXtraInjectionTime = SpUtil.getLong2(context,"pref","lagt",lastXtraInjectionTime);
        }catch (Throwable e){}
        if (locationManager == null) {
            return;
        }
        try {
            if (DayTimeUtil.getCurTimeMillis() - lastGpsFixTime <= 5000
                    && DayTimeUtil.isValidFix(lastGpsFix)
                    && (config.isMockEnable() || !lastGpsFix.isMock())) {
                lastFixTime = DayTimeUtil.getCurTimeMillis();
                dispatchFix(lastGpsFix);
            }

            // Marked granted before registering; a SecurityException from the calls below sets it
            // back to false, which getGpsState reports as 4.
            permissionGranted = true;
            // Updates are delivered on the caller's looper, or on the main looper when the calling
            // thread has none.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = context.getMainLooper();
            }
            requestStartTime = DayTimeUtil.getCurTimeMillis();

            // The provider list is looked up once per process and then served from static fields.
            if (isGpsProviderAvailable(locationManager)) {

                try {
                    long curTime = DayTimeUtil.getElapsedRealtime();
                    // Force an XTRA assistance-data download at most once every three days
                    if (curTime - lastXtraInjectionTime >= 259200000) {
                        locationManager.sendExtraCommand(
                                LocationManager.GPS_PROVIDER,
                                "force_xtra_injection", null);
                        lastXtraInjectionTime = DayTimeUtil.getElapsedRealtime();
                        SharedPreferences.Editor editor = SpUtil.getEditor(context,"pref");
                        SpUtil.putLong(editor,"lagt", lastXtraInjectionTime);
                        SpUtil.apply(editor);
                    }
                } catch (Throwable e) {
                }
                // An existing listener is reused, so calling startUpdates again without stop
                // registers the same listener object.
                if (locationListener == null) {
                    locationListener = new GpsLocationListener(this);
                }
                // Only device-sensors mode with a positive distance filter passes the configured
                // interval and distance to the system. Every other case asks for updates every
                // MIN_TIME ms with no distance filter and leaves dispatchFix to throttle to the
                // interval.
                if (this.config.getLocationMode().equals(LocationMode.Device_Sensors) &&
                        this.config.getDistanceFilter() > 0) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            this.config.getInterval(),
                            this.config.getDistanceFilter(),
                            locationListener, looper);
                } else {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, MIN_TIME,
                            0, locationListener, looper);
                }

                locationManager.addGpsStatusListener(gpsStatusListener);
                // Schedules a no-satellites status (message 8, error 14) after the HTTP timeout.
                // Every location callback removes message 8, so this status fires only if no
                // location arrives in time.
                sendStatusMessage(8, 14,
                        "no enough satellites#1401", this.config.getHttpTimeOut());

            } else {
                // With no GPS provider, the status is posted with no delay.
                sendStatusMessage(8, 14,
                        "no gps provider#1402", 0);
            }
        } catch (SecurityException e) {
            // Permission failure is recorded, counted, and reported to the handler as message 2
            // with error 12.
            permissionGranted = false;
            StatsReporter.reportEvent(null, 2121);
            sendStatusMessage(2, 12,
                    e.getMessage() + "#1201", 0);
        } catch (Throwable e) {
            ErrorLogger4.logError(e,"GpsLocation", "requestLocationUpdates part2");
        }
    }

    /**
     * Number of satellites used in the latest fix, as counted by the status listener. It is zeroed
     * when GPS stops, when the provider is disabled or out of service, and by stop, and it feeds
     * mock detection and the satellites field.
     */
    public int statusCode = 0;

    /**
     * Posts a location carrying only an error (provider gps, type 1) with what set to mcode after
     * delay ms. Nothing is sent outside device-sensors mode, and any exception is swallowed.
     */
    public final void sendStatusMessage(int mcode, int ecode, String detail,
                                   long delay) {
        try {
            if (handler != null
                    && config.getLocationMode() == LocationMode.Device_Sensors) {
                AmapLocation amapLocation = new AmapLocation("");
                amapLocation.setProvider(LocationManager.GPS_PROVIDER);
                amapLocation.setErrorCode(ecode);
                amapLocation.setLocationDetail(detail);
                amapLocation.setLocationType(1);
                Message msg = Message.obtain();
                msg.obj = amapLocation;
                msg.what = mcode;
                handler.sendMessageDelayed(msg, delay);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Wall-clock time of the last valid or replayed fix; isFixFresh and selectFix measure age from
     * it, and loss of the provider zeroes it.
     */
    public long lastFixTime = 0;
    /**
     * Count of valid fixes since start; clamping and jump rejection begin once this reaches three.
     */
    public int fixCount = 0;

    /**
     * Unregisters both listeners, cancels a pending message 8 status, and resets session state so
     * a later startUpdates starts fresh. The listener is detached after removal, so callbacks
     * already queued on the looper become no-ops. The static fix cache, the injection time and
     * firstFixSent are kept.
     */
    public final void stop() {
        if (locationManager == null) {
            return;
        }
        try {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                ((GpsLocationListener)locationListener).detach();
                locationListener = null;
            }
        } catch (Throwable e) {
        }
        try {
            if (gpsStatusListener != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
        } catch (Throwable e) {
        }
        try {
            if (handler != null) {
                handler.removeMessages(8);
            }
        } catch (Throwable e) {
        }
        statusCode = 0;
        requestStartTime = 0;
        lastSensorCheckTime = 0;
        lastFixTime = 0;
        fixCount = 0;
        mockCount = 0;
        smoother.reset();
        lastFix = null;
        lastFixTimeDelta = 0;
        lastFixSpeed = 0;
        fixSource = null;
        naviLocLogged = false;
    }


    /**
     * Posts the fix at once as message 2; without a handler it is dropped.
     */
    public final void sendFix(AmapLocation fix) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.obj = fix;
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Mock-blocked fixes (error 15) go out only in device-sensors mode. In that mode with a
     * positive distance filter the system already throttles, so fixes pass straight through.
     * Otherwise a fix is sent only when at least interval minus 200 ms has passed since the last
     * send: with interval 2000 and a last send at 10000, a fix at 11850 passes (1850 >= 1800), but
     * one at 11700 is dropped.
     */
    public final void dispatchFix(AmapLocation fix) {
        if (fix.getErrorCode() == 15
                && !LocationMode.Device_Sensors.equals(config.getLocationMode())) {
            return;
        }
        if (config.getLocationMode().equals(LocationMode.Device_Sensors)
                && config.getDistanceFilter() > 0) {
            sendFix(fix);
            return;
        }
        // Throttle delivery to roughly the configured interval
        if (DayTimeUtil.getCurTimeMillis() - lastSensorCheckTime >= config.getInterval() - 200) {
            lastSensorCheckTime = DayTimeUtil.getCurTimeMillis();
            sendFix(fix);
        }
    }

    /**
     * Time of the last throttled dispatch; the address-request gate also reads it.
     */
    public long lastSensorCheckTime = 0;
    /**
     * Consecutive mocked fixes seen while mocks are disallowed; any non-mock fix resets it to 0.
     */
    public int mockCount = 0;
    public LocationListener locationListener = null;

    /**
     * Static, so the listener keeps only an owner reference that can be detached. The order of
     * steps matters: the mock check runs before coordinate conversion, clamping and jump rejection
     * run before caching, and caching runs before dispatch, so the caches hold the processed fix.
     */
    public static void handleLocationChangedLongRunning(GpsLocation owner, Location location) {
        if (owner.handler != null) {
            // Runs before the null check, so even a null or invalid callback cancels the delayed
            // no-satellites status.
            owner.handler.removeMessages(8);
        }
        if (location == null) {
            return;
        }
        try {
            AmapLocation amapLocation = new AmapLocation(location);
            if (!DayTimeUtil.isValidFix(amapLocation)) {
                return;
            }
            amapLocation.setProvider(LocationManager.GPS_PROVIDER);
            amapLocation.setLocationType(1);

            if (!owner.firstFixSent && DayTimeUtil.isValidFix(amapLocation)) {
                StatsReporter.reportFirstFix(owner.context,
                        DayTimeUtil.getCurTimeMillis() - owner.requestStartTime,
                        ErrorLogger4.isValidLatLng(amapLocation.getLatitude(),
                                amapLocation.getLongitude()));
                owner.firstFixSent = true;
            }
            // While mocks are disallowed, the first four consecutive mocked fixes are dropped
            // silently. From the fifth on, a zeroed error-15 location is dispatched instead.
            // Trace: mockCount goes 0 to 1, 2, 3 and 4 over four drops, and the fifth mock fix
            // sees 4 > 3; after that every mock fix takes this branch, because mockCount no longer
            // grows.
            if (DayTimeUtil.isMockLocation(location, owner.statusCode)) {
                amapLocation.setMock(true);
                amapLocation.setVersion(4);
                if (!owner.config.isMockEnable()) {
                    if (owner.mockCount > 3) {
                        StatsReporter.reportEvent(null, 2152);
                        amapLocation.setErrorCode(15);
                        amapLocation
                                .setLocationDetail("GpsLocation has been mocked!#1501");
                        amapLocation.setLatitude(0);
                        amapLocation.setLongitude(0);
                        amapLocation.setAltitude(0);
                        amapLocation.setSpeed(0);
                        amapLocation.setAccuracy(0);
                        amapLocation.setBearing(0);
                        amapLocation.setExtras(null);
                        owner.dispatchFix(amapLocation);
                        return;
                    }
                    owner.mockCount++;
                    return;
                }
            } else {
                owner.mockCount = 0;
            }
            // Accuracy status is the current satellite count from the status listener.
            amapLocation.setAccuracyStatus(owner.statusCode);

            try {
                // Converts to GCJ02 only for valid coordinates when wifi is enabled in the
                // options. Otherwise, or if conversion throws, the fix stays tagged WGS84 with no
                // offset.
                if (ErrorLogger4.isValidLatLng(amapLocation.getLatitude(), amapLocation.getLongitude())
                        && owner.config.isWifiEnable()) {
                    GeoPoint marsAmap = CoordinateCorrector.correctCoordinate(owner.context,
                            new GeoPoint(amapLocation.getLatitude(),
                                    amapLocation.getLongitude()));

                    amapLocation.setLatitude(marsAmap.getLatitude());
                    amapLocation.setLongitude(marsAmap.getLongitude());
                    amapLocation.setOffset(owner.config.isWifiEnable());
                    amapLocation.setCoordType("GCJ02");
                } else {
                    amapLocation.setOffset(false);
                    amapLocation.setCoordType("WGS84");
                }
            } catch (Throwable e) {
                amapLocation.setOffset(false);
                amapLocation.setCoordType("WGS84");
            }
            try{
                // Satellites field: 1 for four or more satellites in the fix, -1 when the count is
                // 0, and 0 for one to three.
                if (owner.statusCode >= 4){
                    amapLocation.setSatellites(1);
                }else if (owner.statusCode == 0){
                    amapLocation.setSatellites(-1);
                }else{
                    amapLocation.setSatellites(0);
                }
            } catch (Throwable e) {
            }


            // When the feature flag is on, the fix time is realigned against the system clock by
            // the configured mode, and any change is reported.
            if (DayTimeUtil.isValidFix(amapLocation) && FeatureFlags.isTimeAlignEnabled()) {
                long _origTime = amapLocation.getTime();
                long _sysTime = System.currentTimeMillis();
                long _alignedTime = DayTimeUtil.alignToDay(_origTime, _sysTime, FeatureFlags.getTimeAlignMode());
                if (_alignedTime != _origTime) {
                    amapLocation.setTime(_alignedTime);
                    StatsReporter.reportTimeCorrection(_origTime, _sysTime);
                }
            }

            // Applies from the fourth valid fix on, so the smoother has earlier fixes to compare
            // against. Negative or Float.MAX_VALUE accuracy and speed are clamped to 0 first. The
            // smoother's result replaces the fix, which is why each later step checks validity
            // again.
            if (DayTimeUtil.isValidFix(amapLocation) && owner.fixCount >= 3) {
                if (amapLocation.getAccuracy() < 0
                        || amapLocation.getAccuracy() == Float.MAX_VALUE) {
                    amapLocation.setAccuracy(0);
                }
                if (amapLocation.getSpeed() < 0
                        || amapLocation.getSpeed() == Float.MAX_VALUE) {
                    amapLocation.setSpeed(0);
                }
                amapLocation = owner.smoother.rejectJump(amapLocation);
            }

            // Stores the processed fix per instance and in the static cache that startUpdates
            // replays within 5 seconds; the static pair is written under fixLock.
            if (DayTimeUtil.isValidFix(amapLocation)) {
                owner.lastFixTime = DayTimeUtil.getCurTimeMillis();
                synchronized (fixLock) {
                    lastGpsFixTime = DayTimeUtil.getCurTimeMillis();
                    lastGpsFix = amapLocation.clone();
                }
                owner.fixCount++;
            }

            // Requests an address (message 5 with lat and lon). With an interval above 8000 ms,
            // the request goes out only when more than interval minus 8000 ms has passed since the
            // last dispatch; for example, interval 10000 needs over 2000 ms. With no referenceFix
            // it is always sent; otherwise it is sent only when the fix lies beyond disThreshold.
            if (DayTimeUtil.isValidFix(amapLocation) && owner.handler != null
                    && owner.config.isNeedAddress()) {
                long curTime = DayTimeUtil.getCurTimeMillis();
                if (owner.config.getInterval() <= 8000
                        || curTime - owner.lastSensorCheckTime > owner.config.getInterval() - 8000) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lat", amapLocation.getLatitude());
                    bundle.putDouble("lon", amapLocation.getLongitude());
                    Message message = Message.obtain();
                    message.setData(bundle);
                    message.what = 5;
                    synchronized (owner.referenceLock) {
                        if (referenceFix == null) {
                            owner.handler.sendMessage(message);
                        } else {
                            if (DayTimeUtil.distanceBetween(amapLocation, referenceFix) > owner.disThreshold) {
                                owner.handler.sendMessage(message);
                            }
                        }
                    }
                }
            }

            // Pairs this fix with the reference fix for logging when the two lie within
            // accuracyThreshold.
            synchronized (owner.referenceLock) {
                AmapLocation service = referenceFix;
                if (service != null && owner.config.isNeedAddress()) {
                    float distance = DayTimeUtil.distanceBetween(amapLocation, service);
                    if (distance < owner.accuracyThreshold) {
                        ErrorLogger4.logFixPair(amapLocation, service);
                    }
                }
            }
            try {
                if (DayTimeUtil.isValidFix(amapLocation)) {
                    // lastFixTimeDelta uses the raw Location time, and lastFixSpeed holds the
                    // distance between consecutive fixes; selectFix divides the two to estimate
                    // speed.
                    if (owner.lastFix != null) {
                        owner.lastFixTimeDelta = location.getTime() - owner.lastFix.getTime();
                        owner.lastFixSpeed = DayTimeUtil.distanceBetween(owner.lastFix, amapLocation);
                    }
                    synchronized (owner.lastFixLock) {
                        owner.lastFix = amapLocation.clone();
                    }
                    // A new GPS fix clears the source-tracking state that selectFix builds up.
                    owner.fixSource = null;
                    owner.useNaviFallback = false;
                    owner.sameSourceCount = 0;
                }
            } catch (Throwable e) {
                ErrorLogger4.logError(e,"GpsLocation", "onLocationChangedLast");
            }

            // Dispatch is the last step, after all caches are updated.
            owner.dispatchFix(amapLocation);
        } catch (Throwable e) {
            ErrorLogger4.logError(e,"GpsLocation", "onLocationChanged");
        }
    }

    /**
     * Turning off GPS zeroes lastFixTime and statusCode, so isFixFresh returns false and the
     * satellites field reads -1 until new status arrives.
     */
    public static void handleProviderDisabled(GpsLocation owner, String provider) {
        try {
            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
                owner.lastFixTime = 0;
                owner.statusCode = 0;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Only OUT_OF_SERVICE resets state; TEMPORARILY_UNAVAILABLE and AVAILABLE leave it unchanged.
     */
    public static void resetSatelliteStateOnStopped(GpsLocation owner, int status) {
        if (status == LocationProvider.OUT_OF_SERVICE) {
            try {
                owner.lastFixTime = 0;
                owner.statusCode = 0;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Set to false only when registration throws SecurityException, and set back to true on each
     * startUpdates.
     */
    public boolean permissionGranted = true;

    /**
     * Returns 1 when there is no LocationManager or GPS provider, 2 when location is off, 3 in
     * battery-saving mode, 4 when the last registration was denied permission, and 0 otherwise.
     * Before API 19, only the GPS provider switch is checked, so 3 cannot occur there.
     */
    @SuppressLint("NewApi")
    public final int getGpsState() {
        if (locationManager == null) {
            return 1;
        }
        if (!isGpsProviderAvailable(locationManager)) {
            return 1;
        }
        if (Build.VERSION.SDK_INT < 19) {
            if (!locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return 2;
            }
        } else {
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                return 2;
            } else if (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                return 3;
            }
        }
        if (!permissionGranted) {
            return 4;
        }
        return 0;
    }


    /**
     * Last processed GPS fix; writes go under lastFixLock. selectFix may return a copy of it, and
     * getNaviLocation overwrites it in place.
     */
    public AmapLocation lastFix = null;
    public long lastFixTimeDelta = 0;
    public float lastFixSpeed = 0;

    /**
     * Shared reference fix, read under referenceLock; address requests and pair logging measure
     * distance from it.
     */
    public static volatile AmapLocation referenceFix;

    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Caller's source string, stored by selectFix once two accurate candidates arrive while the
     * cache is served; isSameSource compares against it.
     */
    public String fixSource = null;
    /**
     * When set, the cached fix may still be served after the fresh window, as long as the caller's
     * source matches fixSource.
     */
    public boolean useNaviFallback = false;
    /**
     * Candidates with accuracy under 200 counted since the last reset; two or more arm the
     * fallback and allow a source to be stored.
     */
    public int sameSourceCount = 0;

    /**
     * Decides whether a candidate from another source should be replaced by the cached GPS fix.
     * The candidate is returned unchanged when lastFix is missing, invalid, or a mock that is not
     * allowed. A valid fix from getNaviLocation comes next; otherwise the cache age is compared
     * with windows that depend on the candidate's accuracy and the speed.
     */
    public final AmapLocation selectFix(AmapLocation candidate, String source) {

        if (lastFix == null) {
            return candidate;
        }

        if (!config.isMockEnable() && lastFix.isMock()) {
            return candidate;
        }
        if (!DayTimeUtil.isValidFix(lastFix)) {
            return candidate;
        }

        AmapLocation naviLoc = getNaviLocation();
        if (naviLoc != null && DayTimeUtil.isValidFix(naviLoc)) {
            naviLoc.setVersion(2);
            return naviLoc;
        }

        // When the fix reports zero speed, speed is estimated as distance over time delta, but
        // only for deltas from 1 to 7; for example, a distance of 14 over a delta of 4 gives 3.5.
        float speed = lastFix.getSpeed();
        if (speed == 0) {
            if (lastFixTimeDelta > 0 && lastFixTimeDelta < 8
                    && lastFixSpeed > 0) {
                speed = lastFixSpeed / lastFixTimeDelta;
            }
        }



        long freshLimit = 30000;

        if (candidate != null && DayTimeUtil.isValidFix(candidate)) {

            if (candidate.getAccuracy() < 200) {
                sameSourceCount++;
                if (fixSource == null && sameSourceCount >= 2) {
                    useNaviFallback = true;
                }
                // An accurate candidate gets a fresh window of 10 s above speed 5 and 15 s
                // otherwise; an inaccurate one gets 20 s or 30 s; with no valid candidate the
                // window stays at 30 s.
                freshLimit = speed > 5 ? 10000 : 15000;
            } else {

                // An inaccurate candidate disarms the fallback only once a source has been stored.
                if (!TextUtils.isEmpty(fixSource)) {
                    useNaviFallback = false;
                    sameSourceCount = 0;
                }
                freshLimit = speed > 5 ? 20000 : 30000;
            }
        }

        long dropLimit = 30000;
        long interval = DayTimeUtil.getCurTimeMillis() - lastFixTime;

        // With freshLimit 15000, an age of 10000 returns a cached copy marked version 2, 20000
        // goes to the fallback branch, and 31000 returns the candidate unchanged.
        if (interval > dropLimit) {
            return candidate;
        } else if (interval < freshLimit) {

            if (fixSource == null && sameSourceCount >= 2) {
                fixSource = source;
            }
            AmapLocation cached = lastFix.clone();
            cached.setVersion(2);
            return cached;
        } else {
            // After the fresh window, the cache is kept only when the fallback is armed and the
            // source matches. Otherwise the cache and tracking are cleared, so later calls return
            // the candidate at once until a new GPS fix arrives.
            if (useNaviFallback && isSameSource(source)) {
                AmapLocation cached = lastFix.clone();
                cached.setVersion(3);
                return cached;
            } else {

                fixSource = null;
                sameSourceCount = 0;
                synchronized (lastFixLock) {
                    lastFix = null;
                }
                lastFixTimeDelta = 0;
                lastFixSpeed = 0;
                return candidate;
            }
        }
    }

    /**
     * Compares only when both strings split into at least eight parts; fewer parts, or any
     * exception, gives false.
     */
    public final boolean isSameSource(String source) {
        boolean same = false;
        try {
            ArrayList<String> candidateParts = DayTimeUtil.splitParts(source);
            ArrayList<String> sourceParts = DayTimeUtil.splitParts(fixSource);
            if (candidateParts.size() >= 8 && sourceParts.size() >= 8) {

                same = DayTimeUtil.matchesSource(fixSource, source);
            }
        } catch (Throwable e) {
        }
        return same;
    }

    /**
     * True when the last valid fix is at most 2800 ms old; once lastFixTime is zeroed by stop or
     * provider loss, this is false.
     */
    public final boolean isFixFresh() {
        long curTime = DayTimeUtil.getCurTimeMillis();
        return (curTime - lastFixTime) <= 2800;
    }

    /**
     * Keeps statusCode equal to the number of satellites used in the fix, passing gpsStatusInfo
     * back to getGpsStatus so the same object is refilled on each event.
     */
    public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            try {
                if (locationManager == null) {
                    return;
                }

                gpsStatusInfo = locationManager.getGpsStatus(gpsStatusInfo);
                switch (event) {
                    case GpsStatus.GPS_EVENT_STOPPED:

                        statusCode = 0;
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                        // Count the satellites used in the current fix
                        int count = 0;
                        try {
                            if (gpsStatusInfo != null) {
                                Iterable<GpsSatellite> iterable = gpsStatusInfo
                                        .getSatellites();
                                if (iterable != null) {
                                    Iterator<GpsSatellite> iterator = iterable
                                            .iterator();
                                    int maxSatellites = gpsStatusInfo
                                            .getMaxSatellites();
                                    // Stops at getMaxSatellites, so the count can never go above
                                    // what the status reports as the maximum.
                                    while (iterator.hasNext()
                                            && count < maxSatellites) {
                                        if (iterator.next().usedInFix()) {
                                            count++;
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            ErrorLogger4.logError(e,"GpsLocation",
                                    "GPS_EVENT_SATELLITE_STATUS");
                        }

                        // If counting throws partway, the partial count is still stored.
                        statusCode = count;
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                ErrorLogger4.logError(e,"GpsLocation",
                        "onGpsStatusChanged");
            }
        }
    };

    public GpsStatus gpsStatusInfo = null;

    public static boolean gpsProviderAvailable;
    public static boolean providersChecked;

    /**
     * The result is cached in static fields for the whole process. If the lookup throws,
     * providersChecked stays false and the last value (initially false) is returned, so the next
     * call tries again.
     */
    public static boolean isGpsProviderAvailable(LocationManager locationManager) {
        try {
            if (providersChecked) {
                return gpsProviderAvailable;
            }
            List<String> providers = locationManager.getAllProviders();
            if (providers != null && providers.size() > 0) {
                gpsProviderAvailable = providers
                        .contains(LocationManager.GPS_PROVIDER);
            } else {
                gpsProviderAvailable = false;
            }
            providersChecked = true;
        } catch (Throwable e) {
        }
        return gpsProviderAvailable;
    }

    /**
     * Forwards system callbacks to the static handlers through an owner reference that detach
     * clears, so callbacks that arrive after stop do nothing.
     */
    public static final class GpsLocationListener implements LocationListener {

        public GpsLocation owner;

        public GpsLocationListener(GpsLocation owner) {
            this.owner = owner;
        }

        public final void detach() {
            this.owner = null;
        }

        @Override
        public final void onLocationChanged(Location location) {
            try {
                if (this.owner != null) {
                    GpsLocation.handleLocationChangedLongRunning(this.owner, location);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
            try {
                if (this.owner != null) {
                    GpsLocation.handleProviderDisabled(this.owner, provider);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status,
                                          Bundle extras) {
            try {
                if (this.owner != null) {
                    GpsLocation.resetSatelliteStateOnStopped(this.owner, status);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * referenceLock guards reads of referenceFix, the static fixLock guards the static lastGpsFix
     * pair, and lastFixLock guards writes to lastFix.
     */
    public Object referenceLock = new Object();
    public static Object fixLock = new Object();
    public Object lastFixLock = new Object();
    /**
     * Shared across instances; startUpdates replays lastGpsFix when lastGpsFixTime is within 5
     * seconds.
     */
    public static long lastGpsFixTime;
    public static AmapLocation lastGpsFix;
    public LocationClientOption.OptionMode mode = LocationClientOption.OptionMode.DEFAULT;

    /**
     * Runs only when lastFix is valid, the feature flag is on and isNaviStarted is true; it then
     * fetches a JSON location string by a reflective static call. The result is used only when its
     * time is within 5500 ms of elapsed realtime and it lies within 300 of lastFix, in which case
     * lastFix is overwritten with the same values. Any failure, including a result that is not a
     * string, returns null.
     */
    public final AmapLocation getNaviLocation() {
        try {
            if (DayTimeUtil.isValidFix(lastFix) && FeatureFlags.isNaviEnabled()) {
                if (isNaviStarted()) {
                    Object ret = ReflectUtils.invokeStaticMethod(
                            CommonUtils.getText("KY29tLmFtYXAuYXBpLm5hdmkuQU1hcE5hdmk="),
                            CommonUtils.getText("UZ2V0TmF2aUxvY2F0aW9u"),
                            null, null);
                    JSONObject json = new JSONObject((String) ret);
                    long navTime = json.optLong("time");
                    // Reported once per session; stop clears the flag.
                    if (!naviLocLogged) {
                        naviLocLogged = true;
                        StatsReporter.reportInfo("useNaviLoc",
                                "use NaviLoc");
                    }
                    if (DayTimeUtil.getElapsedRealtime() - navTime <= 5500) {
                        // A missing lat or lng defaults to 0, and unparsable accuracy, bearing or
                        // speed strings leave 0.
                        double lat = json.optDouble("lat", 0);
                        double lng = json.optDouble("lng", 0);
                        float accuracy = 0;
                        try {
                            accuracy = Float.parseFloat(json.optString(
                                    "accuracy", "0"));
                        } catch (NumberFormatException e) {
                        }
                        double altitude = json.optDouble("altitude", 0);
                        float bearing = 0;
                        try {
                            bearing = Float.parseFloat(json.optString(
                                    "bearing", "0"));
                        } catch (NumberFormatException e) {
                        }
                        // For example, a speed string of 72 gives 72 * 10 / 36 = 20.
                        float speed = 0;
                        try {
                            // km/h to m/s
                            speed = Float.parseFloat(json.optString(
                                    "speed", "0")) * 10 / 36;
                        } catch (NumberFormatException e) {
                        }

                        AmapLocation naviLoc = new AmapLocation("lbs");
                        naviLoc.setLocationType(9);
                        naviLoc.setLatitude(lat);
                        naviLoc.setLongitude(lng);
                        naviLoc.setAccuracy(accuracy);
                        naviLoc.setAltitude(altitude);
                        naviLoc.setBearing(bearing);
                        naviLoc.setSpeed(speed);
                        naviLoc.setTime(navTime);
                        naviLoc.setCoordType("GCJ02");

                        float distance = DayTimeUtil.distanceBetween(naviLoc, lastFix);
                        if (distance <= 300f) {
                            synchronized (lastFixLock) {
                                lastFix.setLongitude(lng);
                                lastFix.setLatitude(lat);
                                lastFix.setAccuracy(accuracy);
                                lastFix.setBearing(bearing);
                                lastFix.setSpeed(speed);
                                lastFix.setTime(navTime);
                                lastFix.setCoordType("GCJ02");
                                return naviLoc;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public boolean naviLocLogged = false;

    /**
     * Returns false when the reflective call throws or returns null, because unboxing null throws
     * inside the try.
     */
    public static boolean isNaviStarted()
    {
        boolean started = false;
        try {
            started = (Boolean) ReflectUtils.invokeStaticMethod(CommonUtils.getText("KY29tLmFtYXAuYXBpLm5hdmkuQU1hcE5hdmk="),
                    CommonUtils.getText("UaXNOYXZpU3RhcnRlZA=="), null, null);
        }
        catch (Throwable e)
        {
        }
        return started;
    }

}
