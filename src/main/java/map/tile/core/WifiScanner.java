/*
 * Keeps a filtered, strength-ordered list of nearby Wi-Fi access points. updateScanResults is the
 * entry point: it asks startWifiScan to request a platform scan when shouldScan's throttles allow,
 * may wait briefly, and pulls results through getScanResults. It then drops stale lists and sorts
 * scanResults in place. Timing state and scanCount are static, so every instance shares one
 * throttle and one notion of freshness. Within this class, lastResultTime advances when
 * getScanResults sees a changed set of BSSID timestamps, or when updateScanResults forces a fetch
 * for an empty list.
 */
package map.tile.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public final class WifiScanner
{
    public WifiManager wifiManager;
    public ArrayList<ScanResult> scanResults = new ArrayList<>();
    public Context context;
    public boolean wifiAccessible = false;
    public boolean scanEnabled = true;
    public boolean forceRefresh = true;

    /**
     * When set, the next updateScanResults clears the flag and drops both the cached connection
     * info and the current list before reading results.
     */
    public volatile boolean pendingScan = false;
    public boolean wifiEnabled = true;
    public ConnectivityManager connectivityManager = null;
    /**
     * 30000 acts as "no override": startWifiScan then falls back to ScanConfig. setScanEnabled
     * resets it to that value.
     */
    public long scanIntervalMs = 30000;

    /**
     * These hold TelephonyUtils.elapsedMillis readings. lastSeenResultTime is the lastResultTime
     * already copied into scanResults, so when the two differ there are results not yet read.
     */
    public static long lastUpdateTime;
    public static long lastScanSuccessTime;
    public static long lastResultTime;
    public static long lastSeenResultTime;

    public TreeMap<Integer, ScanResult> sortedResults = null;

    public static long lastStartScanTime;
    /**
     * Stops counting at 2. Until it passes 1, startWifiScan skips the minimum-interval check.
     */
    public static int  scanCount = 0;

    public WifiScanner(Context context, WifiManager wifiManager)
    {
        this.wifiManager = wifiManager;
        this.context = context;
    }

    public final void setScanEnabled(boolean enabled)
    {
        scanEnabled = enabled;
        forceRefresh = true;
        scanIntervalMs = 30000;
    }

    public final void updateScanResults(boolean allowStartScan)
    {
        if (allowStartScan  )
        {
            if (shouldScan())
            {
                // Measures the time since the previous update. After a gap of 10 s or more the old
                // list is discarded and marked as read, so only newer results can refill it.
                long elapsed = TelephonyUtils.elapsedMillis() - lastUpdateTime;
                if (elapsed >= 10000)
                {
                    scanResults.clear();
                    lastSeenResultTime = lastResultTime;
                }

                startWifiScan();

                if (elapsed >= 10000)
                {
                    // wait briefly for fresh scan results
                    int wait = 20;
                    // Checks up to 20 times, 150 ms apart (about 3 s), and stops once
                    // lastResultTime differs from the snapshot taken above.
                    while (wait > 0 && lastResultTime == lastSeenResultTime)
                    {
                        --wait;
                        try
                        {
                            Thread.sleep(150);
                        }
                        catch (Throwable e)
                        {
                        }
                    }
                }

            }
        }
        else
        {
            startWifiScan();
        }

        if (pendingScan)
        {
            pendingScan = false;
            clearConnection();
        }

        if (lastSeenResultTime != lastResultTime)
        {
            List<ScanResult> results = null;
            try
            {
                results = getScanResults();
            }
            catch (Throwable e)
            {
                ErrorLogger3.logError(e, "WifiManager", "updateScanResult");
            }

            lastSeenResultTime = lastResultTime;

            if (results != null)
            {
                scanResults.clear();
                scanResults.addAll(results);
            }
            else
            {
                scanResults.clear();
            }
        }
        // Results more than 20 s old are dropped, which sends the next step into a direct fetch.
        if (TelephonyUtils.elapsedMillis() - lastResultTime > 20000)
        {
            scanResults.clear();
        }

        lastUpdateTime = TelephonyUtils.elapsedMillis();

        if (scanResults.isEmpty())
        {
            // Stamping lastResultTime before the fetch restarts the 20 s window, even when
            // getScanResults returns early for an unchanged set. This keeps the next call from
            // clearing the list again straight away.
            lastResultTime = TelephonyUtils.elapsedMillis();
            List<ScanResult> results = getScanResults();
            if (results != null)
            {
                scanResults.addAll(results);
            }
        }

        int size;
        if (scanResults != null && !scanResults.isEmpty())
        {
            // After an hour without new results, clearConnection also empties scanResults. The
            // size below is then 0, and the method ends with an empty list.
            if (TelephonyUtils.elapsedMillis()-lastResultTime > 3600000)
            {
                clearConnection();
            }

            if (sortedResults == null)
            {
                sortedResults = new TreeMap<>(Collections.reverseOrder());
            }

            sortedResults.clear();

            size = scanResults.size();
            for (int i=0; i<size; ++i)
            {
                ScanResult res = scanResults.get(i);
                String bssid = res!= null ? res.BSSID : "";
                if (!TelephonyUtils.isValidBssid(bssid))
                {
                    continue;
                }


                // With more than 20 entries only those passing isSignalFine are kept; with 20 or
                // fewer, signal strength never filters.
                if (!(size <= 20 || isSignalFine(res.level)))
                {
                    continue;
                }


                // Non-empty SSIDs become the entry's index, except "<unknown ssid>", which is
                // kept; empty ones become "unkwn".
                if (!TextUtils.isEmpty(res.SSID))
                {
                    if (!"<unknown ssid>".equals(res.SSID))
                    {
                        res.SSID = String.valueOf(i);
                    }
                }
                else
                {
                    res.SSID = "unkwn";
                }

                // The key is dominated by the RSSI level in dBm. Level -60 at index 3 gives -1497,
                // and level -70 at index 0 gives -1750. The reverse-ordered map therefore lists
                // the stronger entry first, and the index separates equal levels.
                sortedResults.put(i+25*res.level, res);

            }

            scanResults.clear();
            for (ScanResult r : sortedResults.values())
            {
                scanResults.add(r);
            }
            sortedResults.clear();
        }
    }

    public final boolean shouldScan()
    {
        wifiEnabled = wifiManager != null && TelephonyUtils.isWifiEnabled(context);
        if (wifiEnabled && scanEnabled)
        {
            // throttle right after a started scan or fresh results
            if (lastScanSuccessTime != 0)
            {
                // With a successful start 3 s ago this returns false. With one 6 s ago it still
                // returns false if results arrived under 1.5 s ago. Before any successful start,
                // only the enabled checks apply.
                if (TelephonyUtils.elapsedMillis() - lastScanSuccessTime < 4900 || TelephonyUtils.elapsedMillis() - lastResultTime < 1500)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public final void startWifiScan()
    {
        boolean scanOk = false;

        if (shouldScan())
        {
            try
            {
                long elapsed = TelephonyUtils.elapsedMillis() - lastStartScanTime;
                if (elapsed < 4900)
                {
                }
                else
                {
                    if (connectivityManager == null)
                    {
                        connectivityManager = (ConnectivityManager) TelephonyUtils.getSystemService(context, Context.CONNECTIVITY_SERVICE);
                    }

                    // While connected to a valid Wi-Fi network, a new start needs at least 9.9 s
                    // since the last one. Otherwise 4.9 s is enough, and anything sooner is
                    // ignored above.
                    if (!isWifiAccessible(connectivityManager) || elapsed >= 9900)
                    {
                        if (scanCount > 1)
                        {
                            // Precedence is a non-default scanIntervalMs, then
                            // ScanConfig.configuredIntervalMs unless it is -1, then 30000. For
                            // example, with both at their defaults on Android P, a later start 12
                            // s after the previous one is skipped.
                            long minInterval = scanIntervalMs != 30000 ? scanIntervalMs :
                                    ScanConfig.configuredIntervalMs() != -1 ? ScanConfig.configuredIntervalMs() : 30000;

                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && elapsed < minInterval))
                            {
                            }
                            else if (wifiManager != null)
                            {
                                lastStartScanTime = TelephonyUtils.elapsedMillis();
                                if (scanCount < 2)
                                {
                                    ++scanCount;
                                }
                                scanOk = wifiManager.startScan();
                            }
                        }
                        else if (wifiManager != null)
                        {
                            lastStartScanTime = TelephonyUtils.elapsedMillis();
                            if (scanCount < 2)
                            {
                                ++scanCount;
                            }
                            scanOk = wifiManager.startScan();
                        }
                    }
                }

                // lastScanSuccessTime moves only when startScan reports true, so shouldScan's 4.9
                // s throttle follows accepted requests.
                if (scanOk)
                {
                    lastScanSuccessTime = TelephonyUtils.elapsedMillis();
                }
            }
            catch (Throwable e)
            {
                ErrorLogger3.logError(e, "WifiManager", "wifiScan");
            }
        }
    }

    public static boolean isSignalFine(int signal)
    {
        // calculateSignalLevel maps RSSI onto buckets 0 to 19, and only bucket 0 fails. An
        // ArithmeticException leaves sig at 20, so the signal passes.
        int sig = 20;
        try
        {
            sig = WifiManager.calculateSignalLevel(signal, 20);
        }
        catch (ArithmeticException e)
        {
            ErrorLogger3.logError(e, "Aps", "wifiSigFine");
        }
        return sig > 0;
    }

    public static boolean isConnectionValid(WifiInfo info)
    {
        return !(info == null || TextUtils.isEmpty(info.getSSID()) || !TelephonyUtils.isValidBssid(info.getBSSID()));
    }

    public static String describeScanAge()
    {
        return String.valueOf(TelephonyUtils.elapsedMillis()-lastResultTime);
    }

    /**
     * BSSID-to-timestamp map of the last result set that advanced lastResultTime. It is shared by
     * all instances.
     */
    public static HashMap<String, Long> bssidTimestamps = new HashMap<>(36);
    public final List<ScanResult> getScanResults()
    {
        List<ScanResult> results = null;
        if (wifiManager != null)
        {
            try
            {
                results = wifiManager.getScanResults();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    HashMap<String, Long> tmp = new HashMap<>(36);
                    // If the platform returned null, this loop throws; the Throwable branch logs
                    // the error and returns null.
                    for (ScanResult r : results)
                    {
                        tmp.put(r.BSSID, r.timestamp);
                    }

                    // An identical non-empty map means the same scan again. The results are still
                    // returned, but lastResultTime is left alone, so updateScanResults sees
                    // nothing new.
                    if (!bssidTimestamps.isEmpty() && bssidTimestamps.equals(tmp))
                    {
                        return results;
                    }
                    bssidTimestamps = tmp;

                }

                lastResultTime = TelephonyUtils.elapsedMillis();


            }
            catch (SecurityException se)
            {
                se.getMessage();
                return null;
            }
            catch (Throwable e)
            {
                ErrorLogger3.logError(e, "WifiManagerWrapper", "getScanResults");
                return null;
            }
        }
        return results;
    }

    public final void clearConnection()
    {
        connectionInfo = null;
        scanResults.clear();
    }

    public final boolean isWifiAccessible(ConnectivityManager connManager)
    {
        if (wifiManager == null)
        {
            return false;
        }

        boolean accessible = false;
        try
        {
            // A null connManager or any failure ends in the catch and yields false. Only an active
            // Wi-Fi network with valid connection info counts as accessible.
            NetworkInfo info = connManager.getActiveNetworkInfo();
            int type = TelephonyUtils.getNetworkType(info);

            if (type == ConnectivityManager.TYPE_WIFI)
            {
                WifiInfo wi = wifiManager.getConnectionInfo();
                accessible = isConnectionValid(wi);
            }
        }
        catch (Throwable e)
        {
            ErrorLogger3.logError(e, "WifiManagerWrapper", "wifiAccess");
        }

        return accessible;
    }

    public volatile WifiInfo connectionInfo = null;

    public final WifiInfo refreshConnectionInfo()
    {
        connectionInfo = fetchConnectionInfo();
        return connectionInfo;
    }

    public final WifiInfo fetchConnectionInfo()
    {
        // Stays null when there is no WifiManager or the lookup throws; failures are logged.
        WifiInfo wifiInfo = null;
        try
        {
            if (wifiManager != null)
            {
                wifiInfo = wifiManager.getConnectionInfo();
            }
        }
        catch (Throwable e)
        {
            ErrorLogger3.logError(e, "WifiManagerWrapper", "getConnectionInfo");
        }
        return wifiInfo;
    }
}
