package map.tile.core;

import android.util.Log;

/**
 * Error log of the map engine. Records go to the Android log only; the engine names no server for
 * them.
 */
public final class ErrorLogger {
    public static ErrorLogger instance;

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public static void logError(Throwable e, String className, String method) {
        getInstance().logException(e, className, method);
    }

    public static void logException(Throwable e, String className, String method) {
        Log.w("map", className + "." + method, e);
    }
}
