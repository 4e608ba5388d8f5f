package android.os;

/**
 * Stand-in for the phone maker's system properties: reads the platform's system properties.
 */
public class OplusSystemProperties {
    private OplusSystemProperties() {
    }

    /** The property's value, or "" when it is not set. */
    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
