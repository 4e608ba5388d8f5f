/*
 * Receives the P2P occupancy result for a connect-only P2P command. Only status 0 acts: it marks
 * the P2P link as created by share, sets the socket port from the stored device and connects with
 * the saved frequency and version; other statuses are only logged.
 */
package com.oplus.solleto.nfc;

import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.P2PStatusManager;
import app.accessory.AccessoryManager;
import app.p2p3.SolleToDevice;

public final class P2pConnectCallback implements P2PStatusManager.ResultCallback {

    public final SolleToDevice device;

    public final int freq;

    public final int version;

    public P2pConnectCallback(SolleToDevice solleToDevice, int freq, int version) {
        this.device = solleToDevice;
        this.freq = freq;
        this.version = version;
    }

    @Override
    public void onResult(int p2pStatus) {
        SolleToLog.logDebug("AgentServerImpl", "agentSever p2pStatus " + p2pStatus);
        if (p2pStatus == 0) {
            SuperTouchManager.Companion.getInstance().setCreateP2pByShare(true);
            SolleToGlobalUtils.getInstance().setSocketPort(device.port);
            AccessoryManager.getInstance().connectAccessory(device, freq, version, null);
        }
    }
}
