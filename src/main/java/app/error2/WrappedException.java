package app.error2;

/**
 * Checked wrapper that keeps the cause; its message is the cause's toString, or null without one.
 */
public class WrappedException extends Exception{
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
