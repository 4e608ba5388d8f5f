package app.memory;

import app.share.SolleToLog;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

/**
 * Static log helpers. Every tag gets the prefix "Concurrent_", and a null message is replaced with
 * placeholder text before logging.
 */
public final class ConcurrentLogger {

    public static final ConcurrentLogger INSTANCE = new ConcurrentLogger();

    /**
     * Takes no tag, so the tag is just the bare prefix.
     */
    public static final void debug(String msg) {
        String text;
        if (msg == null) {
            text = "EMPTY MSG.";
        } else {
            text = msg;
        }
        SolleToLog.logDebug(new StringBuilder("Concurrent_").toString(), text);
    }

    public static final void debugTagged(String tag, String msg) {
        String text;
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (msg == null) {
            text = "EMPTY MSG.";
        } else {
            text = msg;
        }
        SolleToLog.logDebug(new StringBuilder("Concurrent_").append(tag).toString(), text);
    }

    public static final void error(String tag, String msg) {
        String text;
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (msg == null) {
            text = "EMPTY MSG.";
        } else {
            text = msg;
        }
        SolleToLog.logError(new StringBuilder("Concurrent_").append(tag).toString(), text);
    }

    public static final void errorWithCause(String tag, String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(throwable, "t");
        String message = throwable.getMessage();
        // Logged as "msg;cause message", with a placeholder for either part if it is null.
        // Example: a null msg and a cause with message "boom" log "EMPTY MSG.;boom".
        Pair pair = new Pair(msg == null ? "EMPTY MSG." : msg, message == null ? "EMPTY EXCEPTION INFO." : message);
        SolleToLog.logError(new StringBuilder("Concurrent_").append(tag).toString(), pair.getFirst() + ";" + pair.getSecond());
    }

    /**
     * Only the exception message is passed on, not the stack trace.
     */
    public static final void errorException(String tag, Throwable throwable) {
        String text;
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(throwable, "t");
        String message = throwable.getMessage();
        if (message == null) {
            text = "EMPTY EXCEPTION INFO.";
        } else {
            text = message;
        }
        SolleToLog.logError(new StringBuilder("Concurrent_").append(tag).toString(), text);
    }

    public static final void info(String tag, String msg) {
        String text;
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (msg == null) {
            text = "EMPTY MSG.";
        } else {
            text = msg;
        }
        SolleToLog.logInfo(new StringBuilder("Concurrent_").append(tag).toString(), text);
    }

    public static final void warn(String tag, String msg) {
        String text;
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (msg == null) {
            text = "EMPTY MSG.";
        } else {
            text = msg;
        }
        SolleToLog.logWarn(new StringBuilder("Concurrent_").append(tag).toString(), text);
    }

    public static final void warnWithCause(String tag, String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(throwable, "t");
        String message = throwable.getMessage();
        Pair pair = new Pair(msg == null ? "EMPTY MSG." : msg, message == null ? "EMPTY EXCEPTION INFO." : message);
        SolleToLog.logWarn(new StringBuilder("Concurrent_").append(tag).toString(), pair.getFirst() + ";" + pair.getSecond());
    }
}
