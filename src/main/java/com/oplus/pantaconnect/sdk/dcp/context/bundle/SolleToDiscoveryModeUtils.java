package com.oplus.pantaconnect.sdk.dcp.context.bundle;

public final class SolleToDiscoveryModeUtils {

    /**
     * These two values are camelCase method names, unlike the snake_case keys that follow.
     */
    public static final String ON_SUBSCRIBED_METHOD = "onContextSubscribed";
    public static final String ON_AGED_METHOD = "onContextInfoAged";
    public static final String BLUETOOTH_DEVICE = "bluetooth_device";
    public static final String RAW_CONTEXT_VALUE = "raw_context_value";
    public static final String CONTEXT_TYPE = "context_type";
    public static final String DEVICE_NAME = "device_name";
    public static final String IS_PAD = "is_pad";
    public static final String IS_SUPPORT_5G = "is_support_5g";
    /**
     * The key is spelled "is_support_5g160m", with no underscore before 160m.
     */
    public static final String IS_SUPPORT_5G_160M = "is_support_5g160m";
    public static final String LAST_DISCOVERY_TIMESTAMP = "last_discovery_timestamp";
    public static final String IS_SCREEN_ON = "is_screen_on";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TYPE = "device_type";
    public static final String VENDOR_BRAND = "vendor_brand";
    public static final String OPPO_ACCOUNT_NAME = "oppo_account_name";
    public static final String ACCOUNT_NUMBER_HASH = "account_number_hash";
    public static final String PHONE_NUMBER_SALT = "phone_number_salt";
    /**
     * The keys number the hashes 1 and 2, while the constant names say FIRST and SECOND.
     */
    public static final String FIRST_PHONE_NUMBER_HASH = "phone_number_1_hash";
    public static final String SECOND_PHONE_NUMBER_HASH = "phone_number_2_hash";
    public static final String IDENTITY_RELATIONSHIP = "identity_relationship";
    public static final String IS_SAME_ACCOUNT = "is_same_account";
    public static final String P2P_SAP_CONCURRENT_STATUS = "p2p_sap_concurrent_status";

    private SolleToDiscoveryModeUtils() {
    }

    public static final SolleToDiscoveryModeUtils INSTANCE = new SolleToDiscoveryModeUtils();

}
