package com.oplus.solleto.mac.channel;

import android.content.Context;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.AuthenticationToken;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.mac.channel.bean.AgentBean;
import com.oplus.solleto.mac.channel.bean.AgentRole;
import com.oplus.solleto.mac.channel.bean.RequestAgentBean;

import app.share.FileUtils;
import app.share.SolleToLog;

import app.transfer.MacTransferManager;

import java.util.Arrays;
import java.util.List;

/**
 * Provider side of the link. It waits for incoming connection requests, authenticates each peer
 * and then accepts it. It never searches for peers itself.
 */
public final class MacProviderAgent extends BaseJobAgent {
    public static final Companion Companion = new Companion();
    private static final String TAG = "MacProviderAgent";
    PtcAgentListener agentListener;
    private final PtcSocketListener socketListener;
    AgentBean agentBean;

    public MacProviderAgent(Context context) {
        super(MacProviderAgent.class.getName(), context, PtcDataSocket.class);
        this.socketListener = new PtcSocketListener() {

            @Override
            public void onLost(String channelId) {
                String socketListText;
                List<PtcDataSocket> socketList;
                if (!MacProviderAgent.this.checkAgent()) {
                    return;
                }
                AgentBean bean = MacProviderAgent.this.agentBean;
                if (bean != null && (socketList = bean.getSocketList()) != null) {
                    socketListText = socketList.toString();
                } else {
                    socketListText = null;
                }
                SolleToLog.logDebug(MacProviderAgent.TAG, "onLost[" + channelId + "], socketList=" + socketListText);
                MacProviderAgent.this.agentBean.getSocketList().removeIf(socket -> channelId.equals(socket.getConnectionId()));
                if (MacProviderAgent.this.agentBean.getSocketList().isEmpty()) {
                    SolleToLog.logDebug(MacProviderAgent.TAG, "onLost, socket is empty");
                    PtcAgentListener listener = MacProviderAgent.this.agentListener;
                    if (listener != null) {
                        listener.onSocketUnavailable(MacProviderAgent.this.agentBean);
                    }
                    MacProviderAgent.this.agentBean = null;
                }
            }

            @Override
            public void onReceive(String msg) {
                PtcAgentListener listener = MacProviderAgent.this.agentListener;
                if (listener != null) {
                    listener.onReceive(msg);
                }
            }
        };
    }

    public static final void initProviderAgent(RequestAgentBean requestAgentBean, PtcAgentListener agentListener) {
        Companion.initProviderAgent(requestAgentBean, agentListener);
    }

    private final boolean checkAgent() {
        return this.agentBean != null;
    }

    @Override
    public void onAuthenticationResponse(PeerAgent peerAgent, AuthenticationToken authToken, int result) {
        SolleToLog.logDebug(TAG, "onAuthenticationResponse, result=" + result);
        if (result != 0 || authToken == null) {
            SolleToLog.logWarn(TAG, "onAuthenticationResponse, authentication failed[" + result + "]");
            return;
        }
        if (peerAgent != null) {
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    public void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
        super.onFindPeerAgentsResponse(peerAgents, result);
        String peer = Arrays.toString(peerAgents);
        SolleToLog.logDebug(TAG, "onFindPeerAgentsResponse, result=" + result + ", peer=" + peer);
    }

    @Override
    public void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
        super.onPeerAgentsUpdated(peerAgents, result);
        SolleToLog.logDebug(TAG, "onPeerAgentsUpdated");
    }

    @Override
    public void onServiceConnectionRequested(PeerAgent peerAgent) {
        SolleToLog.logDebug(TAG, "onServiceConnectionRequested");
        authenticatePeerAgent(peerAgent);
    }

    @Override
    public void onServiceConnectionResponse(PeerAgent agent, BaseSocket socket, int result) {
        SolleToLog.logDebug(TAG, "onServiceConnectionResponse, result=" + result + ", peer=" + agent + ", socket=" + socket);
        // Both 0 and 10005 are handled as success.
        if (result != 0 && result != 10005) {
            SolleToLog.logDebug(TAG, "Service Connection Failure[" + result + "]");
        } else if (socket != null && agent != null) {
            String remoteDeviceId = FileUtils.bytesToHex(agent.getAccessory().getDeviceId());
            PtcDataSocket ptcSocket = (PtcDataSocket) socket;
            // Reached after onLost has cleared the bean. The new bean gets the peer's device id
            // and is handed to MacAgentManger.
            if (this.agentBean == null) {
                SolleToLog.logDebug(TAG, "onServiceConnectionResponse, agent is null");
                AgentBean bean = new AgentBean(AgentRole.PROVIDER, remoteDeviceId, this);
                this.agentBean = bean;
                MacAgentManger.Companion.getInstance().initProvider(bean);
            }
            // Runs on every successful connection response, not only the first.
            MacTransferManager.INSTANCE.init();
            this.agentBean.setDeviceType(agent.getAccessory().getDeviceType());
            // No device check is made, unlike the consumer side. The id is overwritten with the
            // latest peer's, which also fills the null id set by initProviderAgent.
            this.agentBean.setDeviceId(remoteDeviceId);
            // Guards against adding the same socket twice when it is reported again.
            if (!this.agentBean.getSocketList().contains(ptcSocket)) {
                this.agentBean.getSocketList().add(ptcSocket);
            }
            PtcAgentListener listener = this.agentListener;
            if (listener != null) {
                listener.onSocketAvailable(this.agentBean);
            }
            // Registered after onSocketAvailable, so lost and receive events for this socket only
            // start from here.
            ptcSocket.registerSocketListener(this.socketListener);
        }
    }

    /**
     * Replaces any earlier listener. Null is tolerated, because every call site checks for null.
     */
    public final void registerProviderAgentListener(PtcAgentListener agentListener) {
        SolleToLog.logDebug(TAG, "registerProviderAgentListener, listener=" + agentListener);
        this.agentListener = agentListener;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Asynchronous: the agent is set up only once onAgentAvailable runs. agentListener must
         * not be null, because it is called there.
         */
        public final void initProviderAgent(RequestAgentBean requestAgentBean, PtcAgentListener agentListener) {
            SolleToLog.logDebug(TAG, "initProviderAgent, request=" + requestAgentBean);
            BaseJobAgent.requestAgent(SolleToApplication.getContext(), MacProviderAgent.class.getName(), new BaseJobAgent.RequestAgentCallback() {

                @Override
                public void onAgentAvailable(BaseJobAgent baseJobAgent) {
                    SolleToLog.logDebug(MacProviderAgent.TAG, "onAgentAvailable, " + baseJobAgent);
                    if (baseJobAgent == null || !(baseJobAgent instanceof MacProviderAgent)) {
                        SolleToLog.logWarn(MacProviderAgent.TAG, "onAgentAvailable, not MacProviderAgent");
                        return;
                    }
                    // The device id stays null until the first connection response sets it.
                    AgentBean agentBean = new AgentBean(AgentRole.PROVIDER, null, baseJobAgent);
                    MacProviderAgent agent = (MacProviderAgent) baseJobAgent;
                    agent.agentListener = agentListener;
                    agent.agentBean = agentBean;
                    agentListener.onAgentAvailable(agentBean);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SolleToLog.logDebug(MacProviderAgent.TAG, "requestAgent onError, [" + errorCode + "], " + errorMessage);
                }
            });
        }
    }
}
