package app.wakelock

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import app.share.SolleToLog
import com.oplus.solleto.SolleToApplication
import java.util.concurrent.atomic.AtomicInteger

/**
 * Reference-counts callers sharing one partial wake lock; the last release lets it go after a
 * delay, not at once.
 */
class PartialWakeLockManager(context: Context) {
    private val powerManagerLazy = lazy {context.getSystemService(Context.POWER_SERVICE) as PowerManager}
    private val wakeLockLazy = lazy { powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolleTo:PCDispatcherLock") }
    private val refCountLazy = lazy { AtomicInteger(0) }

    /**
     * Delayed releases are posted to the main looper, so they run on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val lock = Any()
    private var delayedRelease: Runnable? = null

    private val powerManager: PowerManager
        get() = powerManagerLazy.value

    private val wakeLock: PowerManager.WakeLock
        get() = wakeLockLazy.value

    private val refCount: AtomicInteger
        get() = refCountLazy.value

    fun acquireWakeLock() {
        synchronized(lock) {
            cancelDelayedRelease()
            // Only the first caller (count 0 → 1) touches the lock. The isHeld check matters
            // because a cancelled delayed release leaves it still held, and a default WakeLock is
            // itself reference counted: a second acquire would need a second release.
            if (refCount.getAndIncrement() == 0) {
                if (!wakeLock.isHeld) {
                    wakeLock.acquire()
                }
                SolleToLog.logDebug(TAG, "WakeLock acquire")
            }
            SolleToLog.logDebug(TAG, "acquireWakeLock, reference count: ${refCount.get()}")
        }
    }

    fun releaseWakeLock() {
        synchronized(lock) {
            // Uses <= 0 so a count pushed below zero is still treated as "no users".
            if (refCount.decrementAndGet() <= 0) {
                SolleToLog.logDebug(TAG, "WakeLock release ${wakeLock.isHeld}")
                if (wakeLock.isHeld) {
                    // Holding on for DELAY_RELEASE_TIME means a release followed quickly by an
                    // acquire keeps the lock without a release/acquire cycle.
                    scheduleDelayedRelease()
                } else {
                    SolleToLog.logError(TAG, "WakeLock is not held")
                }
            }
            SolleToLog.logDebug(TAG, "releaseWakeLock, reference count: ${refCount.get()}")
        }
    }

    /**
     * Drops the lock at once and resets the count, whatever callers still hold it.
     */
    fun cleanupWakeLock() {
        synchronized(lock) {
            cancelDelayedRelease()
            if (wakeLock.isHeld) {
                wakeLock.release()
            }
            refCount.set(0)
            SolleToLog.logDebug(TAG, "cleanup WakeLockManager")
        }
    }

    private fun scheduleDelayedRelease() {
        // Keeps at most one pending release.
        cancelDelayedRelease()
        val runnable = Runnable { performDelayedRelease() }
        handler.postDelayed(runnable, DELAY_RELEASE_TIME)
        SolleToLog.logDebug(TAG, "scheduleDelayedRelease")
        delayedRelease = runnable
    }

    private fun performDelayedRelease() {
        synchronized(lock) {
            // Rechecks under the lock because an acquire may run after the runnable was dequeued
            // but before it gets the lock.
            if (refCount.get() <= 0 && wakeLock.isHeld) {
                wakeLock.release()
                refCount.set(0)
                SolleToLog.logDebug(TAG, "performDelayedRelease finish.")
            }
            delayedRelease = null
        }
    }

    fun cancelDelayedRelease() {
        delayedRelease?.let {
            handler.removeCallbacks(it)
            delayedRelease = null
            SolleToLog.logDebug(TAG, "cancelDelayedRelease")
        }
    }

    companion object {
        private const val TAG = "PartialWakeLockManager"

        // 延迟释放的时间（毫秒）
        private const val DELAY_RELEASE_TIME = 5000L // 5 seconds
        /**
         * Built on first use with the application context.
         */
        private val instanceLazy = lazy {PartialWakeLockManager(SolleToApplication.getAppContext()) }

        fun getInstance(): PartialWakeLockManager = instanceLazy.value
    }
}
