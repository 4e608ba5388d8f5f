package com.oplus.pantaconnect.sdk.dcp.context.bundle;

/**
 * Every key here also appears in SolleToDiscoveryModeUtils with the same string. They are separate
 * constants, so editing one leaves the other unchanged.
 */
public final class SolleToSendIntentUtils {

    public static final String CONTEXT_TYPE = "context_type";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_TYPE = "device_type";
    public static final String VENDOR_BRAND = "vendor_brand";
    public static final String OPPO_ACCOUNT_NAME = "oppo_account_name";
    public static final String PHONE_NUMBER_SALT = "phone_number_salt";
    public static final String FIRST_PHONE_NUMBER_HASH = "phone_number_1_hash";
    public static final String SECOND_PHONE_NUMBER_HASH = "phone_number_2_hash";
    public static final String IDENTITY_RELATIONSHIP = "identity_relationship";
    public static final String IS_SAME_ACCOUNT = "is_same_account";
    public static final String RAW_CONTEXT_VALUE = "raw_context_value";

    private SolleToSendIntentUtils() {
    }

    public static final SolleToSendIntentUtils INSTANCE = new SolleToSendIntentUtils();

}
