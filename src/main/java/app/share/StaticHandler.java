package app.share;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner only weakly, so queued messages do not keep the owner alive.
 */
public abstract class StaticHandler extends Handler {
    public WeakReference ref;

    public abstract void onMessage(Message msg, Object ref2);

    public StaticHandler(Object ref2, Looper looper) {
        super(looper);
        this.ref = new WeakReference(ref2);
    }

    @Override
    public void handleMessage(Message msg) {
        Object ref2 = this.ref.get();
        // Once the owner is collected, messages are dropped with a warning and never reach
        // onMessage.
        if (ref2 == null) {
            SolleToLog.logWarn("Solleto StaticHandler", "ref.get is null.");
        } else {
            onMessage(msg, ref2);
            super.handleMessage(msg);
        }
    }
}
