/*
 * Stores string values in the "maploc" prefs file. Each put writes one key and applies it at once.
 * get returns an empty default when the key is absent.
 */
package map.tile.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One string per key in the engine's prefs file, through SpUtil.
 */
public final class SharedStore {
    static final String PREFS = "maploc";

    public static String get(Context context, String key) {
        return SpUtil.getString3(context, PREFS, key, "");
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences.Editor editor = SpUtil.getEditor(context, PREFS);
        SpUtil.putString(editor, key, value);
        SpUtil.apply(editor);
    }
}
