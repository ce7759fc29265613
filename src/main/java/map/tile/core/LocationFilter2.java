/*
 * Smooths a stream of location readings by deciding, for each new one, whether to accept it or
 * keep returning the last accepted reading. One shared instance from the synchronized getInstance
 * holds that reading and three timestamps, which filterLocation reads and rewrites on every call,
 * so readings must be fed in arrival order through that instance. A reading is accepted outright
 * after a 30 s gap between calls, when either reading fails validation, for the gps provider, on a
 * change of location type or on a new non-empty floor. Otherwise, changes in accuracy and the
 * distance moved decide.
 */
package map.tile.core;

import android.text.TextUtils;

public final class LocationFilter2 {
    /**
     * Created lazily by getInstance; every caller shares this one filter state.
     */
    public static LocationFilter2 instance;

    public MapLocation lastLocation = null;
    /**
     * Set whenever a reading is accepted after the idle check, whatever its provider; the sharp
     * accuracy loss check measures its 30 s from here.
     */
    public long lastGpsTime = 0;
    /**
     * Start of the current run of low-accuracy readings, or 0 when no run is active.
     */
    public long lowAccuracyStartTime = 0;
    /**
     * Time of the previous call, used only for the 30 s idle check.
     */
    public long lastUpdateTime = 0;

    public static synchronized LocationFilter2 getInstance() {
        if (instance == null) {
            instance = new LocationFilter2();
        }
        return instance;
    }

    public final MapLocation filterLocation(MapLocation location) {
        long currentTime = TelephonyUtils.currentTime();
        // After more than 30 s without a call, the history is treated as stale and the new reading
        // is accepted as is, without touching lastGpsTime.
        if (currentTime - lastUpdateTime > 30000) {
            lastLocation = location;
            lastUpdateTime = TelephonyUtils.currentTime();
            return lastLocation;
        }
        lastUpdateTime = TelephonyUtils.currentTime();
        if (!LocationValidator.isValid(lastLocation) || !LocationValidator.isValid(location)) {
            lastGpsTime = TelephonyUtils.currentTime();
            lastLocation = location;
            return location;
        }
        // A reading with the same timestamp as the accepted one and accuracy under 300 is passed
        // through without replacing lastLocation.
        if (location.getTime() == lastLocation.getTime() && location.getAccuracy() < 300) {
            return location;
        }

        if (location.getProvider().equalsIgnoreCase("gps")) {
            lastGpsTime = TelephonyUtils.currentTime();
            lastLocation = location;
            return location;
        }
        if (location.getLocType() != lastLocation.getLocType()) {
            lastGpsTime = TelephonyUtils.currentTime();
            lastLocation = location;
            return location;
        }
        if (!location.getFloor().equals(lastLocation.getFloor()) && !TextUtils.isEmpty(location.getFloor())) {
            lastGpsTime = TelephonyUtils.currentTime();
            lastLocation = location;
            return location;
        }
        float distance = 0;
        distance = TelephonyUtils.calculateDistance(new double[]{location.getLatitude(), location.getLongitude(), lastLocation.getLatitude(), lastLocation.getLongitude()});
        float lastAccuracy = lastLocation.getAccuracy();
        float accuracy = location.getAccuracy();
        float diffAccuracy = accuracy - lastAccuracy;
        long now = TelephonyUtils.currentTime();
        long timeDiff = now - lastGpsTime;
        // A drop to low accuracy is only accepted after it has lasted more than 30 s
        if ((lastAccuracy < 101f && accuracy > 299f) || (lastAccuracy > 299f && accuracy > 299f)) {
            // For example, last 50 m then 350 m: the first such call marks the start and returns
            // the old fix, and a later one more than 30 s after that mark is accepted and clears
            // it.
            if (lowAccuracyStartTime == 0) {
                lowAccuracyStartTime = now;
            } else {
                if (now - lowAccuracyStartTime > 30000) {
                    lastGpsTime = now;
                    lastLocation = location;
                    lowAccuracyStartTime = 0;
                    return location;
                }
            }
            return lastLocation;
        }

        // Recovery from a poor fix above 299 m to a good one under 101 m is accepted at once.
        if (accuracy < 101f && lastAccuracy > 299f) {
            lastGpsTime = now;
            lastLocation = location;
            lowAccuracyStartTime = 0;
            return location;
        }
        if (accuracy <= 299f) {
            lowAccuracyStartTime = 0;
        }
        // Small moves of 0.1 to 10 m keep the old fix unless accuracy improved by more than 300 m
        // and at least halved; for example 500 m to 190 m gives a diff of -310 and a ratio of
        // 2.63, so the new reading wins.
        if (distance < 10f && distance > 0.1 && accuracy > 5f) {
            if (diffAccuracy >= -300) {
                return lastLocation;
            } else {
                float ratio = lastAccuracy / accuracy;
                if (ratio >= 2.0f) {
                    lastGpsTime = now;
                    lastLocation = location;
                    return location;
                } else {
                    return lastLocation;
                }
            }
        }
        // A sharp loss of accuracy is held off for 30 s after the last acceptance: 150 m to 460 m
        // (diff 310) returns the old fix until timeDiff reaches 30000 ms.
        if (diffAccuracy >= 300) {
            if (timeDiff < 30000) {
                return lastLocation;
            } else {
                lastGpsTime = TelephonyUtils.currentTime();
                lastLocation = location;
                return location;
            }
        } else {
            lastGpsTime = TelephonyUtils.currentTime();
            lastLocation = location;
            return location;
        }
    }
}
