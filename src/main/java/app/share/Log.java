package app.share;

/** The logger P2PStatusManager calls as Log: Logger2's d/i/w/e, plus exception(tag, throwable). */
public class Log extends Logger2 {
    public static void exception(String tag, Throwable th) {
        exception(tag, String.valueOf(th.getMessage()), th);
    }
}
