/*
 * Chooses the reply to a read request once the local P2P status is known; each path ends in
 * NfcAgentServer.sendStateCommand or in an empty refusal.
 */
package com.oplus.solleto.nfc;

import app.p2p2.P2pAgentToDevice;
import app.share.SolleToGlobalUtils;
import app.share.P2PStatusManager;
import app.share.P2pStateManager;
import app.share.TaskExecutor;
import app.util.JsonUtils;

public final class ReadStateCallback implements P2PStatusManager.ResultCallback {
    public final String address;
    public final NfcAgentServer server;
    public ReadStateCallback(String address, NfcAgentServer agentServer) {
        this.address = address;
        this.server = agentServer;
    }

    @Override
    public void onResult(int p2pStatus) {
        // With any status but 4, the state is sent at once, except for status 2 on an address
        // without physical or implicit P2P support. In that case the current group is removed, and
        // the state is sent 200 ms later. For statuses other than 4, status 2 also marks the
        // transfer as disconnecting. Status 4 gets the empty type 5 refusal and port result 1001,
        // unless the P2P link is reused.
        if (p2pStatus != 4) {
            if (P2pStateManager.Companion.getInstance().isP2pPhysicalSupported(address)
                    || P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(address)) {
                if (p2pStatus == 2) {
                    NfcTransferManager.Companion.get().markDisconnecting();
                }
                server.sendStateCommand();
            } else if (p2pStatus == 2) {
                NfcTransferManager.Companion.get().markDisconnecting();
                P2PStatusManager.getShared().removeGroup(null);
                TaskExecutor.scheduleDelayed(200L, () -> resendState(server));
            } else {
                server.sendStateCommand();
            }
        } else if (SuperTouchManager.Companion.getInstance().isP2pReused()) {
            server.sendStateCommand();
        } else {
            NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createONetJson(5, "").toString());
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
        }
    }

    public static final void resendState(NfcAgentServer server) {
        server.sendStateCommand();
    }
}
