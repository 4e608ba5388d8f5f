package com.oplus.wrapper.os;

/**
 * Stand-in for the phone maker's framework wrapper SDK: reads the platform's system properties.
 */
public class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }
}
