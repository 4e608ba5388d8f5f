package com.oplus.dmp.sdk.common;

/**
 * Stand-in for the DMP search SDK's constants: the log tag of the SDK's classes, "DmpSdk" (the
 * tag the SDK's log level is read from) joined with the class's own tag.
 */
public final class Const {
    public static final String SDK_LOG_TAG = "DmpSdk";

    private Const() {
    }

    public static String getLogTag(String tag) {
        return SDK_LOG_TAG + "." + tag;
    }
}
