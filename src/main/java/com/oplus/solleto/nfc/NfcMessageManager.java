/*
 * Singleton holding the accessory agent connection used to exchange JSON messages with peers.
 * Outgoing data goes straight to the agent when it is connected; otherwise it is queued in
 * pendingMessages, and init requests an agent, whose availability callback starts peer discovery.
 * Incoming messages are passed to per-peer client callbacks and to one server callback. init
 * guards against repeated requests with agentRequested; if a request is already outstanding, it
 * checks again after one second and requests anew if still disconnected.
 */
package com.oplus.solleto.nfc;

import com.heytap.accessory.BaseJobAgent;
import com.oplus.solleto.SolleToApplication;

import app.p2p2.P2pAgentToDevice;
import app.p2p2.ResultCallback;
import app.share.DeviceUtil;
import app.share.SolleToLog;
import app.share.TaskExecutor;
import app.util.JsonUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public final class NfcMessageManager {

    public NfcMessageManager() {
        this.clientCallbacks = new HashMap();
    }
    /**
     * True from the agent request until close or a failed reconnect check resets it; it is
     * volatile because the delayed check runs on another thread.
     */
    public volatile boolean agentRequested;

    public BaseAgentService agentService;

    public HashMap<String, ResultCallback> clientCallbacks;

    /**
     * Holds messages sent while disconnected until flushPendingMessages drains them; close
     * discards them.
     */
    public final ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue();

    public ResultCallback serverCallback;

    public static final Companion INSTANCE = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final NfcMessageManager getInstance() {
            return requireInstance();
        }

        public final NfcMessageManager requireInstance() {
            return (NfcMessageManager) getLazyInstance().getValue();
        }
    }

    public static final Lazy getLazyInstance() {
        return instanceLazy;
    }

    public static final NfcMessageManager getInstance() {
        return INSTANCE.getInstance();
    }

    /**
     * Releases the agent connection and clears peer agents, callbacks and queued messages. The
     * next sendData requests a new agent.
     */
    public final void close() {
        SolleToLog.logDebug("NfcMessageManager", "close");
        pendingMessages.clear();
        if (agentService != null) {
            agentService.releaseConnection();
        }
        P2pAgentToDevice.INSTANCE.clearPeerAgent();
        agentRequested = false;
        clientCallbacks.clear();
        pendingMessages.clear();
        clearServerCallback();
    }

    public final BaseJobAgent.RequestAgentCallback requestCallback = new AgentAvailableCallback();

    public final void init() {
        SolleToLog.logDebug("NfcMessageManager", "init " + agentRequested);
        if (agentRequested) {
            // A request is already outstanding: instead of requesting twice, this checks after
            // 1000 ms and restarts the request only if the agent is still not connected.
            TaskExecutor.scheduleDelayed(1000L, () -> checkReconnect(NfcMessageManager.this));

            return;
        }
        // Tablets request the provider service; other devices request the consumer service.
        if (DeviceUtil.isTablet()) {
            BaseJobAgent.requestAgent(SolleToApplication.getAppContext(), SolleToProviderService.class.getName(), requestCallback);
        } else {
            BaseJobAgent.requestAgent(SolleToApplication.getAppContext(), SolleToConsumerService.class.getName(), requestCallback);
        }
        agentRequested = true;
    }

    public static final void checkReconnect(NfcMessageManager manager) {
        if (manager.agentRequested && !manager.isAgentConnected()) {
            manager.agentRequested = false;
            manager.init();
        }
    }

    public final boolean isAgentConnected() {
        boolean isConnected = agentService != null && agentService.isConnected();
        SolleToLog.logDebug("NfcMessageManager", "mAgentService[" + (agentService != null ? agentService.hashCode() : 0) + "]:isConnected: " + isConnected);
        return isConnected;
    }

    /**
     * Drains the queue in order. While agentService is null, polled messages are dropped, not
     * requeued.
     */
    public final void flushPendingMessages() {
        for (String msg = pendingMessages.poll(); msg != null; msg = pendingMessages.poll()) {
            if (agentService != null) {
                agentService.sendData(msg, 0);
            }
        }
    }

    /**
     * If exactly one client callback is registered, it receives every message whatever the peer
     * id. With none or several, only the callback registered under peerAgentId is called, so a
     * null or unknown id reaches no client. The server callback then also gets the message, unless
     * a client listener threw first.
     */
    public final void onMessageReceived(String msg, String peerAgentId) throws JSONException {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (clientCallbacks.size() == 1) {
            for (ResultCallback listener : clientCallbacks.values()) {
                Intrinsics.checkNotNullExpressionValue(listener, "next(...)");
                listener.onResult(msg, peerAgentId);
            }
        } else if (peerAgentId != null) {
            ResultCallback listener = clientCallbacks.get(peerAgentId);
            if (listener != null) {
                listener.onResult(msg, peerAgentId);
            }
        }
        if (serverCallback != null) {
            serverCallback.onResult(msg, peerAgentId);
        }
        SolleToLog.logDebug("NfcMessageManager", "onMsgReceive " + clientCallbacks.size() + "  " + serverCallback);
    }

    /**
     * Null arguments are ignored, and registering the same peer id again replaces its earlier
     * listener.
     */
    public final void registerClientCallback(String peerAgentId, ResultCallback listener) {
        if (peerAgentId == null || listener == null) {
            SolleToLog.logError("NfcMessageManager", "registerClientCallback null");
            return;
        }
        SolleToLog.logDebug("NfcMessageManager", "registerClientCallback " + peerAgentId);
        clientCallbacks.put(peerAgentId, listener);
        SolleToLog.logDebug("NfcMessageManager", "registerClientCallback");
    }

    public final void registerServerCallback(ResultCallback listener) {
        serverCallback = listener;
        SolleToLog.logDebug("NfcMessageManager", "registerServerCallback");
    }

    public final void sendState(String state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // State replies are type 3 messages, such as the "ok" and "no" answers to an ack.
        sendData(JsonUtils.createONetJson(3, state).toString());
    }

    /**
     * While disconnected, the data is queued and init is called. If a request is already
     * outstanding, that call only schedules the reconnect check.
     */
    public final void sendData(String data) {
        SolleToLog.logDebug("NfcMessageManager", "sendData " + data);
        if (isAgentConnected()) {
            if (agentService != null) {
                agentService.sendData(data, 0);
            }
        }else{
            pendingMessages.add(data);
            init();
        }
    }

    public final void setAgentService(BaseAgentService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        SolleToLog.logDebug("NfcMessageManager", "setAgentService: " + service.hashCode());
        agentService = service;
    }

    public final void unregisterClientCallback(String peerAgentId) {
        if (peerAgentId != null) {
            clientCallbacks.remove(peerAgentId);
        }
    }

    public final void clearServerCallback() {
        serverCallback = null;
    }

    public static final NfcMessageManager createInstance() {
        return new NfcMessageManager();
    }

    /**
     * Created on first access under a lock, so every caller shares one instance.
     */
    public static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            NfcMessageManager::createInstance);

}
