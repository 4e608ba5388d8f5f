package app.share;

import android.util.Log;

import com.torderen.fileshare.listener.CarLogger;

/**
 * The app log under its second name: the long forms (logDebug, logInfo, logWarn, logError) are
 * SolleToLog's own, with its "SolleTo_" tag prefix and level; the short forms (d, i, w, e, v) go
 * the same way. The car file-share code logs through debug/info/warn/error/...: those go to the
 * host's {@link #carLogger} once the host has set one, else to the same log.
 */
public class Logger2 extends SolleToLog {
    private static final String LOG_PREFIX = "SolleTo_";
    private static final Logger2 INSTANCE = new Logger2();

    /** Host logger that the car file-share SDK writes to; set by CarFileShareSdk.setCarLogger */
    public static CarLogger carLogger;

    /** Frequent (per-chunk) messages are written only when this is on */
    public static boolean printFrequentLog;

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public static void setPrintFrequentLog(boolean print) {
        printFrequentLog = print;
    }

    public static void v(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable th) {
        logError(tag, msg, th);
    }

    public static void debug(String tag, String msg) {
        if (carLogger != null) {
            carLogger.d(tag, msg);
        } else {
            logDebug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (carLogger != null) {
            carLogger.i(tag, msg);
        } else {
            logInfo(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (carLogger != null) {
            carLogger.w(tag, msg);
        } else {
            logWarn(tag, msg);
        }
    }

    public static void warning(String tag, String msg, Throwable th) {
        if (carLogger != null) {
            carLogger.w(tag, msg, th);
        } else if (logLevel <= 5) {
            Log.w(LOG_PREFIX + tag, msg, th);
        }
    }

    public static void error(String tag, String msg) {
        if (carLogger != null) {
            carLogger.e(tag, msg);
        } else {
            logError(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable th) {
        if (carLogger != null) {
            if (th != null) {
                carLogger.e(tag, msg, th);
            } else {
                carLogger.e(tag, msg);
            }
        } else {
            logError(tag, msg, th);
        }
    }

    public static void exception(String tag, String msg, Throwable th) {
        error(tag, msg, th);
    }

    public static void logException(String tag, String msg, Throwable th) {
        error(tag, msg, th);
    }

    public static void notice(String tag, String msg, Throwable th) {
        if (th != null) {
            warning(tag, msg, th);
        } else {
            info(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /** frequent: a per-chunk message, written only when printFrequentLog is on */
    public static void log(String tag, String msg, boolean frequent) {
        if (!frequent || printFrequentLog) {
            debug(tag, msg);
        }
    }

    public static void trace(String tag, String msg) {
        if (carLogger != null) {
            carLogger.v(tag, msg);
        } else {
            logVerbose(tag, msg);
        }
    }

    public static void trace(String tag, String msg, boolean frequent) {
        if (!frequent || printFrequentLog) {
            trace(tag, msg);
        }
    }

    /** Outcome of a call: info when it succeeded, error when not */
    public static void logResult(String tag, String msg, boolean success) {
        if (success) {
            info(tag, msg + " success");
        } else {
            error(tag, msg + " failed");
        }
    }
}
