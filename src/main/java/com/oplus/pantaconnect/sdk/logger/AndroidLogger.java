package com.oplus.pantaconnect.sdk.logger;

import android.util.Log;

import kotlin.NoWhenBranchMatchedException;

public final class AndroidLogger implements Logger {
    public AndroidLogger() {
    }

    /**
     * Maps each Level to the android.util.Log priority passed to Log.println.
     */
    private final int getPriority(Logger.Level level) {
        switch (level) {
            case DEBUG:
                return Log.DEBUG;
            case INFO:
                return Log.INFO;
            case WARNING:
                // Log has no WARNING constant; its name is WARN.
                return Log.WARN;
            case ERROR:
                return Log.ERROR;
            default:
                // Reached only if Level has a constant not listed here.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void log(Logger.Level level, String tag, String msg) {
        Log.println(getPriority(level), tag, msg);
    }
}
