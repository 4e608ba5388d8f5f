package app.memory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps ConcurrentLogger and writes each message as "-- prefix -- message" under a fixed tag.
 * Example: prefix "Load" and message "start" give "-- Load -- start". A null prefix prints as
 * "null".
 */
public final class PrefixedLogger {
    public final String prefix;
    public final String tag;

    public PrefixedLogger(String prefix, String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.prefix = prefix;
        this.tag = tag;
    }

    public final void debug(String message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        ConcurrentLogger.debugTagged(this.tag, "-- " + this.prefix + " -- " + message);
    }

    /**
     * When bit 2 of flags is set, the throwable is dropped and the message is logged without a
     * cause. obj is ignored.
     */
    public static void errorDefault(PrefixedLogger logger, String message, Throwable throwableToLog, int flags, Object obj) {
        if ((flags & 2) != 0) {
            throwableToLog = null;
        }
        logger.error(message, throwableToLog);
    }

    /**
     * With a throwable present, the cause's message is appended after ";" through errorWithCause.
     */
    public final void error(String formattedMessage, Throwable throwableToLog) {
        Intrinsics.checkNotNullParameter(formattedMessage, "msg");
        if (throwableToLog == null) {
            ConcurrentLogger.error(this.tag, "-- " + this.prefix + " -- " + formattedMessage);
        } else {
            ConcurrentLogger.errorWithCause(this.tag, "-- " + this.prefix + " -- " + formattedMessage, throwableToLog);
        }
    }

    public final void error(String formattedMessage) {
        error(formattedMessage, null);
    }

    public final void info(String message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        ConcurrentLogger.info(this.tag, "-- " + this.prefix + " -- " + message);
    }

    /**
     * When bit 2 of flags is set, the throwable is dropped and the message is logged without a
     * cause. obj is ignored.
     */
    public static void warnDefault(PrefixedLogger logger, String message, Throwable throwableToLog, int flags, Object obj) {
        if ((flags & 2) != 0) {
            throwableToLog = null;
        }
        logger.warn(message, throwableToLog);
    }

    public final void warn(String formattedMessage) {
        warn(formattedMessage, null);
    }

    public final void warn(String formattedMessage, Throwable throwableToLog) {
        Intrinsics.checkNotNullParameter(formattedMessage, "msg");
        if (throwableToLog == null) {
            ConcurrentLogger.warn(this.tag, "-- " + this.prefix + " -- " + formattedMessage);
        } else {
            ConcurrentLogger.warnWithCause(this.tag, "-- " + this.prefix + " -- " + formattedMessage, throwableToLog);
        }
    }
}
