/*
 * Sends DMP log calls to android.util.Log under tags from Const.getLogTag. Only debug output is
 * dropped, and only when the level set at construction is above DEBUG.
 */
package dmp.log;

import android.util.Log;

import com.oplus.dmp.sdk.common.Const;

import java.util.Locale;

public class AndroidLogger implements DmpLogger {
    public final int logLevel;

    public AndroidLogger(boolean showVerbose) {
        if (showVerbose) {
            logLevel = Log.VERBOSE;
        } else {
            // Without showVerbose, the level depends on whether the DmpSdk tag is loggable,
            // falling back to INFO, which suppresses debug.
            logLevel = resolveLogLevel();
        }
    }

    @Override
    public void warn(String tag, String fmt, Object... args) {
        Log.w(Const.getLogTag(tag), formatMessage(fmt, args));
    }

    @Override
    public void info(String tag, String fmt, Object... args) {
        Log.i(Const.getLogTag(tag), formatMessage(fmt, args));
    }

    @Override
    public void debug(String tag, String fmt, Object... args) {
        if (logLevel <= Log.DEBUG) {
            Log.d(Const.getLogTag(tag), formatMessage(fmt, args));
        }
    }

    @Override
    public void error(String tag, String fmt, Object... args) {
        Log.e(Const.getLogTag(tag), formatMessage(fmt, args));
    }

    public final int resolveLogLevel() {
        if (Log.isLoggable("DmpSdk", Log.VERBOSE)) {
            return Log.VERBOSE;
        } else if (Log.isLoggable("DmpSdk", Log.DEBUG)) {
            return Log.DEBUG;
        } else {
            return Log.INFO;
        }
    }

    public final String formatMessage(String fmt, Object... args) {
        // With no arguments fmt is returned untouched, so a literal % needs no escaping; otherwise
        // Locale.US keeps number formatting independent of the device locale.
        if (args == null || args.length == 0) {
            return fmt;
        }
        return String.format(Locale.US, fmt, args);
    }
}
