/*
 * Handles the outcome of an accessory agent request: when an agent becomes available it starts
 * peer discovery on it, and on failure it only logs the error code and message.
 */
package com.oplus.solleto.nfc;

import com.heytap.accessory.BaseJobAgent;

import app.share.SolleToLog;

import kotlin.jvm.internal.Intrinsics;

public final class AgentAvailableCallback implements BaseJobAgent.RequestAgentCallback {

    @Override
    public void onAgentAvailable(BaseJobAgent agent) {
        Intrinsics.checkNotNullParameter(agent, "agent");
        // The agent delivered here must be a BaseAgentService, because findPeers is reached
        // through that cast.
        SolleToLog.logDebug("NfcMessageManager", "onAgentAvailable: " + agent.hashCode());
        ((BaseAgentService) agent).findPeers();
    }

    @Override
    public void onError(int errorCode, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        SolleToLog.logError("NfcMessageManager", "Agent initialization error: " + errorCode + ". ErrorMsg: " + message);
    }
}
