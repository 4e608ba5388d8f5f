/*
 * Static forwarders with no state of their own: each call passes tag, message and throwable
 * straight on to the matching Logger2 method.
 */
package logging;

import app.share.Logger2;

/**
 * Log calls of the extra channel layer, written through the app's Logger2.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    /**
     * Both three-argument warn methods go to Logger2.warning, not warn, so they behave alike.
     */
    public static void warn(String tag, String msg, Throwable th) {
        Logger2.warning(tag, msg, th);
    }

    public static void warnException(String tag, String msg, Throwable th) {
        Logger2.warning(tag, msg, th);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable th) {
        Logger2.error(tag, msg, th);
    }

    /**
     * exception uses Logger2.exception, a separate path from error with a throwable.
     */
    public static void exception(String tag, String msg, Throwable th) {
        Logger2.exception(tag, msg, th);
    }
}
