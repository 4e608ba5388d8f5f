package com.oplus.solleto.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.solleto.StringResources;

import app.share.ActivityExtsKt;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.IntentUtils;
import app.share.SolleToLog;

public final class JumpCheckActivity extends BaseDialogActivity {
    private static final String TAG = "JumpCheckActivity";
    public static final JumpCheckCompanion JumpCheckCompanion = new JumpCheckCompanion();
    public Context activityContext;
    public String targetPackageName;
    public PackageManager packageManager;

    /**
     * Only the matching file manager package opens the sources page. Any other package, including
     * null, just closes this screen. It always finishes afterwards.
     */
    public final void routeToFileManager(Context context, String packageName) {
        String fileManagerPackage;
        if (DeviceUtil.isOnePlusExpDevice()) {
            fileManagerPackage = "com.oneplus.filemanager";
        } else {
            fileManagerPackage = "com.coloros.filemanager";
        }
        if (fileManagerPackage.equals(packageName)) {
            openFileManagerSourcesDoc(context);
        }
        finish();
    }

    /**
     * The dialog is not cancelable, so only its two buttons can close it.
     */
    public final void showForbiddenAppDialog(final ApplicationInfo applicationInfo, Context context) {
        boolean isFileManager;
        r2.AlertDialogBuilder alertDialogBuilder = new r2.AlertDialogBuilder(context, app.resource.DialogStyleIds.COUIAlertDialog_Bottom);
        alertDialogBuilder.setCancelable(false);
        CharSequence label = this.packageManager.getApplicationLabel(applicationInfo);
        alertDialogBuilder.setTitle(context.getString(StringResources.dialog_app_forbidden_title, label));
        // Either file manager package counts, whatever device this is. The general message also
        // names this app.
        if (!"com.coloros.filemanager".equals(applicationInfo.packageName) && !"com.oneplus.filemanager".equals(applicationInfo.packageName)) {
            isFileManager = false;
        } else {
            isFileManager = true;
        }
        if (isFileManager) {
            alertDialogBuilder.setMessage(context.getString(StringResources.dialog_app_forbidden_detail, label));
        } else {
            alertDialogBuilder.setMessage(context.getString(StringResources.dialog_app_forbidden_detail_general, label, context.getString(StringResources.app_name)));
        }
        // Opens the system app details page so the user can enable the app
        final DialogInterface.OnClickListener onPositiveListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", applicationInfo.packageName, null));
                // This activity stays open, so onResume checks again when the user comes back from
                // the details page.
                JumpCheckActivity.this.startActivity(intent);
                dialogInterface.dismiss();
            }
        };
        final DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Cancel is the only path from this dialog that ends the activity.
                dialogInterface.dismiss();
                JumpCheckActivity.this.finish();
            }
        };
        alertDialogBuilder.setPositiveButton(context.getString(StringResources.color_runtime_warning_dialog_settings), onPositiveListener);
        alertDialogBuilder.setNegativeButton(context.getString(android.R.string.cancel), onNegativeListener);
        Dialog dialog = alertDialogBuilder.create();
        dialog.show();
        alertDialogBuilder.updateViewAfterShown();
    }

    /**
     * If the package is not installed, the exception is only logged: no dialog is shown and
     * nothing is routed.
     */
    public final void checkTargetPackage(Context context, String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            if (packageName != null) {
                PackageManager manager = this.packageManager;
                if (manager != null) {
                    // Flag 512 also returns disabled apps, which is why enabled can be false
                    // below.
                    applicationInfo = manager.getApplicationInfo(packageName, 512);
                }
            }
            if (applicationInfo != null && !applicationInfo.enabled) {
                showForbiddenAppDialog(applicationInfo, context);
            } else {
                // Reached for enabled apps and for a null package name or package manager.
                routeToFileManager(context, packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SolleToLog.log(e.toString());
        }
    }

    /**
     * 268435456 is FLAG_ACTIVITY_NEW_TASK and 67108864 is FLAG_ACTIVITY_CLEAR_TOP. The CurrentDir
     * extra of the incoming intent is passed on.
     */
    public final void openFileManagerBrowser(Context context) {
        Intent intent = new Intent();
        intent.setAction("oppo.filemanager.intent.action.BROWSER_FILE");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CurrentDir", IntentUtils.getStringExtraSafe(getIntent(), "CurrentDir"));
        if (context != null) {
            ActivityExtsKt.startActivitySafely(context, intent);
        }
    }

    public final void openFileManagerSourcesDoc(Context context) {
        Intent intent = new Intent();
        intent.setAction("oplus.intent.action.filemanager.SOURCES_DOC");
        if (DeviceUtil.isOnePlusExpDevice()) {
            intent.setPackage("com.oneplus.filemanager");
        } else {
            intent.setPackage("com.coloros.filemanager");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sourcePath", "Share");
        intent.setType("*/*");
        // The resolve check comes first, so a missing target goes to the browser without trying to
        // start it.
        if (FileUtils.canResolveIntent(intent)) {
            Throwable failure = null;
            try {
                // The start goes through the stored activity context, but the fallback uses the
                // context passed in.
                Context startContext = this.activityContext;
                if (startContext != null) {
                    startContext.startActivity(intent);
                }
            } catch (Throwable e) {
                failure = e;
            }
            // Fall back to the file browser when the sources page cannot be opened
            if (failure != null) {
                SolleToLog.logError(TAG, failure.toString());
                openFileManagerBrowser(context);
            }
        } else {
            openFileManagerBrowser(context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-check when the night mode setting is reported
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == Configuration.UI_MODE_NIGHT_NO || nightMode == Configuration.UI_MODE_NIGHT_YES) {
            checkTargetPackage(this.activityContext, this.targetPackageName);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty title keeps the dialog-style window free of a heading.
        setTitle("");
        this.activityContext = this;
        this.packageManager = FileUtils.getPackageManager();
        this.targetPackageName = IntentUtils.getStringExtraSafe(getIntent(), "package_name");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume also picks up a change made in the app details page.
        checkTargetPackage(this.activityContext, this.targetPackageName);
    }

    public static final class JumpCheckCompanion {
        public JumpCheckCompanion() {
        }
    }
}
