package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import app.share.DeviceUtil;
import app.share.EcdhCipherManager;
import app.share.HotspotUtils;
import app.share.SolleToLog;
import app.share.P2PStatusManager;
import app.timeout.DeviceManager;
import app.util.JsonUtils;

import app.solleto.device.SolletoStateUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Answers a BLE characteristic read once the P2P status result arrives. It keeps the device,
 * request id and read offset of that request.
 */
public class ReadRequestCallback implements P2PStatusManager.ResultCallback {
    public final BleServerCallback callback;
    public final BluetoothDevice device;
    public final int offset;
    public final int requestId;

    public ReadRequestCallback(BleServerCallback bleServerCallback, int offset, BluetoothDevice bluetoothDevice, int requestId) {
        this.callback = bleServerCallback;
        this.offset = offset;
        this.device = bluetoothDevice;
        this.requestId = requestId;
    }

    @Override // app.share.P2PStatusManager.ResultCallback
    public void onResult(int result) {
        String receiverJson;
        boolean terminal = SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState());
        // State is 0 when the local device is in a terminal state and 1 otherwise.
        int state = terminal ? 0 : 1;
        // Result 2 also tears down the P2P group. Result 4 forces state 1 even in a terminal
        // state.
        if (result == 2) {
            P2PStatusManager.getShared().removeGroup(null);
        } else if (result == 4) {
            state = 1;
        }
        // Any state other than 1 clears the iOS-peer flag on the server.
        if (state != 1) {
            BleServerImpl.setIsIosPeer(this.callback.server, false);
        }
        BleServerImpl bleServerImpl = this.callback.server;
        // A read at offset 0 drops the cached payload so it is rebuilt. A read at a later offset
        // keeps it, so continuation reads see the same string.
        bleServerImpl.setRemoteIp(this.offset == 0 ? "" : bleServerImpl.getRemoteIp());
        if (TextUtils.isEmpty(this.callback.server.getRemoteIp())) {
            String createSsid = HotspotUtils.getInstance().getCreateSsid();
            // Fall back to the P2P MAC when no usable hotspot SSID exists
            if (TextUtils.isEmpty(createSsid) || createSsid.length() < 10) {
                createSsid = DeviceUtil.getP2pMac(this.callback.server.getContext());
            }
            // Locale.US keeps lowercasing independent of the device locale.
            JSONObject createReceiverJson = JsonUtils.createReceiverJson(state, createSsid.toLowerCase(Locale.US), EcdhCipherManager.getInstance().getServerPublicCode(null));
            if (createReceiverJson != null) {
                receiverJson = createReceiverJson.toString();
            } else {
                // When no JSON can be built, the reply carries only state 0.
                receiverJson = "{\"state\":0}";
            }
            this.callback.server.setRemoteIp(receiverJson);
        }
        // A response is sent only while the offset lies inside or at the end of the cached payload
        // bytes. Otherwise this request gets no reply here.
        if (this.callback.server.getRemoteIp() != null && this.callback.server.getRemoteIp().getBytes(StandardCharsets.UTF_8).length >= this.offset) {
            byte[] value = this.callback.server.getRemoteIp().getBytes(StandardCharsets.UTF_8);
            this.callback.server.sendResponseOrForward(this.device, this.requestId, BluetoothGatt.GATT_SUCCESS, this.offset, Arrays.copyOfRange(value, this.offset, value.length));
        }
        SolleToLog.d("BleServer", "onCharacteristicReadRequest: state = " + state + " offset = " + this.offset);
    }
}
