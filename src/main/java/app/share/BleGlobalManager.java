package app.share;

import android.os.Handler;

import com.oplus.solleto.SolleToApplication;

import ble.BleServerImpl;
import ble.advertise.ShareStatusSource;

import java.util.HashSet;
import java.util.Objects;

/**
 * Process-wide holder of the single BLE server. It is shared by every client registered through
 * startBleServer.
 */
public class BleGlobalManager {
    public static volatile BleGlobalManager instance = null;
    public final HashSet keys;
    public volatile BleServerImpl mBleServer;
    public kotlinx.coroutines.CompletableDeferred mBleServerDeferred = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);

    public BleGlobalManager() {
        keys = new HashSet();
    }

    /**
     * Double-checked locking. The volatile field keeps a half-built instance from being seen.
     */
    public static BleGlobalManager getInstance() {
        if (instance == null) {
            synchronized (BleGlobalManager.class) {
                if (instance == null) {
                    instance = new BleGlobalManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        BleServerImpl bleServerImpl = mBleServer;
        if (bleServerImpl != null) {
            bleServerImpl.resetSession();
        }
    }

    public BleServerImpl getBleServer() {
        return mBleServer;
    }

    public kotlinx.coroutines.CompletableDeferred getServerDeferred() {
        return mBleServerDeferred;
    }

    /**
     * Builds a server if none exists, then opens it with the callback.
     */
    public boolean connect(final ShareStatusSource.ShareStatusCallback callback) {
        BleServerImpl server = mBleServer;
        if (server == null) {
            SolleToLog.logWarn("BleGlobalUtils", "onLine but mBleServer is null");
            server = new BleServerImpl(SolleToApplication.getContext());
            mBleServer = server;
        }
        return server.openServer(callback);
    }

    public void setBleServer(final BleServerImpl server) {
        SolleToLog.logDebug("BleGlobalUtils", "is bleServer = null " + (server == null));
        mBleServer = server;
        // Clearing the server gives later readers of getServerDeferred a fresh value. One that is
        // already completed is never completed again.
        if (server == null) {
            /* 重新生成一个未完成的Deferred */
            mBleServerDeferred = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
        } else if (!mBleServerDeferred.isCompleted()) {
            mBleServerDeferred.complete(server);
            SolleToLog.logDebug("BleGlobalUtils", "mBleServerDeferred completed");
        }
    }

    public void setHandler(Handler handler) {
        BleServerImpl server = mBleServer;
        if (server != null) {
            server.setAckHandler(handler);
        } else {
            SolleToLog.logError("BleGlobalUtils", "setHandler but mBleServer is null");
        }
    }

    /**
     * Keys compare by their string, so starting twice with the same key registers it once, and one
     * stop removes it.
     */
    public void startBleServer(BleClientKey key) {
        synchronized (keys) {
            SolleToLog.logDebug("BleGlobalUtils", "startBleServer key = " + key.key);
            keys.add(key);
            if (mBleServer == null) {
                mBleServer = new BleServerImpl(SolleToApplication.getContext());
            }
            mBleServerDeferred.complete(mBleServer);
        }
    }

    public void stopBleServer(BleClientKey key) {
        synchronized (keys) {
            SolleToLog.logDebug("BleGlobalUtils", "stopBleServer key = " + key.key);
            keys.remove(key);
            // The server closes only when the last registered key is removed.
            if (keys.isEmpty() && mBleServer != null) {
                SolleToLog.logDebug("BleGlobalUtils", "stopBleServer: keyList is empty, close server");
                final BleServerImpl localServer = mBleServer;
                // The shared field is cleared before close so other threads no longer pick up a
                // server that is shutting down.
                mBleServer = null;
                localServer.close();
                mBleServerDeferred = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
            }
        }
    }

    /**
     * Equality and hash use only key. Two keys whose strings are both null are equal.
     */
    public static class BleClientKey {
        public String key;

        public BleClientKey(String key) {
            this.key = key;
        }

        public boolean equals(Object o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BleClientKey other = (BleClientKey) o;
            return Objects.equals(key, other.key);
        }

        public int hashCode() {
            return Objects.hashCode(key);
        }
    }
}
