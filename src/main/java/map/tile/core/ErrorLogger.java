/*
 * A lazily created singleton. Its logging methods are static and pass only the throwable to
 * ErrorLogger2; the class and method names are accepted and then dropped.
 */
package map.tile.core;

/**
 * Error log of the map engine (MapUtil.logError and the map views). Records go to ErrorLogger2,
 * like the location engine's; the engine names no server for them.
 */
public final class ErrorLogger {
    public static ErrorLogger instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public static void logError(Throwable e, String className, String method) {
        logException(e, className, method);
    }

    public static void logException(Throwable e, String className, String method) {
        ErrorLogger2.log(e);
    }
}
