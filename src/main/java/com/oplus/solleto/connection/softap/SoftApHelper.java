package com.oplus.solleto.connection.softap;

import android.content.Context;
import android.os.OplusSystemProperties;

import com.oplus.solleto.SolleToApplication;

import app.share.DeviceUtil;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Singleton reached through Companion.getInstance(). Kotlin's default lazy is synchronized, so
 * concurrent first calls still create one instance.
 */
public final class SoftApHelper {
    public static final Companion Companion = new Companion();
    public static final char[] LOWER_CASE_LETTERS;
    public static final char[] DIGITS;
    public static final Lazy instanceLazy = LazyKt.lazy(() -> createInstance());
    public final Lazy contextLazy;

    public static final class Companion {
        public Companion() {
        }

        public final SoftApHelper getInstance() {
            return (SoftApHelper) getInstanceLazy().getValue();
        }
    }

    static {
        char[] lowerCaseLetters = new char[26];
        for (int i = 0; i < 26; i++) {
            // 97 is 'a', giving 'a' through 'z'.
            lowerCaseLetters[i] = (char) (i + 97);
        }
        LOWER_CASE_LETTERS = lowerCaseLetters;
        char[] digits = new char[10];
        // The loop fills only indexes 0 to 8 with '1' to '9' (49 is '1'); '0' goes last at index
        // 9.
        for (int i = 0; i < 9; i++) {
            digits[i] = (char) (i + 49);
        }
        digits[9] = '0';
        DIGITS = digits;
    }

    public SoftApHelper() {
        // The context is resolved on the first getContext call, not at construction.
        this.contextLazy = LazyKt.lazy(() -> {
            return provideContext();
        });
    }

    public static SoftApHelper getInstance() {
        return Companion.getInstance();
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public static final SoftApHelper createInstance() {
        return new SoftApHelper();
    }

    public static final Context provideContext() {
        return SolleToApplication.getContext();
    }

    /**
     * Falls back from the English market name to the market name, then the Bluetooth name, then
     * "NOVAX". The advertise ID must have at least 2 characters or substring throws. For example,
     * "Find X" with ID "ab12..." gives "Find X@OShareab".
     */
    public final String getDeviceName() {
        String name = OplusSystemProperties.get("ro.vendor.oplus.market.enname");
        if (name == null || name.length() == 0) {
            name = OplusSystemProperties.get("ro.vendor.oplus.market.name");
        }
        if (name == null || name.length() == 0) {
            name = DeviceUtil.getBluetoothName(getContext());
        }
        if (name == null || name.length() == 0) {
            name = "NOVAX";
        }
        String brand = name;
        String shortName = brand;
        // Only names over 20 characters go through truncateUtf8, with limit 20 and suffix "...".
        if (shortName.length() > 20) {
            shortName = DeviceUtil.truncateUtf8(brand, 20, "...");
        }
        String advertiseDeviceId = DeviceUtil.getAdvertiseDeviceId();
        String advertiseIdPrefix = advertiseDeviceId.substring(0, 2);
        return shortName + "@SolleTo" + advertiseIdPrefix;
    }

    public final String getDeviceIdPrefix() {
        String advertiseDeviceId = DeviceUtil.getAdvertiseDeviceId();
        // Throws StringIndexOutOfBoundsException if the advertise ID is shorter than 8 characters.
        return advertiseDeviceId.substring(0, 8);
    }

    public final Context getContext() {
        return (Context) this.contextLazy.getValue();

    }

    public final boolean isWifiApEnabled() {
        return WifiApManager.Companion.getInstance().isApEnabled(true);
    }

    public final void setWifiApEnabled(boolean enable) {
        WifiApManager.Companion.getInstance().setApEnabled(null, enable, null);
    }

    public final void updateWifiApState(boolean enable) {
        boolean enabled = isWifiApEnabled();
        // Acts only when the requested and current states differ. In that case "enable &&
        // !enabled" equals enable, so the AP is switched to the requested state.
        if (enable ^ enabled) {
            setWifiApEnabled(enable && !enabled);
        }
    }
}
