/*
 * Keeps a registry of iBeacon peers keyed by Bluetooth address and handles their GATT server
 * traffic. Writes to the iBeacon characteristic arrive in gattServerCallback, are decoded from
 * UTF-8 JSON and routed by dispatchIncoming. An advertise message registers the peer both as a UI
 * device in DeviceManager and as an IBeaconDevice in devicesByMac, while confirm, reject and
 * cancel messages settle that peer's pending request. A clean disconnect removes the peer from
 * both places and restarts iBeacon advertising through DcpManager if DeviceManager no longer holds
 * it.
 */
package app.ibeacon;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.content.res.Resources;
import android.text.TextUtils;

import app.share.DcpManager;
import app.share.DeviceIcons;
import app.share.FileUtils;
import app.share.ByteUtils;
import app.share.SolleToLog;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.util.JsonUtils;

import ble.advertise.BleUuids;

import com.oplus.solleto.utils.AccountManger;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class IBeaconDeviceManager {
    public static final IBeaconDeviceManager INSTANCE = new IBeaconDeviceManager();
    private static final String TAG = "IBeaconDeviceManager";
    /**
     * Maps Bluetooth address to IBeaconDevice; handleAdvertise fills it, and incoming responses
     * and disconnects look peers up by the address of the calling BluetoothDevice.
     */
    public static final Map devicesByMac = new ConcurrentHashMap();
    public static final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
                int offset, byte[] value) {
            Intrinsics.checkNotNullParameter(device, "device");
            Intrinsics.checkNotNullParameter(characteristic, "characteristic");
            Intrinsics.checkNotNullParameter(value, "value");
            // Writes to other characteristics are neither parsed nor answered by this callback.
            if (Intrinsics.areEqual(BleUuids.CHARACTERISTIC_UUID_IBEACON, characteristic.getUuid())) {
                SolleToLog.logDebug(TAG, "onCharacteristicWriteRequest iBeacon payload");
                Charset charset = StandardCharsets.UTF_8;
                Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                String payload = new String(value, charset);
                SolleToLog.logDebug(TAG, "iBeacon raw payload: " + payload);
                JSONObject root = JsonUtils.stringToJson(payload);
                // Invalid JSON is only logged; the write is still acknowledged below.
                if (root != null) {
                    dispatchIncoming(device, root);
                } else {
                    SolleToLog.logDebug(TAG, "iBeacon payload invalid json");
                }
                // Answers with status 0 (GATT success), echoing the received offset and bytes back
                // to the writer.
                if (responseNeeded) {
                    DcpManager.Companion.getInstance().sendResponse(device, requestId, 0, offset, value);
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            SolleToLog.logDebug(TAG, "onConnectionStateChange status: " + status + " newState: " + newState);
            // Both values 0: successful transition to the disconnected state.
            if (status == 0 && newState == 0) {
                // The stored mac is the device_id given when the peer advertised, which is the key
                // DeviceManager uses, while devicesByMac is keyed by the Bluetooth address.
                IBeaconDevice iBeaconDevice = getDevice(device != null ? device.getAddress() : null);
                String mac;
                if (iBeaconDevice != null) {
                    mac = iBeaconDevice.getMac();
                } else {
                    mac = null;
                }
                // Disconnects from peers that never advertised have no entry and are ignored.
                if (!TextUtils.isEmpty(mac)) {
                    SolleToLog.logError(TAG, "onConnectionStateChange iBeacon device exist, remove");
                    DeviceManager.getInstance().removeIBeaconDevice(mac);
                    removeDevice(device != null ? device.getAddress() : null);
                    // Advertising restarts only when DeviceManager no longer returns a device for
                    // that id after the removal.
                    if (DeviceManager.getInstance().getDevice(mac) == null) {
                        SolleToLog.logError(TAG, "onConnectionStateChange device not exist, startIBeacon");
                        DcpManager.Companion.getInstance().startIBeacon();
                    }
                }
            }
        }
    };

    public static final void addDevice(String btAddress, IBeaconDevice device) {
        Intrinsics.checkNotNullParameter(btAddress, "btAddress");
        Intrinsics.checkNotNullParameter(device, "device");
        // Empty addresses are refused; a repeated address replaces the earlier entry.
        if (btAddress.length() == 0) {
            SolleToLog.logWarn(TAG, "add device skipped: empty btAddress");
            return;
        }
        SolleToLog.logDebug(TAG, "add device");
        devicesByMac.put(btAddress, device);
    }

    public static final IBeaconDevice getDevice(String mac) {
        IBeaconDevice iBeaconDevice = (IBeaconDevice) devicesByMac.get(mac);
        if (iBeaconDevice == null) {
            SolleToLog.logDebug(TAG, "device miss");
        }
        return iBeaconDevice;
    }

    public static final void dispatchIncoming(BluetoothDevice bluetoothDevice, JSONObject root) {
        Intrinsics.checkNotNullParameter(bluetoothDevice, "btDevice");
        Intrinsics.checkNotNullParameter(root, "root");
        // Expects a message such as {"method":"iBeacon_confirm","data":{"result":"true"}};
        // messages without a method, or whose data is missing or not an object, are dropped.
        String method = JsonUtils.getStringFromJson(root, "method");
        JSONObject data = root.optJSONObject("data");
        if (method == null || method.length() == 0 || data == null) {
            SolleToLog.logDebug(TAG, "incoming: method or data missing");
            return;
        }
        SolleToLog.logDebug(TAG, "incoming method = " + method + ", data = " + data);
        // Confirm, reject and cancel_by_ios all go to the same handler, so the reply's result
        // field alone decides success; only iBeacon_advertise registers a peer.
        switch (method) {
            case "iBeacon_confirm":
                INSTANCE.handleDeviceResponse(bluetoothDevice, data);
                return;
            case "iBeacon_cancel_by_ios":
                INSTANCE.handleDeviceResponse(bluetoothDevice, data);
                return;
            case "iBeacon_advertise":
                INSTANCE.handleAdvertise(bluetoothDevice, data);
                return;
            case "iBeacon_reject":
                INSTANCE.handleDeviceResponse(bluetoothDevice, data);
                return;
            default:
                break;
        }
        // Reached only through the default branch, since each known method returns above.
        SolleToLog.logDebug(TAG, "incoming: unknown method " + method);
    }

    public static final void removeDevice(String mac) {
        // Removing an unknown address is a silent no-op.
        if (mac == null || mac.length() == 0) {
            SolleToLog.logWarn(TAG, "remove device skipped: empty mac");
        } else if (((IBeaconDevice) devicesByMac.remove(mac)) != null) {
            SolleToLog.logDebug(TAG, "remove device");
        }
    }

    /**
     * Both the deviceId and BLE MAC of the UI device are set to the advertised device_id, and the
     * same value 800 is used for the transfer speed and the vendor icon lookup.
     */
    public final SolletoDevice buildUiDevice(String deviceId, BluetoothDevice bluetoothDevice, JSONObject data) {
        SolletoDevice solletoDevice = new SolletoDevice();
        solletoDevice.setDeviceId(deviceId);
        solletoDevice.setBleMac(deviceId);
        solletoDevice.setIBeacon(true);
        solletoDevice.setBluetoothDevice(bluetoothDevice);
        solletoDevice.setTransferSpeed(800);
        String cpv = JsonUtils.getStringFromJson(data, "cpv");
        // Throws if getStringFromJson returns null for cpv; an empty cpv just leaves the protocol
        // version unset.
        Intrinsics.checkNotNull(cpv);
        if (cpv.length() > 0) {
            // Only the first UTF-8 byte of cpv is used, passed through ByteUtils.lowNibble to form
            // the protocol version.
            byte lowNibble = ByteUtils.lowNibble((byte) FileUtils.getUtf8Bytes(cpv)[0]);
            solletoDevice.setProtocolVersion(lowNibble);
            SolleToLog.logDebug(TAG, "buildUiDevice version = " + (int) lowNibble);
        }
        String deviceName = JsonUtils.getStringFromJson(data, "device_name");
        if (!TextUtils.isEmpty(deviceName)) {
            solletoDevice.setName(deviceName);
        }
        solletoDevice.setDeviceType(parseDeviceType(JsonUtils.getStringFromJson(data, "device_type")));
        fillVendorIcon(solletoDevice, 800);
        boolean isSameAccount = JsonUtils.getBooleanFromJson(data, "is_same_account");
        SolleToLog.logDebug(TAG, "isIBeaconSameAccount = " + isSameAccount);
        // For a same-account peer with a known account display name, that name becomes the title
        // and the advertised device name moves to the secondary name; without a display name the
        // advertised name stays.
        if (isSameAccount) {
            solletoDevice.setSameAccount(true);
            String displayName = AccountManger.Companion.getInstance().getDisplayName();
            if (!TextUtils.isEmpty(displayName)) {
                if (!TextUtils.isEmpty(deviceName)) {
                    solletoDevice.setSecondaryName(deviceName);
                }
                solletoDevice.setName(displayName);
            }
        }
        return solletoDevice;
    }

    public final void handleAdvertise(BluetoothDevice bluetoothDevice, JSONObject data) {
        String deviceId = JsonUtils.getStringFromJson(data, "device_id");
        // A missing device_id aborts before anything is registered.
        if (deviceId == null || deviceId.length() == 0) {
            SolleToLog.logDebug(TAG, "missing deviceId");
            return;
        }
        DeviceManager.getInstance().addOrUpdateDevice(deviceId, buildUiDevice(deviceId, bluetoothDevice, data));
        String address = bluetoothDevice.getAddress();
        Intrinsics.checkNotNullExpressionValue(address, "getAddress(...)");
        // Reuses the existing entry for this address so a pending request survives repeated
        // advertisements; its id stays the one from the first advertisement.
        IBeaconDevice iBeaconDevice = (IBeaconDevice) devicesByMac.get(address);
        if (iBeaconDevice == null) {
            iBeaconDevice = new IBeaconDevice(deviceId);
        }
        iBeaconDevice.update(bluetoothDevice);
        String btAddress = bluetoothDevice.getAddress();
        Intrinsics.checkNotNullExpressionValue(btAddress, "getAddress(...)");
        addDevice(btAddress, iBeaconDevice);
    }

    public final void handleDeviceResponse(BluetoothDevice bluetoothDevice, JSONObject data) {
        // Responses from an address that never advertised are logged and dropped.
        IBeaconDevice iBeaconDevice = (IBeaconDevice) devicesByMac.get(bluetoothDevice.getAddress());
        if (iBeaconDevice == null) {
            SolleToLog.logDebug(TAG, "device not found, mac = " + bluetoothDevice.getAddress());
            return;
        }
        iBeaconDevice.deferComplete(data);
    }

    public final int parseDeviceType(String type) {
        // Trimmed type "8" maps to 2, anything else including null maps to 1; for example " 8 "
        // gives 2 and "7" gives 1.
        return Intrinsics.areEqual(type != null ? StringsKt.trim(type).toString() : null, "8") ? 2 : 1;
    }

    public final void fillVendorIcon(SolletoDevice solletoDevice, int vendor) {
        solletoDevice.setVender(vendor);
        try {
            // Device type 2 selects the layout-specific icon; a missing resource is logged and
            // leaves the remaining icon fields unset, while the vendor is already set.
            solletoDevice.setDeviceKey(DeviceIcons.getDeviceIconUriByLayout(vendor, solletoDevice.getDeviceType() == 2));
            solletoDevice.setHeadIconUrl(DeviceIcons.getDeviceIconUri(vendor));
        } catch (Resources.NotFoundException e) {
            SolleToLog.logError(TAG, "read vendor icon error");
        }
    }

    /**
     * Empties only this registry; entries in DeviceManager are not touched.
     */
    public static final void clearDevices() {
        devicesByMac.clear();
    }
}
