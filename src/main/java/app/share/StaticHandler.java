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

    public abstract void onMessage(Message msg, Object owner);

    public StaticHandler(Object owner, Looper looper) {
        super(looper);
        this.ref = new WeakReference(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        Object owner = this.ref.get();
        // Once the owner is collected, messages are dropped with a warning and never reach
        // onMessage.
        if (owner == null) {
            SolleToLog.logWarn("Solleto StaticHandler", "ref.get is null.");
        } else {
            onMessage(msg, owner);
            super.handleMessage(msg);
        }
    }
}
