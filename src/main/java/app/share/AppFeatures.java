package app.share;

import com.oplus.solleto.SolleToApplication;

/** Product features of this build, declared to the package manager as system features. */
public abstract class AppFeatures {
    private static final String FEATURE_CONTACT = "oplus.software.solleto.contact";
    private static final String FEATURE_SHARE = "oplus.software.solleto.share";
    private static final String FEATURE_WINDOWS_SHARE = "oplus.software.solleto.windows_share";

    /** Sharing with contacts (DcpManager also needs the accessory service to support it). */
    public static boolean isFeatureSupported() {
        return hasFeature(FEATURE_CONTACT);
    }

    /** Sharing with devices of other makers (the tips of the share panel). */
    public static boolean isShareEnabled() {
        return hasFeature(FEATURE_SHARE);
    }

    /** Sharing with Windows PCs (the page of the help screen). */
    public static boolean isWindowsShareSupported() {
        return hasFeature(FEATURE_WINDOWS_SHARE);
    }

    private static boolean hasFeature(String name) {
        return SolleToApplication.getContext().getPackageManager().hasSystemFeature(name);
    }
}
