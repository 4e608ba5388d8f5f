/*
 * Wraps one iBeacon peer for sending JSON messages over a BLE characteristic and tracking the
 * answer to the latest request. Outgoing messages are wrapped by buildPayload into a method/data
 * envelope, encoded as UTF-8 and pushed as a characteristic change through DcpManager to the
 * stored BluetoothDevice. notifySendMessage arms pendingResult and returns it, and deferComplete,
 * fed by incoming replies, settles it once with true or false. update must have supplied a
 * BluetoothDevice first, otherwise sends are skipped.
 */
package app.ibeacon;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.share.DcpManager;
import app.share.SolleToLog;
import app.util.JsonUtils;

import ble.advertise.BleUuids;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class IBeaconDevice {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final String TAG = "IBeaconDevice";
    /**
     * Target of outgoing notifications; null until update is called, and while null both send
     * methods log and return without sending.
     */
    public BluetoothDevice bluetoothDevice;
    /**
     * Identifier given at construction; IBeaconDeviceManager passes the advertised device_id here,
     * not the Bluetooth address.
     */
    public final String mac;
    /**
     * Starts already completed with false, so deferComplete ignores replies until
     * notifySendMessage installs a fresh, uncompleted deferred.
     */
    public CompletableDeferred pendingResult = CompletableDeferredKt.CompletableDeferred(false);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public IBeaconDevice(String mac) {
        Intrinsics.checkNotNullParameter(mac, "mac");
        this.mac = mac;
    }

    /**
     * Builds {"method": method, "data": data} as a JSON string; returns null when data is null or
     * building throws, and callers treat null as nothing to send.
     */
    public final String buildPayload(String method, JSONObject data) {
        if (data == null) {
            return null;
        }
        String payload = null;
        try {
            JSONObject root = new JSONObject();
            root.put("method", method);
            root.put("data", data);
            payload = root.toString();
        } catch (JSONException e) {
            SolleToLog.logDebug(TAG, "buildPayload error " + e);
        }
        return payload;
    }

    public final void deferComplete(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Only the exact string "true" under "result" counts as success; "false", "TRUE" or a
        // missing key all give false.
        boolean equals = TextUtils.equals(JsonUtils.getStringFromJson(data, "result"), "true");
        // Completes at most once per request, so duplicate or late replies after the first are
        // silently dropped.
        if (!this.pendingResult.isCompleted()) {
            SolleToLog.logDebug(TAG, "deferComplete, result = " + equals);
            this.pendingResult.complete(Boolean.valueOf(equals));
        }
    }

    public final String getMac() {
        return this.mac;
    }

    public final void sendPayload(String method, JSONObject data, String label) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(label, "label");
        // Read into a local once so the device that passed the null check is the one the
        // notification goes to.
        BluetoothDevice device = this.bluetoothDevice;
        if (device == null) {
            SolleToLog.logDebug(TAG, label + ": missing device");
            return;
        }
        String payload = buildPayload(method, data);
        if (payload == null) {
            return;
        }
        try {
            DcpManager dcpManager = DcpManager.Companion.getInstance();
            UUID uuid = BleUuids.CHARACTERISTIC_UUID_IBEACON;
            Intrinsics.checkNotNullExpressionValue(uuid, "CHARACTERISTIC_UUID_IBEACON");
            byte[] bytes = payload.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            dcpManager.notifyCharacteristicChanged(device, uuid, false, bytes);
            SolleToLog.logDebug(TAG, label + ": sent mac = " + this.mac + " payload = " + payload);
        } catch (Throwable exceptionOrNull) {
            SolleToLog.logError(TAG, label + ": fail " + exceptionOrNull);
        }
    }

    /**
     * Returns an already-completed false deferred when there is no device, no data or an empty
     * payload, and no request is armed in that case.
     */
    public final CompletableDeferred<Boolean> notifySendMessage(JSONObject sendData) {
        BluetoothDevice device = this.bluetoothDevice;
        if (device == null || sendData == null) {
            SolleToLog.logDebug(TAG, "notifySendMessage: missing device or sendData");
            return CompletableDeferredKt.CompletableDeferred(false);
        }
        String payload = buildPayload("iBeacon_send", sendData);
        if (payload == null || payload.length() == 0) {
            return CompletableDeferredKt.CompletableDeferred(false);
        }
        SolleToLog.logDebug(TAG, "notifySendMessage: send mac = " + this.mac + ", payload = " + payload);
        // Completed later by deferComplete() when the peer answers.
        this.pendingResult = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
        try {
            DcpManager dcpManager = DcpManager.Companion.getInstance();
            UUID uuid = BleUuids.CHARACTERISTIC_UUID_IBEACON;
            Intrinsics.checkNotNullExpressionValue(uuid, "CHARACTERISTIC_UUID_IBEACON");
            byte[] bytes = payload.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            dcpManager.notifyCharacteristicChanged(device, uuid, false, bytes);
        } catch (Throwable exceptionOrNull) {
            SolleToLog.logError(TAG, "notifySendMessage fail " + exceptionOrNull);
            // Settles the just-armed deferred so a caller awaiting it gets false instead of
            // waiting for a reply that cannot come.
            this.pendingResult.complete(Boolean.FALSE);
        }
        return this.pendingResult;
    }

    public final void update(BluetoothDevice device) {
        SolleToLog.logDebug(TAG, "update: mac = " + this.mac + ", btDevice = " + (device != null ? device.getAddress() : null));
        this.bluetoothDevice = device;
    }
}
