// Stand-in for the car extra-channel SDK's logger (the car side's library, not served by any
// registry): it writes nothing itself and hands each line to the listener the host sets.
package ucarlog;

import com.torderen.extrachannel.log.ILog;

public final class UCarLogger {
    public static volatile ILog listener;

    private UCarLogger() {
    }

    public static void d(String tag, String message) {
        ILog log = listener;
        if (log != null) {
            log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        ILog log = listener;
        if (log != null) {
            log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        ILog log = listener;
        if (log != null) {
            log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        ILog log = listener;
        if (log != null) {
            log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        ILog log = listener;
        if (log != null) {
            log.e(tag, message, tr);
        }
    }
}
