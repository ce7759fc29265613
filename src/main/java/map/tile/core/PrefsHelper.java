/*
 * Static forwarders to SpUtil. The write path is editPrefs, then putPrefsBoolean, then
 * applyEditor. The read path is getPrefsBoolean, which falls back to defValue. The constructor
 * only stores tag, which none of the static methods read.
 */
package map.tile.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The prefs helper as HttpsPolicy and DeviceInfo name it; each member is the SpUtil one of the
 * same role.
 */
public final class PrefsHelper {
    public final String tag;

    public PrefsHelper(String tag) {
        this.tag = tag;
    }

    public static SharedPreferences.Editor editPrefs(Context context, String spName) {
        return SpUtil.getEditor(context, spName);
    }

    public static void putPrefsBoolean(SharedPreferences.Editor editor, String name, boolean value) {
        SpUtil.putBoolean(editor, name, value);
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        SpUtil.apply(editor);
    }

    public static boolean getPrefsBoolean(Context context, String spName, String keyName, boolean defValue) {
        return SpUtil.getBoolean2(context, spName, keyName, defValue);
    }
}
