package app.task;

import app.memory.ConcurrentLogger;
import ble.advertise.BleAdvertiserScanner;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lowers scan activity while accessory connections are in progress. pendingTasks holds the ids
 * whose connection has not completed, and normal scan mode comes back only once that set is empty
 * or the timeout fires.
 */
public final class AdvScanManager {
    public static final Companion instance = new Companion();

    public final AtomicInteger scanModeState;
    public final ConcurrentHashMap<String, String> pendingTasks;
    public final Object lock;
    public final AtomicBoolean downgraded;
    public final AtomicReference<Timer> downgradeTimer;

    public static final class Companion {
    }

    public AdvScanManager() {
        // Mode 1 on start. notifyConnecting maps mode 1 to scan mode 3, stops the scan for mode 2,
        // and maps mode 3 to scan mode 2.
        this.scanModeState = new AtomicInteger(1);
        this.downgraded = new AtomicBoolean(false);
        this.downgradeTimer = new AtomicReference<Timer>(null);
        this.pendingTasks = new ConcurrentHashMap<String, String>();
        this.lock = new Object();
    }

    public final void notifyConnecting(boolean isRefresh, String taskId) {
        // Shares the lock with notifyConnectComplete, so a downgrade and a restore never
        // interleave.
        synchronized (this.lock) {
            ConcurrentLogger.debugTagged(
                "ConcurrentAdvAndScanManager",
                "notifyAccessoryConnecting, isRefresh: " + isRefresh + ", taskId: " + taskId
            );

            boolean isClientCreated = TaskManager.Companion.getInstance().isClientCreated();

            if (isClientCreated) {
                this.downgraded.set(true);
                int currentMode = this.scanModeState.get();

                if (currentMode == 1) {
                    BleAdvertiserScanner.getInstance().updateScanMode(3);
                } else {
                    if (currentMode == 2) {
                        BleAdvertiserScanner instance = BleAdvertiserScanner.getInstance();
                        instance.stopScan(1);
                        instance.setEnabled(false);
                    } else {
                        if (currentMode == 3) {
                            BleAdvertiserScanner.getInstance().updateScanMode(2);
                        }
                    }
                }

                // Only a refresh that carries a task id arms the timeout. Other calls downgrade
                // with no automatic restore.
                if (isRefresh && taskId != null) {
                    ConcurrentLogger.debugTagged("ConcurrentAdvAndScanManager", "refresh the downgrade timer!");

                    // Cancel any earlier timer so only one timeout is pending at a time.
                    Timer existingTimer = this.downgradeTimer.getAndSet(null);
                    if (existingTimer != null) {
                        existingTimer.cancel();
                    }

                    this.pendingTasks.put(taskId, taskId);

                    Timer newTimer = new Timer("DowngradeTimeoutTimer", false);
                    newTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timeout always restores scan mode, even if other task ids are
                            // still pending.
                            AdvScanManager.this.notifyConnectComplete(taskId);
                            AdvScanManager.this.restoreScanMode();
                        }
                    }, 3 * 2000L);

                    this.downgradeTimer.set(newTimer);
                }

            } else {
                ConcurrentLogger.debugTagged(
                    "ConcurrentAdvAndScanManager",
                    "SolleToClient shutdown, ignore accessory connect event!"
                );
            }
        }
    }

    /**
     * Takes no lock itself. It is reached under the lock from notifyConnectComplete and without it
     * from the timer thread.
     */
    public final void restoreScanMode() {
        ConcurrentLogger.debugTagged("ConcurrentAdvAndScanManager", "restore the downgrade timer!");

        BleAdvertiserScanner instance = BleAdvertiserScanner.getInstance();
        // Cancel first so a pending timeout cannot trigger a second restore later.
        Timer existingTimer = this.downgradeTimer.getAndSet(null);
        if (existingTimer != null) {
            existingTimer.cancel();
        }
        this.downgraded.set(false);

        boolean isClientCreated = TaskManager.Companion.getInstance().isClientCreated();
        if (!isClientCreated) {
            ConcurrentLogger.debugTagged("ConcurrentAdvAndScanManager", "SolleToClient shutdown, no need restore the scan mode!");
        } else if (instance.scanStopped.get()) {
            int previousMode = scanModeState.get();
            instance.restoreScan(1, previousMode);
            instance.setEnabled(true);
        } else {
            BleAdvertiserScanner.getInstance().disableMaintainLowMode();
            int targetMode = scanModeState.get();
            instance.updateScanMode(targetMode);
        }
    }

    public final void notifyConnectComplete(String taskId) {
        ConcurrentLogger.debugTagged("ConcurrentAdvAndScanManager", "notifyAccessoryConnectComplete: " + taskId);
        synchronized (this.lock) {
            ConcurrentHashMap<String, String> map = this.pendingTasks;
            // An unknown id removes nothing. If nothing is pending, even an unknown id still
            // triggers a restore.
            if (map.containsKey(taskId)) {
                map.remove(taskId);
            }
            if (map.isEmpty()) {
                restoreScanMode();
            }
        }
    }
}
