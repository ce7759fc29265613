/*
 * Wraps one private `SharedPreferences` file in static accessors. `init` must run before the
 * getters and `putInt`/`putString`, which use `preferences` directly; only `putBoolean2` skips
 * when it is unset. Writes use `commit`, which saves synchronously. `getString` and
 * `getStringValue` both return null for a missing key.
 */
package map.tile.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public static PrefsStore instance;
    public static SharedPreferences preferences;

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    /**
     * Replaces any earlier instance on every call.
     */
    public static void init(Context context) {
        instance = new PrefsStore();
        preferences = context.getSharedPreferences("amap_preferences", Context.MODE_PRIVATE);
    }

    public static void putBoolean2(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static String getStringValue(String key) {
        return preferences.getString(key, null);
    }
}
