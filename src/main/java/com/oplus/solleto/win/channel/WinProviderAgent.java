package com.oplus.solleto.win.channel;

import android.content.Context;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.AuthenticationToken;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.mac.channel.PtcAgentListener;
import com.oplus.solleto.mac.channel.PtcDataSocket;
import com.oplus.solleto.mac.channel.PtcSocketListener;
import com.oplus.solleto.mac.channel.bean.AgentBean;
import com.oplus.solleto.mac.channel.bean.AgentRole;
import com.oplus.solleto.mac.channel.bean.RequestAgentBean;

import app.share.FileUtils;
import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.transfer.MacTransferManager;

import java.util.Arrays;
import java.util.List;

/**
 * Provider-side job agent. It waits for incoming connection requests, authenticates each peer,
 * accepts only on success, and tracks the resulting sockets. agentBean is dropped when the last
 * socket is lost and is recreated on the next accepted connection.
 */
public final class WinProviderAgent extends BaseJobAgent {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "WinProviderAgent";
    AgentBean agentBean;
    PtcAgentListener agentListener;
    private final PtcSocketListener socketListener = new PtcSocketListener() {
        @Override
        public void onReceive(String message) {
            Intrinsics.checkNotNullParameter(message, "msg");
            PtcAgentListener ptcAgentListener = WinProviderAgent.this.agentListener;
            if (ptcAgentListener != null) {
                ptcAgentListener.onReceive(message);
            }
        }

        @Override
        public void onLost(final String channelId) {
            Intrinsics.checkNotNullParameter(channelId, "channelId");
            if (!WinProviderAgent.this.checkAgent()) {
                return;
            }
            AgentBean agentBean = WinProviderAgent.this.agentBean;
            List<PtcDataSocket> list = null;
            if (agentBean != null) {
                list = agentBean.getSocketList();
            }
            SolleToLog.logDebug("WinProviderAgent", "onLost[" + channelId + "], socketList=" + list);
            Intrinsics.checkNotNull(WinProviderAgent.this.agentBean);
            WinProviderAgent.this.agentBean.getSocketList().removeIf(socket -> Intrinsics.areEqual(socket.getConnectionId(), channelId));
            Intrinsics.checkNotNull(WinProviderAgent.this.agentBean);
            // The listener is told before the bean is cleared, so it still receives the old bean.
            if (WinProviderAgent.this.agentBean.getSocketList().isEmpty()) {
                SolleToLog.logDebug("WinProviderAgent", "onLost, socket is empty");
                PtcAgentListener ptcAgentListener = WinProviderAgent.this.agentListener;
                if (ptcAgentListener != null) {
                    Intrinsics.checkNotNull(WinProviderAgent.this.agentBean);
                    ptcAgentListener.onSocketUnavailable(WinProviderAgent.this.agentBean);
                }
                // With agentBean null, later onLost calls are ignored. The next accepted
                // connection builds a fresh bean and registers it with WinAgentManger.
                WinProviderAgent.this.agentBean = null;
            }
        }
    };

    public WinProviderAgent(Context context) {
        super(WinProviderAgent.class.getName(), context, PtcDataSocket.class);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public static final void initProviderAgent(RequestAgentBean requestAgentBean, PtcAgentListener ptcAgentListener) {
        Companion.initProviderAgent(requestAgentBean, ptcAgentListener);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final void initProviderAgent(RequestAgentBean requestAgentBean, final PtcAgentListener ptcAgentListener) {
            Intrinsics.checkNotNullParameter(requestAgentBean, "requestAgentBean");
            Intrinsics.checkNotNullParameter(ptcAgentListener, "agentListener");
            SolleToLog.logDebug("WinProviderAgent", "initProviderAgent, request=" + requestAgentBean);
            BaseJobAgent.requestAgent(SolleToApplication.getContext(), WinProviderAgent.class.getName(), new BaseJobAgent.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(BaseJobAgent baseJobAgent) {
                    SolleToLog.logDebug("WinProviderAgent", "onAgentAvailable, " + baseJobAgent);
                    if (baseJobAgent == null || !(baseJobAgent instanceof WinProviderAgent)) {
                        SolleToLog.logWarn("WinProviderAgent", "onAgentAvailable, not WinProviderAgent");
                        return;
                    }
                    // The device id starts as null. It is filled from the peer of each accepted
                    // connection.
                    AgentBean agentBean = new AgentBean(AgentRole.PROVIDER, null, baseJobAgent);
                    WinProviderAgent winProviderAgent = (WinProviderAgent) baseJobAgent;
                    winProviderAgent.agentListener = ptcAgentListener;
                    winProviderAgent.agentBean = agentBean;
                    ptcAgentListener.onAgentAvailable(agentBean);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SolleToLog.logDebug("WinProviderAgent", "requestAgent onError, [" + errorCode + "], " + errorMessage);
                }
            });
        }
    }

    @Override
    public void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
        super.onFindPeerAgentsResponse(peerAgents, result);
        SolleToLog.logDebug(TAG, "onFindPeerAgentsResponse, result=" + result + ", peer=" + Arrays.toString(peerAgents));
    }

    @Override
    public void onAuthenticationResponse(PeerAgent peerAgent, AuthenticationToken authenticationToken, int result) {
        SolleToLog.logDebug(TAG, "onAuthenticationResponse, result=" + result);
        if (peerAgent == null) {
            return;
        }
        if (result != 0) {
            SolleToLog.logWarn(TAG, "onAuthenticationResponse, authentication failed[" + result + ']');
            return;
        }
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    public void onServiceConnectionRequested(PeerAgent peerAgent) {
        SolleToLog.logDebug(TAG, "onServiceConnectionRequested");
        // Acceptance is deferred until the authentication result arrives.
        authenticatePeerAgent(peerAgent);
    }

    @Override
    public void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket baseSocket, int result) {
        SolleToLog.logDebug(TAG, "onServiceConnectionResponse, result=" + result + ", peer=" + peerAgent + ", socket=" + baseSocket);
        // 10005 takes the same path as success. Any other code is only logged.
        if (result == 0 || result == 10005) {
            if (baseSocket == null || peerAgent == null) {
                return;
            }
            String deviceId = FileUtils.bytesToHex(peerAgent.getAccessory().getDeviceId());
            PtcDataSocket ptcDataSocket = (PtcDataSocket) baseSocket;
            // Covers both the case where initProviderAgent never ran and the case where onLost
            // cleared the bean. The listener from an earlier bean, if any, is kept.
            if (this.agentBean == null) {
                SolleToLog.logDebug(TAG, "onServiceConnectionResponse, agent is null");
                this.agentBean = new AgentBean(AgentRole.PROVIDER, deviceId, this);
                WinAgentManger.Companion.getInstance().initProvider(this.agentBean);
            }
            // Runs on every accepted connection, not only the first.
            MacTransferManager.INSTANCE.init();
            Intrinsics.checkNotNull(this.agentBean);
            this.agentBean.setDeviceType(peerAgent.getAccessory().getDeviceType());
            Intrinsics.checkNotNull(this.agentBean);
            // The id is overwritten on each connection, so the bean follows the most recent peer.
            // Unlike the consumer, no device filter is applied here.
            this.agentBean.setDeviceId(deviceId);
            Intrinsics.checkNotNull(this.agentBean);
            if (!this.agentBean.getSocketList().contains(ptcDataSocket)) {
                Intrinsics.checkNotNull(this.agentBean);
                this.agentBean.getSocketList().add(ptcDataSocket);
            }
            PtcAgentListener ptcAgentListener = this.agentListener;
            if (ptcAgentListener != null) {
                Intrinsics.checkNotNull(this.agentBean);
                ptcAgentListener.onSocketAvailable(this.agentBean);
            }
            ptcDataSocket.registerSocketListener(this.socketListener);
            return;
        }
        SolleToLog.logDebug(TAG, "Service Connection Failure[" + result + ']');
    }

    /**
     * Replaces any listener set by initProviderAgent. It takes effect for later socket events
     * only.
     */
    public final void registerProviderAgentListener(PtcAgentListener ptcAgentListener) {
        Intrinsics.checkNotNullParameter(ptcAgentListener, "agentListener");
        SolleToLog.logDebug(TAG, "registerProviderAgentListener, listener=" + ptcAgentListener);
        this.agentListener = ptcAgentListener;
    }

    @Override
    public void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
        super.onPeerAgentsUpdated(peerAgents, result);
        SolleToLog.logDebug(TAG, "onPeerAgentsUpdated");
    }

    private boolean checkAgent() {
        return this.agentBean != null;
    }
}
