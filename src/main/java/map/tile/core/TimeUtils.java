/*
 * Moves a timestamp onto a reference day when the two are more than a year apart, using midnight
 * in the default time zone from startOfDay. Any exception returns the first time unchanged.
 */
package map.tile.core;

import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

  /**
   * If the two times are more than a year apart, moves the time of day of the first
   * onto the day of the second, correcting by one day near midnight.
   */
  public static long adjustForTimeZone(long wallClockMillis, long serverZeroMillis) {
    try {
      long diff = Math.abs(wallClockMillis - serverZeroMillis);
      final long ONE_YEAR_MS = 365L * 24 * 60 * 60 * 1000;
      if (diff > ONE_YEAR_MS) {
        long nearestMidnight = startOfDay(wallClockMillis);
        long dayOffsetMs = wallClockMillis - nearestMidnight;
        long relative = startOfDay(serverZeroMillis) + dayOffsetMs;
        diff = Math.abs(relative - serverZeroMillis);
        final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(relative));
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Example: wall clock 23:30 and reference 00:10 two years later. relative is 23:30 on the
        // reference day, 23 h 20 min after the reference, with hour 23. One day is taken off, so
        // the result lands 40 minutes before the reference.
        if (hour == 23 && diff >= 23L * 60 * 60 * 1000) {
          return relative - ONE_DAY_MS;
        }
        if (hour == 0 && diff >= 23L * 60 * 60 * 1000) {
          return relative + ONE_DAY_MS;
        }
        return relative;
      }
    } catch (Throwable t) {
    }
    return wallClockMillis;
  }
  public static long startOfDay(long timeMs) {
    Calendar c = Calendar.getInstance();
    c.setTime(new Date(timeMs));
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }
}
