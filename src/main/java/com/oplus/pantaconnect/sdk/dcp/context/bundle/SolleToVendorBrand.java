package com.oplus.pantaconnect.sdk.dcp.context.bundle;

/**
 * Most vendors get a block made of a base code and a _MAX upper end. For example, Mi spans 30 to
 * 39 and holds BLACK_SHARK 32, so a range test covers sub-brands.
 */
public final class SolleToVendorBrand {

    private SolleToVendorBrand() {
    }

    public static final SolleToVendorBrand INSTANCE = new SolleToVendorBrand();

    public static final int COMMON_SHARE_OPPO = 10;
    public static final int COMMON_SHARE_REALME = 11;

    public static final int COMMON_SHARE_VIVO_MAX = 29;
    public static final int COMMON_SHARE_VIVO = 20;

    public static final int COMMON_SHARE_MI_MAX = 39;
    public static final int COMMON_SHARE_MI = 30;
    public static final int COMMON_SHARE_BLACK_SHARK = 32;
    /**
     * 600 lies outside every block here, so a range test matches neither Mi nor Vivo for it.
     */
    public static final int COMMON_SHARE_MI_OR_VIVO = 600;

    public static final int COMMON_SHARE_OTHER = 40;

    public static final int COMMON_SHARE_ONE_PLUS_MAX = 45;
    public static final int COMMON_SHARE_ONE_PLUS_MIN = 41;
    public static final int COMMON_SHARE_ONE_PLUS = 42;

    public static final int COMMON_SHARE_MEIZU_MAX = 59;
    public static final int COMMON_SHARE_MEIZU_MIN = 50;
    public static final int COMMON_SHARE_MEIZU = 50;

    public static final int COMMON_SHARE_NUBIA_MAX = 69;
    public static final int COMMON_SHARE_NUBIA = 60;
    public static final int COMMON_SHARE_NUBIA_RED = 66;

    public static final int COMMON_SHARE_SAMSUNG_MAX = 75;
    public static final int COMMON_SHARE_SAMSUNG = 70;

    public static final int COMMON_SHARE_ZTE_MAX = 89;
    public static final int COMMON_SHARE_ZTE = 80;

    public static final int COMMON_SHARE_T_MAX = 95;
    public static final int COMMON_SHARE_T = 90;

    public static final int COMMON_SHARE_LENOVO_MAX = 109;
    public static final int COMMON_SHARE_LENOVO = 100;

    public static final int COMMON_SHARE_MOTOROLA_MAX = 119;
    public static final int COMMON_SHARE_MOTOROLA = 110;

    public static final int COMMON_SHARE_NIO_MAX = 129;
    public static final int COMMON_SHARE_NIO = 120;

    public static final int COMMON_SHARE_ASUS_MAX = 169;
    public static final int COMMON_SHARE_ASUS = 161;
    /**
     * ROG (160) is below ASUS (161), yet it is still inside the 160 to 169 block.
     */
    public static final int COMMON_SHARE_ROG = 160;

    public static final int COMMON_SHARE_HISENSE_MAX = 179;
    public static final int COMMON_SHARE_HISENSE = 170;

    public static final int COMMON_SHARE_APPLE_MAX = 810;
    public static final int COMMON_SHARE_APPLE_MIN = 800;
    public static final int COMMON_SHARE_APPLE_PC = 801;
    public static final int COMMON_SHARE_APPLE = 800;

    /**
     * 802 lies between APPLE_MIN and APPLE_MAX, as APPLE_PC 801 does, so an Apple range test also
     * matches it.
     */
    public static final int COMMON_SHARE_WIN_PC = 802;

}
