/*
 * Runs location requests on a dedicated handler thread, choosing between a recent GPS fix and a
 * network location and posting the result to a caller-supplied handler. getLocation initialises
 * the sources lazily, starts GPS updates unless the mode is Battery_Saving, and queues message 1.
 * LocationHandler, on the background looper, turns that message into doGetLocation. That method
 * prefers a GPS fix at most 10 s old and falls back to the network unless the mode is
 * Device_Sensors. Successful results of type 1 are also buffered as JSON and flushed through
 * writeOfflineLog when the buffer reaches its limit and on destroy.
 */
package map.tile.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import location.client.LocationOption;
import location.client.LocationResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationService {
    public Context context = null;
    public GpsLocationSource gpsLocator = null;
    public NetworkLocator networkLocator = null;
    public LocationThread handlerThread = null;
    public Handler handler = null;
    public Handler callbackHandler = null;
    /**
     * True while GPS updates are requested; getLocation sets it, and stopLocation, destroy and
     * doGetLocation in Battery_Saving mode clear it.
     */
    public boolean locating = false;
    public boolean initialized = false;
    public LocationOption locationMode = null;
    /**
     * Buffer of successful type-1 results as JSON objects; it is null until the first entry and
     * again after each flush.
     */
    public JSONArray offlineLocations = null;
    /**
     * Flush threshold for the buffer, shared by all instances and clamped by init to 30..500.
     */
    public static int maxOfflineLogCount = 200;
    public static boolean offlineLogEnabled = true;
    /**
     * Guards the removal and clearing of handler in stopLocation and destroy.
     */
    public Object lock = new Object();

    public LocationService(Context context, Handler callback) {
        try {
            if (context == null) {
                // Caught below and only logged, so a null context leaves an instance whose thread
                // and handler were never created.
                throw new IllegalArgumentException("Context参数不能为null");
            }
            this.context = context.getApplicationContext();
            this.callbackHandler = callback;
            locationMode = new LocationOption();
            init();
            handlerThread = new LocationThread("locServiceAction");
            // NORM_PRIORITY is 5 and 5 & 7 is 5, so the thread runs at normal priority.
            handlerThread.setPriority(Thread.NORM_PRIORITY&7);
            handlerThread.start();
            // getLooper waits until the started thread has prepared its looper, so messages sent
            // to handler run on that thread.
            handler = new LocationHandler(handlerThread.getLooper());
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "<init>");
        }
    }

    public final void getLocation() {
        try {
            // init returns at once after its first run, so repeated calls reuse the same sources.
            init();
            if (!locationMode.getLocationMode().equals(LocationOption.LocationMode.Battery_Saving)) {
                if (!locating) {
                    locating = true;
                    GpsLocationSource gps = gpsLocator;
                    // Request GPS updates once, on the caller's looper or the main looper
                    if (!gps.requesting) {
                        try {
                            Looper looper = Looper.myLooper();
                            // Updates are delivered on the calling thread's looper if it has one,
                            // otherwise on the main thread.
                            Looper requestLooper = looper == null ? gps.context.getMainLooper() : looper;
                            Bundle extras = new Bundle();
                            try {
                                // A failure of this extra command is ignored so it cannot block
                                // the update request below.
                                gps.locationManager.sendExtraCommand("gps", "force_xtra_injection", extras);
                            } catch (Throwable e) {
                            }
                            gps.locationManager.requestLocationUpdates("gps", 800L, 0.0F, gps.locationListener, requestLooper);
                        } catch (SecurityException e) {
                        } catch (Throwable e) {
                            ErrorLogger3.logError(e, "MAPGPSLocation", "requestLocationUpdates");
                        }
                        // Set even when the request threw, so later calls skip the request while
                        // the flag stays set.
                        gps.requesting = true;
                    }
                }
            }

            if (handler != null) {
                // Message 1 is the only kind LocationHandler acts on; it makes doGetLocation run
                // on the background thread.
                handler.sendEmptyMessage(1);
            }
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "getLocation");
        }
    }

    public final void doGetLocation() {
        try {
            // If the mode is switched to Battery_Saving while GPS is active, GPS is stopped on the
            // next request.
            if (locationMode.getLocationMode().equals(LocationOption.LocationMode.Battery_Saving) && locating) {
                gpsLocator.stop();
                locating = false;
            }
            // A GPS fix is only used while it is at most 10 s old
            boolean gpsAvailable = false;
            if (gpsLocator.hasFix) {
                // For example, a fix taken 12 s ago gives 12000 ms, which is over the limit, so
                // the stale fix is dropped and the network path is used.
                long interval = TelephonyUtils.currentTime() - gpsLocator.lastLocationTime;
                if (interval <= 10000) {
                    gpsAvailable = true;
                } else {
                    gpsLocator.lastLocation = null;
                }
            }
            LocationResult result = null;
            if (gpsAvailable) {
                result = gpsLocator.getLastLocation();
            } else {
                // In Device_Sensors mode there is no network fallback, so result stays null and
                // nothing is posted or buffered.
                if (!locationMode.getLocationMode().equals(LocationOption.LocationMode.Device_Sensors)) {
                    result = networkLocator.getLocation();
                }
            }

            if (callbackHandler != null && result != null) {
                Message msg = Message.obtain();
                msg.obj = result;
                // The caller's handler receives what 1 with the LocationResult as obj.
                msg.what = 1;
                callbackHandler.sendMessage(msg);
            }

            try {
                if (!offlineLogEnabled) {
                    return;
                }

                if (result == null) {
                    return;
                }

                if (result.getErrorCode() != 0) {
                    return;
                }

                // Only results with error code 0 and location type 1 reach the buffer.
                if (result.getLocationType() != 1) {
                    return;
                }
                if (offlineLocations == null) {
                    offlineLocations = new JSONArray();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lon", result.getLongitude());
                jsonObject.put("lat", result.getLatitude());
                jsonObject.put("type", 0);
                jsonObject.put("timestamp", TelephonyUtils.getTimestamp());
                offlineLocations = offlineLocations.put(jsonObject);
                // With the default limit of 200, the 200th buffered entry triggers a flush, which
                // resets the buffer to null.
                if (offlineLocations.length() >= maxOfflineLogCount) {
                    writeOfflineLog();
                }
            } catch (Throwable e) {
                ErrorLogger3.logError(e, "LocationService", "recordOfflineLocLog");
            }
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "doGetLocation");
        }
    }

    public final void stopLocation() {
        locating = false;
        try {
            synchronized (lock) {
                if (handler != null) {
                    handler.removeMessages(1);
                }
            }
            if (gpsLocator != null) {
                gpsLocator.stop();
            }
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "stopLocation");
        }
    }

    public final void destroy() {
        try {
            stopLocation();
            synchronized (lock) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                handler = null;
            }
            if (handlerThread != null) {
                // On API 18 and above, quitSafely is tried through reflection; if that throws,
                // control falls through to quit. Both paths then release the network locator,
                // reset the flags so a later init builds new sources, and flush the buffer.
                if (Build.VERSION.SDK_INT >= 18) {
                    try {
                        ReflectUtil.invokeMethod(handlerThread, HandlerThread.class, "quitSafely");
                        handlerThread = null;
                        networkLocator.destroy();
                        locating = false;
                        initialized = false;
                        writeOfflineLog();
                        return;
                    } catch (Throwable e) {
                    }
                }
                handlerThread.quit();
            }
            handlerThread = null;
            networkLocator.destroy();
            locating = false;
            initialized = false;
            writeOfflineLog();
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "destroy");
        }
    }

    public final void init() {
        try {
            if (locationMode == null) {
                locationMode = new LocationOption();
            }
            if (initialized) {
                return;
            }
            gpsLocator = new GpsLocationSource(this.context);
            networkLocator = new NetworkLocator(this.context);
            networkLocator.setLocationOption(locationMode);
            try {
                // If reading either value throws, the static values keep their previous or default
                // settings, and initialized is still set below.
                offlineLogEnabled = ConfigUtil.getBoolean(this.context, "maploc", "ue");

                maxOfflineLogCount = ConfigUtil.getInt(this.context, "maploc", "opn");

                // For example, a configured 1000 becomes 500 and 10 becomes 30.
                if (maxOfflineLogCount > 500) {
                    maxOfflineLogCount = 500;
                }
                if (maxOfflineLogCount < 30) {
                    maxOfflineLogCount = 30;
                }
            } catch (Throwable e) {
                ErrorLogger3.logError(e, "LocationService", "getSPConfig");
            }
            initialized = true;
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "init");
        }
    }

    /**
     * Synchronized on this instance, so two flushes never overlap; the buffer is cleared only
     * after the write call returns without throwing, so a failed write keeps its entries for the
     * next flush.
     */
    public final synchronized void writeOfflineLog() {
        try {
            if (offlineLocations == null || offlineLocations.length() <= 0) {
                return;
            }
            PlatformInfo platformInfo = ErrorLogger3.getPlatformInfo();
            OfflineLogWriter.write(new OfflineLogTask(context, platformInfo, offlineLocations.toString()), context);
            offlineLocations = null;
        } catch (Throwable e) {
            ErrorLogger3.logError(e, "LocationService", "writeOfflineLog");
        }
    }

    /**
     * Runs on the service thread's looper; any what other than 1 is ignored.
     */
    public final class LocationHandler extends Handler {
        public LocationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                doGetLocation();
            }
        }
    }

    public final static class LocationThread extends HandlerThread {

        public LocationThread(String threadName) {
            super(threadName);
        }
        /**
         * 在HandlerThread中执行loop之前，先执行父类的onLooperPrepared方法
         */
        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
        }
        @Override
        public final void run() {
            // Any Throwable escaping the message loop is swallowed, so the thread just ends.
            try {
                super.run();
            } catch (Throwable e) {
            }
        }
    }
}
