/*
 * Runs the job agent that links this device to a peer for NFC-started transfers. findPeers starts
 * discovery, and onFindPeerAgentsResponse picks the peer whose hex device id equals
 * NfcTransferManager's target and requests a service connection. onServiceConnectionResponse
 * stores the returned ServiceConnection, its id and the peer's device id, then registers this
 * agent with NfcMessageManager. After an optional permission screen it tells NfcTransferManager
 * the link is up. Incoming bytes are decoded as UTF-8 and passed to NfcTransferManager, and
 * sendData writes through the same socket. releaseConnection and a lost connection clear the
 * shared fields.
 */
package com.oplus.solleto.nfc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.ui.ReceiveDialogActivity;
import com.oplus.solleto.ui.SecurityCheckActivity;

import app.share.P2pStateManager;
import app.share.SolletoStatisticsHelper;
import app.share.FileUtils;
import app.share.SecurityUtils;
import app.share.SolleToLog;
import app.share.SolleToGlobalUtils;
import app.share.TaskExecutor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.p2p2.P2pAgentToDevice;
import app.task.TaskManager;

import kotlin.text.Charsets;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import java.util.TimerTask;

import org.json.JSONException;

public class BaseAgentService extends BaseJobAgent {
    /**
     * Taken from the runtime class, so subclasses log under their own simple name.
     */
    public final String tag;
    public static final Companion Companion = new Companion(null);
    /**
     * Socket class given to the BaseJobAgent constructor; onServiceConnectionResponse casts the
     * socket it is handed to this type.
     */
    public static final Class serviceConnectionClass = ServiceConnection.class;
    public Context context;
    /**
     * connection, connectionId and targetDeviceId are set on a successful connection response and
     * cleared by releaseConnection. connectionId is the string compared against lost-connection
     * callbacks.
     */
    public ServiceConnection connection;
    public String connectionId;
    public String targetDeviceId;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * An inner, non-static class, so its callbacks read the owning agent's tag, connectionId and
     * targetDeviceId.
     */
    public final class ServiceConnection extends BaseSocket {
        public ServiceConnection() {
            super(ServiceConnection.class.getName());
        }

        @Override // com.heytap.accessory.BaseSocket
        public void onError(int channelId, String errorMessage, int errorCode) {
            SolleToLog.logError(BaseAgentService.this.tag, "onError " + errorMessage + " " + errorCode);
        }

        @Override // com.heytap.accessory.BaseSocket
        public void onReceive(long connectionId, int channelId, byte[] data) {
            // Null payloads are ignored. Only a truncated copy of the text and a masked device id
            // are logged, and a JSONException from the transfer manager is logged, not rethrown.
            if (data != null) {
                BaseAgentService baseAgentService = BaseAgentService.this;
                String message = new String(data, Charsets.UTF_8);
                SolleToLog.logDebug(baseAgentService.tag, "Received: " + FileUtils.truncateText(message) + " " + connectionId + " " + FileUtils.maskText(baseAgentService.targetDeviceId));
                try {
                    NfcTransferManager.Companion.get().onMsgReceive(message, baseAgentService.targetDeviceId);
                } catch (JSONException e) {
                    SolleToLog.logError(baseAgentService.tag, "onReceive " + e);
                }
            }
        }

        @Override // com.heytap.accessory.BaseSocket
        public void onServiceConnectionLost(long connectionId, int reason) {
            SolleToLog.logDebug(BaseAgentService.this.tag, "onServiceConnectionLost: " + connectionId + "  " + BaseAgentService.this.connectionId);
            // The peer-agent registry is cleared on every loss, before the id check.
            P2pAgentToDevice.INSTANCE.clearPeerAgent();
            String currentId = BaseAgentService.this.connectionId;
            // The long id is compared as a string with the stored connectionId. Only the loss of
            // the current connection releases it, so a callback for an older socket leaves the
            // live one in place.
            if (currentId != null && Intrinsics.areEqual(currentId, String.valueOf(connectionId))) {
                BaseAgentService.this.releaseConnection();
            }
            // With no transfer running, a visible confirmation card is hidden if the ack dialog is
            // showing, and then the whole transfer is stopped. During a transfer only release()
            // runs.
            if (!NfcTransferManager.Companion.get().isTransferring()) {
                if (ReceiveDialogActivity.isBleAckDialogShowing()) {
                    SolleToLog.logDebug("BleServer", "ReceiveDialogActivity does not have receive ack flag, return");
                    ConfirmSeedlingCard.Companion cardCompanion = ConfirmSeedlingCard.Companion;
                    if (cardCompanion.get().isCardVisible()) {
                        ConfirmSeedlingCard confirmSeedlingCard = cardCompanion.get();
                        Context appContext = SolleToApplication.getAppContext();
                        confirmSeedlingCard.showCard(appContext, false);
                    }
                }
                NfcTransferManager.Companion.get().stop();
                return;
            }
            NfcTransferManager.Companion.get().release();
            SolleToLog.logDebug(BaseAgentService.this.tag, "in transmission, only release agent, not disconnect p2p");
        }
    }

    /**
     * Creating an agent also initializes the shared P2P state manager and the transfer manager's
     * server. The context is kept for launching the permission activity.
     */
    public BaseAgentService(Context context) {
        super("BaseAgentService", context, serviceConnectionClass);
        this.tag = getClass().getSimpleName();
        SolleToLog.logDebug(this.tag, "new BaseAgentService");
        P2pStateManager.getInstance().init();
        NfcTransferManager.Companion.get().initServer();
        this.context = context;
    }

    /**
     * Closes the socket and runs cleanup() only when one exists, then releases the agent and
     * clears both ids. Any exception is logged and skips the remaining steps; for example, a throw
     * from close() leaves connection and the ids set. Returns true in every case, so the result
     * says nothing about success.
     */
    public final boolean releaseConnection() {
        Object result;
        try {
            ServiceConnection serviceConnection = this.connection;
            if (serviceConnection != null) {
                serviceConnection.close();
                cleanup();
                this.connection = null;
            }
            releaseAgent();
            this.connectionId = null;
            this.targetDeviceId = null;
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SolleToLog.logError(this.tag, error);
        }
        return true;
    }

    /**
     * Starts peer discovery, whose results are handled in onFindPeerAgentsResponse. A failure
     * thrown here is only logged.
     */
    public final void findPeers() {
        Object result;
        try {
            findPeerAgents();
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SolleToLog.logError(this.tag, "findPeers " + error);
        }
    }

    /**
     * Returns true only when a socket exists and secureSend returns without throwing; the channel
     * is first mapped through getServiceChannelId. Null data is passed on as a null byte array.
     * The debug log runs after failures too.
     */
    public final boolean sendData(String data, int channel) {
        ServiceConnection serviceConnection = this.connection;
        boolean sent = false;
        if (serviceConnection == null) {
            return sent;
        }
        Object result;
        try {
            int serviceChannelId = getServiceChannelId(channel);
            byte[] bytes = null;
            if (data != null) {
                bytes = data.getBytes(Charsets.UTF_8);
            }
            serviceConnection.secureSend(serviceChannelId, bytes);
            sent = true;
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SolleToLog.logError(this.tag, "sendData " + error);
        }
        SolleToLog.logDebug(this.tag, "sendData " + FileUtils.truncateText(data));
        return sent;
    }

    /**
     * False when no socket has been stored; otherwise the socket's own state decides.
     */
    public final boolean isConnected() {
        ServiceConnection serviceConnection = this.connection;
        if (serviceConnection != null) {
            return serviceConnection.isConnected();
        }
        return false;
    }

    @Override // com.heytap.accessory.BaseJobAgent
    public void onError(PeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
        SolleToLog.logError(this.tag, "onError " + errorMessage + " " + errorCode);
    }

    /**
     * Only resultCode 0 is treated as usable; any other code releases the transfer manager and is
     * logged. A null peer array does nothing.
     */
    @Override // com.heytap.accessory.BaseJobAgent
    public void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int resultCode) {
        if (resultCode == 0) {
            Object result;
            try {
                Object value = null;
                if (peerAgents != null) {
                    String targetDeviceId = NfcTransferManager.Companion.get().getTargetDeviceId();
                    // With a target id, every peer is logged first. A peer is chosen only if its
                    // hex device id matches and its transport type is 8 or 2; peers on other types
                    // are never picked. Example: target X with peers [A: X/type 2, B: X/type 8]
                    // picks B; with only A it picks A; with no match no connection is requested.
                    // Without a target id, a connection is requested only when exactly one peer
                    // was found.
                    if (!TextUtils.isEmpty(targetDeviceId)) {
                        for (PeerAgent peerAgent : peerAgents) {
                            PeerAccessory accessory = peerAgent.getAccessory();
                            Integer transportType = accessory != null ? Integer.valueOf(accessory.getTransportType()) : null;
                            SolleToLog.logDebug(this.tag, "onFindPeerAgentsResponse type: " + transportType + " address: " + (accessory != null ? accessory.getAddress() : null) + " getTargetONetDeviceId = " + targetDeviceId);
                        }
                        // Prefer the target device on transport type 8, otherwise on transport type 2
                        int length = peerAgents.length;
                        int i = 0;
                        PeerAgent target;
                        while (true) {
                            if (i >= length) {
                                target = null;
                                break;
                            }
                            target = peerAgents[i];
                            // getAccessory() is not null-checked in these loops. A peer without an
                            // accessory throws, the catch below logs it, and no connection is
                            // requested.
                            if (Intrinsics.areEqual(FileUtils.bytesToHex(target.getAccessory().getDeviceId()), targetDeviceId) && target.getAccessory().getTransportType() == 8) {
                                break;
                            }
                            i++;
                        }
                        if (target == null) {
                            int peerCount = peerAgents.length;
                            int j = 0;
                            while (true) {
                                if (j >= peerCount) {
                                    target = null;
                                    break;
                                }
                                target = peerAgents[j];
                                if (Intrinsics.areEqual(FileUtils.bytesToHex(target.getAccessory().getDeviceId()), targetDeviceId) && target.getAccessory().getTransportType() == 2) {
                                    break;
                                }
                                j++;
                            }
                        }
                        if (target != null) {
                            PeerAccessory accessory = target.getAccessory();
                            SolleToLog.logDebug(this.tag, "onFindPeerAgentsResponse " + (accessory != null ? Integer.valueOf(accessory.getTransportType()) : null) + " peer: " + target);
                            requestServiceConnection(target);
                        }
                    } else if (peerAgents.length == 1) {
                        SolleToLog.logDebug(this.tag, "requestServiceConnection size = 1");
                        requestServiceConnection(peerAgents[0]);
                    }
                    value = Unit.INSTANCE;
                }
                result = value;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (error != null) {
                SolleToLog.logError(this.tag, error.toString());
            }
        } else {
            NfcTransferManager.Companion.get().release();
            SolleToLog.logError(this.tag, "onFindPeerAgentsResponse error: " + resultCode);
        }
    }

    @Override // com.heytap.accessory.BaseJobAgent
    public void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
        SolleToLog.logDebug(this.tag, "onPeerAgentsUpdated");
    }

    /**
     * A null peer is ignored. While TaskManager holds a receive task, the request is rejected and
     * port result 1001 is sent with an empty device id; otherwise it is accepted.
     */
    @Override // com.heytap.accessory.BaseJobAgent
    public void onServiceConnectionRequested(PeerAgent peerAgent) {
        Object value;
        SolleToLog.logDebug(this.tag, "onServiceConnectionRequested");
        Object result;
        try {
            if (peerAgent == null) {
                value = null;
            } else {
                if (TaskManager.Companion.get().hasReceiveTask()) {
                    rejectServiceConnectionRequest(peerAgent);
                    SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                } else {
                    acceptServiceConnectionRequest(peerAgent);
                }
                value = Unit.INSTANCE;
            }
            result = value;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SolleToLog.logError(this.tag, error.toString());
        }
    }

    @Override // com.heytap.accessory.BaseJobAgent
    public void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket baseSocket, int resultCode) {
        PeerAccessory accessory = peerAgent == null ? null : peerAgent.getAccessory();
        String address = accessory == null ? null : accessory.getAddress();
        SolleToLog.logDebug(this.tag, "onServiceConnectionResponse " + resultCode + "  address=  " + address + " peerAgent " + peerAgent + " " + (baseSocket == null ? null : baseSocket.getConnectionId()));
        // Result codes 0 and 10005 are both handled as success.
        if (resultCode == 0 || resultCode == 10005) {
            if (baseSocket != null) {
                // connectionId and targetDeviceId are updated only when peerAgent is non-null, so
                // otherwise they keep their earlier values while connection changes.
                ServiceConnection serviceConnection = (ServiceConnection) baseSocket;
                this.connection = serviceConnection;
                if (peerAgent != null) {
                    this.connectionId = serviceConnection.getConnectionId();
                    this.targetDeviceId = FileUtils.bytesToHex(peerAgent.getAccessory().getDeviceId());
                }
            }
            // Registration happens before the permission check, so both branches below run with
            // this agent set in NfcMessageManager.
            NfcMessageManager.getInstance().setAgentService(this);
            // When a prompt is needed, the session is marked active and SecurityCheckActivity is
            // started in the receiver role, and onConnected is deferred to the callback registered
            // below. A null context or a failed startActivity is only logged; the callback is
            // still registered.
            if (SecurityUtils.needsPermissionPrompt(SolleToApplication.getAppContext(), true, false)) {
                NfcTransferManager.Companion.get().setSessionActive(true);
                Intent roleIntent = SecurityCheckActivity.createRoleIntent("receiver");
                Object value = null;
                Object result;
                try {
                    if (this.context != null) {
                        this.context.startActivity(roleIntent);
                        value = Unit.INSTANCE;
                    }
                    result = value;
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                if (error != null) {
                    SolleToLog.logError(this.tag, "startActivity error! " + error);
                }
                NfcTransferManager.Companion.get().registerPermissionCallback(new NfcTransferManager.ResultCallback() {

                    @Override // com.oplus.solleto.nfc.NfcTransferManager.ResultCallback
                    public void onCancel() {
                        NfcTransferManager.Companion.get().unregisterPermissionCallback();
                        // Both outcomes unregister the callback before acting. Cancel tears the
                        // connection down after a 1000 ms delay on TaskExecutor.
                        TaskExecutor.scheduleDelayed(1000L, () -> BaseAgentService.this.releaseConnection());

                    }

                    @Override // com.oplus.solleto.nfc.NfcTransferManager.ResultCallback
                    public void onSuccess() {
                        NfcTransferManager.Companion.get().unregisterPermissionCallback();
                        NfcTransferManager.Companion.get().onConnected();
                    }
                });
                return;
            }
            NfcTransferManager.Companion.get().onConnected();
            return;
        }
        // On failure, the manager is released and port result 1001 is reported for the target
        // device. Any pending SuperTouchManager timeout is cancelled and all transfer state is
        // cleared. resultCode is then recorded as the failure reason and the statistics cache is
        // reported. The cache is cleared afterwards, so the next report starts empty.
        NfcTransferManager.Companion.get().release();
        SolleToGlobalUtils.getInstance().sendPortResult(NfcTransferManager.Companion.get().getTargetDeviceId(), 1001);
        TimerTask timeoutTask = SuperTouchManager.getInstance().getTimeoutTask();
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        NfcTransferManager.Companion.clearAll();
        SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(resultCode));
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getAppContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
        SolletoStatisticsHelper.getCache().clear();
        SolleToLog.logDebug(this.tag, "Service Connection Failure");
    }
}
