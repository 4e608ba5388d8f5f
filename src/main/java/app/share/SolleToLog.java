package app.share;

import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.oplus.solleto.SolleToApplication;

/**
 * Logging wrapper that prefixes tags with "SolleTo_" and filters by logLevel. logLevel uses the
 * android.util.Log priority numbers, from 2 for verbose up to 6 for error.
 */
public abstract class SolleToLog {
    /**
     * Level 2 lets everything through. The static block below replaces it before first use.
     */
    public static int logLevel = 2;
    private static final String LOG_PREFIX = "SolleTo_";

    public static boolean debugEnabled;

    static {
        initLogLevel();
    }

    public static void refreshLogLevel() {
        initLogLevel();
    }

    public static boolean isEnabled() {
        return debugEnabled;
    }

    /**
     * A message is written when logLevel is at or below its priority, so at level 5 only warnings
     * and errors pass.
     */
    public static void logDebug(String msg) {
        if (logLevel <= 3) {
            Log.d(LOG_PREFIX, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (logLevel <= 3) {
            Log.d(LOG_PREFIX + tag, msg);
        }
    }

    public static void logDebug(String tag, String msg, Throwable th) {
        if (logLevel <= 3) {
            Log.d(LOG_PREFIX + tag, msg, th);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (logLevel <= 2) {
            Log.v(LOG_PREFIX + tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logLevel <= 4) {
            Log.i(LOG_PREFIX + tag, msg);
        }
    }

    public static void logWarn(String msg) {
        if (logLevel <= 5) {
            Log.w(LOG_PREFIX, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (logLevel <= 5) {
            Log.w(LOG_PREFIX + tag, msg);
        }
    }


    public static void logError(String msg) {
        if (logLevel <= 6) {
            Log.e(LOG_PREFIX, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable th) {
        if (logLevel <= 6) {
            Log.e(LOG_PREFIX + tag, msg, th);
        }
    }

    public static void logError(String tag, String msg) {
        if (logLevel <= 6) {
            Log.e(LOG_PREFIX + tag, msg);
        }
    }

    public static void logError(String msg, Throwable th) {
        if (logLevel <= 6) {
            Log.e(LOG_PREFIX, msg, th);
        }
    }

    public static boolean isDebugMode() {
        return debugEnabled;
    }

    public static void log(String msg) {
        logDebug(msg);
    }

    public static void logMessage(String msg) {
        logDebug(msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable th) {
        logError(tag, msg, th);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable th) {
        logError(tag, msg, th);
    }

    public static void logException(String tag, Throwable th) {
        logError(tag, String.valueOf(th), th);
    }

    public static void logException(String tag, String msg, Throwable th) {
        logError(tag, msg, th);
    }

    /**
     * Either system property turns full logging on, and the second is read only if the first is
     * off. If the lookup throws, logging stays at warnings and errors.
     */
    public static void initLogLevel() {
        boolean logOn = false;
        try {
            logOn = OSdkUtils.getSystemPropertyBoolean("persist.sys.assert.panic", false);
            if (!logOn) {
                logOn = OSdkUtils.getSystemPropertyBoolean("persist.sys.alwayson.enable", false);
            }
        } catch (Exception e) {
            Log.e("SolleTo_", "UnSupportedApiVersionException");
        }

        if (!logOn) {
            logLevel = 5;
            debugEnabled = false;
        } else {
            logLevel = 2;
            debugEnabled = true;
        }
        Log.w(LOG_PREFIX, "getLogLevel, commit=f8ebbb3, version=16.8.41");
    }

    /**
     * A change to the log_switch_type setting only triggers a re-read of the system properties;
     * the setting's own value is never read. The direct call below picks up the state at
     * registration.
     */
    public static void registerLogSwitchObserver() {
        SolleToApplication.getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor("log_switch_type"), true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        refreshLogLevel();
                    }
                }
        );
        initLogLevel();
    }
}
