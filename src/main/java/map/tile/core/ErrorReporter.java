/*
 * Keeps one static ErrorReporter that static callers report through. reportError forwards with
 * handler code 1 and does nothing while the instance is null, and release clears the instance.
 */
package map.tile.core;

public class ErrorReporter {
    public static ErrorReporter instance;
    public boolean reportEnabled = true;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public ErrorReporter() {
    }

    public static void reportError(Throwable throwable, String className, String methodSignature) {
        // Reads the field once into a local, so a release between the null check and the call
        // cannot cause a null dereference.
        ErrorReporter reporter = instance;
        if (reporter != null) {
            reporter.report(throwable, 1, className, methodSignature);
        }
    }

    public void dispatch() {
        throw null;
    }

    public void logEvent(LogWriter info, String category, String action) {
        throw null;
    }

    public void setEnabled(LogWriter info, boolean enabled) {
        throw null;
    }

    public void report(Throwable throwable, int handler, String className, String methodSignature) {
        throw null;
    }

    /**
     * Drops the reporter, so later errors are ignored until a new instance is set.
     */
    public static void release() {
        instance = null;
    }
}
