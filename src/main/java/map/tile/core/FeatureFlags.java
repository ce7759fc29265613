/*
 * Fixed answers read by the location engine; nothing changes them at run time.
 */
package map.tile.core;

/**
 * Switches of the location engine, fixed here: fix times are aligned when more than a year off
 * (a GPS week roll-over), and no navigation SDK is present.
 */
public final class FeatureFlags {

    public static boolean isTimeAlignEnabled() {
        return true;
    }

    /**
     * The maxDays argument of DayTimeUtil.alignToDay.
     */
    public static int getTimeAlignMode() {
        return 1;
    }

    public static boolean isNaviEnabled() {
        return false;
    }

    public static boolean isTimeValid(long time) {
        // Any positive time counts as valid; zero and negative times do not.
        return time > 0;
    }
}
