package com.oplus.solleto.mac.channel;

import android.content.Context;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.mac.channel.bean.AgentBean;
import com.oplus.solleto.mac.channel.bean.AgentRole;
import com.oplus.solleto.mac.channel.bean.RequestAgentBean;

import app.share.FileUtils;
import app.share.SolleToLog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Consumer side of the link. It is obtained through initConsumerAgent, searches for peers and
 * connects to the first one that matches the request. Connected sockets are tracked in agentBean.
 */
public final class MacConsumerAgent extends BaseJobAgent {
    public static final Companion Companion = new Companion();
    private static final String TAG = "MacConsumerAgent";
    PtcAgentListener agentListener;
    private final PtcSocketListener socketListener;
    RequestAgentBean requestAgentBean;
    AgentBean agentBean;

    public MacConsumerAgent(Context context) {
        super(MacConsumerAgent.class.getName(), context, PtcDataSocket.class);
        this.socketListener = new PtcSocketListener() {

            @Override
            public void onLost(String channelId) {
                // Events that arrive before the requestAgent callback has set agentBean are
                // ignored.
                if (!MacConsumerAgent.this.checkAgent()) {
                    return;
                }
                SolleToLog.logDebug(MacConsumerAgent.TAG, "onLost[" + channelId + "]");
                MacConsumerAgent.this.agentBean.getSocketList().removeIf(socket -> channelId.equals(socket.getConnectionId()));
                if (MacConsumerAgent.this.agentBean.getSocketList().isEmpty()) {
                    SolleToLog.logDebug(MacConsumerAgent.TAG, "onLost, socket is empty");
                    PtcAgentListener listener = MacConsumerAgent.this.agentListener;
                    if (listener != null) {
                        listener.onSocketUnavailable(MacConsumerAgent.this.agentBean);
                    }
                }
            }

            @Override
            public void onReceive(String msg) {
                PtcAgentListener listener = MacConsumerAgent.this.agentListener;
                if (listener != null) {
                    listener.onReceive(msg);
                }
            }
        };
    }

    public static final void initConsumerAgent(RequestAgentBean requestAgentBean, PtcAgentListener agentListener) {
        Companion.initConsumerAgent(requestAgentBean, agentListener);
    }

    private final boolean checkAgent() {
        return this.agentBean != null;
    }

    /**
     * Rules: a null peer or accessory is rejected. A null request accepts any peer. Otherwise the
     * accessory device id, as hex, must equal the request id. A null agent type then accepts any
     * transport.
     */
    private final boolean isRequestAgent(PeerAgent agent, RequestAgentBean request) {
        if ((agent != null ? agent.getAccessory() : null) == null) {
            SolleToLog.logWarn("isRequestAgent, peer agent accessory is null");
            return false;
        } else if (request == null) {
            SolleToLog.logDebug("isRequestAgent, request agent is null");
            return true;
        } else {
            PeerAccessory accessory = agent.getAccessory();
            if (!FileUtils.bytesToHex(accessory != null ? accessory.getDeviceId() : null).equals(request.getDeviceId())) {
                SolleToLog.logWarn("isRequestAgent, deviceId not same");
                return false;
            } else if (request.getAgentType() == null) {
                SolleToLog.logDebug(TAG, "isRequestAgent, agentType is null");
                return true;
            } else {
                int afTransportType = AgentUtil.getAFTransportType(request.getAgentType());
                if (afTransportType == 0) {
                    SolleToLog.logWarn(TAG, "isRequestAgent, agentType not support");
                    return false;
                }
                int transportType = agent.getAccessory().getTransportType();
                // Any shared bit is enough. With the WLAN mask 8, a transport type of 10 gives 10
                // & 8 = 8 and matches, while 2 gives 2 & 8 = 0 and is rejected.
                if ((afTransportType & transportType) != 0) {
                    return true;
                }
                SolleToLog.logWarn(TAG, "isRequestAgent, transportType not same, [" + transportType + "],[" + afTransportType + "]");
                return false;
            }
        }
    }

    /**
     * Errors are only logged here. Results arrive later in onFindPeerAgentsResponse.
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
     * True as soon as any tracked socket reports connected. It is false with no agent or an empty
     * list.
     */
    public final boolean isConnected() {
        if (!checkAgent()) {
            return false;
        }
        Iterable<PtcDataSocket> socketList = this.agentBean.getSocketList();
        boolean connected = false;
        if (!(socketList instanceof Collection) || !((Collection<?>) socketList).isEmpty()) {
            Iterator<PtcDataSocket> iterator = socketList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (iterator.next().isConnected()) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    @Override
    public void onError(PeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
        SolleToLog.logError(TAG, "onError " + errorMessage + " " + errorCode);
    }

    @Override
    public void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
        String peers = Arrays.toString(peerAgents);
        SolleToLog.logDebug(TAG, "onFindPeerAgentsResponse, result=" + result + ", peerAgents=" + peers);
        // Only the first matching peer is requested; the return stops the scan. If no peer
        // matches, nothing further happens.
        if (result == 0) {
            try {
                if (peerAgents != null) {
                    for (PeerAgent it : peerAgents) {
                        if (isRequestAgent(it, this.requestAgentBean)) {
                            SolleToLog.logDebug(TAG, "onFindPeerAgentsResponse, requestServiceConnection, peer=" + it);
                            requestServiceConnection(it);
                            return;
                        }
                    }
                }
            } catch (Throwable th) {
                SolleToLog.logError(TAG, "onFindPeerAgentsResponse, onFailure " + th.getLocalizedMessage());
            }
        } else if (result != 10001) {
            if (result != FIND_PEER_SERVICE_NOT_FOUND) {
                SolleToLog.logDebug(TAG, "No peers have been found!!!");
            } else {
                SolleToLog.logDebug(TAG, "FIND_PEER_SERVICE_NOT_FOUND");
            }
        } else {
            SolleToLog.logDebug(TAG, "FIND_PEER_DEVICE_NOT_CONNECTED");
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
    public void onServiceConnectionResponse(PeerAgent agent, BaseSocket socket, int result) {
        SolleToLog.logDebug(TAG, "onServiceConnectionResponse, [" + result + "], " + (socket != null ? socket.getConnectionId() : null));
        // Both 0 and 10005 are handled as success.
        if (result != 0 && result != 10005) {
            SolleToLog.logDebug(TAG, "Service Connection Failure[" + result + "]");
        } else if (!checkAgent()) {
            SolleToLog.logWarn(TAG, "onServiceConnectionResponse, agent is null");
        } else if (socket != null && agent != null) {
            String remoteDeviceId = FileUtils.bytesToHex(agent.getAccessory().getDeviceId());
            PtcDataSocket ptcSocket = (PtcDataSocket) socket;
            // A socket from a device other than the requested one is ignored. No socket listener
            // is registered for it.
            if (remoteDeviceId.equals(this.agentBean.getDeviceId())) {
                if (this.agentBean != null) {
                    this.agentBean.setDeviceType(agent.getAccessory().getDeviceType());
                }
                // Guards against adding the same socket twice when it is reported again.
                if (!this.agentBean.getSocketList().contains(ptcSocket)) {
                    this.agentBean.getSocketList().add(ptcSocket);
                }
                PtcAgentListener listener = this.agentListener;
                if (listener != null) {
                    listener.onSocketAvailable(this.agentBean);
                }
                // The socket listener is registered after onSocketAvailable. onLost and onReceive
                // for this socket only arrive from this point on.
                ptcSocket.registerSocketListener(this.socketListener);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final void initConsumerAgent(RequestAgentBean requestAgentBean, PtcAgentListener agentListener) {
            // Asynchronous: the agent is usable only once onAgentAvailable runs. Neither argument
            // may be null, because both are dereferenced in the callback.
            BaseJobAgent.requestAgent(SolleToApplication.getContext(), MacConsumerAgent.class.getName(), new BaseJobAgent.RequestAgentCallback() {

                @Override
                public void onAgentAvailable(BaseJobAgent baseJobAgent) {
                    SolleToLog.logDebug(MacConsumerAgent.TAG, "onAgentAvailable, " + baseJobAgent);
                    if (baseJobAgent == null || !(baseJobAgent instanceof MacConsumerAgent)) {
                        SolleToLog.logWarn(MacConsumerAgent.TAG, "onAgentAvailable, not MacConsumerAgent");
                        return;
                    }
                    MacConsumerAgent macAgent = (MacConsumerAgent) baseJobAgent;
                    // Fields are set before onAgentAvailable and findPeer, so the callbacks that
                    // follow can already see them.
                    macAgent.requestAgentBean = requestAgentBean;
                    AgentBean agent = new AgentBean(AgentRole.CONSUMER, requestAgentBean.getDeviceId(), baseJobAgent);
                    macAgent.agentListener = agentListener;
                    macAgent.agentBean = agent;
                    agentListener.onAgentAvailable(agent);
                    macAgent.findPeer();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    SolleToLog.logDebug(MacConsumerAgent.TAG, "requestAgent onError, [" + errorCode + "], " + errorMessage);
                }
            });
        }
    }
}
