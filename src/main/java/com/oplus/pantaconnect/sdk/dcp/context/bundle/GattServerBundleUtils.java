package com.oplus.pantaconnect.sdk.dcp.context.bundle;

/**
 * Bundle key names for GATT server data. Only the string values reach a bundle, so changing one
 * means a key stored under the old string is no longer found.
 */
public final class GattServerBundleUtils {

    private GattServerBundleUtils() {
    }

    public static final GattServerBundleUtils INSTANCE = new GattServerBundleUtils();

    public static final String BLUETOOTH_DEVICE = "bluetooth_device";
    public static final String BLUETOOTH_GATT_SERVICE = "bluetooth_gatt_service";
    public static final String BLUETOOTH_GATT_CHARACTERISTIC = "bluetooth_gatt_characteristic";
    public static final String BLUETOOTH_GATT_CHARACTERISTIC_UUID = "bluetooth_gatt_characteristic_uuid";
    public static final String BLUETOOTH_DESCRIPTOR = "bluetooth_descriptor";
    public static final String REQUEST_ID = "request_id";
    public static final String NEW_STATE = "new_state";
    public static final String STATUS = "status";
    public static final String OFFSET = "offset";
    /**
     * The stored key is "mtu", not "mtu_value" as the constant name suggests.
     */
    public static final String MTU_VALUE = "mtu";
    public static final String PREPARED_WRITE = "prepared_write";
    public static final String WRITE_VALUE = "write_value";
    public static final String CHARACTERISTIC_WRITE_VALUE = "characteristic_write_value";
    public static final String RESPONSE_NEEDED = "response_needed";
    public static final String CONFIRM = "confirm";

}
