package trackutil;

import android.util.Log;

import java.util.function.Supplier;

/** Debug log of the statistics module; the message is built only when debug logging is on. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, Supplier<String> message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message.get());
        }
    }
}
