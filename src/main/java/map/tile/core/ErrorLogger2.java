/*
 * Turns a throwable into its printed stack trace text, but only while LocationHolder.enabled is
 * set; log and logError both go through that one private path. A separate helper tests whether a
 * coordinate pair lies outside a fixed latitude/longitude box.
 */
package map.tile.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class ErrorLogger2 {
    public static volatile LogSink sink;

    private static void custumePrintStackTrace(Throwable throwable) {
        if (LocationHolder.enabled) {
            Throwable c = throwable;
            // Walks the whole cause chain, so an UnknownHostException wrapped at any depth returns
            // before any trace text is built.
            while (c != null) {
                if (c instanceof UnknownHostException) {
                    return;
                }
                c = c.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            String eee = sw.toString();
        LogSink logger = sink;
        }
    }

    public static void log(Throwable throwable) {
        custumePrintStackTrace(throwable);
    }

    public static void logError(Throwable throwable, String className, String method) {
        log(throwable);
    }

    /**
     * Outside the rectangle that holds mainland China.
     */
    public static boolean isOutOfChina(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }
}
