/*
 * A BaseAgentService variant that, on each connection response, first records the peer in
 * P2pAgentToDevice under its hex device id.
 */
package com.oplus.solleto.nfc;

import android.content.Context;

import com.google.gson.Gson;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAgent;

import app.share.FileUtils;
import app.share.SolleToLog;

import app.p2p2.P2pAgentToDevice;

public class SolleToConsumerService extends BaseAgentService {
    public SolleToConsumerService(Context context) {
        super(context);
    }

    /**
     * The peer is registered only when the peer, its accessory and its device id are all non-null,
     * whatever the result code. The base handling runs afterwards in every case, so the registry
     * entry exists before the connection is set up.
     */
    @Override // com.oplus.solleto.nfc.BaseAgentService, com.heytap.accessory.BaseJobAgent
    public void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket baseSocket, int result) {
        if (!(peerAgent == null || peerAgent.getAccessory() == null || peerAgent.getAccessory().getDeviceId() == null)) {
            SolleToLog.logDebug("SolleToConsumerService", "onServiceConnectionResponse ,result" + result + ",DeviceId" + FileUtils.bytesToHex(peerAgent.getAccessory().getDeviceId()) + new Gson().toJson(peerAgent));
            P2pAgentToDevice.INSTANCE.addPeerAgent(FileUtils.bytesToHex(peerAgent.getAccessory().getDeviceId()), peerAgent);
        }
        super.onServiceConnectionResponse(peerAgent, baseSocket, result);
    }
}
