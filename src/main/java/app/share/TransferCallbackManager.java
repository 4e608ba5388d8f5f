package app.share;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.coloros.solleto.TransferCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps at most one callback per package. The two maps mirror each other so a binder death can be
 * traced back to its package.
 */
public class TransferCallbackManager {
    private static final String TAG = "TransferCallbackManager";

    // packageName -> CallbackEntry
    public final Map<String, CallbackEntry> callbacks = new ConcurrentHashMap<>();
    // IBinder -> packageName
    public final Map<IBinder, String> binders = new ConcurrentHashMap<>();

    public interface CallbackAction {
        void accept(TransferCallback callback) throws RemoteException;
    }

    /**
     * Runs on a binder thread when a client dies, which is why both maps are concurrent.
     */
    private void onBinderDied(IBinder binder) {
        String pkg = binders.remove(binder);
        if (pkg != null) {
            callbacks.remove(pkg);
            Logger2.logWarn(TAG, "binder died, pkg=" + pkg + ", size=" + callbacks.size());
        }
    }

    public void register(TransferCallback callback, String pkg) {
        if (callback == null) return;
        // Callers with a null or empty package all share the "" key and replace one another.
        if (TextUtils.isEmpty(pkg)) pkg = "";
        IBinder binder = callback.asBinder();
        CallbackEntry oldEntry = callbacks.get(pkg);
        if (oldEntry != null) {
            // Drops the old entry's binder mapping and death link first, so the old client dying
            // later cannot remove the new entry.
            removeEntry(pkg, oldEntry);
        }
        IBinder.DeathRecipient deathRecipient = () -> onBinderDied(binder);
        try {
            binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            Logger2.logError(TAG, "linkToDeath failed, binder already dead: " + e);
            // By this point any old entry for pkg is already gone, so a failed link leaves the
            // package with no callback.
            return;
        }
        callbacks.put(pkg, new CallbackEntry(callback, deathRecipient));
        binders.put(binder, pkg);
        Logger2.logDebug(TAG, "add, pkg=" + pkg + ", size=" + callbacks.size());
    }

    /**
     * Returns a copy, so dispatch can unregister entries while it walks the list.
     */
    public List<TransferCallback> getCallbacks() {
        List<TransferCallback> result = new ArrayList<>(callbacks.size());
        for (CallbackEntry entry : callbacks.values()) {
            result.add(entry.callback);
        }
        return result;
    }

    /**
     * A callback whose liveness check throws is logged and counted as not alive.
     */
    public boolean hasAliveCallback() {
        for (CallbackEntry entry : callbacks.values()) {
            try {
                if (entry.callback.asBinder().isBinderAlive()) {
                    return true;
                }
            } catch (Exception e) {
                Logger2.logDebug(TAG, "hasAnyAlive check: " + e);
            }
        }
        return false;
    }

    /**
     * Dead binders are skipped but left registered until their death notice arrives. Any exception
     * from the action, including RemoteException, unregisters that callback.
     */
    public void dispatch(CallbackAction callbackAction) {
        if (callbackAction == null) return;
        for (TransferCallback callback : getCallbacks()) {
            try {
                if (callback.asBinder().isBinderAlive()) {
                    callbackAction.accept(callback);
                }
            } catch (Exception e) {
                Logger2.logWarn(TAG, "notifyAll remove dead callback: " + e);
                unregister(callback);
            }
        }
    }

    public void unregister(TransferCallback callback) {
        if (callback == null) {
            return;
        }
        IBinder binder = callback.asBinder();
        // Looks up by binder, so a different proxy object for the same binder still finds the
        // entry.
        String pkg = binders.get(binder);
        if (pkg != null) {
            CallbackEntry entry = callbacks.get(pkg);
            if (entry != null) {
                removeEntry(pkg, entry);
            }
        }
        Logger2.logDebug(TAG, "remove, size=" + callbacks.size());
    }

    public final void removeEntry(String pkg, CallbackEntry entry) {
        if (entry == null) {
            return;
        }
        IBinder binder = entry.callback.asBinder();
        binders.remove(binder);
        if (entry.deathRecipient != null) {
            try {
                binder.unlinkToDeath(entry.deathRecipient, 0);
            } catch (Exception e) {
                Logger2.logDebug(TAG, "unlinkToDeath: " + e);
            }
        }
        // Removes by package key whatever entry is currently stored there.
        callbacks.remove(pkg);
    }

    public static class CallbackEntry {
        public final TransferCallback callback;
        public final IBinder.DeathRecipient deathRecipient;

        public CallbackEntry(TransferCallback callback, IBinder.DeathRecipient deathRecipient) {
            this.callback = callback;
            this.deathRecipient = deathRecipient;
        }
    }
}
