/*
 * Runs the GATT server side of a Bluetooth LE share handshake. Read requests on three
 * characteristics report whether this device is free and return address or public-key data,
 * sometimes only after a task-manager query answers. Write requests carry commands, chunked share
 * descriptions, preview image chunks and JSON from an iOS peer. Connection changes keep a
 * per-address client map and tear down a pending receive when the selected peer drops. All mutable
 * state (client map, selected device, iosState, text buffers, packet assemblers, the 5 s timeout
 * runnable) lives on the BleServerImpl given to the constructor. A peer's writes are accepted only
 * after one of its reads has set hasRead, and the iosState left by earlier steps picks which
 * handler a later UUID_9896 write reaches.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.coloros.solleto.FileInfo;
import com.coloros.solleto.TransferCallback;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.connection.softap.SoftApController;
import com.oplus.solleto.connection.softap.SoftApJsonBuilder;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.ios.nfc.NfcIosServer;
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.ui.ReceiveDialogActivity;
import com.oplus.solleto.utils.AccountManger;

import crypto.SecretShares;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.fendarex.FendaRexManager2;
import ble.advertise.BleUuids;
import app.hotspot.HttpHotspotClient;
import app.hotspot.HttpHotspotServer;
import app.transfer2.MessageFactory;
import app.fenrorex.FenroRexMessageManager;
import app.util.JsonUtils;
import app.memory.ConcurrentLogger;
import app.message.MessageManager;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.device.SolletoStateUtils;
import app.netty.NettyServer;
import sendtask.AccessoryType;
import sendtask.SapConnectionType;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.task2.TransferTask;
import app.share.BitmapUtils;
import app.share.BleGlobalManager;
import util.BufferUtils;
import app.share.ByteUtils;
import app.share.ContactUtils;
import app.share.DcpManager;
import app.share.DeviceIcons;
import app.share.DeviceUtil;
import app.share.EcdhCipherManager;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.IdGenerator;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.P2PStatusManager;
import app.share.TaskExecutor;
import app.share.TaskInfoCollector;
import app.wlan.HttpWlanClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * Holds no state of its own besides the server reference, so every handler reads and mutates
 * BleServerImpl state and answers through server.sendResponseOrForward, GATT notifications or
 * server.getCallback().
 */
public class BleServerCallback extends BluetoothGattServerCallback {
    /**
     * Shared with whoever built this callback; handlers on it and on the server's handler thread
     * all read and change the same fields through it.
     */
    final BleServerImpl server;

    public BleServerCallback(BleServerImpl bleServer) {
        this.server = bleServer;
    }

    /**
     * Dispatches on the characteristic UUID. Only UUID_9996, UUID_9954 and UUID_9897 are handled;
     * a read on any other characteristic falls through the chain and gets no response from this
     * method. Several branches answer asynchronously from a task-manager result callback rather
     * than before returning.
     */
    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        // Work continues without a GATT server object only when contact-always-on is enabled,
        // since that mode answers through sendResponseOrForward.
        if (server.getGattServer() == null && !DcpManager.getInstance().isContactAlwaysOnEnabled()) {
            SolleToLog.logError("BleServer", "GattServer is null, return");
            return;
        }
        String devAddr = device.getAddress();
        SolleToLog.logDebug("BleServer", "onCharacteristicReadRequest() ");
        if (server.checkDeviceInvalid(device)) {
            return;
        }
        int replyState = 0;
        BleDeviceInfo deviceInfo;
        // An address unknown to the client map is only served in always-on mode. Calling
        // onConnectionStateChange with 0 (GATT_SUCCESS) and 2 (STATE_CONNECTED) makes it insert a
        // BleDeviceInfo, and it also marks the server active and may fire onStatus. Without
        // always-on, the read gets an empty success reply and stops.
        if (server.getClientMap().containsKey(devAddr)) {
            deviceInfo = server.getClientMap().get(devAddr);
        } else if (DcpManager.getInstance().isContactAlwaysOnEnabled()) {
            onConnectionStateChange(device, 0, 2);
            deviceInfo = server.getClientMap().get(devAddr);
        } else {
            server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
            return;
        }
        // Refuses with an empty reply when a different device is already selected. Otherwise it
        // marks the read, sets transfer type 1 and queues a P2P receive task; the actual GATT
        // reply is built later by replyStatusToDevice when the task manager reports its result.
        if (BleUuids.UUID_9996.equals(characteristic.getUuid())) {
            SolleToLog.logDebug("BleServer", "CHARACTERISTIC_UUID_WIFI");
            SolleToLog.logDebug("BleServer", "Device state :" + DeviceManager.getInstance().getLocalDeviceState());
            if (server.getSelectedDevice() != null && !server.getSelectedDevice().equals(device)) {
                server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                return;
            }
            server.setFromIOS(false);
            if (deviceInfo != null) {
                deviceInfo.setHasRead(true);
                deviceInfo.setTransferType(1);
            } else {
                SolleToLog.logError("BleServer", "can not find ble device info");
            }
            TaskManager.Companion.getInstance().putReceiveTask(device, null, AccessoryType.P2P, false, result ->
                    replyStatusToDevice(device, requestId, result));
        } else if (BleUuids.UUID_9954.equals(characteristic.getUuid())) {
            if (deviceInfo != null) {
                deviceInfo.setHasRead(true);
                deviceInfo.setTransferType(2);
            }
            SolleToLog.logDebug("BleServer", "OTHER BAND  :" + server.isFromIOS());
            P2PStatusManager.getShared().queryP2POccupiedAlias(new ReadRequestCallback(this, offset, device, requestId), true, server.isFromIOS());
        } else if (BleUuids.UUID_9897.equals(characteristic.getUuid())) {
            // 0 when idle, 1 when a transfer is already going on
            int occupied;
            // Idle only when the local state is terminal and the task manager holds neither send
            // nor receive tasks; any task makes the device report busy.
            if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())
                    && !TaskManager.Companion.getInstance().hasTasks()
                    && !TaskManager.Companion.getInstance().hasReceiveTask()) {
                occupied = 0;
            } else {
                occupied = 1;
            }
            // Runs at most once per NfcIosManager activation because setActive(true) is called
            // inside. A pending NFC send task forces the flag back to 0 even if other tasks made
            // it 1.
            if ((TaskManager.Companion.getInstance().hasNfcIosSendTask() || NfcIosManager.getInstance().isSuccessCode()) && !NfcIosManager.getInstance().isActive()) {
                if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                    occupied = 0;
                }
                NfcIosManager.getInstance().setActive(true);
            }
            // With the register flag set, replyState stays 0 whatever occupied says.
            if (!server.getRegister().get()) {
                replyState = occupied;
            }
            // Without an NFC send task or success code, the reply waits for a SAP receive-task
            // query and uses its result instead of the occupied value computed above; the
            // isSuccessCode argument is false on this path. Otherwise the public code is sent at
            // once with replyState.
            if (!TaskManager.Companion.getInstance().hasNfcIosSendTask() && !NfcIosManager.getInstance().isSuccessCode()) {
                TaskManager.Companion.getInstance().putReceiveTask(null, null, AccessoryType.SAP, NfcIosManager.getInstance().isSuccessCode(), result ->
                        onStatusQueried(device, requestId, deviceInfo, result));
            } else {
                sendPublicCode(replyState, device, requestId, deviceInfo);
            }
        }
    }

    /**
     * Maps the task-manager result to the 0/1 flag sendPublicCode expects: 4, -1 and -2 become 1,
     * anything else 0. For example, result 4 sends flag 1, so the peer sees this device as busy
     * and the NFC service is stopped.
     */
    private Unit onStatusQueried(BluetoothDevice device, int requestId, BleDeviceInfo deviceInfo, Integer result) {
        SolleToLog.logDebug("BleServer", "Queried the status info is: " + result);
        sendPublicCode(result == 4 || result == -1 || result == -2 ? 1 : 0, device, requestId, deviceInfo);
        return null;
    }

    /**
     * The deviceType parameter carries the 0/1 busy flag from its callers. The task id is taken
     * from the task found by getTaskById(""). If there is none and no tasks exist, an NFC success
     * code mints a fresh id from IdGenerator and shares it with NfcIosManager; otherwise the id is
     * cleared. When tasks exist but none is found, the previous id stays. The server public code
     * is then keyed by that id.
     */
    public final void sendPublicCode(int deviceType, BluetoothDevice device, int requestId, BleDeviceInfo deviceInfo) {
        TransferTask task = TaskManager.Companion.getInstance().getTaskById("");
        if (task != null) {
            server.setTaskId(task.getTaskId());
        } else if (!TaskManager.Companion.getInstance().hasTasks()) {
            if (NfcIosManager.getInstance().isSuccessCode()) {
                server.setTaskId(String.valueOf(IdGenerator.nextId()));
                NfcIosManager.getInstance().setTaskId(server.getTaskId());
            } else {
                server.setTaskId(null);
            }
        }
        SolleToLog.logDebug("BleServer_iPhone", "getServerPublicCode, mTaskId: " + server.getTaskId());
        String publicCode = EcdhCipherManager.getInstance().getServerPublicCode(server.getTaskId());
        int versionCode = SoftApJsonBuilder.getVersionCode();
        SolleToLog.logDebug("BleServer_iPhone", "current version:" + versionCode);
        // The timeout variant of the receiver JSON is chosen only for an NFC success code with no
        // NFC send task; every other case uses the versioned variant.
        JSONObject jsonObject = NfcIosManager.getInstance().isSuccessCode() && !TaskManager.Companion.getInstance().hasNfcIosSendTask()
                ? JsonUtils.createReceiverJsonWithTimeout(deviceType, publicCode, String.valueOf(versionCode))
                : JsonUtils.createReceiverJsonWithVersion(deviceType, publicCode, String.valueOf(versionCode));
        // Falls back to a minimal state-0 JSON when the builder returns null, so the peer always
        // gets a parseable body.
        String publicCodeJson = jsonObject != null ? jsonObject.toString() : "{\"state\":0}";
        server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, publicCodeJson.getBytes(StandardCharsets.UTF_8));
        SolleToLog.logDebug("BleServer_iPhone", "band success!");
        // With the register flag set, any earlier server and iOS hotspot client (the latter
        // created by handleWlanCheck) are stopped and cleared before registerCallBack, so it
        // starts with neither present.
        if (server.getRegister().get()) {
            if (deviceInfo != null) {
                deviceInfo.setHasRead(true);
                deviceInfo.setTransferType(1);
            }
            if (server.getServer() != null) {
                server.getServer().stop();
                server.setServer(null);
            }
            if (server.getIosHotspot() != null) {
                server.getIosHotspot().stopClient();
                server.setIosHotspot(null);
            }
            server.registerCallBack();
        } else {
            // Flag 0 arms this device for the iOS handshake. iosState 1 routes the next UUID_9896
            // write to dispatchIosRequest, the device becomes selected, and the 5 s runnable is
            // removed before it is posted, so only one timer is pending. A busy flag stops the NFC
            // service instead; both cases then start the schedule.
            if (deviceType == 0) {
                server.setIosState(1);
                server.setAllowReceive(true);
                server.setFromIOS(true);
                server.setSelectedDevice(device);
                server.getHandler().removeCallbacks(server.getRunnable());
                server.getHandler().postDelayed(server.getRunnable(), 5000L);
                SolleToLog.logDebug("BleServer_iPhone", "start timer 5s, wait response");
                if (deviceInfo != null) {
                    deviceInfo.setHasRead(true);
                    deviceInfo.setTransferType(1);
                }
            } else {
                NfcIosServer.stopNfcService();
            }
            server.startSchedule();
        }
    }

    /**
     * Drops writes when there is no GATT server (unless always-on), from an invalid device, from a
     * device with no client-map entry or no prior read, or when checkOtherDevice rejects it. These
     * early returns send no response even if one was requested. Type-one devices reach the UUID
     * branches below; UUID_9953 is handled only for type-two devices.
     */
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        SolleToLog.logDebug("BleServer", "onCharacteristicWriteRequest responseNeeded: " + responseNeeded + " offsetValue: " + offset);
        if (server.getGattServer() == null && !DcpManager.getInstance().isContactAlwaysOnEnabled()) {
            SolleToLog.logDebug("BleServer", "GattServer is null, return");
            return;
        }
        if (server.checkDeviceInvalid(device)) {
            SolleToLog.logWarn("BleServer", "device is empty!");
            return;
        }
        String devAddr = device.getAddress();
        BleDeviceInfo deviceInfo = server.getClientMap().containsKey(devAddr) ? server.getClientMap().get(devAddr) : null;
        if (deviceInfo == null || !deviceInfo.getHasRead()) {
            SolleToLog.logWarn("BleServer", "can not get deviceinfo! " + devAddr);
            return;
        }
        if (server.checkOtherDevice(device)) {
            SolleToLog.logWarn("BleServer", "write device not same read device, return");
            return;
        }
        // Stored first because most branches decode characteristic.getValue() rather than the
        // value parameter.
        characteristic.setValue(value);
        if (server.checkTypeOne(deviceInfo)) {
            // Peer cancel. The partial preview assembler for this address gets its timeout
            // cancelled before removal, so handleAckTimeout cannot fire for a discarded transfer.
            // A first byte of 2 outside TRANSITING also sends onMessage(null). The code reads
            // value[0] directly, so an empty write throws.
            if (BleUuids.UUID_9995.equals(characteristic.getUuid())) {
                server.setSelectedDevice(device);
                PacketAssembler receiver = server.getReceivers().get(device.getAddress());
                if (receiver != null) {
                    receiver.cancelTimeout();
                }
                server.getReceivers().remove(device.getAddress());
                SolleToLog.logDebug("BleServer", "cancel cmd :" + value[0]);
                SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
                if (value[0] == 2 && DeviceManager.getInstance().getLocalDeviceState() != OplusSolletoState.TRANSITING) {
                    server.getCallback().onMessage(null);
                }
            } else if (BleUuids.UUID_9990.equals(characteristic.getUuid())) {
                server.setSelectedDevice(device);
                SolleToLog.logDebug("BleServer", "start cmd");
                server.getCallback().onMessage(new String(characteristic.getValue(), StandardCharsets.UTF_8));
                value = null;
                offset = 0;
            } else if (BleUuids.UUID_9989.equals(characteristic.getUuid())) {
                if (OSdkUtils.is5GBandAvailable(server.getContext())) {
                    SolleToLog.logWarn("BleServer", "5G device should not go");
                    if (responseNeeded) {
                        SolleToLog.logDebug("BleServer", "send response");
                        server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                    }
                    return;
                } else {
                    String[] values = new String(characteristic.getValue(), StandardCharsets.UTF_8).split("&");
                    server.setSelectedDevice(device);
                    server.setExtendedCommand(false);
                    if (values != null) {
                        if (values.length >= 2) {
                            try {
                                server.setCommandRetries(FormatUtils.parseIntSafe(values[0]));
                                // The sender's port: as group owner this side's file server listens on it.
                                int fastPort = Integer.parseInt(values[1]);
                                SolleToGlobalUtils.getInstance().clearSocketPort();
                                SolleToGlobalUtils.getInstance().setSocketPort(fastPort);
                            } catch (NumberFormatException e) {
                                SolleToLog.logError("BleServer", e.toString());
                            }
                            server.setExtendedCommand(values.length > 2 ? "1".equals(values[2]) : server.isExtendedCommand());
                        }
                        SolleToLog.logDebug("BleServer", "version = " + server.getCommandRetries() + " mIsSupportRandomPort = " + server.isExtendedCommand());
                    }
                    SolleToLog.logDebug("BleServer", "request create GroupOwner");
                    server.getCallback().onPayload(server);
                }
            } else if (BleUuids.UUID_9986.equals(characteristic.getUuid())) {
                SolleToLog.logDebug("BleServer", " CHARACTERISTIC_UUID_START_WITH_WPS_INFO");
                String commond = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                server.setSelectedDevice(device);
                SolleToLog.logDebug("BleServer", "start cmd");
                if (server.getPeerDeviceId().isEmpty()) {
                    String[] values = commond.split("&");
                    server.setRetryCount(FormatUtils.parseIntSafe(values[0]));
                }
                server.setPeerDeviceId(server.getPeerDeviceId() + commond);
                if (server.getPeerDeviceId().length() < server.getRetryCount()) {
                    SolleToLog.logDebug("BleServer", "Continue get commmond!");
                } else if (server.getPeerDeviceId().length() == server.getRetryCount()) {
                    int index = server.getPeerDeviceId().indexOf("&") + 1;
                    server.setPeerDeviceId(server.getPeerDeviceId().substring(index));
                    server.getCallback().onMessage(server.getPeerDeviceId());
                    server.setPeerDeviceId("");
                    server.setRetryCount(0);
                } else {
                    SolleToLog.logDebug("BleServer", "Commond exception : mCommond.length()=" + server.getPeerDeviceId().length() + " mLength=" + server.getRetryCount());
                    server.setPeerDeviceId("");
                    server.setRetryCount(0);
                }
            } else if (BleUuids.UUID_9985.equals(characteristic.getUuid())) {
                server.setSelectedDevice(device);
                byte type = value[0];
                SolleToLog.logDebug("BleServer", "onCharacteristicWriteRequest BLE_ACK_DIALOG flag: " + type);
                if (type == 1) {
                    handlePreviewData(devAddr, value);
                } else {
                    handleAckParameter(devAddr, characteristic, offset);
                }
                SuperTouchManager.getInstance().clear();
                SolletoStatisticsHelper.getCache().put("trigger_type", "1");
            } else if (BleUuids.UUID_9896.equals(characteristic.getUuid())) {
                server.setSelectedDevice(device);
                String json = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                SolleToLog.logDebug("BleServer_iPhone", "CHARACTERISTIC_WRITE_FOR_IOS " + json + server.getIosState());
                JSONObject jsonObject = JsonUtils.stringToJson(json);
                if (server.getIosState() == 1) {
                    dispatchIosRequest(jsonObject, json);
                } else if (server.getIosState() == 6) {
                    handleValidationResponse(json);
                } else if (server.getIosState() == 3) {
                    handleUserChoice(json);
                } else if (server.getIosState() == 4) {
                    handleNfcTask(jsonObject);
                }
            } else if (BleUuids.UUID_9894.equals(characteristic.getUuid())) {
                if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
                    SolleToLog.logError("BleServer", "cancel but state is wrong");
                    if (responseNeeded) {
                        SolleToLog.logDebug("BleServer", "send response");
                        server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                    }
                    return;
                }
                String cmd = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                SolleToLog.logDebug("BleServer_iPhone", "CHARACTERISTIC_CANCEL_FOR_IOS");
                SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
                if ("timeout".equals(cmd)) {
                    SolleToLog.logDebug("BleServer_iPhone", "lack of response so ios send timeout. current state is " + server.getIosState());
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_TIMEOUT);
                    if (ConfirmSeedlingCard.getInstance().isShowing()) {
                        // Past iosState 2 the confirm card is switched to its cancel form; in
                        // earlier states it is simply cancelled.
                        if (server.getIosState() > 2) {
                            ConfirmSeedlingCard.getInstance().updateCancelCard(server.getContext());
                        } else {
                            ConfirmSeedlingCard.getInstance().cancelCard();
                        }
                    } else if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                        SendingSeedlingCard.getInstance().updateConnectFailCard(server.getTaskId(), server.getContext());
                        TaskManager.Companion.getInstance().getTaskById(server.getTaskId()).getDevice().setState(OplusSolletoState.TRANSIT_TIMEOUT);
                        DeviceManager.getInstance().notifyListeners();
                        if (server.getProxy() != null) {
                            server.getProxy().cancel();
                        }
                    } else if (!SolleToSeedlingManager.support.isSupported() && !TaskManager.Companion.getInstance().hasTasks()) {
                        ReceiveDialogActivity.startFailedActivity(server.getContext());
                    }
                    TaskManager.Companion.getInstance().cancelReceiveTask();
                    server.getHandler().removeCallbacks(server.getRunnable());
                    SolleToLog.logDebug("BleServer_iPhone", "remove timer, ios sent timeout");
                } else if ("cancel".equals(cmd)) {
                    SolleToLog.logDebug("BleServer_iPhone", "ios send cancel");
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
                    if (ConfirmSeedlingCard.getInstance().isShowing()) {
                        ConfirmSeedlingCard.getInstance().updateRefuseCard(server.getContext());
                    } else if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                        SendingSeedlingCard.getInstance().updateRefuseCard(server.getTaskId(), server.getContext());
                        TaskManager.Companion.getInstance().getTaskById(server.getTaskId()).getDevice().setState(OplusSolletoState.TRANSIT_REJECT);
                        DeviceManager.getInstance().notifyListeners();
                        if (server.getProxy() != null) {
                            server.getProxy().cancel();
                        }
                    } else if (!SolleToSeedlingManager.support.isSupported() && !TaskManager.Companion.getInstance().hasTasks()) {
                        if (FenroRexMessageManager.getInstance().isConnected()) {
                            ReceiveCommonDialogActivity.startReceiveFailedActivity(server.getContext(), 0);
                        } else {
                            ReceiveDialogActivity.startFailedActivity(server.getContext());
                        }
                    }
                    server.getHandler().removeCallbacks(server.getRunnable());
                    TaskManager.Companion.getInstance().cancelReceiveTask();
                    SolleToLog.logDebug("BleServer_iPhone", "remove timer, ios sent cancel");
                } else {
                    SolleToLog.logDebug("BleServer_iPhone", "other reason to cancel, not handle yet. reason: " + cmd);
                }
                server.resetTransfer();
            } else if (BleUuids.UUID_9981.equals(characteristic.getUuid())) {
                SolleToLog.logDebug("BleServer", " CHARACTERISTIC_UUID_SCHEDULING");
                try {
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
                    int state = new JSONObject(new String(characteristic.getValue(), StandardCharsets.UTF_8)).getInt("state");
                    if (state == 1) {
                        SolleToLog.logDebug("BleServer", "SCHEDULER_START");
                        server.startSchedule();
                        if (ConfirmSeedlingCard.getInstance().isShowing()) {
                            ConfirmSeedlingCard.getInstance().startCardUpdate(SolleToApplication.getContext());
                        }
                    } else if (state == 2) {
                        SolleToLog.logDebug("BleServer", "SCHEDULER_END");
                    }
                } catch (Exception e) {
                    SolleToLog.logError("BleServer", e.toString());
                }
            }
        } else if (BleUuids.UUID_9953.equals(characteristic.getUuid())) {
            if (server.checkTypeTwo(deviceInfo)) {
                server.setSelectedDevice(device);
                String commond = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                if (offset == 0) {
                    server.setRemoteIp("");
                }
                server.setRemoteIp(server.getRemoteIp() + commond);
                JSONObject jsonObject = JsonUtils.stringToJson(server.getRemoteIp());
                if (jsonObject == null) {
                    SolleToLog.logDebug("BleServer", "Continue get common share commmond!");
                } else {
                    SolleToLog.logDebug("BleServer", "onCharacteristicWriteRequest: common share ok");
                    server.getCallback().onJsonStatus(jsonObject);
                    server.setRemoteIp("");
                }
                TaskInfoCollector.INSTANCE.putInfo("solleto_receive_vender", "MV");
            }
        }
        // Echoes the written value and offset back as the acknowledgement; branches that returned
        // early either answered themselves or sent nothing.
        if (responseNeeded) {
            SolleToLog.logDebug("BleServer", "send response");
            server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }

    /**
     * Result 4, -1 or -2 yields an empty reply. Otherwise the reply starts as "p2pMac&3", and that
     * text alone becomes the local device name. While an AP is starting or always-on is enabled it
     * is extended to "mac&3&code&1&1", plus "&" and a JSON of the three secret shares in base64
     * (share3, share2, share1 order) when shares could be created.
     */
    private Unit replyStatusToDevice(BluetoothDevice device, int requestId, Integer result) {
        SolleToLog.logDebug("BleServer", "Queried the status info is: " + result);
        if (result == 4 || result == -1 || result == -2) {
            server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
            return Unit.INSTANCE;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceUtil.getP2pMac(server.getContext()));
        sb.append("&");
        sb.append(3);
        DeviceManager.getInstance().setLocalDeviceName(sb.toString());
        if (server.getApStarting() || DcpManager.getInstance().isContactAlwaysOnEnabled()) {
            String code = EcdhCipherManager.getInstance().getServerPublicCode(null);
            sb.append("&");
            sb.append(code);
            sb.append("&");
            sb.append("1");
            sb.append("&");
            sb.append("1");
            SecretShares secret = EcdhCipherManager.createSecretShares(code);
            if (secret != null) {
                sb.append("&");
                sb.append(JsonUtils.createReadJson(Base64.encodeToString(secret.getShare3(), Base64.DEFAULT), Base64.encodeToString(secret.getShare2(), Base64.DEFAULT), Base64.encodeToString(secret.getShare1(), Base64.DEFAULT)));
            }
        }
        server.sendResponseOrForward(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, sb.toString().getBytes(StandardCharsets.UTF_8));
        return Unit.INSTANCE;
    }

    /**
     * Non-success statuses are ignored entirely, including disconnects. A connect inserts a
     * client-map entry for a new address and reports onStatus only when no device is selected or
     * this one is. A disconnect removes any device's entry, but only the selected device's loss
     * triggers the teardown below.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        SolleToLog.logDebug("BleServer", "onConnectionStateChange: newState=" + newState + " status=" + status + " " + FileUtils.maskText(device.getAddress()));
        if (server.checkDeviceInvalid(device)) {
            return;
        }
        String devAddr = device.getAddress();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            TaskStatsCollector.getInstance().reportGattStart(DeviceUtil.longToString(System.currentTimeMillis()));
            server.setActive(true);
            // The peer field ends up holding the most recently inserted device info.
            if (!server.getClientMap().containsKey(devAddr)) {
                server.setPeer(new BleDeviceInfo(device));
                server.getClientMap().put(devAddr, server.getPeer());
                SolleToLog.logDebug("BleServer", "putBleDevice " + server.getPeer());
            }
            if ((server.getSelectedDevice() == null || device.equals(server.getSelectedDevice())) && server.getCallback() != null) {
                server.getCallback().onStatus(newState);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Removal happens before the selected-device check, so non-selected peers also leave
            // the map and lose their hasRead mark.
            server.getClientMap().remove(devAddr);
            DcpManager.getInstance().clearContactAlwaysOnIfMatched(device, "disconnect_non_selected");
            if (!device.equals(server.getSelectedDevice())) {
                SolleToLog.logDebug("BleServer", "notified device is not the selected device, return");
                return;
            }
            server.setActive(false);
            server.setServiceAddSucceed(false);
            // The state is captured before it is reset to 0; the card choice near the end still
            // needs the value held at disconnect time.
            int iosState = server.getIosState();
            server.setIosState(0);
            DcpManager.getInstance().clearContactAlwaysOnState("disconnect_selected");
            server.setSelectedDevice(null);
            // For an iOS peer the NFC service stops and the ack-dialog flag clears; without a
            // stored public key, or in a terminal state, nothing was in progress and the method
            // returns quietly. For other peers, teardown continues only while a receive ack dialog
            // is showing.
            if (server.isFromIOS()) {
                boolean noPubkey = server.getIosPubkey() == null;
                NfcIosServer.stopNfcService();
                ReceiveDialogActivity.setBleAckDialogShowing(false);
                if (noPubkey || SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
                    SolleToLog.logDebug("BleServer", "bluetooth disconnect with iOS and iOSPubkey is null now, no need to notify transit fail");
                    return;
                }
            } else if (!ReceiveDialogActivity.isBleAckDialogShowing()) {
                SolleToLog.logDebug("BleServer", "ReceiveDialogActivity does not have receive ack flag, return");
                return;
            }
            // A zero ack is sent over FenroRex first. If any message channel is still connected,
            // the transfer carries on without BLE, so no failure is reported.
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAck(0, ""));
            if (MessageManager.getInstance().isConnected() || app.transfer2.MessageManager.getInstance().isConnected() || FenroRexMessageManager.getInstance().isConnected()) {
                SolleToLog.logDebug("BleServer", "MessageManager or HttpMessageManager isConnected, return");
                return;
            }
            // An NFC send task is left alone once it has reached accessory-connected, transferring
            // or finished. Earlier modes are marked failed with session state 310, the sending
            // card shows a connect failure and the proxy is cancelled. It returns so the generic
            // receive failure below is skipped.
            if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                SolleToLog.logDebug("BleServer", "SendingSeedlingCard is show,return");
                TransferTask task = TaskManager.Companion.getInstance().getTaskById(server.getTaskId());
                if (task != null) {
                    SapConnectionType.TransferState transferState = task.getMode();
                    if (transferState == SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED || transferState == SapConnectionType.TransferState.FILE_TRANSFERRING || transferState == SapConnectionType.TransferState.EXECUTE_FINISHED) {
                        SolleToLog.logDebug("BleServer", "Current NFC IOS send task accessory connect has finished, no need to cancel task!");
                        return;
                    }
                    task.getDevice().setState(OplusSolletoState.TRANSIT_FAILED);
                    task.getSession().setTaskState(310);
                }
                SendingSeedlingCard.getInstance().updateConnectFailCard(server.getTaskId(), server.getContext());
                DeviceManager.getInstance().notifyListeners();
                if (server.getProxy() != null) {
                    server.getProxy().cancel();
                }
                return;
            }
            // Generic receive failure: listeners are told of the disconnect, then either the soft
            // AP is restored for an iOS peer with no tasks or the ack flag is cleared.
            if (server.getCallback() != null) {
                server.getCallback().onStatus(newState);
            }
            if (server.isFromIOS()) {
                if (!TaskManager.Companion.getInstance().hasTasks()) {
                    SoftApController.getInstance().restoreSoftAp(false, null);
                }
            } else if (!MessageManager.getInstance().isConnected()) {
                ReceiveDialogActivity.setBleAckDialogShowing(false);
            }
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
            // An iOS peer that had passed iosState 2 gets the cancel card and a transfer reset;
            // every other case shows the refuse card. Without card support a failed-receive
            // activity opens instead.
            if (ConfirmSeedlingCard.getInstance().isShowing()) {
                SolleToLog.logDebug("BleServer", "disconnected, updateConnectFailCardData or updateCancelCardData");
                if (server.isFromIOS() && iosState > 2) {
                    ConfirmSeedlingCard.getInstance().updateCancelCard(server.getContext());
                    server.resetTransfer();
                } else {
                    ConfirmSeedlingCard.getInstance().updateRefuseCard(server.getContext());
                }
            } else if (!SolleToSeedlingManager.support.isSupported()) {
                if (server.isFromIOS()) {
                    ReceiveCommonDialogActivity.startReceiveFailedActivity(server.getContext(), 0);
                } else {
                    ReceiveDialogActivity.startFailedActivity(server.getContext());
                }
            }
            // The port result 1001 is sent before the receive task is cancelled.
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
            TaskManager.Companion.getInstance().cancelReceiveTask();
        }
    }

    /**
     * Returns the descriptor's stored value at offset 0, whatever offset was requested.
     */
    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        if (server.getGattServer() == null) {
            SolleToLog.logDebug("BleServer", "GattServer is null, return");
            return;
        }
        server.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, descriptor.getValue());
    }

    /**
     * Stores the written bytes directly; offset and preparedWrite are not used, so a long prepared
     * write keeps only the last chunk.
     */
    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        if (server.getGattServer() == null) {
            SolleToLog.logDebug("BleServer", "GattServer is null, return");
            return;
        }
        descriptor.setValue(value);
        if (responseNeeded) {
            server.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
        }
    }

    /**
     * Replies success to every execute-write, whether committing or aborting, and logs the boolean
     * returned by sendResponse.
     */
    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        SolleToLog.logDebug("BleServer", "onExecuteWrite sendResponse result:" + server.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null));
    }

    /**
     * An MTU change is taken as the signal that the service is usable, so serviceAddSucceed turns
     * true; the disconnect path turns it false again.
     */
    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        SolleToLog.logDebug("BleServer", "onMtuChanged mtu=" + mtu);
        server.setServiceAddSucceed(true);
        super.onMtuChanged(device, mtu);
    }

    /**
     * Records the add status for UUID_9999 or UUID_3331, then calls notifyAll under the server
     * lock so a thread waiting on that lock for the service registration wakes up. Other services
     * still trigger the wake-up without storing a status.
     */
    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        SolleToLog.logDebug("BleServer", "onServiceAdded()" + status);
        synchronized (server.getLock()) {
            if (BleUuids.UUID_9999.equals(service.getUuid())) {
                server.setServiceAddStatus(status);
            } else if (BleUuids.UUID_3331.equals(service.getUuid())) {
                server.setCommonServiceAddStatus(status);
            }
            server.getLock().notifyAll();
        }
    }

    /**
     * Reached with iosState 3. JSON with "wlan" goes to handleWlanCheck, and JSON with "ip" stops
     * the timer and goes to handleNfcTask. Any other text must be a decimal choice code: 4 or 7
     * rejects, 3 refuses an NFC send, 5 reuses the hotspot, 6 asks for a LAN check, and anything
     * else takes the default accessory path.
     */
    public final void handleUserChoice(String value) {
        JSONObject obj = JsonUtils.stringToJson(value);
        if (obj != null && obj.has("wlan")) {
            handleWlanCheck(obj);
        } else if (obj != null && obj.has("ip")) {
            SolleToLog.logDebug("BleServer_iPhone", "receive ip and port message before receiving client connected callback");
            server.getHandler().removeCallbacks(server.getRunnable());
            handleNfcTask(obj);
        } else {
            SolleToLog.logDebug("BleServer_iPhone", "waiting for user to choose joined or not");
            // Reject path: the timer stops, the transfer resets and the register flag clears. With
            // a proxy the reply "hotspot_reject" goes to it; without one, the local state and UI
            // show the refusal. NFC service, receive task and port result 1001 follow either way.
            if (Integer.parseInt(value) == 4 || Integer.parseInt(value) == 7) {
                server.getHandler().removeCallbacks(server.getRunnable());
                SolleToLog.logDebug("BleServer_iPhone", "remove timer, hotspot reject");
                server.resetTransfer();
                server.getRegister().set(false);
                if (server.getProxy() != null) {
                    server.getProxy().reply("hotspot_reject");
                } else {
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
                    if (ConfirmSeedlingCard.getInstance().isShowing()) {
                        ConfirmSeedlingCard.getInstance().updateRefuseCard(server.getContext());
                    }
                    ReceiveDialogActivity.startFailedActivity(server.getContext());
                }
                NfcIosServer.stopNfcService();
                TaskManager.Companion.getInstance().cancelReceiveTask();
                SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
            } else if (Integer.parseInt(value) == 3) {
                if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                    TaskManager.Companion.getInstance().getTaskById(server.getTaskId()).getDevice().setState(OplusSolletoState.TRANSIT_REJECT);
                    SendingSeedlingCard.getInstance().updateRefuseCard(server.getTaskId(), SolleToApplication.getContext());
                    if (server.getProxy() != null) {
                        server.getProxy().reply("no");
                    }
                }
            } else {
                // A ready HTTP session on the proxy keeps the confirm card up; otherwise, with
                // card support, the card is dismissed once the peer accepts.
                boolean isHttpSession = server.getProxy() != null && server.getProxy().getSession().isReady();
                if (Integer.parseInt(value) == 5) {
                    server.getHandler().removeCallbacks(server.getRunnable());
                    SolleToLog.logDebug("BleServer_iPhone", "reuse hotspot, do nothing!");
                    if (!isHttpSession && SolleToSeedlingManager.support.isSupported()) {
                        ConfirmSeedlingCard.getInstance().dismissCard(server.getContext());
                    }
                    // iosState 4 routes the next UUID_9896 write to handleNfcTask; the second
                    // assignment inside the NFC block sets the same value.
                    server.setIosState(4);
                    if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                        server.setIosState(4);
                        if (server.getProxy() != null) {
                            server.getProxy().sendSapRequest(SapConnectionType.SapRequest.REUSE_SAP_ACCESSORY);
                            server.getProxy().reply("ok");
                        }
                    }
                } else if (Integer.parseInt(value) == 6) {
                    if (server.getProxy() != null) {
                        server.getProxy().sendSapRequest(SapConnectionType.SapRequest.USE_LAN_NEED_CHECK);
                        server.getProxy().reply("ok");
                    }
                } else {
                    if (!isHttpSession && SolleToSeedlingManager.support.isSupported()) {
                        ConfirmSeedlingCard.getInstance().dismissCard(server.getContext());
                    }
                    if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                        if (server.getProxy() != null) {
                            server.getProxy().sendSapRequest(SapConnectionType.SapRequest.USE_DEFAULT_ACCESSORY);
                            server.getProxy().reply("ok");
                        }
                    } else {
                        server.registerCallBack();
                    }
                }
                // For every code except 3, 4 and 7, a pending NFC send task moves its card to
                // hotspot-connecting and its device to BUSY.
                if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                    SendingSeedlingCard.getInstance().updateHotspotConnectingCard(server.getContext(), server.getTaskId());
                    TaskManager.Companion.getInstance().getTaskById(server.getTaskId()).getDevice().setState(OplusSolletoState.BUSY);
                    DeviceManager.getInstance().notifyListeners();
                }
            }
        }
    }

    /**
     * Sets iosState 4 up front. For an NFC send task, an existing NfcIosManager session is reused
     * and reconnected, otherwise a new HttpHotspotServer is made. updateNettyServer returning 1 or
     * 0 picks the reuse info sent back; any other value sends nothing.
     */
    public final void handleNfcTask(JSONObject jsonObject) {
        server.setIosState(4);
        if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
            SolleToLog.logDebug("BleServer", "iOS NFC task");
            if (NfcIosManager.getInstance().getSession() == null) {
                server.setNettyClient(new HttpHotspotServer(SolleToApplication.getContext(), null));
            } else {
                server.setNettyClient(NfcIosManager.getInstance().getSession());
                server.getNettyClient().reconnectServer();
            }
            int wifiChange = server.getNettyClient().updateNettyServer(false);
            if (wifiChange == 1) {
                String onLineMessage = SoftApJsonBuilder.buildReuseInfo(server.getIosPubkey(), true, true, true, server.getTaskId());
                server.sendBleAckResult(onLineMessage);
            } else if (wifiChange == 0) {
                String onLineMessage = SoftApJsonBuilder.buildReuseInfo(server.getIosPubkey(), true, false, true, server.getTaskId());
                server.sendBleAckResult(onLineMessage);
            }
        } else {
            // Receive path: the ip and port fields arrive encrypted, and the decrypted map is
            // keyed by those ciphertext strings, so the same strings are used to look the results
            // up. The client takes its protocol version from the counter that
            // handleInitMessageForIos filled from "pv".
            String keyIp = JsonUtils.getStringFromJson(jsonObject, "ip");
            String keyPort = JsonUtils.getStringFromJson(jsonObject, "port");
            HashMap<String, String> decryptedMap = EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{keyIp, keyPort}, server.getIosPubkey(), server.getTaskId());
            String ip = decryptedMap.get(keyIp);
            String port = decryptedMap.get(keyPort);
            server.setIosSession(new HttpHotspotClient(server.getContext(), server.getHttpAckListener(), ip, port, server.isAllowReceive()));
            server.getIosSession().setProtocolVersion(server.getCounter().get());
            server.getIosSession().configure(server.getMainHandler(), server.getRegister().get());
            server.getIosSession().startClient();
            server.setApName(null);
            server.getRegister().set(false);
        }
    }

    /**
     * hasNfcFlag is true for an NFC success code when the message lacks "number". With neither
     * that nor an NFC send task, the message is an init message; a success code there means the
     * JSON has "number" and a receive-task query must pass first. An NFC send task goes to
     * handleConnectInfo and iosState 3. The remaining case stops the timer and defers the raw data
     * until NfcIosManager signals preparation.
     */
    public final void dispatchIosRequest(JSONObject receiver, String iosData) {
        boolean hasNfcFlag = NfcIosManager.getInstance().isSuccessCode() && !receiver.has("number");
        if (!TaskManager.Companion.getInstance().hasNfcIosSendTask() && !hasNfcFlag) {
            boolean nfcSuccess = NfcIosManager.getInstance().isSuccessCode();
            if (nfcSuccess) {
                queryNfcStatus(receiver);
            } else {
                handleInitMessageForIos(receiver);
            }
        } else if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
            SolleToLog.logDebug("BleServer", "iOS NFC task");
            handleConnectInfo(iosData);
            server.setIosState(3);
        } else {
            SolleToLog.logDebug("BleServer", "wait to send");
            NfcIosManager.getInstance().setActive(true);
            server.getHandler().removeCallbacks(server.getRunnable());
            NfcIosManager.getInstance().registerPrepareCallback(new NfcSuccessCallback(this, iosData));
        }
    }

    /**
     * Rebuilds the request from pendingMap. With pending callbacks and an NFC success code, the
     * FileInfo goes to them; otherwise the confirm card is shown. image_num and video_num are
     * written only on one path of handleInitMessageForIos, and startConfirmSeedling reads a null
     * as 0.
     */
    public final void confirmReceive() {
        FileInfo fileInfo = new FileInfo(server.getPendingMap().get("type"), FormatUtils.parseIntSafe(server.getPendingMap().get("number")), server.getPendingMap().get("device_name"), server.getPendingMap().get("ios_code"), server.getPendingMap().get("version_code"));
        if (SolleToGlobalUtils.getInstance().hasPendingCallbacks() && NfcIosManager.getInstance().isSuccessCode()) {
            SolleToLog.logDebug("BleServer", "NFC Confirm Check");
            SolleToGlobalUtils.getInstance().addCallback(callback -> deliverFileInfoNfc(fileInfo, callback));
            return;
        }
        startConfirmSeedling(server.getPendingMap().get("device_name"), server.getPendingMap().get("number"), server.getPendingMap().get("type"), server.getPendingMap().get("image_num"), server.getPendingMap().get("video_num"));
    }

    /**
     * Queues a SAP receive task; the init message is processed only if the result does not mark
     * the device busy.
     */
    public final void queryNfcStatus(JSONObject receiver) {
        TaskManager.Companion.getInstance().putReceiveTask(null, null, AccessoryType.SAP, NfcIosManager.getInstance().isSuccessCode(), result ->
                handleQueryResultForIos(receiver, result));
    }

    /**
     * Result 4, -1 or -2 only stops the 5 s timer, and the peer gets no further reply on this
     * path.
     */
    private Unit handleQueryResultForIos(JSONObject receiver, Integer result) {
        SolleToLog.logDebug("BleServer", "Queried the status info is: " + result);
        if (result == 4 || result == -1 || result == -2) {
            server.getHandler().removeCallbacks(server.getRunnable());
        } else {
            handleInitMessageForIos(receiver);
        }
        return null;
    }

    /**
     * Forwards the file info to one registered callback. RemoteException propagates to the
     * addCallback caller, and deliverFileInfoNfc below does the same.
     */
    public static void deliverFileInfo(FileInfo fileInfo, TransferCallback callback) throws RemoteException {
        callback.onFileInfoReceived(fileInfo);
    }

    public static void deliverFileInfoNfc(FileInfo fileInfo, TransferCallback callback) throws RemoteException {
        callback.onFileInfoReceived(fileInfo);
    }

    /**
     * Counts fall back to 0 for null strings. If parsing throws, videoCount becomes 0 while
     * imageCount keeps any value parsed before the failure: imageNum "3" with videoNum "x" gives 3
     * images, 0 videos. Confirming on the card calls onFluidConfirm.
     */
    public final void startConfirmSeedling(String deviceName, String number, String type, String imageNum, String videoNum) {
        int imageCount = 0;
        int videoCount;
        try {
            imageCount = Integer.parseInt(imageNum != null ? imageNum : "0");
            videoCount = Integer.parseInt(videoNum != null ? videoNum : "0");
        } catch (Exception e) {
            SolleToLog.logError("BleServer_iPhone", "startIosConfirmSeedling " + imageNum + " " + videoNum + " error: " + e);
            videoCount = 0;
        }
        ConfirmSeedlingCard.getInstance().updateIosCard(deviceName, "", null, Integer.valueOf(number != null ? number : "0"), type, 1, Boolean.TRUE, imageCount, videoCount,
                () -> onFluidConfirm());
        if (SolleToSeedlingManager.support.isSupported()) {
            ConfirmSeedlingCard.getInstance().displayCard(server.getContext(), false);
        } else {
            try {
                ReceiveDialogActivity.startBleAckFullActivity(server.getContext(), deviceName, type, Integer.parseInt(number != null ? number : "0"), true);
            } catch (NumberFormatException e) {
                SolleToLog.logError("BleServer", "startReceiveBleAckActivity error " + e);
            }
        }
    }

    /**
     * Looks up the task by the given id and treats it as empty only when it holds exactly one item
     * with no path and either no URI, no name, or a vcard type. A single vcard with a URI and name
     * but no path counts as no data; two or more items always count as data.
     */
    public final boolean hasShareData(String deviceId) {
        List<Data> dataList = TaskManager.Companion.getInstance().getTaskById(deviceId).getSession().getDataList();
        boolean hasData = true;
        if (dataList.size() == 1) {
            Data data = dataList.get(0);
            if (TextUtils.isEmpty(data.getPath()) && (data.getUri() == null || TextUtils.isEmpty(data.getName())
                    || "text/x-vcard".equals(data.getType()) || "text/f-vcard".equals(data.getType()))) {
                hasData = false;
            }
        }
        return hasData;
    }

    /**
     * Reached with iosState 6 and moves it to 2. An empty or non-JSON reply, or a missing
     * account_id, falls back to the normal confirm prompt. The id is decrypted with the peer key
     * and task id and compared with the local SSO hash; a match auto-accepts through
     * handleAck("ok") and marks the peer role 1. A decryption error is logged and also falls back
     * to confirmReceive.
     */
    public final void handleValidationResponse(String value) {
        server.setIosState(2);
        JSONObject jsonObject = JsonUtils.stringToJson(value);

        if (TextUtils.isEmpty(value) || jsonObject == null) {
            SolleToLog.logDebug("BleServer_iPhone", "empty validation response, fallback to confirm");
            confirmReceive();
            return;
        }

        String accountId = JsonUtils.getStringFromJson(jsonObject, "account_id");
        if (TextUtils.isEmpty(accountId)) {
            SolleToLog.logDebug("BleServer_iPhone", "missing id in response, fallback to confirm");
            confirmReceive();
            return;
        }

        String decryptedId = null;
        try {
            HashMap<String, String> decryptMap = EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{accountId}, server.getIosPubkey(), server.getTaskId());
            if (decryptMap != null) {
                decryptedId = decryptMap.get(accountId);
            }
        } catch (Exception e) {
            SolleToLog.logError("BleServer_iPhone", e.toString());
        }

        String expectedHash = AccountManger.getInstance().getSsoidHash();
        if (decryptedId != null && decryptedId.equals(expectedHash)) {
            SolleToGlobalUtils.getInstance().setConnected(true);
            SolletoStatisticsHelper.getCache().put("solleto_peer_role", "1");
            server.handleAck("ok");
        } else {
            confirmReceive();
        }
    }

    /**
     * Runs when the confirm card reports its fluid confirm and passes CANCEL to the server's
     * transfer-state notification.
     */
    private Unit onFluidConfirm() {
        SolleToLog.logDebug("BleServer_iPhone", "receive fluid confirm");
        server.notifyTransferState(OplusSolletoState.CANCEL);
        return null;
    }

    /**
     * Stops the 5 s timer first, so once the peer's init message has arrived the timeout runnable
     * can no longer fire. "pv" goes into the counter: pv 5 or more asks for a validation step, pv
     * 6 or more for account validation. Version 10302 or later sends plain fields under short
     * keys. Older versions send encrypted values under long keys, decrypted with the peer public
     * key and task id.
     */
    public final void handleInitMessageForIos(JSONObject jsonObject) {
        server.getHandler().removeCallbacks(server.getRunnable());
        SolleToLog.logDebug("BleServer_iPhone", "remove timer, got response");
        BleGlobalManager.getInstance().setBleServer(server);
        server.setApName(JsonUtils.getStringFromJson(jsonObject, "key"));
        int isFastMove = JsonUtils.getIntFromJson(jsonObject, "isFast");
        FendaRexManager2.getWifiHelper().setPeerSupportFendaRex(false, isFastMove);
        String version = JsonUtils.getStringFromJson(jsonObject, "version");
        String pvVersion = JsonUtils.getStringFromJson(jsonObject, "pv");
        SolleToLog.logError("BleServer", "handleInitMessageForIOS versionCode: " + version + " pvVersionCode: " + pvVersion);
        int currentVersion = FormatUtils.parseIntSafe(version);
        SolletoStatisticsHelper.getCache().put("solleto_ios_peer_version", version);
        int pv = FormatUtils.parseIntSafe(pvVersion);
        server.getCounter().set(pv);
        boolean needCheck = pv >= 5;
        boolean needAccountCheck = pv >= 6;
        SolleToLog.logDebug("BleServer", "need Check = " + needCheck + " " + needAccountCheck);
        String type;
        String number;
        String random;
        String deviceName;
        if (currentVersion >= 10302) {
            type = JsonUtils.getStringFromJson(jsonObject, "type");
            number = JsonUtils.getStringFromJson(jsonObject, "number");
            deviceName = JsonUtils.getStringFromJson(jsonObject, "dname");
            random = JsonUtils.getStringFromJson(jsonObject, "rdcode");
        } else {
            String keyType = JsonUtils.getStringFromJson(jsonObject, "type");
            String keyNumber = JsonUtils.getStringFromJson(jsonObject, "number");
            String keyName = JsonUtils.getStringFromJson(jsonObject, "device_name");
            String keyRandom = JsonUtils.getStringFromJson(jsonObject, "random_code");
            HashMap<String, String> decryptedMap;
            // A non-empty version string is encrypted too, so it is decrypted and reparsed here.
            // The version branch above was still chosen from the raw value parsed earlier.
            if (version.isEmpty()) {
                decryptedMap = EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{keyType, keyNumber, keyName, keyRandom}, server.getIosPubkey(), server.getTaskId());
            } else {
                decryptedMap = EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{keyType, keyNumber, keyName, version, keyRandom}, server.getIosPubkey(), server.getTaskId());
                version = decryptedMap.get(version);
                currentVersion = FormatUtils.parseIntSafe(version);
            }
            type = decryptedMap.get(keyType);
            number = decryptedMap.get(keyNumber);
            deviceName = decryptedMap.get(keyName);
            random = decryptedMap.get(keyRandom);
        }
        // Stored with defaults so confirmReceive can later build a FileInfo even when a field was
        // missing.
        server.getPendingMap().put("device_name", deviceName != null ? deviceName : "");
        server.getPendingMap().put("type", type != null ? type : "");
        server.getPendingMap().put("number", number != null ? number : "0");
        SolleToLog.logDebug("BleServer", "handleInitMessageForIOS fileNum: " + number + " fileType: " + type);
        String imageNum;
        String videoNum;
        if (pv >= 4) {
            // "vision/*" carries "images+videos"
            if ("vision/*".equals(type) && number != null && number.contains("+")) {
                String[] counts = number.split("\\+");
                imageNum = counts[0];
                videoNum = counts[1];
                number = String.valueOf(Integer.parseInt(imageNum != null ? imageNum : "0") + Integer.parseInt(videoNum != null ? videoNum : "0"));
            } else if ("image/*".equals(type)) {
                imageNum = number;
                videoNum = "0";
            } else if ("video/*".equals(type)) {
                videoNum = number;
                imageNum = "0";
            } else {
                imageNum = "0";
                videoNum = "0";
            }
        } else {
            imageNum = "0";
            videoNum = "0";
        }
        ArrayList<String> randomCodes = NfcIosManager.getInstance().getRandomCodes();
        ConcurrentLogger.debugTagged("BleServer", "iosCode is: " + random);
        // && binds tighter than ||: a random code is rejected only when it is non-empty, codes are
        // stored and the code is not among them, while a count of 0 or less rejects whatever the
        // code. For example, random "abc" against stored ["xyz"] rejects; with no stored codes it
        // is accepted. Rejection cancels the NFC send task, or else the transfer and any receive
        // task.
        if ((random != null && !random.isEmpty()) && !randomCodes.isEmpty() && !randomCodes.contains(random) || FormatUtils.parseIntSafe(number) <= 0) {
            SolleToLog.logError("BleServer", "error random code or num : " + number);
            if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
                TransferTask task = TaskManager.Companion.getInstance().getTaskById(server.getTaskId());
                if (task != null) {
                    TaskManager.Companion.getInstance().cancelSendTask(task.getDevice());
                }
            } else {
                server.setFromIOS(false);
                server.cancelTransfer();
                if (TaskManager.Companion.getInstance().hasReceiveTask()) {
                    TaskManager.Companion.getInstance().cancelReceiveTask();
                }
            }
            return;
        }
        // The stored codes are cleared once the message passes the check.
        NfcIosManager.getInstance().clearRandomCodes();
        // Peers at version 10015 or later switch allowReceive off; the value is later passed into
        // the hotspot and WLAN clients.
        if (currentVersion >= 10015) {
            SolleToLog.logDebug("BleServer_iPhone", "peer version:" + currentVersion);
            server.setAllowReceive(false);
        }
        // An active Netty channel 1 is asked to stop before the local state turns busy for this
        // receive.
        if (NettyServer.getInstance().isChannelActive(1)) {
            NettyServer.getInstance().requestStop();
        }
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
        FileInfo fileInfo = new FileInfo(type, FormatUtils.parseIntSafe(number), deviceName, random, version);
        // With pending callbacks and an NFC success code, and no account check, the file info goes
        // straight to the callbacks in iosState 2. With an account check, iosState 6 is set, the
        // request including code and version is stashed, and an account-id notification is sent on
        // UUID_9898, whose reply comes back to handleValidationResponse.
        if (SolleToGlobalUtils.getInstance().hasPendingCallbacks() && NfcIosManager.getInstance().isSuccessCode()) {
            SolleToLog.logDebug("BleServer", "ios nfc Confirm Check");
            if (!needAccountCheck) {
                server.setIosState(2);
                SolleToGlobalUtils.getInstance().addCallback(callback -> deliverFileInfo(fileInfo, callback));
                return;
            }
            server.setIosState(6);
            server.getPendingMap().put("device_name", deviceName == null ? "" : deviceName);
            server.getPendingMap().put("type", type == null ? "" : type);
            server.getPendingMap().put("number", number == null ? "0" : number);
            server.getPendingMap().put("ios_code", random == null ? "0" : random);
            server.getPendingMap().put("version_code", version == null ? "0" : version);
            BluetoothGattCharacteristic characteristic = server.getService().getCharacteristic(BleUuids.UUID_9898);
            if (characteristic == null) {
                SolleToLog.logWarn("BleServer", "CHARACTERISTIC_READ_FOR_IOS is null, skip notify");
            } else {
                characteristic.setValue(SoftApJsonBuilder.buildAccountIdInfo(server.getIosPubkey(), server.getTaskId()).getBytes(StandardCharsets.UTF_8));
                if (server.getGattServer() == null || server.getSelectedDevice() == null) {
                    SolleToLog.logWarn("BleServer", "GattServer or select device is null, skip notify");
                } else {
                    server.getGattServer().notifyCharacteristicChanged(server.getSelectedDevice(), characteristic, false);
                }
            }
        } else if (!needCheck) {
            server.setIosState(2);
            startConfirmSeedling(deviceName, number, type, imageNum, videoNum);
        } else {
            server.setIosState(6);
            server.getPendingMap().put("device_name", deviceName == null ? "" : deviceName);
            server.getPendingMap().put("type", type == null ? "" : type);
            server.getPendingMap().put("number", number == null ? "0" : number);
            server.getPendingMap().put("image_num", imageNum == null ? "0" : imageNum);
            server.getPendingMap().put("video_num", videoNum != null ? videoNum : "0");
            BluetoothGattCharacteristic characteristic = server.getService().getCharacteristic(BleUuids.UUID_9898);
            if (characteristic == null) {
                SolleToLog.logWarn("BleServer", "CHARACTERISTIC_READ_FOR_IOS is null, skip notify");
            } else {
                characteristic.setValue(SoftApJsonBuilder.buildAccountIdInfo(server.getIosPubkey(), server.getTaskId()).getBytes(StandardCharsets.UTF_8));
                if (server.getGattServer() == null || server.getSelectedDevice() == null) {
                    SolleToLog.logWarn("BleServer", "GattServer or select device is null, skip notify");
                } else {
                    server.getGattServer().notifyCharacteristicChanged(server.getSelectedDevice(), characteristic, false);
                }
            }
        }
    }

    /**
     * Chunk layout: byte 0 is the flag checked by the caller, the offset is read starting at index
     * 1, and the payload starts at index 5, so writes under 5 bytes are dropped. Chunks are used
     * only after handleAckParameter has created the assembler and set its total length. On
     * completion the header text and assembled image go to handleShareCommand and the assembler is
     * removed.
     */
    public final void handlePreviewData(String devAddr, byte[] value) {
        int offsetValue;
        if (value.length < 5) {
            return;
        }
        // Shares syncLock with handleAckTimeout, so completion and timeout handling for an address
        // run one at a time.
        synchronized (server.getSyncLock()) {
            PacketAssembler receiver = server.getReceivers().get(devAddr);
            if (!(receiver == null || !receiver.isTotalLengthSet())) {
                offsetValue = BufferUtils.readOffset(value, 1);
                SolleToLog.logDebug("BleServer", "handlePreviewData BLE_ACK_DIALOG dataOffset: " + offsetValue);
                receiver.putChunk(offsetValue, Arrays.copyOfRange(value, 5, value.length));
                if (receiver.isComplete()) {
                    receiver.cancelTimeout();
                    byte[] previewInfo = receiver.assemble();
                    SolleToLog.logDebug("BleServer", "handlePreviewData BLE_ACK_DIALOG completeData: " + (previewInfo == null ? 0 : previewInfo.length));
                    BleGlobalManager.getInstance().setBleServer(server);
                    DeviceManager.getInstance().setLocalDeviceRange(0, 0);
                    if (!TextUtils.isEmpty(receiver.getSenderId())) {
                        handleShareCommand(receiver.getSenderId(), previewInfo);
                    }
                    server.getReceivers().remove(devAddr);
                }
            }
        }
    }

    /**
     * Handles the text header of a share. A header with at least 10 '&' fields carries the
     * thumbnail byte length in field 9: 0 shows the prompt at once without a preview, and for
     * example 2048 makes the assembler wait for 2048 bytes of chunks with a timeout. Shorter
     * headers use the older chunked text format, buffered in remoteIp and parsed immediately.
     */
    public final void handleAckParameter(String devAddr, BluetoothGattCharacteristic characteristic, int offset) {
        PacketAssembler receiver = server.getReceivers().get(devAddr);
        SolleToLog.logDebug("BleServer", "handleAckParameterData receiver == null: " + (receiver == null));
        if (receiver == null) {
            receiver = new PacketAssembler();
            receiver.setHandler(server.getHandler());
            server.getReceivers().put(devAddr, receiver);
        }
        // Cancelled before the header is replaced, so a timeout armed by an earlier header on a
        // reused assembler cannot fire mid-update.
        receiver.cancelTimeout();
        receiver.setSenderId(new String(characteristic.getValue(), StandardCharsets.UTF_8));
        SolleToLog.logDebug("BleServer", "handleAckParameterData BLE_ACK_DIALOG mShareCommond: " + receiver.getSenderId());
        String[] split = receiver.getSenderId().split("&");
        if (split.length >= 10) {
            int length = FormatUtils.parseIntSafe(split[9]);
            SolleToLog.logDebug("BleServer", "handleAckParameterData BLE_ACK_DIALOG thumbnailLength: " + length);
            if (length == 0) {
                BleGlobalManager.getInstance().setBleServer(server);
                DeviceManager.getInstance().setLocalDeviceRange(0, 0);
                if (!TextUtils.isEmpty(receiver.getSenderId())) {
                    handleShareCommand(receiver.getSenderId(), null);
                }
                server.getReceivers().remove(devAddr);
                return;
            }
            receiver.setListener(timedOutReceiver -> handleAckTimeout(devAddr, timedOutReceiver));
            receiver.setTotalLength(length);
            receiver.scheduleTimeout();
            return;
        }
        String command = new String(characteristic.getValue(), StandardCharsets.UTF_8);
        // Offset 0 restarts both the text buffer and the expected length, so a new header never
        // appends to a previous one.
        if (offset == 0) {
            server.setRemoteIp("");
            server.setRetryCount(0);
        }
        server.setRemoteIp(server.getRemoteIp() + command);
        SolleToLog.logDebug("BleServer", "ble ack cmd, offset = " + offset);
        BleGlobalManager.getInstance().setBleServer(server);
        DeviceManager.getInstance().setLocalDeviceRange(0, 0);
        if (!TextUtils.isEmpty(server.getRemoteIp())) {
            parseBufferedShareCommand(offset);
        }
        server.getReceivers().remove(devAddr);
    }

    /**
     * At offset 0, field 0 of a header with 3 or more fields sets the expected length; shorter
     * text opens the basic ack activity with the raw string. Once the buffer reaches that length,
     * field 1 is the count, 3 the name, 4 the key used to decrypt field 5, 6 extra text and 7 the
     * description.
     */
    public final void parseBufferedShareCommand(int offset) {
        String[] descriptions = server.getRemoteIp().split("&");
        if (offset == 0) {
            if (descriptions.length >= 3) {
                try {
                    server.setRetryCount(FormatUtils.parseIntSafe(descriptions[0]));
                } catch (Exception e) {
                    ReceiveDialogActivity.startBleAckActivity(server.getContext(), server.getRemoteIp());
                }
            } else {
                ReceiveDialogActivity.startBleAckActivity(server.getContext(), server.getRemoteIp());
            }
        }
        SolleToLog.logDebug("BleServer", "mShareCommond.length() = " + server.getRemoteIp().length() + "mLength = " + server.getRetryCount());
        if (server.getRetryCount() <= server.getRemoteIp().length()) {
            if (descriptions.length > 3) {
                int num = FormatUtils.parseIntSafe(descriptions[1]);
                String name = descriptions[3];
                String description = descriptions.length >= 8 ? descriptions[7] : "";
                SolleToLog.logDebug("BleServer", "psAll " + descriptions.length);
                if (descriptions.length > 5) {
                    String id = descriptions[5];
                    HashMap<String, String> decryptedMap = EcdhCipherManager.getInstance().serverDecrypt(new String[]{id}, descriptions[4]);
                    String sender = decryptedMap.get(id);
                    // A sender whose decrypted id equals the local SSO hash is treated as the same
                    // account. The ack flag is set, ReplyOkSecondRunnable is scheduled after 100
                    // ms, and the card, if supported, is only shown, not asked about.
                    if (!TextUtils.isEmpty(sender) && sender.equals(AccountManger.getInstance().getSsoidHash())) {
                        ReceiveDialogActivity.setBleAckDialogShowing(true);
                        TaskExecutor.scheduleDelayed(100L, new ReplyOkSecondRunnable(this));
                        if (SolleToSeedlingManager.support.isSupported()) {
                            ConfirmSeedlingCard.getInstance().updateCardWithDefault("", num, "", description, name.trim(), "", 0, false);
                            ConfirmSeedlingCard.getInstance().showCard(server.getContext(), false);
                        }
                    } else if (SolleToSeedlingManager.support.isSupported()) {
                        ConfirmSeedlingCard.getInstance().updateCard(name.trim(), descriptions.length > 6 ? descriptions[6] : "", null, num, description, 0, false, null);
                        ConfirmSeedlingCard.getInstance().displayCard(server.getContext(), false);
                    } else {
                        ReceiveDialogActivity.startBleAckFullActivity(server.getContext(), name.trim(), description, num, false);
                    }
                } else if (SolleToSeedlingManager.support.isSupported()) {
                    ConfirmSeedlingCard.getInstance().updateCard(name.trim(), null, null, num, description, 0, false, null);
                    ConfirmSeedlingCard.getInstance().displayCard(server.getContext(), false);
                } else {
                    ReceiveDialogActivity.startBleAckFullActivity(server.getContext(), name.trim(), description, num, false);
                }
            }
            SolleToLog.logDebug("BleServer", "mShareCommond ok length = " + server.getRemoteIp().length());
        }
    }

    /**
     * Same field layout as parseBufferedShareCommand, plus field 8 (file extension) and field 10
     * (contact hash). Field 0 must not exceed the header's own length, otherwise no prompt
     * appears.
     */
    public final void handleShareCommand(String shareCommond, byte[] preBitmapData) {
        int length;
        Bitmap previewData;
        Uri previewFileUri;
        String[] descriptions = shareCommond.split("&");
        if (descriptions.length >= 3) {
            try {
                length = FormatUtils.parseIntSafe(descriptions[0]);
            } catch (Exception e) {
                ReceiveDialogActivity.startBleAckActivity(server.getContext(), shareCommond);
                length = 0;
            }
        } else {
            ReceiveDialogActivity.startBleAckActivity(server.getContext(), shareCommond);
            length = 0;
        }
        if (length <= shareCommond.length()) {
            if (descriptions.length > 3) {
                String num = descriptions[1];
                String name = descriptions[3];
                String type = descriptions.length >= 8 ? descriptions[7] : "";
                String imageNum = "0";
                String videoNum;
                // "vision/*" carries "images+videos"
                if ("vision/*".equals(type) && num != null && num.contains("+")) {
                    String[] counts = num.split("\\+");
                    String image = counts[0];
                    videoNum = counts[1];
                    int imageCount = Integer.parseInt(image != null ? image : "0");
                    num = String.valueOf(imageCount + Integer.parseInt(videoNum != null ? videoNum : "0"));
                    imageNum = image;
                } else if ("image/*".equals(type)) {
                    videoNum = "0";
                    imageNum = num;
                } else if ("video/*".equals(type)) {
                    videoNum = num;
                } else {
                    videoNum = "0";
                }
                String fileExtension = descriptions.length >= 9 ? descriptions[8] : "";
                SolleToLog.logDebug("BleServer", "parseShareCommond num: " + num + " type: " + type + " fileExtension: " + fileExtension);
                // Decoded bytes are cached to a URI and the bitmap recycled right away, so later
                // code must use only the URI. Null or undecodable data gives no preview.
                if (preBitmapData != null && (previewData = BitmapUtils.bytesToBitmap(preBitmapData)) != null) {
                    previewFileUri = BitmapUtils.cachePreviewBitmap(SolleToApplication.getContext(), previewData);
                    previewData.recycle();
                } else {
                    previewFileUri = null;
                }
                // A matching contact replaces the sender's name and sets peer role 2; a
                // same-account match below overwrites the role with 1.
                if (descriptions.length >= 11) {
                    ContactUtils.ContactInfo contact = ContactUtils.findContactByHash(server.getContext(), descriptions[10]);
                    SolleToLog.logDebug("BleServer", "contactInfo " + contact);
                    if (contact != null) {
                        SolletoStatisticsHelper.getCache().put("solleto_peer_role", "2");
                        name = contact.getName();
                    }
                }
                if (descriptions.length > 5) {
                    String id = descriptions[5];
                    HashMap<String, String> decryptedMap = EcdhCipherManager.getInstance().serverDecrypt(new String[]{id}, descriptions[4]);
                    String sender = decryptedMap.get(id);
                    if (!TextUtils.isEmpty(sender) && sender.equals(AccountManger.getInstance().getSsoidHash())) {
                        SolletoStatisticsHelper.getCache().put("solleto_peer_role", "1");
                        ReceiveDialogActivity.setBleAckDialogShowing(true);
                        TaskExecutor.scheduleDelayed(100L, new ReplyOkRunnable(this));
                        if (SolleToSeedlingManager.support.isSupported()) {
                            ConfirmSeedlingCard.getInstance().updateCardWithThumbnail("", FormatUtils.parseIntSafe(num), "", type, name.trim(), "", 0, false, fileExtension, previewFileUri, FormatUtils.parseIntSafe(imageNum), FormatUtils.parseIntSafe(videoNum));
                            ConfirmSeedlingCard.getInstance().showCard(server.getContext(), false);
                        }
                    } else if (SolleToSeedlingManager.support.isSupported()) {
                        ConfirmSeedlingCard.getInstance().updateCardWithPreview(name.trim(), descriptions.length > 6 ? descriptions[6] : "", null, FormatUtils.parseIntSafe(num), type, 0, false, fileExtension, previewFileUri, FormatUtils.parseIntSafe(imageNum), FormatUtils.parseIntSafe(videoNum), null);
                        ConfirmSeedlingCard.getInstance().displayCard(server.getContext(), false);
                    } else {
                        ReceiveDialogActivity.startBleAckFullActivity(server.getContext(), name.trim(), type, FormatUtils.parseIntSafe(num), false);
                    }
                } else if (SolleToSeedlingManager.support.isSupported()) {
                    ConfirmSeedlingCard.getInstance().updateCard(name.trim(), null, null, FormatUtils.parseIntSafe(num), type, 0, false, null);
                    ConfirmSeedlingCard.getInstance().displayCard(server.getContext(), false);
                } else {
                    ReceiveDialogActivity.startBleAckFullActivity(server.getContext(), name.trim(), type, FormatUtils.parseIntSafe(num), false);
                }
            }
            SolleToLog.logDebug("BleServer", "shareCommand ok length = " + shareCommond.length());
        }
    }

    /**
     * Fired by the assembler when preview chunks stop arriving. The prompt is shown from the
     * header alone, without a thumbnail, and the assembler is dropped.
     */
    private void handleAckTimeout(String devAddr, PacketAssembler receiver) {
        synchronized (server.getSyncLock()) {
            SolleToLog.logDebug("BleServer", "handleAckParameterData receiver onTimeout");
            BleGlobalManager.getInstance().setBleServer(server);
            DeviceManager.getInstance().setLocalDeviceRange(0, 0);
            if (!TextUtils.isEmpty(receiver.getSenderId())) {
                handleShareCommand(receiver.getSenderId(), null);
            }
            server.getReceivers().remove(devAddr);
        }
    }

    /**
     * Used while an NFC send task is active. The 5 s timer is stopped, and a task with nothing to
     * send shows a toast and tells the proxy. With random codes stored, the peer's fields are read
     * in plain or encrypted form depending on its version, much as in handleInitMessageForIos. A
     * matching code on a connection-ready session builds or updates the peer device and sends the
     * file list. Every exception is caught and logged.
     */
    public final void handleConnectInfo(String iosData) {
        try {
            server.getHandler().removeCallbacks(server.getRunnable());
            JSONObject jsonObject = new JSONObject(iosData);
            String deviceId = JsonUtils.getStringFromJson(jsonObject, "device_id");
            if (!hasShareData(deviceId)) {
                TaskExecutor.postMain(new CannotSendToast(this));
                if (server.getProxy() != null) {
                    server.getProxy().onShareDataEmpty();
                }
                return;
            }
            ArrayList<String> codes = NfcIosManager.getInstance().getRandomCodes();
            if (!codes.isEmpty()) {
                int isFastMove = JsonUtils.getIntFromJson(jsonObject, "isFast");
                FendaRexManager2.getWifiHelper().setPeerSupportFendaRex(true, isFastMove);
                TransferTask task = TaskManager.Companion.getInstance().getTaskById(deviceId);
                server.setTaskId(task.getTaskId());
                server.setApName(JsonUtils.getStringFromJson(jsonObject, "key"));
                String version = JsonUtils.getStringFromJson(jsonObject, "version");
                SolleToLog.logDebug("BleServer_iPhone", "peer version: " + version);
                SolletoStatisticsHelper.getCache().put("solleto_ios_peer_version", version);
                int versionCode = FormatUtils.parseIntSafe(version);
                task.getSession().setNegotiatedVersion(versionCode);
                String id;
                String type;
                String name;
                String random_code;
                if (versionCode >= 10302) {
                    id = JsonUtils.getStringFromJson(jsonObject, "did");
                    type = JsonUtils.getStringFromJson(jsonObject, "dtype");
                    name = JsonUtils.getStringFromJson(jsonObject, "dname");
                    random_code = JsonUtils.getStringFromJson(jsonObject, "rdcode");
                } else {
                    String codeType = JsonUtils.getStringFromJson(jsonObject, "random_code");
                    String oldId = JsonUtils.getStringFromJson(jsonObject, "device_id");
                    String oldName = JsonUtils.getStringFromJson(jsonObject, "device_name");
                    String oldType = JsonUtils.getStringFromJson(jsonObject, "device_type");
                    HashMap<String, String> decryptedMap = EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{codeType, oldId, oldName, oldType}, server.getIosPubkey(), server.getTaskId());
                    id = decryptedMap.get(oldId);
                    type = decryptedMap.get(oldType);
                    name = decryptedMap.get(oldName);
                    random_code = decryptedMap.get(codeType);
                }
                // On a code mismatch or an unready session, only a log line is written, and the
                // codes are still cleared afterwards.
                if (codes.contains(random_code) && task.getSession().isConnectionReady()) {
                    SolletoDeviceHolder holder = task.getSession().getTask();
                    SolletoDevice device = new SolletoDevice();
                    if (DeviceManager.getInstance().getDevice(id) != null) {
                        device = (SolletoDevice) DeviceManager.getInstance().getDevice(id);
                        device.setState(holder.getState());
                    } else {
                        device.setBleMac(id);
                        device.setName(name);
                        // The type string is parsed with radix 2 and its high nibble decides the
                        // device type: 4 gives 1, anything else 2, which also picks the icon
                        // layout.
                        if (ByteUtils.highNibble((byte) FormatUtils.parseIntWithRadix(type, 2, 0)) == 4) {
                            device.setDeviceType(1);
                        } else {
                            device.setDeviceType(2);
                        }
                        device.setVender(holder.getVender());
                        device.setTransferSpeed(holder.getVender());
                        device.setState(holder.getState());
                        try {
                            device.setHeadIconUrl(DeviceIcons.getDeviceIconUriByLayout(holder.getVender(), device.getDeviceType() == 2));
                            device.setDeviceKey(DeviceIcons.getDeviceIconUri(holder.getVender()));
                        } catch (Resources.NotFoundException e) {
                            SolleToLog.logError("BleServer", "read vendor icon error");
                        }
                        DeviceManager.getInstance().addOrUpdateDevice(id, device);
                    }
                    SendingSeedlingCard.getInstance().updateDeviceInfo(task.getTaskId(), device);
                    task.getSession().setTask(device);
                    String onLineMessage = SoftApJsonBuilder.buildFileInfo(server.getIosPubkey(), task.getSession().getDataList(), false, server.getTaskId());
                    server.sendBleAckResult(onLineMessage);
                } else {
                    SolleToLog.logDebug("BleServer", "error random code " + codes.contains(random_code));
                }
                NfcIosManager.getInstance().clearRandomCodes();
            }
        } catch (Exception e) {
            SolleToLog.logError("BleServer", e.toString());
        }
    }

    /**
     * With an NFC send task, an accepted WLAN passes the decrypted peer IP to the proxy. A refusal
     * passes null and sets iosState 3, so the next write is read as a user choice again. Otherwise
     * the decrypted ip and port start an HttpWlanClient, stored as iosHotspot so that
     * sendPublicCode can stop it later.
     */
    public final void handleWlanCheck(JSONObject obj) {
        SolleToLog.logDebug("BleServer_iPhone", "try to check wlan connection available");
        if (TaskManager.Companion.getInstance().hasNfcIosSendTask()) {
            SolleToLog.logDebug("BleServer", "iOS NFC task");
            if (JsonUtils.getBooleanFromJson(obj, "wlan_accept")) {
                String keyIp = JsonUtils.getStringFromJson(obj, "ip");
                HashMap<String, String> decryptedMap = EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{keyIp}, server.getIosPubkey(), server.getTaskId());
                SolleToLog.logDebug("BleServer_iPhone", "decryptedMap is : " + decryptedMap + ", band ip is: " + decryptedMap.get(keyIp));
                server.getProxy().sendWlanIp(decryptedMap.get(keyIp));
                return;
            }
            server.setIosState(3);
            SolleToLog.logDebug("BleServer", "Peer device reject to use wlan!");
            server.getProxy().sendWlanIp(null);
            return;
        }
        String keyIp = JsonUtils.getStringFromJson(obj, "ip");
        String keyPort = JsonUtils.getStringFromJson(obj, "port");
        HashMap<String, String> decryptedMap =
                EcdhCipherManager.getInstance().serverDecryptForIos(new String[]{keyIp, keyPort}, server.getIosPubkey(), server.getTaskId());
        String ip = decryptedMap.get(keyIp);
        String port = decryptedMap.get(keyPort);
        server.setIosHotspot(new HttpWlanClient(server.getContext(), server.getHttpAckListener(), ip, port,
                server.isAllowReceive()));
        server.getIosHotspot().setClientId(server.getCounter().get());
        server.getIosHotspot().setMainHandler(server.getMainHandler());
        server.getIosHotspot().startClient(server.getWlanListener());
    }
}
