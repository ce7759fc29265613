/*
 * Exposes getLocation and stopLocation to page JavaScript through @JavascriptInterface.
 * getLocation reads a JSON string into the shared LocationClientOption and restarts the
 * LocationClient. getLocation and release both synchronize on lock, so a teardown cannot
 * interleave with a reconfiguration. Once running is false, getLocation returns at once.
 */
package map.tile.core;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import location.model.LocationClientOption;
import location.sdk.map.model.LocationClient;
import location.model.ResultListener;

import org.json.JSONObject;

/**
 * 供网页通过JavaScript调用的定位接口：
 * 1. listener：LocationReceiver，定位结果监听器；
 * 2. locationManager：定位服务；
 * 3. locationOption：定位配置。
 */
public final class LocationJsBridge {
    public LocationClient locationManager;
    public LocationClientOption locationOption;
    public LocationReceiver listener;
    public volatile boolean running;
    public Object lock;
    /**
     * 释放资源（停止定位、移除监听、销毁定位服务）
     * 1. 移除回调监听器并停止定位；
     * 2. 销毁定位服务；
     * 3. 清空定位配置；
     * 4. 加锁保证线程安全。
     */
    public final void release() {
        // Clearing running first makes any getLocation that gets the lock after this a no-op.
        // Setting locationManager to null makes a later stopLocation skip the client.
        synchronized (this.lock) {
            this.running = false;
            if (this.locationManager != null) {
                this.locationManager.removeListener(this.listener);
                this.locationManager.stop();
                this.locationManager.destroy();
                this.locationManager = null;
            }

            this.locationOption = null;
        }
    }

    @JavascriptInterface
    public final void getLocation(String params) {
        synchronized(this.lock) {
            if (!this.running) {
                return;
            }

            boolean useGps;
            boolean watch;
            boolean hasCallback;
            int interval;
            long timeout;
            if (this.locationOption == null) {
                this.locationOption = new LocationClientOption();
            }


            // Keys and defaults: "to" is the timeout in milliseconds (default 30000), "useGPS"
            // equal to 1 selects high accuracy (default 1), "watch" equal to 1 requests repeated
            // fixes (default 0), and "interval" is in seconds (default 5).
            try {
                JSONObject json = new JSONObject(params);
                timeout = json.optLong("to", 30000L);
                useGps = json.optInt("useGPS", 1) == 1;
                watch = json.optInt("watch", 0) == 1;
                hasCallback = !TextUtils.isEmpty(json.optString("callback", (String)null));
                interval = json.optInt("interval", 5);
            } catch (Throwable e) {
                // On unparseable params, such as a null or non-JSON string, GPS is turned off,
                // whereas valid JSON without a useGPS key leaves it on.
                timeout = 30000L;
                useGps = false;
                watch = false;
                hasCallback = false;
                interval = 5;
            }

            try {
                this.locationOption.setHttpTimeOut(timeout);
                if (useGps) {
                    this.locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                } else {
                    this.locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                }

                // One-shot mode is the inverse of watch. The interval is set only when watching,
                // so {"watch":1,"interval":3} yields a repeated mode with 3000 ms.
                this.locationOption.setOnceLocation(!watch);
                if (watch) {
                    this.locationOption.setInterval((long)(interval * 1000));
                }
            } catch (Throwable ignored) {
            }

            // The client is stopped and then started again so that it runs with the option just
            // updated.
            if (this.locationManager != null) {
                this.locationManager.setOption(this.locationOption);
                this.locationManager.stop();
                this.locationManager.start();
            }

        }
    }

    @JavascriptInterface
    public final void stopLocation() {
        // This method does not take lock; it relies on running being volatile.
        if (this.running) {
            if (this.locationManager != null) {
                this.locationManager.stop();
            }

        }
    }

    /**
     * 定位结果监听器
     */
    public final class LocationReceiver implements ResultListener {

        /**
         * The bridge holds no WebView to hand the fix to, so a result is dropped.
         */
        @Override
        public void onResult(location.model.AmapLocation location) {
        }
    }
}
