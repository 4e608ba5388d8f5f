package ble.advertise;

import android.content.Context;

import com.oplus.solleto.SolleToApplication;

import app.share.SolleToLog;
import app.task.TaskManager;
import ble.BleAdvertiserManager;
import ble.BleScannerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide facade that serialises advertise and scan calls on this object's monitor. It drops
 * scans once the client is gone and holds off scan mode 1 while low mode is kept.
 */
public class BleAdvertiserScanner implements Advertiser, ScanController
{
    public static volatile BleAdvertiserScanner instance;
    public static Object lock = new Object();

    public Advertiser advertiser;
    public ScanController scanner;
    public volatile AtomicBoolean scanStopped;
    public AtomicBoolean maintainLowMode;
    public boolean enabled = true;

    public BleAdvertiserScanner(Context context)
    {
        advertiser = new BleAdvertiserManager(context);
        scanner = new BleScannerImpl(context);
        scanStopped = new AtomicBoolean(false);
        maintainLowMode = new AtomicBoolean(false);
    }

    public static BleAdvertiserScanner getInstance()
    {
        // Double-checked locking. Because instance is volatile, a thread that reads it as non-null
        // also sees the fully constructed fields.
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new BleAdvertiserScanner(SolleToApplication.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void updateAdvertiseMode(int mode)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "updateAdvertiseMode = " + mode);

        // Modes are remapped before reaching the advertiser: 1 becomes 2, and every other value, 0
        // included, becomes 1.
        if (1 == mode)
        {
            advertiser.updateAdvertiseMode(2);
        } else {
            advertiser.updateAdvertiseMode(1);
        }
    }

    @Override
    public synchronized void stopAdvertise()
    {
        advertiser.stopAdvertise();
    }

    @Override
    public synchronized boolean isAdvertising() {
        return advertiser.isAdvertising();
    }

    @Override
    public synchronized void addAdvertiseListener(AdvertiseListener listener) {
        advertiser.addAdvertiseListener(listener);
    }

    @Override
    public synchronized void setAdvertiseConfig(int powerLevel) {
        advertiser.setAdvertiseConfig(powerLevel);
    }

    @Override
    public synchronized void startAdvertise(int powerLevel)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "startAdvertise");
        advertiser.startAdvertise(powerLevel);
    }

    @Override
    public synchronized void removeAdvertiseListener(AdvertiseListener listener) {
        advertiser.removeAdvertiseListener(listener);
    }

    @Override
    public synchronized void startScan(int scanType)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "scan");
        TaskManager taskManager = TaskManager.Companion.getInstance();
        // Without a created client, the request is only logged and no scan is started.
        if (!taskManager.isClientCreated()) {
            SolleToLog.logDebug("AdvertiserScannerManager",
                    "SolleToClient has shutdown, no need to scan");
            return;
        }
        scanner.startScan(scanType);
    }

    @Override
    public synchronized void updateScanMode(int scanMode)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "updateScanMode = " + scanMode);

        // While low mode is held, a request for mode 1 is ignored. Other modes still pass through.
        if (maintainLowMode.get() && scanMode == 1) {
            SolleToLog.logInfo("AdvertiserScannerManager",
                    "mMaintainLowMode is ture and mode = " + scanMode);
        } else {
            scanner.updateScanMode(scanMode);
        }
    }

    @Override
    public synchronized void stopBleScan(int scanType)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "stopBleScan");
        scanner.stopBleScan(scanType);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void enableMaintainLowMode() {
        maintainLowMode.set(true);
    }

    public synchronized void disableMaintainLowMode() {
        maintainLowMode.set(false);
    }

    public synchronized void restoreScan(int scanType, int scanMode)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "restore ble scan");
        TaskManager taskManager = TaskManager.Companion.getInstance();
        // This check runs here as well so that scanStopped stays true when nothing is restarted.
        if (!taskManager.isClientCreated()) {
            SolleToLog.logDebug("AdvertiserScannerManager",
                    "SolleToClient has shutdown, no need to restoreScan");
            return;
        }
        // Start first, then apply the mode, then clear the flag. updateScanMode still honours
        // maintainLowMode, and these nested synchronized calls reenter the same monitor.
        startScan(scanType);
        updateScanMode(scanMode);
        scanStopped.set(false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void stopScan(int scanType)
    {
        SolleToLog.logDebug("AdvertiserScannerManager", "stop ble scan");
        stopBleScan(scanType);
        // The flag is set only after the stop call has returned. restoreScan is what clears it.
        scanStopped.set(true);
    }
}
