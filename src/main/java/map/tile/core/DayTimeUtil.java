/*
 * Time helpers for location fixes. startOfDay truncates a timestamp to local midnight, and
 * alignToDay moves a far-off timestamp onto the reference day while keeping its time of day. The
 * other methods forward to LocationUtils or the platform, or split and compare '#'-separated
 * source signatures.
 */
package map.tile.core;

import android.location.Location;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import location.model.AmapLocation;

public final class DayTimeUtil {
    public DayTimeUtil() {
    }

    public static long startOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this clears
        // the time of day in the default time zone.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static long alignToDay(long timestamp, long referenceTime, int maxDays) {
        try {
            // Adjusts only when maxDays is positive and the gap exceeds maxDays times 365 days;
            // for example, maxDays 1 needs a gap above 31,536,000,000 ms.
            if (maxDays > 0 && Math.abs(timestamp - referenceTime) > (long)maxDays * 365L * 86400000L) {
                long timeOfDay = timestamp - startOfDay(timestamp);
                long alignedTime = startOfDay(referenceTime) + timeOfDay;
                long diff = Math.abs(alignedTime - referenceTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(alignedTime));
                int hour = calendar.get(11);

                // These steps fix a shift that lands on the wrong side of midnight. For a
                // reference at 00:30 and a time of day of 23:50, the aligned time is 23:50 on the
                // same day, 23 h 20 min away. The hour is 23, so it moves back one day to 40
                // minutes before the reference.
                if (hour == 23 && diff >= 23L * 3600000L) {
                    alignedTime -= 86400000L;
                }

                if (hour == 0 && diff >= 23L * 3600000L) {
                    alignedTime += 86400000L;
                }

                return alignedTime;
            }
        } catch (Throwable e) {
        }

        // Gaps within range, non-positive maxDays and any exception all return the input timestamp
        // unchanged.
        return timestamp;
    }

    public static long getCurTimeMillis() {
        return LocationUtils.currentTime();
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static boolean isValidFix(AmapLocation fix) {
        return LocationUtils.isValidFix(fix);
    }

    public static float distanceBetween(AmapLocation a, AmapLocation b) {
        return LocationUtils.distanceBetween(a, b);
    }

    /**
     * The platform's own mock flag; the satellite count is not used.
     */
    public static boolean isMockLocation(Location location, int satellites) {
        return location.isFromMockProvider();
    }

    /**
     * A source signature is a '#'-separated list.
     */
    public static ArrayList<String> splitParts(String source) {
        return new ArrayList<>(Arrays.asList(source.split("#")));
    }

    public static boolean matchesSource(String a, String b) {
        return a.equals(b);
    }
}
