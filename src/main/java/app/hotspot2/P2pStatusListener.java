package app.hotspot2;

import app.share.SolleToLog;
import app.share.P2PStatusManager;

import java.util.concurrent.CountDownLatch;

public final class P2pStatusListener implements P2PStatusManager.ResultCallback {
    public final CountDownLatch latch;
    public final ApStateCallback callback;
    public P2pStatusListener(CountDownLatch latch, ApStateCallback callback) {
        this.latch = latch;
        this.callback = callback;
    }

    /**
     * Statuses 0, 2 and 3 start the soft AP, and 2 calls removeGroup first. Any other status
     * releases the latch at once, so enableHotspot returns empty without waiting 20 s.
     */
    @Override public void onResult(int p2pStatus) {
        SolleToLog.warn("AccessoryHotspotDispatcher", "enable_hotspot: p2pStatus = " + p2pStatus);
        if (p2pStatus == 0) {
            AccessoryHotspotDispatcher.runEnableHotspot(callback, latch);
        } else if (p2pStatus == 2) {
            P2PStatusManager.Companion.getInstance().removeGroup(null);
            AccessoryHotspotDispatcher.runEnableHotspot(callback, latch);
        } else if (p2pStatus != 3) {
            SolleToLog.warn("AccessoryHotspotDispatcher", "skip startSoftAP");
            latch.countDown();
        } else {
            AccessoryHotspotDispatcher.runEnableHotspot(callback, latch);
        }
    }
}
