package app.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public abstract class SecurityUtils {
    public static void addStageProtectInfo(final Context context) {
        SolleToLog.logVerbose("SecurityUtils", "AlarmInitReceiver addStageProtectInfo!");
        // 3600000 ms is one hour.
        OSdkUtils.addStageProtectInfo(context, context.getPackageName(), 3600000L);
    }

    /**
     * Every listed permission must be granted. Bluetooth scan, connect and advertise are added
     * from Android 12. From Android 13 nearby Wi-Fi devices replaces the two storage permissions.
     */
    public static boolean hasRequiredPermissions(final Context context) {
        if (!checkPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return false;
        }
        if (!checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return false;
        }
        if (!checkPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
            return false;
        }
        if (VersionUtils.isAndroid12OrLater()){
            if (!checkPermission(context, "android.permission.BLUETOOTH_SCAN")) {
                 return false;
            }
            if (!checkPermission(context, "android.permission.BLUETOOTH_CONNECT")) {
                return false;
            }
            if (!checkPermission(context, "android.permission.BLUETOOTH_ADVERTISE")) {
                return false;
            }
        }
        if (VersionUtils.isAndroid13OrLater()){
            if (!checkPermission(context, "android.permission.NEARBY_WIFI_DEVICES")) {
                return false;
            }
        }else{
            if (!checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                return false;
            }
            if (!checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasNotificationPermissions(final Context context) {
        if (VersionUtils.isAndroid13OrLater()) {
            if (!checkPermission(context, "android.permission.POST_NOTIFICATIONS")) {
                return false;
            }
        }
        // Contacts permission is required only when DcpManager reports support.
        return checkPermission(context, "android.permission.READ_CONTACTS") || !DcpManager.getInstance().checkSupport();
    }

    public static boolean checkPermission(final Context context, final String permission) {
        int res = context.checkSelfPermission(permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            SolleToLog.logDebug("SecurityUtils", permission + "check not granted");
            return false;
        }
        return true;
    }

    /**
     * Always false when needCheckLocation is false. Notification permissions count only when
     * needCheckNotification is true.
     */
    public static boolean needsPermissionPrompt(final Context context, final boolean needCheckLocation, final boolean needCheckNotification) {
        return needCheckLocation && (SpUtils.isFirstEntry(context) || !hasRequiredPermissions(context)
                || DeviceUtil.isLocationModeOff(context) || (needCheckNotification && !hasNotificationPermissions(context)));
    }

    /**
     * Returns 0 on first entry or missing permissions. A stored 1 that the in-memory state does
     * not confirm is rewritten as 2.
     */
    public static int getSolletoState(final Context context) {
        if (SpUtils.isFirstEntry(context)) {
            return 0;
        }
        if (!hasRequiredPermissions(context)) {
            return 0;
        }
        ContentResolver resolver = context.getContentResolver();
        int state = 0;
        try {
            state = Settings.System.getInt(resolver, "solleto_state", 0);
            if (state == 1 && SolleToGlobalUtils.getInstance().getState() != 1) {
                state = 2;
                SettingUtils.putSolletoState(context, state);
            }
        } catch (final Exception e) {
            SolleToLog.logError("SecurityUtils", "get solleto status failed! exception = " + e.getMessage());
        }
        return state;
    }

    public static boolean isSolletoOn(final Context context) {
        if (SpUtils.isFirstEntry(context)) {
            return false;
        }
        if (!hasRequiredPermissions(context)) {
            return false;
        }
        int state = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            state = Settings.System.getInt(resolver, "solleto_state", 0);
        } catch (final Exception e) {
            SolleToLog.logError("SecurityUtils", "get solleto status failed! exception = " +
                    e.getMessage());
            return false;
        }
        // On requires both the system setting and the in-memory state to be 1.
        return (state == 1 && SolleToGlobalUtils.getInstance().getState() == 1);
    }

    /**
     * Settles a mismatch between the setting and the in-memory state toward off. Returns true only
     * when both agree on 1 or the setting is 2.
     */
    public static boolean syncSolletoState(final Context context) {
        if (SpUtils.isFirstEntry(context)) {
            return false;
        }
        if (!hasRequiredPermissions(context)) {
            return false;
        }
        int state = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            state = Settings.System.getInt(resolver, "solleto_state", 0);
        } catch (final Exception e) {
            SolleToLog.logError("SecurityUtils", "get solleto status failed! exception = " +
                    e.getMessage());
            return false;
        }
        if (state == 1 && SolleToGlobalUtils.getInstance().getState() != 1) {
            SolleToLog.logError("SecurityUtils", "reset setting SettingUtils");
            SettingUtils.putSolletoState(context, 0);
            FileUtils.updateTileState(0);
        } else if (state != 1 && SolleToGlobalUtils.getInstance().getState() == 1) {
            SolleToLog.logError("SecurityUtils", "reset localCache SolleToState");
            SolleToGlobalUtils.getInstance().setState(0);
            FileUtils.updateTileState(0);
        }
        final boolean isOpen = state == 1 && SolleToGlobalUtils.getInstance().getState() == 1;
        final boolean isClose = state == 2;
        return isOpen || isClose;
    }

    public static void removeStageProtectInfo(final Context context) {
        SolleToLog.logVerbose("SecurityUtils", "removeStageProtectInfo!");
        OSdkUtils.removeStageProtectInfo(context, context.getPackageName());
    }
}
