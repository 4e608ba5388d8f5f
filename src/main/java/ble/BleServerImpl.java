/*
 * Runs the receiving side's GATT server and holds the state of the exchange with the current peer,
 * which other classes read and change through the getters and setters. openServer builds a primary
 * service of thirteen read/write/notify characteristics and a second primary service with none,
 * and it must run before any answer can go out. Answers travel as UTF-8 notifications to
 * selectedDevice through notifyPeer. A 30 s timeout on handler puts the transfer state back to
 * idle. close, resetTransfer and resetSession clear different amounts of that state.
 */
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oplus.solleto.OplusSolletoState;

import app.hotspot.HttpHotspotClient;
import app.hotspot.HttpHotspotServer;
import app.share.SolleToLog;
import app.wlan.HttpWlanClient;
import app.wlan.WlanCheckCallback;
import ble.advertise.BleUuids;
import ble.advertise.ShareStatusSource;
import sendtask.SapConnectionType;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The receiving side's GATT server: it holds the services a sender writes its offer to, the state
 * of the current peer, and sends the receiver's answers back as notifications. BleServerCallback
 * handles the requests; SolleToServer opens it through BleGlobalManager.
 */
@SuppressLint({"MissingPermission"})
public class BleServerImpl implements ShareStatusSource {
    private static final String TAG = "BleServer";
    // Each UUID becomes one characteristic of the main service, so notifyPeer can only target a
    // UUID listed here.
    private static final UUID[] CHARACTERISTICS = {
            BleUuids.UUID_9996, BleUuids.UUID_9995, BleUuids.UUID_9990, BleUuids.UUID_9989,
            BleUuids.UUID_9986, BleUuids.UUID_9985, BleUuids.UUID_9981, BleUuids.UUID_9954,
            BleUuids.UUID_9953, BleUuids.UUID_9898, BleUuids.UUID_9897, BleUuids.UUID_9896,
            BleUuids.UUID_9894};

    /** Answers of the proxy that carries an accessory (iPhone) session, when one is set. */
    public interface Proxy {
        void cancel();
        void reply(String answer);
        void sendSapRequest(SapConnectionType.SapRequest request);
        void sendWlanIp(String ip);
        void onShareDataEmpty();
        Session getSession();

        interface Session {
            boolean isReady();
        }
    }

    private final Context context;
    // Fallback for handler: the timeout runs on the main looper unless setAckHandler supplies
    // another handler.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // startSchedule, resetTransfer and close all post and remove the timeout on whatever handler
    // this holds at the moment of the call.
    private Handler handler = mainHandler;
    private BluetoothGattServer gattServer;
    private BluetoothGattService service;
    private ShareStatusSource.ShareStatusCallback callback;
    // Concurrent maps because they are handed out through getters and cleared by close from
    // another caller. They are keyed by string.
    private final Map<String, BleDeviceInfo> clientMap = new ConcurrentHashMap<>();
    private final Map<String, PacketAssembler> receivers = new ConcurrentHashMap<>();
    // A plain HashMap with no locking of its own, cleared on every resetTransfer.
    private final HashMap<String, String> pendingMap = new HashMap<>();
    // Set by registerCallBack and cleared by refreshStatus and resetTransfer.
    private final AtomicBoolean register = new AtomicBoolean(false);
    private final AtomicInteger counter = new AtomicInteger(0);
    // openServer waits on this for up to 1 s after adding the first service. The wait ends early
    // only if the holder of getLock notifies it.
    private final Object lock = new Object();
    private final Object syncLock = new Object();
    private BluetoothDevice selectedDevice;
    private BleDeviceInfo peer;
    private boolean fromIOS;
    private boolean allowReceive;
    private boolean active;
    private boolean extendedCommand;
    private boolean serviceAddSucceed;
    private boolean apStarting;
    // Both statuses stay -1 until a setter stores the reported result.
    private int serviceAddStatus = -1;
    private int commonServiceAddStatus = -1;
    // 0 is the idle value that refreshStatus and resetTransfer restore.
    private int iosState;
    private int retryCount;
    private int commandRetries;
    private String taskId;
    // Empty strings rather than null, and resetSession restores them.
    private String remoteIp = "";
    private String peerDeviceId = "";
    private String apName;
    private String iosPubkey;
    private Proxy proxy;
    private HttpHotspotServer server;
    private HttpHotspotServer nettyClient;
    private HttpHotspotClient iosSession;
    private HttpWlanClient iosHotspot;
    private WlanCheckCallback wlanListener;
    // Timeout of a peer that read the public code but did not answer: back to idle.
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SolleToLog.logDebug(TAG, "peer answer timeout, iosState = " + iosState);
            resetTransfer();
        }
    };

    public BleServerImpl(Context context) {
        this.context = context;
    }

    /** Opens the GATT server with its services; the callback gets the offers that arrive. */
    public boolean openServer(ShareStatusSource.ShareStatusCallback callback) {
        // The callback is replaced even when the server is already open. In that case the method
        // returns true without rebuilding the services.
        this.callback = callback;
        if (gattServer != null) {
            return true;
        }
        // No Bluetooth system service means no server, and isAvailable stays false.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        // The callback gets this instance, so requests reach the state kept here.
        gattServer = manager.openGattServer(context, new BleServerCallback(this));
        if (gattServer == null) {
            SolleToLog.logError(TAG, "openGattServer failed");
            return false;
        }
        service = new BluetoothGattService(BleUuids.UUID_9999, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : CHARACTERISTICS) {
            // Every characteristic is readable, writable and notifiable. This is what lets
            // handleAck, sendBleAckResult and requestClientToConnect notify on them.
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        // Android takes one service at a time: the second is added once onServiceAdded reports
        // the first (or after 1 s).
        synchronized (lock) {
            // When the first add is refused, the wait is skipped and the second service is tried
            // at once.
            if (gattServer.addService(service)) {
                try {
                    // An interrupt is only logged, and the second service is still added.
                    lock.wait(1000L);
                } catch (InterruptedException e) {
                    SolleToLog.logError(TAG, e.toString());
                }
            }
        }
        // The result of this add is not checked, so openServer returns true once the GATT server
        // exists.
        gattServer.addService(new BluetoothGattService(BleUuids.UUID_3331, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        return true;
    }

    public void close() {
        // The timeout is removed first so it cannot reset state after close.
        handler.removeCallbacks(runnable);
        if (gattServer != null) {
            gattServer.clearServices();
            gattServer.close();
            // Nulling the server makes isAvailable false and lets the next openServer build
            // everything again. The transfer flags stay as they are until resetTransfer.
            gattServer = null;
        }
        clientMap.clear();
        receivers.clear();
        selectedDevice = null;
        active = false;
    }

    public void resetSession() {
        // Transfer flags first, then the peer's identity, address and retry count, which
        // resetTransfer keeps.
        resetTransfer();
        selectedDevice = null;
        peerDeviceId = "";
        remoteIp = "";
        retryCount = 0;
    }

    @Override
    public boolean isAvailable() {
        return gattServer != null;
    }

    @Override
    public boolean checkFeature(int mode) {
        // mode is ignored: every mode counts as supported while the server is open.
        return isAvailable();
    }

    public boolean isConnected() {
        return active;
    }

    public boolean isGattConnected() {
        // Needs both a chosen device and the active flag. isConnected checks the flag alone.
        return selectedDevice != null && active;
    }

    public void refreshStatus() {
        // Unlike resetTransfer, this leaves the pending timeout and pendingMap alone.
        iosState = 0;
        register.set(false);
    }

    public void setAckHandler(Handler handler) {
        // null falls back to the main-looper handler.
        this.handler = handler != null ? handler : mainHandler;
    }

    /** The receiver's answer to the offer ("ok", "no", "time", "cancel", "off") for the sender. */
    public void handleAck(String ack) {
        SolleToLog.logDebug(TAG, "handleAck " + ack);
        // Goes out on the UUID_9985 characteristic. With no selected device it is only logged and
        // dropped.
        notifyPeer(BleUuids.UUID_9985, ack);
    }

    public void sendBleAckResult(String result) {
        notifyPeer(BleUuids.UUID_9898, result);
    }

    /** Hands the group owner's address, frequency, name and passphrase to the sender. */
    public void requestClientToConnect(String mac, int frequency, String ssid, String passphrase) {
        // Fields are joined by "&". For example, mac "02:00:00:00:00:01", frequency 5180, ssid "G"
        // and passphrase "p" give "02:00:00:00:00:01&5180&G&p".
        notifyPeer(BleUuids.UUID_9996, mac + "&" + frequency + "&" + ssid + "&" + passphrase);
    }

    private boolean notifyPeer(UUID uuid, String value) {
        // Returns false without sending when the server, the service, the peer or the value is
        // missing.
        if (gattServer == null || service == null || selectedDevice == null || value == null) {
            SolleToLog.logError(TAG, "notify " + uuid + " without a peer");
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        characteristic.setValue(value.getBytes(StandardCharsets.UTF_8));
        // false asks for a notification, not an indication, so the peer sends no confirmation.
        return gattServer.notifyCharacteristicChanged(selectedDevice, characteristic, false);
    }

    public void sendResponseOrForward(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
        if (gattServer != null) {
            // With the server closed, the response is dropped with no error.
            gattServer.sendResponse(device, requestId, status, offset, value);
        }
    }

    /** A device that is not connected to this server is ignored. */
    public boolean checkDeviceInvalid(BluetoothDevice device) {
        // True only for a null device or a device with no address.
        return device == null || device.getAddress() == null;
    }

    /** Another device than the one in the current exchange. */
    public boolean checkOtherDevice(BluetoothDevice device) {
        // False while no device is selected, so before a selection any device counts as the
        // current one.
        return selectedDevice != null && !selectedDevice.equals(device);
    }

    public boolean checkTypeOne(BleDeviceInfo info) {
        // A null info counts as neither type 1 nor type 2.
        return info != null && info.getTransferType() == 1;
    }

    public boolean checkTypeTwo(BleDeviceInfo info) {
        return info != null && info.getTransferType() == 2;
    }

    public void registerCallBack() {
        register.set(true);
    }

    public void startSchedule() {
        handler.removeCallbacks(runnable);
        // Removing first re-arms the 30 000 ms timeout, so repeated calls keep a single pending
        // run.
        handler.postDelayed(runnable, 30000L);
    }

    public void resetTransfer() {
        // The timeout is cancelled before the flags are cleared so it cannot fire on the fresh
        // state. selectedDevice and peer are kept.
        handler.removeCallbacks(runnable);
        iosState = 0;
        fromIOS = false;
        allowReceive = false;
        pendingMap.clear();
        register.set(false);
    }

    public void cancelTransfer() {
        resetTransfer();
        if (proxy != null) {
            // The proxy is cancelled only after the local state is already idle.
            proxy.cancel();
        }
    }

    public void notifyTransferState(OplusSolletoState state) {
        SolleToLog.logDebug(TAG, "notifyTransferState " + state);
        // Only CANCEL reaches the peer, as the "cancel" answer. Other states are only logged.
        if (state == OplusSolletoState.CANCEL) {
            handleAck("cancel");
        }
    }

    /** The iPhone state once NFC prepare succeeded: 3, waiting for its choice, as for an NFC send. */
    public static void setNfcPeerConnect(BleServerImpl server, int value) {
        // Static so callers can set the state of a given server instance directly.
        server.iosState = value;
    }

    public static void setIsIosPeer(BleServerImpl server, boolean iosPeer) {
        server.fromIOS = iosPeer;
    }

    public Context getContext() { return context; }
    public BluetoothGattServer getGattServer() { return gattServer; }
    public BluetoothGattService getService() { return service; }
    public ShareStatusSource.ShareStatusCallback getCallback() { return callback; }
    public Map<String, BleDeviceInfo> getClientMap() { return clientMap; }
    public Map<String, PacketAssembler> getReceivers() { return receivers; }
    public HashMap<String, String> getPendingMap() { return pendingMap; }
    public AtomicBoolean getRegister() { return register; }
    public AtomicInteger getCounter() { return counter; }
    public Object getLock() { return lock; }
    public Object getSyncLock() { return syncLock; }
    public Handler getHandler() { return handler; }
    public Handler getMainHandler() { return mainHandler; }
    // The same handler that getHandler returns.
    public Handler getHttpAckListener() { return handler; }
    public Runnable getRunnable() { return runnable; }
    public BluetoothDevice getSelectedDevice() { return selectedDevice; }
    public void setSelectedDevice(BluetoothDevice device) { this.selectedDevice = device; }
    public BleDeviceInfo getPeer() { return peer; }
    public void setPeer(BleDeviceInfo peer) { this.peer = peer; }
    public boolean isFromIOS() { return fromIOS; }
    public void setFromIOS(boolean fromIOS) { this.fromIOS = fromIOS; }
    public boolean isAllowReceive() { return allowReceive; }
    public void setAllowReceive(boolean allowReceive) { this.allowReceive = allowReceive; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isExtendedCommand() { return extendedCommand; }
    public void setExtendedCommand(boolean extendedCommand) { this.extendedCommand = extendedCommand; }
    public void setServiceAddSucceed(boolean succeed) { this.serviceAddSucceed = succeed; }
    public void setServiceAddStatus(int status) { this.serviceAddStatus = status; }
    public void setCommonServiceAddStatus(int status) { this.commonServiceAddStatus = status; }
    public boolean getApStarting() { return apStarting; }
    public int getIosState() { return iosState; }
    public void setIosState(int iosState) { this.iosState = iosState; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public int getCommandRetries() { return commandRetries; }
    public void setCommandRetries(int commandRetries) { this.commandRetries = commandRetries; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getRemoteIp() { return remoteIp; }
    public void setRemoteIp(String remoteIp) { this.remoteIp = remoteIp; }
    public String getPeerDeviceId() { return peerDeviceId; }
    public void setPeerDeviceId(String peerDeviceId) { this.peerDeviceId = peerDeviceId; }
    public void setApName(String apName) { this.apName = apName; }
    public String getIosPubkey() { return iosPubkey; }
    public Proxy getProxy() { return proxy; }
    public HttpHotspotServer getServer() { return server; }
    public void setServer(HttpHotspotServer server) { this.server = server; }
    public HttpHotspotServer getNettyClient() { return nettyClient; }
    public void setNettyClient(HttpHotspotServer nettyClient) { this.nettyClient = nettyClient; }
    public HttpHotspotClient getIosSession() { return iosSession; }
    public void setIosSession(HttpHotspotClient iosSession) { this.iosSession = iosSession; }
    public HttpWlanClient getIosHotspot() { return iosHotspot; }
    public void setIosHotspot(HttpWlanClient iosHotspot) { this.iosHotspot = iosHotspot; }
    public WlanCheckCallback getWlanListener() { return wlanListener; }
}
