package com.oplus.cardwidget;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.cardwidget";
    public static final boolean DEBUG = false;
    public static final boolean IF_EXTERNAL = false;
    public static final String FLAVOR = "internal";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_CODE = "2000010";
    public static final String BUILD_TIME = "2026-01-26 20:03:11";
}
