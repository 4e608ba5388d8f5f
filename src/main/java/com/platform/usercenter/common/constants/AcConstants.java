package com.platform.usercenter.common.constants;

import androidx.annotation.Keep;

import app.threading.XorStringDecoder;

/**
 * 常量类
 *
 */
@Keep
public class AcConstants {

    /**
     * Static initialisers run in textual order, and these two call the decoder, so decoding
     * happens when the class loads.
     */
    public static final String PACKAGE_NAME_OPUSERCENTER = getPackageNameOPUsercenterXor8();
    public static final String PACKAGE_NAME_OPS_ACCOUNT = getPackageNameOPSUserCenterXor8();

    /**
     * A compile-time constant, so getProviderUsercenterAccountLogoutXor8 can read it regardless of
     * initialisation order.
     */
    private static final String PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8 = "kge&gxxg&}{mzkmf|mz&ikkg}f|Wdgog}|";
    public static final String ACTION_USERCENTER_ACCOUNT_LOGOUT = XorStringDecoder.decode("kge&`mq|ix&}{mzkmf|mz&ikkg}f|Wdgog}|");


    /**
     * These fields are not final, so other classes do not inline them and readers always see the
     * current value.
     */
    public static String VERIFY_RESULT_CODE_SUCCESS = "VERIFY_RESULT_CODE_SUCCESS";
    public static String VERIFY_RESULT_CODE_FAILED = "VERIFY_RESULT_CODE_FAILED";
    public static String VERIFY_RESULT_CODE_CANCEL = "VERIFY_RESULT_CODE_CANCEL";

    public static String TEENAGE_VERIFY_RESULT_CODE_SUCCESS = "TEENAGE_VERIFY_RESULT_CODE_SUCCESS";
    public static String TEENAGE_VERIFY_RESULT_CODE_FAILED = "TEENAGE_VERIFY_RESULT_CODE_FAILED";
    public static String TEENAGE_VERIFY_RESULT_CODE_CANCEL = "TEENAGE_VERIFY_RESULT_CODE_CANCEL";

    // 账号补全结果
    public static String COMPLETE_RESULT_CODE_SUCCESS = "COMPLETE_RESULT_CODE_SUCCESS";
    public static String COMPLETE_RESULT_CODE_FAILED = "COMPLETE_RESULT_CODE_FAILED";
    public static String COMPLETE_RESULT_CODE_CANCEL = "COMPLETE_RESULT_CODE_CANCEL";
    public static String COMPLETE_RESULT_CODE_EXIST = "COMPLETE_RESULT_CODE_EXIST";

    public static String KEY_VERIFY_PARAM = "key_verify_param";
    public static String KEY_MESSENGER = "key_messenger";

    public static String KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT";

    public static final String OP_BRAND = "5836b6c1f251363d1ebc8e1c2e1fb9b9";

    public static final String SP_COMMON = "sdkCommonSp";

    public static final String SP_LOGGED = "spLogged";

    public static final String SP_KEY_SDK_CONFIG = "SP_KEY_SDK_CONFIG";

    public static String METADATA_SETTINGS_LOGIN_STATUS = "is_support_settings_login_status";
    public static String METADATA_SUPPORT_SETTINGS_LOGIN = "support";

    public static String KEY_SCENE_PARAM = "KEY_SCENE_PARAM";

    public static String KEY_PACKAGE_PARAM = "KEY_PACKAGE_PARAM";


    /**
     * This getter and the ones below decode on every call; no result is cached.
     */
    public static String getVerifyActionStr() {
        return XorStringDecoder.decode("kge&xdi|ngze&}{mzkmf|mz&{inm&kgf|iafmz");
    }

    /**
     * Unlike its neighbours, this value is stored as plain text and is not passed through the
     * decoder.
     */
    public static String getTeenageActionStr() {
        return "com.platform.usercenter.activity.teenageauth";
    }

    public static String getGreenPackageName() {
        return XorStringDecoder.decode("kge&gxxg&}{mzkmf|mz");
    }

    public static String getHTPackageName() {
        return XorStringDecoder.decode("kge&`mq|ix&}{mzkmf|mz");
    }

    public static String getPackageNameNewUserCenterXor8() {
        return XorStringDecoder.decode("kge&gxd}{&~ax");
    }

    public static String getPackageNameNewAccountUserCenterXor8() {
        return XorStringDecoder.decode("kge&gxd}{&ikkg}f|");
    }

    public static String getExtraNameAppInfoXor8() {
        return XorStringDecoder.decode("mp|ziWik|agfWixxafngWcmq");
    }

    public static String getProviderNameAppCodXor8() {
        return XorStringDecoder.decode("ixxKglm");
    }

    public static String getProviderSecreXor8() {
        return XorStringDecoder.decode("{mkzmCmq");
    }

    public static String getProviderUsercenterAccountLogoutXor8() {
        return XorStringDecoder.decode(PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8);
    }

    public static String getPackageNameOPSUserCenterXor8() {
        return XorStringDecoder.decode("kge&gfmxd}{&ikkg}f|");
    }

    public static String getPackageNameOPUsercenterXor8() {
        return XorStringDecoder.decode("kge&`mq|ix&~ax");
    }
}
