package com.oplus.pantaconnect.sdk.proto;

public final class BuildConfig {
    public static final String BUILD_TIME = "dev-build-cache-friendly";
    public static final boolean DEBUG = false;
    public static final String COMMIT_ID = "21e97e0";
    public static final String VERSION_NAME = "1.0.0-alpha21e97e0";
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.pantaconnect.sdk.proto";
    public static final String BUILD_TYPE = "release";
}
