/*
 * Wraps reads and writes of private-mode SharedPreferences so that a Throwable from a put, remove
 * or get goes to ErrorLogger4 instead of propagating. Readers open the named file and return the
 * stored value, or the supplied default when the key is absent or the read throws. Writers work on
 * an editor from getEditor and only stage changes, which take effect once apply is called on that
 * editor.
 */
package map.tile.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtil {
    /**
     * Only stages the value on the editor; nothing is saved until apply.
     */
    public static void putString(SharedPreferences.Editor editor, String name, String value) {
        try {
            editor.putString(name, value);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "setPrefsStr");
        }
    }

    /**
     * Returns defValue both when the key is missing and when opening or reading fails, so a caller
     * cannot tell the two apart.
     */
    public static int getInt2(Context context, String spName, String keyName, int defValue) {
        int result = defValue;
        try {
            SharedPreferences pref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            result = pref.getInt(keyName, defValue);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "getPrefsInt");
        }
        return result;
    }

    public static long getLong2(Context context, String spName, String keyName, long defValue) {
        long result = defValue;
        try {
            SharedPreferences pref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            result = pref.getLong(keyName, defValue);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "getPrefsLong");
        }
        return result;
    }

    /**
     * Not wrapped in try, so a failure here, such as a null context, reaches the caller.
     */
    public static SharedPreferences.Editor getEditor(Context context, String spName) {
        SharedPreferences pref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return pref.edit();
    }

    /**
     * Falls back the same way as getInt2: defValue on a missing key or on any Throwable.
     */
    public static String getString3(Context context, String spName, String keyName, String defValue) {
        String result = defValue;
        try {
            SharedPreferences pref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            result = pref.getString(keyName, defValue);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "getPrefsInt");
        }
        return result;
    }

    /**
     * Removal is staged like the puts and needs apply to take effect.
     */
    public static void remove(SharedPreferences.Editor editor, String name) {
        try {
            editor.remove(name);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "setPrefsLong");
        }
    }

    /**
     * A null editor is ignored. apply commits to memory at once and writes to disk asynchronously,
     * and unlike the other helpers an exception here is not caught.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor == null) return;
        editor.apply();
    }

    public static void putInt(SharedPreferences.Editor editor, String name, int value) {
        try {
            editor.putInt(name, value);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "setPrefsInt");
        }
    }

    public static void putLong(SharedPreferences.Editor editor, String name, long value) {
        try {
            editor.putLong(name, value);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "setPrefsLong");
        }
    }

    public static void putBoolean(SharedPreferences.Editor editor, String name, boolean value) {
        try {
            editor.putBoolean(name, value);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "updatePrefsBoolean");
        }
    }

    /**
     * The parameter result serves as the default and is also returned unchanged when the read
     * fails.
     */
    public static boolean getBoolean2(Context context, String spName, String keyName, boolean result) {
        try {
            SharedPreferences pref = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            result = pref.getBoolean(keyName, result);
        } catch (Throwable ex) {
            ErrorLogger4.logException(ex, "SpUtil", "getPrefsBoolean");
        }
        return result;
    }
}
