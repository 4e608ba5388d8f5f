/*
 * Static lookups on this app's own package: the name comes from the application label, the version
 * from the package manager's info for this package. A failed info lookup is logged and gives null,
 * which getVersionName turns into an empty string.
 */
package trackutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** This app's name, package and version as the package manager reports them; "" when unknown. */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return String.valueOf(context.getApplicationInfo().loadLabel(packageManager));
    }

    /**
     * Flags 0 asks for the basic PackageInfo only; NameNotFoundException is the only failure
     * caught here.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("AppInfoUtils", () -> "getPackageInfo " + e);
            return null;
        }
    }
}
