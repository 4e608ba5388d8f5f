/*
 * Companion.getLogger makes a new logger on every call, each bound to one tag; log maps the level
 * to a Log priority and prints through Log.println.
 */
package logging;

import android.util.Log;

/**
 * Tagged logger of the interconnect share client: each line goes to android.util.Log at the
 * priority of its level.
 */
public final class AppLogger {
    public static final Companion Companion = new Companion();

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public final void log(String msg, Level level) {
        int priority;
        // ERROR takes the default branch, so any level not listed above also prints as an error.
        switch (level) {
            case DEBUG:
                priority = Log.DEBUG;
                break;
            case INFO:
                priority = Log.INFO;
                break;
            case WARNING:
                priority = Log.WARN;
                break;
            default:
                priority = Log.ERROR;
                break;
        }
        // String.valueOf turns a null message into the text null.
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static final class Companion {
        private Companion() {
        }

        public final AppLogger getLogger(String tag) {
            return new AppLogger(tag);
        }
    }
}
