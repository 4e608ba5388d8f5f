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
    public static final Map devicesByMac = new ConcurrentHashMap();
    public static final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
                int offset, byte[] value) {
            Intrinsics.checkNotNullParameter(device, "device");
            Intrinsics.checkNotNullParameter(characteristic, "characteristic");
            Intrinsics.checkNotNullParameter(value, "value");
            if (Intrinsics.areEqual(BleUuids.CHARACTERISTIC_UUID_IBEACON, characteristic.getUuid())) {
                SolleToLog.logDebug(TAG, "onCharacteristicWriteRequest iBeacon payload");
                Charset charset = StandardCharsets.UTF_8;
                Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                String payload = new String(value, charset);
                SolleToLog.logDebug(TAG, "iBeacon raw payload: " + payload);
                JSONObject root = JsonUtils.stringToJson(payload);
                if (root != null) {
                    dispatchIncoming(device, root);
                } else {
                    SolleToLog.logDebug(TAG, "iBeacon payload invalid json");
                }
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
                IBeaconDevice iBeaconDevice = getDevice(device != null ? device.getAddress() : null);
                String mac;
                if (iBeaconDevice != null) {
                    mac = iBeaconDevice.getMac();
                } else {
                    mac = null;
                }
                if (!TextUtils.isEmpty(mac)) {
                    SolleToLog.logError(TAG, "onConnectionStateChange iBeacon device exist, remove");
                    DeviceManager.getInstance().removeIBeaconDevice(mac);
                    removeDevice(device != null ? device.getAddress() : null);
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

    public static final void dispatchIncoming(BluetoothDevice bluetoothDevice, JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(bluetoothDevice, "btDevice");
        Intrinsics.checkNotNullParameter(jSONObject, "root");
        String stringFromJson = JsonUtils.getStringFromJson(jSONObject, "method");
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        if (stringFromJson == null || stringFromJson.length() == 0 || optJSONObject == null) {
            SolleToLog.logDebug(TAG, "incoming: method or data missing");
            return;
        }
        SolleToLog.logDebug(TAG, "incoming method = " + stringFromJson + ", data = " + optJSONObject);
        switch (stringFromJson) {
            case "iBeacon_confirm":
                INSTANCE.handleDeviceResponse(bluetoothDevice, optJSONObject);
                return;
            case "iBeacon_cancel_by_ios":
                INSTANCE.handleDeviceResponse(bluetoothDevice, optJSONObject);
                return;
            case "iBeacon_advertise":
                INSTANCE.handleAdvertise(bluetoothDevice, optJSONObject);
                return;
            case "iBeacon_reject":
                INSTANCE.handleDeviceResponse(bluetoothDevice, optJSONObject);
                return;
            default:
                break;
        }
        SolleToLog.logDebug(TAG, "incoming: unknown method " + stringFromJson);
    }

    public static final void removeDevice(String mac) {
        if (mac == null || mac.length() == 0) {
            SolleToLog.logWarn(TAG, "remove device skipped: empty mac");
        } else if (((IBeaconDevice) devicesByMac.remove(mac)) != null) {
            SolleToLog.logDebug(TAG, "remove device");
        }
    }

    public final SolletoDevice buildUiDevice(String deviceId, BluetoothDevice bluetoothDevice, JSONObject jSONObject) {
        SolletoDevice solletoDevice = new SolletoDevice();
        solletoDevice.setDeviceId(deviceId);
        solletoDevice.setBleMac(deviceId);
        solletoDevice.setIBeacon(true);
        solletoDevice.setBluetoothDevice(bluetoothDevice);
        solletoDevice.setTransferSpeed(800);
        String cpv = JsonUtils.getStringFromJson(jSONObject, "cpv");
        Intrinsics.checkNotNull(cpv);
        if (cpv.length() > 0) {
            byte lowNibble = ByteUtils.lowNibble((byte) FileUtils.getUtf8Bytes(cpv)[0]);
            solletoDevice.setProtocolVersion(lowNibble);
            SolleToLog.logDebug(TAG, "buildUiDevice version = " + (int) lowNibble);
        }
        String stringFromJson = JsonUtils.getStringFromJson(jSONObject, "device_name");
        if (!TextUtils.isEmpty(stringFromJson)) {
            solletoDevice.setName(stringFromJson);
        }
        solletoDevice.setDeviceType(parseDeviceType(JsonUtils.getStringFromJson(jSONObject, "device_type")));
        fillVendorIcon(solletoDevice, 800);
        boolean booleanFromJson = JsonUtils.getBooleanFromJson(jSONObject, "is_same_account");
        SolleToLog.logDebug(TAG, "isIBeaconSameAccount = " + booleanFromJson);
        if (booleanFromJson) {
            solletoDevice.setSameAccount(true);
            String displayName = AccountManger.Companion.getInstance().getDisplayName();
            if (!TextUtils.isEmpty(displayName)) {
                if (!TextUtils.isEmpty(stringFromJson)) {
                    solletoDevice.setSecondaryName(stringFromJson);
                }
                solletoDevice.setName(displayName);
            }
        }
        return solletoDevice;
    }

    public final void handleAdvertise(BluetoothDevice bluetoothDevice, JSONObject jSONObject) {
        String stringFromJson = JsonUtils.getStringFromJson(jSONObject, "device_id");
        if (stringFromJson == null || stringFromJson.length() == 0) {
            SolleToLog.logDebug(TAG, "missing deviceId");
            return;
        }
        DeviceManager.getInstance().addOrUpdateDevice(stringFromJson, buildUiDevice(stringFromJson, bluetoothDevice, jSONObject));
        Map map = devicesByMac;
        String address = bluetoothDevice.getAddress();
        Intrinsics.checkNotNullExpressionValue(address, "getAddress(...)");
        Object obj = map.get(address);
        if (obj == null) {
            obj = new IBeaconDevice(stringFromJson);
        }
        IBeaconDevice iBeaconDevice = (IBeaconDevice) obj;
        iBeaconDevice.update(bluetoothDevice);
        String address2 = bluetoothDevice.getAddress();
        Intrinsics.checkNotNullExpressionValue(address2, "getAddress(...)");
        addDevice(address2, iBeaconDevice);
    }

    public final void handleDeviceResponse(BluetoothDevice bluetoothDevice, JSONObject jSONObject) {
        IBeaconDevice iBeaconDevice = (IBeaconDevice) devicesByMac.get(bluetoothDevice.getAddress());
        if (iBeaconDevice == null) {
            SolleToLog.logDebug(TAG, "device not found, mac = " + bluetoothDevice.getAddress());
            return;
        }
        iBeaconDevice.deferComplete(jSONObject);
    }

    public final int parseDeviceType(String type) {
        return Intrinsics.areEqual(type != null ? StringsKt.trim(type).toString() : null, "8") ? 2 : 1;
    }

    public final void fillVendorIcon(SolletoDevice solletoDevice, int i) {
        solletoDevice.setVender(i);
        try {
            solletoDevice.setDeviceKey(DeviceIcons.getDeviceIconUriByLayout(i, solletoDevice.getDeviceType() == 2));
            solletoDevice.setHeadIconUrl(DeviceIcons.getDeviceIconUri(i));
        } catch (Resources.NotFoundException e) {
            SolleToLog.logError(TAG, "read vendor icon error");
        }
    }

    public static final void clearDevices() {
        devicesByMac.clear();
    }
}
