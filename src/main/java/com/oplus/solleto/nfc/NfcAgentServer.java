/*
 * Routes JSON messages from the accessory channel by their integer "type" field and runs the
 * receiving side of a share. It accepts or rejects incoming transfers, answers read requests with
 * the local P2P state, starts a socket client or P2P connection, and tracks super-touch mode. The
 * constructor registers the single listener with the NfcMessageManager singleton, which calls it
 * for each received message, and releaseCallback removes it. Replies go out through
 * NfcMessageManager.sendData and sendState. The optional Handler is used to post message 5 after
 * 20 seconds as a timeout, and a type 11 message with state 1 cancels it.
 */
package com.oplus.solleto.nfc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.ui.ReceiveDialogActivity;
import com.oplus.solleto.utils.AccountManger;
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDevice;

import app.p2p2.P2pAgentToDevice;
import app.p2p2.ResultCallback;
import app.share.BleGlobalManager;
import app.share.DeviceUtil;
import app.share.EcdhCipherManager;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.P2PStatusManager;
import app.share.P2pStateManager;
import app.share.WifiUtils;
import app.timeout.DeviceManager;
import app.timeout.WakeLockManager;
import app.util.JsonUtils;
import app.message.MessageManager;
import app.p2p3.SolleToDevice;
import app.solleto.device.SolletoStateUtils;
import app.task.TaskManager;
import sendtask.AccessoryType;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class NfcAgentServer {

    public static final Companion INSTANCE = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

    }

    /**
     * NfcMessageManager keeps only one server callback, so building a new server replaces the
     * listener of any server built earlier.
     */
    public NfcAgentServer(Handler mHandler) {
        this.handler = mHandler;
        // The instance initializer below runs before this constructor body, so listener is already
        // assigned when it is registered.
        NfcMessageManager.INSTANCE.getInstance().registerServerCallback(listener);
    }

    /**
     * Receives every message passed to the server callback; types not handled in the switch are
     * ignored. A malformed msg makes the JSONObject constructor throw JSONException back to
     * NfcMessageManager.onMessageReceived.
     */
    public final ResultCallback listener;

    {
        listener = new ResultCallback() {
            @Override
            public void onResult(String msg, String peerAgentID) throws JSONException {
                Intrinsics.checkNotNullParameter(msg, "msg");
                // A mutable holder, so the payload extracted now can still be read by the
                // putReceiveTask callback when that callback runs later.
                final Ref.ObjectRef<String> data = new Ref.ObjectRef();
                final JSONObject jsonObject = new JSONObject(msg);
                SolleToLog.logDebug("AgentServerImpl", "AgentServerImpl  MSG TYPE = " + JsonUtils.getIntFromJson(jsonObject, "type"));
                final int messageType = JsonUtils.getIntFromJson(jsonObject, "type");
                switch (messageType) {
                    // Type 2 carries the sender's acknowledgement payload. A receive task for the
                    // current target device is registered first, and the payload is processed only
                    // if the resulting task status allows it.
                    case 2: {
                        data.element = JsonUtils.getStringFromJson(jsonObject, "data");
                        TaskManager.Companion.getInstance().putReceiveTask(
                                null, NfcTransferManager.Companion.get().getTargetDeviceId(), AccessoryType.P2P,
                                false, status -> {
                                    SolleToLog.logDebug("AgentServerImpl", "MSG_TYPE_ACK putReceiveTask status = " + status);
                                    // Statuses 4, -1 and -2 reject the ack with state "no". Any
                                    // other status resets the local range to 0,0, marks the device
                                    // busy and receiving, and then handles the ack payload.
                                    if (status != 4 && status != -1 && status != -2
                                    ) {
                                        DeviceManager.getInstance().setLocalDeviceRange(0, 0);
                                        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
                                        NfcTransferManager.Companion.get().markReceiving();
                                        handleAckCommand(data.element);
                                    } else {
                                        SolleToLog.logWarn("AgentServerImpl", "Reject ACK due to busy status = " + status);
                                        NfcMessageManager.INSTANCE.getInstance().sendState("no");
                                    }
                                    return Unit.INSTANCE;
                                });
                        break;
                    }
                    // Type 4 is a read request; the peer agent ID is used as the peer's address.
                    case 4: {
                        handleReadCommand(peerAgentID);
                        break;
                    }
                    // Type 6 delivers the sender's socket port. If an existing P2P link is reused
                    // and the super-touch state is 2 or 3, the 20-second timeout is armed first.
                    case 6: {
                        if (SuperTouchManager.Companion.getInstance().isP2pReused()
                                && (SuperTouchManager.Companion.getInstance().getState() == 2
                                || SuperTouchManager.Companion.getInstance().getState() == 3)) {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(5, 20000);
                            }
                        }
                        // The old port is cleared before the new one from "port" is stored.
                        SolleToGlobalUtils.getInstance().clearSocketPort();
                        SolleToGlobalUtils.getInstance().setSocketPort(JsonUtils.getIntFromJson(jsonObject, "port"));
                        // Without a peer agent ID, nothing is connected. With one whose accessory
                        // address is a valid IP, the client starts after group-owner negotiation;
                        // otherwise control falls through to connecting the target device.
                        if (peerAgentID != null) {
                            final PeerAgent peerAgent = P2pAgentToDevice.INSTANCE.getPeerAgent(peerAgentID);
                            if (peerAgent != null) {
                                PeerAccessory accessory = peerAgent.getAccessory();
                                if (accessory != null) {
                                    String localIpAddr = accessory.getAddress();
                                    if (localIpAddr != null) {
                                        boolean isValidIpAddress = P2pAgentToDevice.INSTANCE.isValidIpAddress(localIpAddr);
                                        if (isValidIpAddress) {
                                            P2pAgentToDevice.INSTANCE.requestGroupOwner(isOwner -> {
                                                SolleToLog.logDebug("AgentServerImpl", "isValidIpAddress and startClient");
                                                String ip = JsonUtils.getStringFromJson(jsonObject, "ip");
                                                // Only an empty "ip" is replaced by the accessory
                                                // address; a null one is passed on unchanged.
                                                if (ip != null && ip.length() == 0) {
                                                    ip = localIpAddr;
                                                }
                                                NfcTransferManager.Companion.get().startClient(isOwner, ip, true);
                                                return Unit.INSTANCE;
                                            });
                                            // Leaves the switch, so the target-device fallback
                                            // below is not reached once the client path is taken.
                                            break;
                                        }
                                    }
                                }
                            }
                            // Fallback when there is no usable accessory IP: a P2P connection is
                            // started to the device NfcTransferManager finds, if any.
                            DisplayDevice targetDevice = NfcTransferManager.Companion.get().findTargetDevice();
                            if (targetDevice != null) {
                                P2pStateManager.Companion.getInstance().connect(targetDevice);
                            }
                        }
                        break;
                    }
                    case 7: {
                        // Type 7 carries P2P credentials; they are ignored while the message
                        // connection is already up.
                        if (MessageManager.getInstance().isConnected()) {
                            SolleToLog.logDebug("AgentServerImpl", "has connected!, return");
                            return;
                        }
                        data.element = JsonUtils.getStringFromJson(jsonObject, "data");
                        handleP2pCommand(data.element, peerAgentID);
                        break;
                    }
                    case 8: {
                        // Type 8 ends the exchange. If the confirmation UI is still marked as
                        // showing and no connection was made, the transfer fails: the card is
                        // dismissed, or a failure screen is shown when seedling cards are off, and
                        // port result 1002 is reported. The dialog flag is cleared and the
                        // transfer manager is stopped in every case.
                        if (ReceiveDialogActivity.isBleAckDialogShowing() && !MessageManager.getInstance().isConnected()) {
                            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                            if (ConfirmSeedlingCard.Companion.getInstance().isShowing()) {
                                ConfirmSeedlingCard.Companion.getInstance().dismissCard(SolleToApplication.getAppContext());
                            } else if (!SolleToSeedlingManager.INSTANCE.isSeedlingEnabled()) {
                                ReceiveDialogActivity.startFailedActivity(SolleToApplication.getAppContext());
                            }
                            SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
                        }
                        ReceiveDialogActivity.setBleAckDialogShowing(false);
                        NfcTransferManager.Companion.get().stop();
                        break;
                    }
                    case 9: {
                        // Type 9 switches on super-touch mode before its payload is parsed.
                        SolleToLog.logDebug("AgentServerImpl", "receive super touch command");
                        SuperTouchManager.Companion.getInstance().setSuperTouch(true);
                        data.element = JsonUtils.getStringFromJson(jsonObject, "data");
                        handleSuperTouchCommand(data.element);
                        break;
                    }
                    case 10: {
                        // Type 10 carries the peer's P2P IP, stored for later super-touch client
                        // starts.
                        SolleToLog.logDebug("AgentServerImpl", "receive ip info");
                        data.element = JsonUtils.getStringFromJson(jsonObject, "data");
                        handleIpInfo(data.element);
                        break;
                    }
                    case 11: {
                        // Type 11 reports a scheduler state. State 2 is only logged. State 1
                        // cancels the pending timeout and restores the card if it is showing.
                        // Other states are ignored. Each branch returns from onResult directly.
                        int state = JsonUtils.getIntFromJson(jsonObject, "state");
                        switch (state) {
                            case 2: {
                                SolleToLog.logDebug("AgentServerImpl", "SCHEDULER_END");
                                return;
                            }
                            case 1: {
                                if (handler != null) {
                                    handler.removeMessages(5);
                                }
                                if (ConfirmSeedlingCard.Companion.getInstance().isShowing()) {
                                    ConfirmSeedlingCard.Companion.getInstance().restoreCard(SolleToApplication.getAppContext());
                                }
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    public static final Handler getHandler(NfcAgentServer server) {
        return server.handler;
    }

    /**
     * May be null; every use in this class checks it first.
     */
    public Handler handler;

    /**
     * Clears whichever server callback is currently registered, even one set by another server,
     * and always returns true.
     */
    public final boolean releaseCallback() {
        NfcMessageManager.INSTANCE.getInstance().clearServerCallback();
        return true;
    }

    /**
     * Decides between accepting a transfer at once and asking the user. The sender's encrypted
     * account id is decrypted with the ECDH key in "key". If "has_acked" is set, or the decrypted
     * hash is non-empty and equals the local SSOID hash, the transfer is accepted with state "ok";
     * otherwise a confirmation card or full-screen activity is shown.
     */
    public final void handleAckCommand(String command) {
        // Any exception, including JSONException from a malformed command, reaches the caller
        // unchanged through rethrow.
        try {
            Intrinsics.checkNotNullParameter(command, "command");

            SolleToLog.logDebug("AgentServerImpl", "parseAckCommand " + FileUtils.truncateText(command));
            JSONObject json = new JSONObject(command);
            boolean isSuperTouch = JsonUtils.getBooleanFromJson(json, "is_super_touch");
            boolean saveExternal = JsonUtils.getBooleanFromJson(json, "save_external");
            SuperTouchManager.Companion.getInstance().setSaveInExternal(saveExternal);
            SuperTouchManager.Companion.getInstance().setSuperTouch(isSuperTouch);
            int dataNum = JsonUtils.getIntFromJson(json, "number");
            String senderName = JsonUtils.getStringFromJson(json, "send");
            boolean hasAcked = JsonUtils.getBooleanFromJson(json, "has_acked");
            Context applicationContext = SolleToApplication.getAppContext();
            String key = JsonUtils.getStringFromJson(json, "key");
            String accountId = JsonUtils.getStringFromJson(json, "account_id");
            String type = JsonUtils.getStringFromJson(json, "type");
            // The result map is keyed by the encrypted input, so the decrypted value is looked up
            // with accountId itself.
            HashMap serverDecrypt = EcdhCipherManager.getInstance()
                    .serverDecrypt(new String[]{accountId}, key);
            String accountHash = (String) serverDecrypt.get(accountId);
            // A missing entry becomes empty, and an empty hash never matches, so an account id
            // that does not decrypt leads to the user prompt unless "has_acked" is set.
            if (accountHash == null) {
                accountHash = "";
            }
            if (hasAcked
                    || (accountHash.length() > 0 && Intrinsics.areEqual(accountHash, AccountManger.Companion.getInstance().getSsoidHash()))) {
                WakeLockManager.getInstance().acquireScreenOnWakeLock();
                ReceiveDialogActivity.setBleAckDialogShowing(true);
                NfcMessageManager.INSTANCE.getInstance().sendState("ok");
                // On auto-accept, the card is shown only when seedling cards are enabled and the
                // transfer is not a super-touch that should skip the card. A super-touch without
                // the card still records the sender name and item count.
                if (!SolleToSeedlingManager.INSTANCE.isSeedlingEnabled() || (isSuperTouch && !SuperTouchManager.Companion.getInstance().isShouldShowCard())) {
                    if (isSuperTouch) {
                        ConfirmSeedlingCard.Companion.getInstance().setReceiveInfo("", Integer.valueOf(dataNum), "", "", StringsKt.trim(senderName).toString(), "", 0, Boolean.FALSE);
                    }
                } else {
                    ConfirmSeedlingCard.Companion.getInstance().setReceiveInfo("", Integer.valueOf(dataNum), "", "", StringsKt.trim(senderName).toString(), "", 0, Boolean.FALSE);
                    ConfirmSeedlingCard.Companion.getInstance().showWithTransition(applicationContext, false);
                }
            } else {
                String deviceName = JsonUtils.getStringFromJson(json, "device_name");
                // Not auto-accepted: a normal transfer prompts through the seedling card or, when
                // cards are off, a full-screen activity. A super-touch transfer only updates the
                // card details without showing anything here.
                if (!isSuperTouch) {
                    if (SolleToSeedlingManager.INSTANCE.isSeedlingEnabled()) {
                        ConfirmSeedlingCard.Companion.getInstance().updateCardInfo(StringsKt.trim(senderName).toString(), deviceName, null, dataNum, type, 0, Boolean.FALSE, null);
                        ReceiveDialogActivity.setBleAckDialogShowing(true);
                        ConfirmSeedlingCard.Companion.getInstance().showWindow(SolleToApplication.getAppContext(), false);
                    } else {
                        ReceiveDialogActivity.startBleAckFullActivity(applicationContext, senderName, type, dataNum, false);
                    }
                } else {
                    ConfirmSeedlingCard.Companion.getInstance().updateCardInfo(StringsKt.trim(senderName).toString(), deviceName, null, dataNum, type, 0, Boolean.FALSE, null);
                }
            }
            if (BleGlobalManager.getInstance().getBleServer() != null) {
                BleGlobalManager.getInstance().getBleServer().refreshStatus();
            }
            // Port result 1004 is reported after every ack that is parsed without an exception,
            // whether it was accepted or prompted.
            SolleToGlobalUtils.getInstance().sendPortResult("", 1004);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Stores the peer's IP as the super-touch host address, which handleSuperTouchCommand later
     * uses to start a client; a null "ip" is ignored.
     */
    public final void handleIpInfo(String command) throws JSONException {
        Intrinsics.checkNotNullParameter(command, "command");
        JSONObject json = new JSONObject(command);
        String jsonStr = JsonUtils.getStringFromJson(json, "ip");
        if (jsonStr != null) {
            SuperTouchManager.Companion.getInstance().setHostAddress(jsonStr);
            SolleToLog.logDebug("AgentServerImpl", "p2pIp: " + jsonStr);
        }
    }

    /**
     * Builds a SolleToDevice from the P2P credentials in the command: the mac goes to macAddress,
     * "psk" to hostName, "ssid" to mNetworkName and "is_static" to trusted. When "key" is
     * non-empty, the three values are decrypted together and each is looked up by its encrypted
     * form.
     */
    public final void handleP2pCommand(String command, String peerAgentID) throws JSONException {
        Intrinsics.checkNotNullParameter(command, "command");
        SolleToLog.logDebug("AgentServerImpl", "parseP2pCommand");
        JSONObject json = new JSONObject(command);
        String keyCode = JsonUtils.getStringFromJson(json, "key");
        boolean justConnectP2p = JsonUtils.getBooleanFromJson(json, "justConnectP2p");
        String mac = JsonUtils.getStringFromJson(json, "mac");
        String ssid = JsonUtils.getStringFromJson(json, "ssid");
        String psk = JsonUtils.getStringFromJson(json, "psk");
        boolean isStatic = JsonUtils.getBooleanFromJson(json, "is_static");
        if (!TextUtils.isEmpty(keyCode)) {
            HashMap serverDecrypt = EcdhCipherManager.getInstance()
                    .serverDecrypt(new String[]{mac, ssid, psk}, keyCode);
            // If no decrypted mac is returned, the encrypted value is kept. An ssid or psk missing
            // from the result becomes null instead.
            String decryptedMac = (String) serverDecrypt.get(mac);
            if (decryptedMac != null) {
                mac = FormatUtils.formatMacAddress(decryptedMac);
            }
            ssid = (String) serverDecrypt.get(ssid);
            psk = (String) serverDecrypt.get(psk);
        }
        SolleToDevice solleToDevice = new SolleToDevice();
        solleToDevice.macAddress = mac;
        solleToDevice.port = JsonUtils.getIntFromJson(json, "port");
        solleToDevice.hostName = psk;
        solleToDevice.mNetworkName = ssid;
        solleToDevice.trusted = isStatic;
        int version = JsonUtils.getIntFromJson(json, "version");
        int frequency = JsonUtils.getIntFromJson(json, "freq");
        // A network name ending in "fastCon" resets the saved P2P address to the all-zero MAC
        // before connecting.
        if (!TextUtils.isEmpty(solleToDevice.mNetworkName) && StringsKt.endsWith(solleToDevice.mNetworkName, "fastCon", false)) {
            OSdkUtils.saveP2pAddress(SolleToApplication.getAppContext(), "00:00:00:00:00:00");
        }
        // A connect-only request does nothing while the hotspot is on. It queries P2P occupancy,
        // with P2pConnectCallback doing the connect, only when the local state is terminal and no
        // tasks exist. A full request arms the 20-second timeout, marks the device busy and starts
        // the transfer at once.
        if (justConnectP2p) {
            if (WifiUtils.isWifiApEnabled()) {
                SolleToLog.logError("AgentServerImpl", "hotspot is switch on");
                return;
            } else if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState()) && !TaskManager.Companion.getInstance().hasTasks()) {
                P2PStatusManager.getShared().queryP2POccupied(new P2pConnectCallback(solleToDevice, frequency, version), false, peerAgentID);
            }
        } else {
            SolleToGlobalUtils.getInstance().setSocketPort(solleToDevice.port);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(5, 20000);
            }
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
            NfcTransferManager.Companion.get().startP2pTransfer(solleToDevice, frequency, version);
        }
        SolleToLog.logDebug("AgentServerImpl", "connectToServer justConnectP2p " + justConnectP2p);
    }

    /**
     * Answers a read request with a type 5 state message. An empty payload plus port result 1001
     * tells the peer this device is unavailable. Otherwise the connection to the address is held,
     * and the state is sent at once if already receiving; if not, P2P occupancy is queried and
     * ReadStateCallback chooses the reply.
     */
    public final void handleReadCommand(String address) {
        // Any pending super-touch connect job is cancelled before the reply is chosen.
        SuperTouchManager.Companion.getInstance().cancelConnectJob();
        // Evaluated as (task differs from this address and not super-touch) or any task exists, so
        // any existing task refuses the read.
        if (TaskManager.Companion.getInstance().isReceiveTaskDifferent(address) && !SuperTouchManager.Companion.getInstance().isSuperTouch()
                || TaskManager.Companion.getInstance().hasTasks()) {
            SolleToLog.logDebug("AgentServerImpl", "send MSG_TYPE_STATE " + NfcTransferManager.Companion.get().isReceiving());
            NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createONetJson(5, "").toString());
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
        } else {
            NfcTransferManager.Companion nfcTransferManager = NfcTransferManager.Companion;
            SolleToLog.logDebug("AgentServerImpl", "MSG_TYPE_READ" + nfcTransferManager.get().isReceiving());
            P2pStateManager.Companion.getInstance().enableConnectionHolding(true, address);
            if (nfcTransferManager.get().isReceiving()) {
                sendStateCommand();
            } else {
                P2PStatusManager.getShared().queryP2POccupied(new ReadStateCallback(address, this), true, address);
            }
        }
    }

    /**
     * A true "p2p_reused" sets the reuse flag, and a false one leaves the current flag as it is.
     * When "is_p2pserver" is true, this side starts a client to the host address stored earlier by
     * handleIpInfo.
     */
    public final void handleSuperTouchCommand(String command) throws JSONException {
        Intrinsics.checkNotNullParameter(command, "command");
        JSONObject json = new JSONObject(command);
        boolean isP2pServer = JsonUtils.getBooleanFromJson(json, "is_p2pserver");
        boolean p2pReused = JsonUtils.getBooleanFromJson(json, "p2p_reused");
        if (p2pReused) {
            SuperTouchManager.Companion.getInstance().setP2pReused(p2pReused);
            SolleToLog.logDebug("AgentServerImpl", "parseSuperTouchCommand isP2pReused: " + p2pReused + ' ' + isP2pServer);
        }
        if (isP2pServer) {
            NfcTransferManager.Companion.get().startClient(true, SuperTouchManager.Companion.getInstance().getHostAddress(), false);
            SolleToLog.logDebug("AgentServerImpl", "parseSuperTouchCommand hostAdress: " + FileUtils.truncateText(SuperTouchManager.Companion.getInstance().getHostAddress()));
        }
    }

    /**
     * Builds the state payload "<mac>&3&<publicCode>&1" and stores "<mac>&3" as the local device
     * name. For a P2P MAC M and server public code K, the message data is "M&3&K&1".
     */
    public final void sendStateCommand() {
        String localName = DeviceUtil.getP2pMac(SolleToApplication.getAppContext()) + "&3";
        DeviceManager.getInstance().setLocalDeviceName(localName);
        String nameAndKey = localName + "&" + EcdhCipherManager.getInstance()
                .getServerPublicCode(null);
        String stateData = nameAndKey + "&1";
        SolleToLog.logDebug("AgentServerImpl", "sendStateCommand sendData");
        NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createONetJson(5, stateData).toString());
    }

    // Rethrows checked exceptions without declaring them, so the method can be called from a callback.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
