package app.seedling;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;
import com.oplus.pantanal.seedling.file.FileShareHelper;
import com.oplus.pantanal.seedling.util.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class SeedlingFileUri {

    public static final SeedlingFileUri INSTANCE = new SeedlingFileUri();

    private static final String TAG_FILE_SHARE = "SEEDLING_SUPPORT_SDK(4000007)";

    /**
     * Chooses grantees by precedence: a non-empty package list wins, then non-empty hosts,
     * otherwise the built-in supported packages.
     */
    public static Uri genUri(Context context, String authority, File file, List<String> packages, List<SeedlingHostEnum> hosts) {
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        if (packages == null || packages.isEmpty()) {
            if (hosts == null || hosts.isEmpty()) {
                grantToSupportPackages(context, uri);
            } else {
                grantToHosts(hosts, context, uri);
            }
        } else {
            grantToPackages(packages, context, uri);
        }
        Logger.INSTANCE.i(TAG_FILE_SHARE, "genUri, uri=" + uri + ", authority=" + authority + ", file=" + file);

        return uri;
    }

    public static void grantToPackages(List<String> packages, Context context, Uri uri) {
        // A null list grants nothing, and the URI is still returned to genUri's caller.
        if (packages == null) {
            return;
        }
        for (String packageName : packages) {
            grantUriPermission(context, uri, packageName);

            // Packages in the multi-user list also get a grant for user 0 in addition to the
            // current user.
            if (Arrays.asList(FileShareHelper.INSTANCE.getMULTI_USER_RUN_IN_SINGLE_PROCESS$seedling_support_internalRelease())
                    .contains(packageName)) {
                grantUriPermissionToUser(context, uri, 0, packageName);
            }
        }
    }

    public static void grantToHosts(List<SeedlingHostEnum> hosts, Context context, Uri uri) {
        for (SeedlingHostEnum seedlingHostEnum : hosts) {

            // Unsupported hosts are logged and skipped, so the remaining hosts still get grants.
            if (!seedlingHostEnum.isSupportHost()) {
                Logger.INSTANCE.i(TAG_FILE_SHARE, "genUri: 不支持的入口 " + seedlingHostEnum.getDesc());
                continue;
            }
            String packageName = seedlingHostEnum.getPkg();
            grantUriPermission(context, uri, packageName);

            if (Arrays.asList(FileShareHelper.INSTANCE.getMULTI_USER_RUN_IN_SINGLE_PROCESS$seedling_support_internalRelease())
                    .contains(packageName)) {
                grantUriPermissionToUser(context, uri, 0, packageName);
            }
        }
    }

    public static void grantToSupportPackages(Context context, Uri uri) {
        // Every package in the multi-user list is granted for user 0 even if it is not in the
        // supported array.
        for (String pkg : FileShareHelper.INSTANCE.getPACKAGES_ARRAY$seedling_support_internalRelease()) {
            grantUriPermission(context, uri, pkg);
        }
        for (String pkg : FileShareHelper.INSTANCE.getMULTI_USER_RUN_IN_SINGLE_PROCESS$seedling_support_internalRelease()) {
            grantUriPermissionToUser(context, uri, 0, pkg);
        }
    }

    public static void grantUriPermission(final Context context, final Uri uri, final String targetPackage) {
        // Empty package names are logged and skipped, because a grant needs a target.
        if (targetPackage.isEmpty()) {
            Logger logger = Logger.INSTANCE;
            logger.e(TAG_FILE_SHARE, "grantUriPermission: targetPackage: " + targetPackage + ", isEmpty:" + targetPackage.isEmpty());
            return;
        }
        try {
            // Grants read only; the persistable flag lets the target keep access, and the prefix
            // flag covers every URI under this path. Failures are logged, not thrown.
            context.grantUriPermission(targetPackage, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        } catch (Throwable e) {
            Logger.INSTANCE.e(TAG_FILE_SHARE, "grantUriPermission: targetPackage: " + targetPackage + ", error:" + e.getMessage());
        }
    }

    public static boolean grantUriPermissionToUser(final Context context, final Uri uri,
                                                   final int userId, String targetPackage) {
        Logger.INSTANCE.i(TAG_FILE_SHARE, "grantUriPermissionToUser userId:" + userId + ", targetPackage:" + targetPackage + ", uri:" + uri);
        try {
            // 通过反射调用OplusActivityManager按用户授权
            Class<?> activityManagerNative = Class.forName("android.app.OplusActivityManager");
            Object amn = activityManagerNative.newInstance();
            final Method grantUriPermissionToUser = activityManagerNative.getDeclaredMethod("grantUriPermissionToUser", Context.class, String.class, Uri.class, int.class, int.class);

            // Same flags as grantUriPermission, so both paths grant the same read, persistable and
            // prefix access.
            grantUriPermissionToUser.invoke(amn, context, targetPackage, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION, userId);
            Logger.INSTANCE.i(TAG_FILE_SHARE, "grantUriPermissionToUser" + " success......");

            return true;
        } catch (Throwable e) {
            Logger.INSTANCE.e(TAG_FILE_SHARE, "grantUriPermissionToUser error, errorMsg:" + e.getMessage() + " cause:" + e.getCause());
            return false;
        }
    }
}
