package app.share;

/**
 * VersionUtils under the name its Java callers use: each member answers from VersionUtils.
 */
public final class DeviceVersion {
    private DeviceVersion() {
    }

    public static boolean isAndroid13OrLater() {
        return VersionUtils.isAndroid13OrLater();
    }

    public static boolean isAndroid14OrLater() {
        return VersionUtils.isAndroid14OrLater();
    }

    public static boolean isExVersionEnabled() {
        return VersionUtils.isExVersionEnabled();
    }

    /** OS version above 21: VersionUtils.isNewOsVersion, which logs itself as isOplusVersion */
    public static boolean isOplusVersion() {
        return VersionUtils.isNewOsVersion();
    }

    public static boolean isSupportedOnDevice() {
        return VersionUtils.isSupportedOnDevice();
    }
}
