/*
 * Decides on each filter call whether a new fix replaces the fix kept from earlier calls or is
 * dropped in its favour, weighing time since the previous call, provider, type, area code,
 * accuracy change and distance. The fields carry this state between calls, and when a fix is
 * dropped applyMode rewrites the kept fix's type in place. rejectJump is a separate check with its
 * own fields that keeps the previous GPS-based fix when a new one is farther away than plausible
 * travel.
 */
package map.tile.core;

import android.location.LocationManager;
import android.text.TextUtils;
import location.model.AmapLocation;

public final class LocationFilter {
    public long lastCallTime = 0;
    public AmapLocation lastLocation = null;
    public long lastGpsTime = 0;
    public long pendingSince = 0;
    public boolean correctionEnabled = true;
    public int mode = 0;
    public AmapLocation lastAcceptedFix = null;
    public long lastRejectCheck = 0;

    public final AmapLocation filter(AmapLocation newLocation) {
        // 如果30秒以上没有新的定位位置信息，直接采用新位置
        if (LocationUtils.currentTime() - lastCallTime > 30 * 1000) {
            // While lastCallTime is still 0, the first call lands here whenever currentTime()
            // exceeds 30000; pendingSince and lastGpsTime are left untouched.
            lastLocation = newLocation;
            lastCallTime = LocationUtils.currentTime();
            return lastLocation;
        }
        lastCallTime = LocationUtils.currentTime();

        if (!LocationUtils.isValidPoint(lastLocation) || !LocationUtils.isValidPoint(newLocation)) {
            lastLocation = newLocation;
            lastGpsTime = LocationUtils.currentTime();
            return newLocation;
        }
        // 新旧时间戳相同且精度小于300时，直接返回新数据
        if (newLocation.getTime() == lastLocation.getTime() && newLocation.getAccuracy() < 300) {
            return newLocation;
        }
        if (newLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            lastGpsTime = LocationUtils.currentTime();
            lastLocation = newLocation;
            return newLocation;
        }
        if (newLocation.getLocationType() != lastLocation.getLocationType()) {
            lastGpsTime = LocationUtils.currentTime();
            lastLocation = newLocation;
            return newLocation;
        }
        if (!newLocation.getAdCode().equals(lastLocation.getAdCode()) && !TextUtils.isEmpty(newLocation.getAdCode())) {
            lastGpsTime = LocationUtils.currentTime();
            lastLocation = newLocation;
            return newLocation;
        }
        // Saved so that applyMode can stamp this type onto the kept fix if the new fix is rejected
        // below.
        mode = newLocation.getLocationType();

        float distence = LocationUtils.distanceBetween(newLocation,lastLocation);

        float lastAccuracy = lastLocation.getAccuracy();
        float accuracy = newLocation.getAccuracy();
        float diffAccuracy = accuracy - lastAccuracy;

        long now = LocationUtils.currentTime();
        long diffTime = now - lastGpsTime;

        // A poor new fix (above 299) after a good one, or two poor fixes in a row, starts a
        // pending timer, and the kept fix is returned until such a fix arrives more than 30000
        // after the timer began: a first call at 0 sets pendingSince, and one at 31000 is accepted
        // and clears it.
        boolean isGoodAccuracy = lastAccuracy <= 100 && accuracy > 299;
        boolean isWeakAccuracy = lastAccuracy > 299 && accuracy > 299;
        if (isGoodAccuracy || isWeakAccuracy) {
            if (pendingSince == 0) {
                pendingSince = now;
            } else if (now - pendingSince > 30_000) {
                lastGpsTime = now;
                lastLocation = newLocation;
                pendingSince = 0;
                return newLocation;
            }
            applyMode(lastLocation);  // 代入模式
            return lastLocation;
        }
        if (accuracy < 100 && lastAccuracy > 299) {
            lastGpsTime = now;
            lastLocation = newLocation;
            pendingSince = 0;
            return newLocation;
        }
        if (accuracy <= 299) {
            pendingSince = 0;
        }
        // A small move, between 0.1 and 10, is accepted only when accuracy improved by more than
        // 300 and at least halved: last 700 to new 250 gives -450 and a ratio of 2.8, so it is
        // accepted, while last 400 to 250 gives -150 and is kept back.
        if (distence < 10 && distence > 0.1 && accuracy > 5) {
            if (diffAccuracy < -300) {
                if (lastAccuracy / accuracy >= 2) {
                    lastGpsTime = now;
                    lastLocation = newLocation;
                    return newLocation;
                } else {
                    applyMode(lastLocation);
                    return lastLocation;
                }
            } else {
                applyMode(lastLocation);
                return lastLocation;
            }
        } else if (diffAccuracy >= 300) {
            if (diffTime >= 30 * 1000) {
                lastGpsTime = LocationUtils.currentTime();
                lastLocation = newLocation;
                return newLocation;
            } else {
                applyMode(lastLocation);
                return lastLocation;
            }
        } else {
            lastGpsTime = LocationUtils.currentTime();
            lastLocation = newLocation;
            return newLocation;
        }
    }

    public final AmapLocation applyMode(AmapLocation location) {
        // Mutates and returns the same object, so the caller's kept fix changes type too; types 5
        // and 6 become 4 only when correction is on and the time check passes.
        if (!LocationUtils.isValidPoint(location)) return location;
        if (!correctionEnabled || !FeatureFlags.isTimeValid(location.getTime())) {
            location.setLocationType(mode);
        } else {
            if (location.getLocationType() == 5 || location.getLocationType() == 6) location.setLocationType(4);
        }
        return location;
    }

    public final void setCorrectionEnabled(boolean enabled) {
        correctionEnabled = enabled;
    }

    public final void reset() {
        lastLocation = null;
        lastGpsTime = 0;
        pendingSince = 0;
        lastAcceptedFix = null;
        lastRejectCheck = 0;
    }

    // 与上一次定位相比距离超出可能的移动范围时，视为跳点并保留上一次定位
    public final AmapLocation rejectJump(AmapLocation fix) {
        if (!LocationUtils.isValidFix(fix)) return fix;
        long elapsed = LocationUtils.currentTime() - lastRejectCheck;
        lastRejectCheck = LocationUtils.currentTime();
        // A gap of more than 5000 since the previous check passes the fix through without updating
        // lastAcceptedFix.
        if (elapsed > 5000) return fix;
        if (lastAcceptedFix == null) {
            lastAcceptedFix = fix;
            return fix;
        }
        boolean gpsBased = 1 == lastAcceptedFix.getLocationType()
                || "gps".equalsIgnoreCase(lastAcceptedFix.getProvider());
        if (!gpsBased) {
            lastAcceptedFix = fix;
            return fix;
        }
        if (lastAcceptedFix.getAltitude() == fix.getAltitude()
                && lastAcceptedFix.getLongitude() == fix.getLongitude()) {
            lastAcceptedFix = fix;
            return fix;
        }
        long interval = Math.abs(fix.getTime() - lastAcceptedFix.getTime());
        if (30000L < interval) {
            lastAcceptedFix = fix;
            return fix;
        }
        float distance = LocationUtils.distanceBetween(fix,lastAcceptedFix);
        // Half the speed sum times the interval in seconds, plus twice the accuracy sum, plus
        // 3000: speeds 10 and 10 over an interval of 2000 with accuracies 5 and 5 give 20 + 20 +
        // 3000 = 3040, so a jump of 4000 returns the old fix and leaves it stored.
        float maxTravel = (lastAcceptedFix.getSpeed() + fix.getSpeed()) * interval / 2000.0F
                + (lastAcceptedFix.getAccuracy() + fix.getAccuracy()) * 2.0F + 3000.0F;
        if (distance > maxTravel) return lastAcceptedFix;
        lastAcceptedFix = fix;
        return fix;
    }
}
