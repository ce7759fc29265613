/*
 * Every method has an empty body. Calls cost nothing, ignore their arguments and may be made
 * unconditionally.
 */
package map.tile.core;

import android.content.Context;

/**
 * Usage statistics of the location engine. The code names no server for them, so nothing is
 * recorded.
 */
public final class StatsReporter {

    public static void reportEvent(Context context, int event) {
    }

    public static void reportFirstFix(Context context, long elapsed, boolean valid) {
    }

    public static void reportInfo(String key, String value) {
    }

    public static void reportTimeCorrection(long fixTime, long systemTime) {
    }
}
