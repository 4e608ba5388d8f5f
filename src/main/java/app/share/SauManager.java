package app.share;

import app.resource.DialogColorResources;
import app.resource.DialogStyleIds;

import android.content.Context;
import android.content.SharedPreferences;

import vc.CoUiAlertDialog;

/**
 * Limits the check dialog to at most once per 24 hours, tracked in the "sau_config" preferences.
 */
public class SauManager {
    public static volatile SauManager instance = null;
    public long lastCheckTime;
    public CoUiAlertDialog dialog;

    public static SauManager getInstance() {
        if (instance == null) {
            synchronized (SauManager.class) {
                if (instance == null) {
                    instance = new SauManager();
                }
            }
        }
        return instance;
    }

    public static long getLastCheckTime(final Context context) {
        SharedPreferences share = context.getSharedPreferences("sau_config", Context.MODE_PRIVATE);
        return share.getLong("key_last_time", 0L);
    }

    public static void saveLastCheckTime(final Context context, final long value) {
        SharedPreferences share = context.getSharedPreferences("sau_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putLong("key_last_time", value);
        edit.commit();
    }

    public void checkUpdate(final Context context, final int type) {
        SolleToLog.logDebug("SauUtils", "checkUpdate, type = " + type);
        dismissDialog();
        lastCheckTime = getLastCheckTime(context);
        final long currentTime = System.currentTimeMillis();
        // A stored time later than now, after the clock moved back, is treated as never checked,
        // so the dialog can show right away.
        if (currentTime < lastCheckTime) {
            lastCheckTime = 0L;
        }
        if (!shouldShowDialog(currentTime)) {
            SolleToLog.logDebug("SauUtils", "checkUpdate not show dialog, time = " + (currentTime - lastCheckTime));
            return;
        }
        final String title = context.getString(com.oplus.solleto.StringResources.app_name);
        // The time is saved before the dialog is built, so a failure below still uses up this 24
        // hour window.
        saveLastCheckTime(context, currentTime);
        SolleToLog.logDebug("SauUtils", "checkUpdate checking");
        try {
            CoUiAlertDialog.Builder alertDialog = new CoUiAlertDialog.Builder(context, DialogStyleIds.COUIAlertDialog_Center).setTitle(title)
                    .setMessageColor(context.getResources().getColor(DialogColorResources.coui_alert_dialog_content_text_color));
            dialog = alertDialog.create();

            if (dialog.canShow()) {
                dialog.show();
            }
        } catch (final Exception e) {
            SolleToLog.logError("SauUtils", "checkUpdate sau error!");
            dismissDialog();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog = null;
        }
    }

    /**
     * 86400000 ms is 24 hours. The check is inclusive, so exactly 24 hours after the last check
     * passes.
     */
    public final boolean shouldShowDialog(final long currentTime) {
        return currentTime >= lastCheckTime + 86400000L;
    }
}
