package app.timeout;

import android.content.Context;
import android.os.PowerManager;

import com.oplus.solleto.SolleToApplication;

import app.share.SolleToLog;

/**
 * Process-wide holder for this app's wake locks, reached through getInstance.
 */
public class WakeLockManager {
    private static final String TAG = "WakeLockManager";
    public static volatile WakeLockManager instance;
    public PowerManager.WakeLock partialWakeLock;
    public PowerManager.WakeLock screenOnWakeLock;
    public PowerManager powerManager;
    public volatile boolean partialWakeLockHeld;

    public WakeLockManager(Context context) {
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static WakeLockManager getInstance() {
        if (instance == null) {
            synchronized (WakeLockManager.class) {
                if (instance == null) {
                    instance = new WakeLockManager(SolleToApplication.getContext());
                }
            }
        }
        return instance;
    }

    public synchronized void acquirePartialWakeLock() {
        // The flag stops a second partial lock from being created. The lock has no timeout and
        // stays held until releaseAll.
        if (!partialWakeLockHeld) {
            partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolleTo:Lock");
            partialWakeLock.acquire();
            partialWakeLockHeld = true;
            SolleToLog.logDebug(TAG, "acquirePartialWakeLock");
        } else {
            SolleToLog.logDebug(TAG, "PartialWakeLock Is Held");
        }
    }

    public synchronized void acquireScreenOnWakeLock() {
        try {
            // Briefly wakes the screen, dimmed. acquire(1000) releases it after one second, and
            // each call replaces the previous lock object.
            screenOnWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SolleTo:Lock");
            screenOnWakeLock.acquire(1000L);
            SolleToLog.logDebug(TAG, "acquireScreenOnWakeLock");
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public synchronized void releaseAll() {
        SolleToLog.logDebug(TAG, "releaseAll");
        // Releasing an unheld WakeLock throws, so each lock is checked with isHeld first.
        if (partialWakeLock != null && partialWakeLock.isHeld()) {
            partialWakeLock.release();
            partialWakeLockHeld = false;
        }
        if (screenOnWakeLock != null && screenOnWakeLock.isHeld()) {
            screenOnWakeLock.release();
        }
    }
}
