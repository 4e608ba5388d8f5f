package com.oplus.solleto.win.channel;

import android.content.Context;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.mac.channel.AgentUtil;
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

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Consumer-side job agent. Once the framework hands over an instance, it searches for peers,
 * connects to the first one that matches requestAgentBean, and keeps the live sockets in
 * agentBean. All three fields stay null until the requestAgent callback fills them, and socket
 * callbacks are ignored while agentBean is null.
 */
public final class WinConsumerAgent extends BaseJobAgent {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "WinConsumerAgent";
    AgentBean agentBean;
    PtcAgentListener agentListener;
    RequestAgentBean requestAgentBean;
    /**
     * Registered on every accepted socket. It forwards messages and prunes the socket list when a
     * channel is lost.
     */
    private final PtcSocketListener socketListener = new PtcSocketListener() {
        @Override
        public void onReceive(String message) {
            Intrinsics.checkNotNullParameter(message, "msg");
            PtcAgentListener ptcAgentListener = WinConsumerAgent.this.agentListener;
            if (ptcAgentListener != null) {
                ptcAgentListener.onReceive(message);
            }
        }

        @Override
        public void onLost(final String channelId) {
            Intrinsics.checkNotNullParameter(channelId, "channelId");
            if (!WinConsumerAgent.this.checkAgent()) {
                return;
            }
            SolleToLog.logDebug("WinConsumerAgent", "onLost[" + channelId + ']');
            AgentBean agentBean = WinConsumerAgent.this.agentBean;
            Intrinsics.checkNotNull(agentBean);
            // Every socket whose connection id equals the lost channel id is removed. Unlike the
            // provider, agentBean is kept after the list empties, so later connections reuse the
            // same bean.
            agentBean.getSocketList().removeIf(socket -> Intrinsics.areEqual(socket.getConnectionId(), channelId));
            Intrinsics.checkNotNull(WinConsumerAgent.this.agentBean);
            if (WinConsumerAgent.this.agentBean.getSocketList().isEmpty()) {
                SolleToLog.logDebug("WinConsumerAgent", "onLost, socket is empty");
                PtcAgentListener ptcAgentListener = WinConsumerAgent.this.agentListener;
                if (ptcAgentListener != null) {
                    Intrinsics.checkNotNull(WinConsumerAgent.this.agentBean);
                    // Fires only on the transition to an empty list, not for each lost socket.
                    ptcAgentListener.onSocketUnavailable(WinConsumerAgent.this.agentBean);
                }
            }
        }
    };

    public WinConsumerAgent(Context context) {
        super(WinConsumerAgent.class.getName(), context, PtcDataSocket.class);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public static final void initConsumerAgent(RequestAgentBean requestAgentBean, PtcAgentListener ptcAgentListener) {
        Companion.initConsumerAgent(requestAgentBean, ptcAgentListener);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final void initConsumerAgent(final RequestAgentBean requestAgentBean, final PtcAgentListener ptcAgentListener) {
            Intrinsics.checkNotNullParameter(requestAgentBean, "requestAgentBean");
            Intrinsics.checkNotNullParameter(ptcAgentListener, "agentListener");
            // The agent instance arrives asynchronously. A request error is only logged, and the
            // listener is never told.
            BaseJobAgent.requestAgent(SolleToApplication.getContext(), WinConsumerAgent.class.getName(), new BaseJobAgent.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(BaseJobAgent baseJobAgent) {
                    SolleToLog.logDebug("WinConsumerAgent", "onAgentAvailable, " + baseJobAgent);
                    // The null test is redundant with instanceof but harmless. A wrong type is
                    // logged and ignored.
                    if (baseJobAgent == null || !(baseJobAgent instanceof WinConsumerAgent)) {
                        SolleToLog.logWarn("WinConsumerAgent", "onAgentAvailable, not WinConsumerAgent");
                        return;
                    }
                    WinConsumerAgent winConsumerAgent = (WinConsumerAgent) baseJobAgent;
                    winConsumerAgent.requestAgentBean = requestAgentBean;
                    // The requested device id becomes the bean's id. onServiceConnectionResponse
                    // later accepts only sockets from a peer whose hex id equals it.
                    AgentBean agentBean = new AgentBean(AgentRole.CONSUMER, requestAgentBean.getDeviceId(), baseJobAgent);
                    winConsumerAgent.agentListener = ptcAgentListener;
                    winConsumerAgent.agentBean = agentBean;
                    // The fields are set before the listener is notified and before findPeer. This
                    // way the listener sees a ready bean, and peer responses can be matched
                    // against requestAgentBean.
                    ptcAgentListener.onAgentAvailable(agentBean);
                    winConsumerAgent.findPeer();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SolleToLog.logDebug("WinConsumerAgent", "requestAgent onError, [" + errorCode + "], " + errorMessage);
                }
            });
        }
    }

    @Override
    public void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
        SolleToLog.logDebug(TAG, "onFindPeerAgentsResponse, result=" + result + ", peerAgents=" + Arrays.toString(peerAgents));

        // Only result 0 leads to a connection attempt. Every other code is only logged, with no
        // retry.
        if (result == 0) {
            try {
                if (peerAgents != null) {
                    // Connect to the first peer that matches the requested device and transport
                    for (PeerAgent peerAgent : peerAgents) {
                        if (isRequestAgent(peerAgent, this.requestAgentBean)) {
                            SolleToLog.logDebug(TAG, "onFindPeerAgentsResponse, requestServiceConnection, peer=" + peerAgent);
                            requestServiceConnection(peerAgent);
                            return;
                        }
                    }
                }
            } catch (Throwable th) {
                SolleToLog.logError(TAG, "onFindPeerAgentsResponse, onFailure " + th.getLocalizedMessage());
            }
        } else if (result == 10001) {
            SolleToLog.logDebug(TAG, "FIND_PEER_DEVICE_NOT_CONNECTED");
        } else if (result == 10002) {
            SolleToLog.logDebug(TAG, "FIND_PEER_SERVICE_NOT_FOUND");
        } else {
            SolleToLog.logDebug(TAG, "No peers have been found!!!");
        }
    }

    @Override
    public void onError(PeerAgent peerAgent, String errorMessage, int errorCode) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        super.onError(peerAgent, errorMessage, errorCode);
        SolleToLog.logError(TAG, "onError " + errorMessage + ' ' + errorCode);
    }

    /**
     * A null accessory means reject. A null request accepts any peer. The device id is compared as
     * the hex string from bytesToHex. A null agentType accepts any transport. Otherwise the mapped
     * mask must share a bit with the peer's transport type: mask 3 vs type 2 matches, mask 3 vs
     * type 4 does not. A mask of 0 means unsupported.
     */
    private final boolean isRequestAgent(PeerAgent peerAgent, RequestAgentBean requestAgentBean) {
        if ((peerAgent != null ? peerAgent.getAccessory() : null) == null) {
            SolleToLog.logWarn("isRequestAgent, peer agent accessory is null");
            return false;
        } else if (requestAgentBean == null) {
            SolleToLog.logDebug("isRequestAgent, request agent is null");
            return true;
        } else {
            PeerAccessory accessory = peerAgent.getAccessory();
            if (!FileUtils.bytesToHex(accessory != null ? accessory.getDeviceId() : null).equals(requestAgentBean.getDeviceId())) {
                SolleToLog.logWarn("isRequestAgent, deviceId not same");
                return false;
            }
            if (requestAgentBean.getAgentType() == null) {
                SolleToLog.logDebug(TAG, "isRequestAgent, agentType is null");
                return true;
            }
            int afTransportType = AgentUtil.getAFTransportType(requestAgentBean.getAgentType());
            if (afTransportType == 0) {
                SolleToLog.logWarn(TAG, "isRequestAgent, agentType not support");
                return false;
            }
            int transportType = peerAgent.getAccessory().getTransportType();
            if ((afTransportType & transportType) != 0) {
                return true;
            }
            SolleToLog.logWarn(TAG, "isRequestAgent, transportType not same, [" + transportType + "],[" + afTransportType + ']');
            return false;
        }
    }

    @Override
    public void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
        SolleToLog.logDebug(TAG, "onPeerAgentsUpdated");
    }

    @Override
    public void onServiceConnectionRequested(PeerAgent peerAgent) {
        SolleToLog.logDebug(TAG, "onServiceConnectionRequested");
    }

    @Override
    public void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket baseSocket, int result) {
        SolleToLog.logDebug(TAG, "onServiceConnectionResponse, [" + result + "], " + (baseSocket != null ? baseSocket.getConnectionId() : null));
        // 10005 takes the same path as success. Any other code is only logged.
        if (result == 0 || result == 10005) {
            if (!checkAgent()) {
                SolleToLog.logWarn(TAG, "onServiceConnectionResponse, agent is null");
            } else if (baseSocket == null || peerAgent == null) {
            } else {
                String deviceId = FileUtils.bytesToHex(peerAgent.getAccessory().getDeviceId());
                PtcDataSocket ptcDataSocket = (PtcDataSocket) baseSocket;
                Intrinsics.checkNotNull(this.agentBean);
                // A socket from any device other than the bean's is neither tracked nor listened
                // to.
                if (deviceId.equals(this.agentBean.getDeviceId())) {
                    if (this.agentBean != null) {
                        this.agentBean.setDeviceType(peerAgent.getAccessory().getDeviceType());
                    }
                    Intrinsics.checkNotNull(this.agentBean);
                    // This check prevents a duplicate entry if the same socket is reported twice.
                    // The listener is still notified each time.
                    if (!this.agentBean.getSocketList().contains(ptcDataSocket)) {
                        Intrinsics.checkNotNull(this.agentBean);
                        this.agentBean.getSocketList().add(ptcDataSocket);
                    }
                    PtcAgentListener ptcAgentListener = this.agentListener;
                    if (ptcAgentListener != null) {
                        Intrinsics.checkNotNull(this.agentBean);
                        ptcAgentListener.onSocketAvailable(this.agentBean);
                    }
                    // The loss listener is attached only after the socket is in the list that
                    // onLost prunes.
                    ptcDataSocket.registerSocketListener(this.socketListener);
                }
            }
        } else {
            SolleToLog.logDebug(TAG, "Service Connection Failure[" + result + ']');
        }
    }

    /**
     * Errors from starting the search are only logged. Results arrive in onFindPeerAgentsResponse.
     */
    public final void findPeer() {
        SolleToLog.logDebug(TAG, "findPeer");
        try {
            findPeerAgents();
        } catch (Throwable th) {
            SolleToLog.logError(TAG, "findPeer, error=" + th.getLocalizedMessage());
        }
    }

    /**
     * Returns true if any tracked socket reports connected. It returns false before initialisation
     * and when the list is empty.
     */
    public final boolean isConnected() {
        if (!checkAgent()) {
            return false;
        }
        AgentBean agentBean = this.agentBean;
        Intrinsics.checkNotNull(agentBean);
        List<PtcDataSocket> socketList = agentBean.getSocketList();
        if (!(socketList instanceof Collection) || !socketList.isEmpty()) {
            for (PtcDataSocket ptcDataSocket : socketList) {
                if (ptcDataSocket.isConnected()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean checkAgent() {
        return this.agentBean != null;
    }
}
