package fenvenia.log;

import android.content.Context;
import android.util.Log;

import com.platform.account.net.log.CloudLogLevel;

import sysprop.SystemProperties2;

/**
 * Static logging gate: messages below the configured level are dropped, unless the panic property
 * forces INFO and above through.
 */
public abstract class FenveNiaRequestLog {
    public static CloudLogLevel level = CloudLogLevel.LEVEL_NONE;

    public static boolean panicEnabled;

    public static void debug(final String tag, final String message) {
        if (isLoggable(CloudLogLevel.LEVEL_DEBUG)) {
            Log.d(tag(tag), message);
        }
    }

    public static void error(final String tag, final String message) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            Log.e(tag(tag), message);
        }
    }

    /**
     * Prefixes every tag, so "Auth" becomes "FenveNiaRequestLog.Auth".
     */
    public static String tag(final String tag) {
        return "FenveNiaRequestLog." + tag;
    }

    public static void info(final String tag, final String message) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            Log.i(tag(tag), message);
        }
    }

    /**
     * The panic flag is read once here; call refreshPanicFlag to pick up later changes to the
     * property.
     */
    public static void init(Context context, CloudLogLevel currentLevel, LogReporter reporter) {
        level = currentLevel;

        refreshPanicFlag(context);
    }

    /**
     * With the panic flag on, the configured level is ignored and INFO and above pass, even when
     * level is null.
     */
    public static boolean isLoggable(CloudLogLevel level) {
        if (panicEnabled) {
            return level.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel;
        }

        // A null configured level suppresses all output.
        if (FenveNiaRequestLog.level == null) {
            return false;
        }
        return level.logLevel >= FenveNiaRequestLog.level.logLevel;
    }

    public static void refreshPanicFlag(Context context) {
        panicEnabled = SystemProperties2.getBoolean(context, "persist.sys.assert.panic", false);
    }

    public static void warn(final String tag, final String message) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            Log.w(tag(tag), message);
        }
    }

}
