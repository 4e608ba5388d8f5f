package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import com.oplus.solleto.SolletoBroadcastManager;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.StyleResources;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.ios.nfc.NfcIosServer;
import com.oplus.solleto.nfc.NfcTransferManager;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.utils.AccountManger;

import app.alert.Alert;
import attrs.CouiAttrRes;
import r2.AlertDialogBuilder;
import dialog.CouiPrivacyDialogBuilder;
import eventbridge.EventBridgeController;
import fold.FoldModeConfig;
import fold.FoldModeManager;
import app.resource.DialogStyleIds;
import app.share.DcpManager;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.IntentUtils;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.P2pStateManager;
import app.share.SecurityUtils;
import app.share.SettingUtils;
import app.share.SpUtils;
import app.share.VersionUtils;
import app.share.WifiUtils;
import app.ui.span.LinkSpan;
import app.task.TaskManager;
import theme.ThemeColorUtils;
import app.task2.TransferTask;

import java.util.ArrayList;
import java.util.HashSet;

public class RuntimePermissionAlert implements Alert {

    private static final String TAG = "RuntimePermissionAlert";
    public final int sessionId;
    public AlertDialog alertDialog;
    /**
     * Only "sender" changes the failure broadcast. Any other value, including null, is handled as
     * a receiver.
     */
    public String role = "receiver";
    /**
     * Value 2 makes contacts a core permission in both the result handling and the guide.
     */
    public int sourceType = 1;
    /**
     * Each denied flag is true when no rationale was available before the request.
     * onRequestPermissionsResult combines it with the rationale after the denial to decide on the
     * guide. A flag is only reassigned when its group is requested again.
     */
    public boolean storageDenied = false;
    public boolean locationDenied = false;
    public boolean nearbyDevicesDenied = false;
    public boolean mediaVisualDenied = false;
    public boolean mediaAuralDenied = false;
    public boolean contactsDenied = false;
    public boolean notificationDenied = false;
    public FoldModeConfig.FoldMode foldMode = FoldModeConfig.FoldMode.FOLD;
    public Dialog currentDialog;

    /**
     * Null means the full check of collectMissingPermissions. A list means only its media and
     * notification entries are requested, and the list is broadcast back when done.
     */
    public ArrayList<String> permissionsToGrant;

    /**
     * While true, handlePermissionFailed leaves the activity open. showPermissionStatement sets it
     * and requestNextPermissions clears it.
     */
    public boolean keepActivity = false;
    /**
     * cta通过一个提前一步拉起的弹窗,标志其点击按钮结果
     */
    public boolean statementAgreed = false;
    /**
     * Permissions handed to the app permission page. Rebuilt on each result and on each
     * background-location check.
     */
    public ArrayList<String> pendingPermissions = new ArrayList<>();
    public boolean guideShowing = false;
    /**
     * Raw set of permission_group names. onActivityResumed uses it to rebuild the guide.
     * continuePermissionFlow clears it.
     */
    public HashSet guidePermissionGroups = null;

    //权限引导弹窗显示所需数据
    public ArrayList<String> permissionNames;
    public ArrayList<CharSequence> permissionDescriptions;
    public boolean requestingPermissions = false;

    private void cancelOnBack(Activity activity) {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        handlePermissionFailed(activity);
        activity.finish();
    }

    private void cancelOnBackSettings(Activity activity) {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        handlePermissionFailed(activity);
        activity.finish();
    }

    public RuntimePermissionAlert(String role, int sourceType,
                                  ArrayList<String> permissionsToGrant, int sessionId) {
        this.role = role;
        this.sourceType = sourceType;
        this.permissionsToGrant = permissionsToGrant;
        this.sessionId = sessionId;
    }

    /**
     * sessionId 0 is used with the defaults above and a null permissionsToGrant, so the full check
     * runs.
     */
    public RuntimePermissionAlert() {
        sessionId = 0;
    }

    public static Dialog getCurrentDialog(RuntimePermissionAlert rtAlert) {
        return rtAlert.currentDialog;
    }

    public static boolean isStatementAgreed(RuntimePermissionAlert rtAlert) {
        return rtAlert.statementAgreed;
    }

    public static void setStatementAgreed(RuntimePermissionAlert rtAlert, boolean statementAgreed) {
        rtAlert.statementAgreed = statementAgreed;
    }

    /**
     * 跳转设置指定页面
     *
     * @param activity activity
     */
    public final void jumpToAppDetails(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivityForResult(intent, 1002);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, "jumpToAppDetail " + e);
        }
    }

    /**
     * requestingPermissions is set before the call and is cleared only in
     * onRequestPermissionsResult. An exception from the request is only logged.
     */
    public final void requestRuntimePermissions(Activity activity,
                                                ArrayList<String> permissions, int requestCode) {
        requestingPermissions = true;
        String[] permissionList = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permissionList[i] = permissions.get(i);
        }
        try {
            activity.requestPermissions(permissionList, requestCode);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "requestPermissions " + e.toString());
        }
    }

    /**
     * Rebuilds the guide from the stored groups on every resume, including returns from settings
     * opened with request code 1002.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        showGuideSettingsDialog(activity, guidePermissionGroups);
    }

    @Override
    public boolean requiresPermission() {
        return guideShowing;
    }

    @Override
    public boolean isCancelable() {
        return requestingPermissions;
    }

    @Override
    public void setCancelable(boolean requestingPermissions) {
        this.requestingPermissions = requestingPermissions;
    }

    /**
     * On first entry, one branch shows the privacy statement first and requests permissions only
     * after agreement. The other branch marks the statement as not needing to show and requests at
     * once. Later entries always request at once.
     */
    @Override
    public void show(Activity activity) {
        if (SpUtils.isFirstEntry(activity)) {
            if (VersionUtils.isOplusNfcSupported()) {
                SpUtils.setCtaDialogShouldShow(activity, false);
                requestNextPermissions(activity);
            } else {
                /* 隐私协议弹窗提示 */
                showPermissionStatement(activity);
            }
        } else {
            requestNextPermissions(activity);
        }
        // Independent of the branch above. Port result 1005 goes to the normalized address of the
        // NFC task's remote device, or to an empty id when there is no task. Any exception is only
        // logged.
        if (SecurityUtils.needsPermissionPrompt(activity.getApplicationContext(), true, false)) {
            try {
                TransferTask task = TaskManager.Companion.getInstance().getNfcTask();
                String deviceId = task != null
                        ? FormatUtils.normalizeMac(task.getDevice().getBleMac()) : "";
                SolleToGlobalUtils.getInstance().sendPortResult(deviceId, 1005);
            } catch (Exception e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    /**
     * 同意隐私声明后继续申请运行时权限
     *
     * @param activity PermissionRequestActivity
     */
    public void onStatementAgreed(Activity activity) {
        statementAgreed = true;
        SpUtils.setCtaDialogShouldShow(activity, false);
        AccountManger.getInstance().preloadAccountInfo();
        requestNextPermissions(activity);
        dismiss(false);
    }

    /**
     * keepActivity is still true from showPermissionStatement, so handlePermissionFailed does not
     * finish the activity. The dismiss listener of the statement dialog finishes it instead.
     */
    public void onStatementRefused(Activity activity) {
        dismiss(true);
        handlePermissionFailed(activity);
    }

    /**
     * Only a TextView message is centred. A null dialog or another view type is left as it is.
     */
    public final void centerDialogMessage(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        final View view = dialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView)view).setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Both the button and cancel end in handlePermissionFailed. This dialog never resumes the
     * flow.
     */
    public final void showAirplaneModeDialog(final Activity activity) {
        String msg = activity.getString(StringResources.hint_airplane_mode,
                activity.getString(StringResources.app_name));
        AlertDialogBuilder builder =
                new AlertDialogBuilder(activity, DialogStyleIds.COUIAlertDialog_BottomAssignment)
                        .setTitle(msg)
                        .setPositiveButton(StringResources
                                .received_ok, new DialogInterface.
                                OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                handlePermissionFailed(activity);
                            }
                        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                handlePermissionFailed(activity);
            }
        });
        Dialog dialog = builder.create();
        showDialog(dialog);
        builder.updateViewAfterShown();
    }

    /**
     * Uses request code 1003, whose result dispatchPermissionResult routes to
     * handlePermissionGranted. When already granted, no request is made.
     */
    public final void requestBackgroundLocation(final Activity activity) {
        ArrayList<String> permissions = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        if (!permissions.isEmpty()) {
            requestRuntimePermissions(activity, permissions, 1003);
        } else {
            handlePermissionGranted(activity);
        }

    }

    /**
     * Only a dialog still showing is dismissed and forgotten. A dialog already dismissed stays in
     * currentDialog.
     */
    public final void resetGuideDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * 构建带通知管理跳转链接的通知权限说明
     *
     * @return SpannableStringBuilder
     */
    public final SpannableStringBuilder buildNotificationLinkText(final Activity activity) {
        String textMax = activity.getString(StringResources
                .permission_description_notification,
                activity.getString(StringResources.notification_manager));
        SpannableStringBuilder styleMax = new SpannableStringBuilder(textMax);
        String textHashmap = activity.getString(StringResources.notification_manager);
        int startIndex = textMax.indexOf(textHashmap);
        int endIndex = startIndex + textHashmap.length();
        LinkSpan linkSpan = new LinkSpan(activity);
        linkSpan.setListener(new LinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick() {
                try {
                    Intent intent = IntentUtils.buildNotificationDetailIntent();
                    // The notification page is opened with request code 1002, the same code the
                    // other settings jumps use. The guide is dismissed so it can be rebuilt on
                    // resume.
                    activity.startActivityForResult(intent, 1002);
                    if (getCurrentDialog(RuntimePermissionAlert.this) != null) {
                        getCurrentDialog(RuntimePermissionAlert.this).dismiss();
                    }
                } catch (Exception e) {
                    SolleToLog.logDebug(TAG, "onClick " + e.toString());
                }
            }
        });
        styleMax.setSpan(linkSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeColorUtils.getAttrColor(
                activity, CouiAttrRes.couiColorLabelTheme));
        styleMax.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return styleMax;
    }

    /**
     * Last step before success. pendingPermissions is cleared so the settings page receives only
     * background location. With no rationale available, the guide is shown for the location group.
     * Otherwise an explanation dialog comes first.
     */
    public final void handleBackgroundLocation(final Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.clear();
            boolean isShowRationale = activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (!isShowRationale) {
                // 用户已经点击 不再询问 ，或者控制项禁止弹窗，进设置页开权限
                HashSet permissionGroups = new HashSet();
                permissionGroups.add(Manifest.permission_group.LOCATION);
                showGuideSettingsDialog(activity, permissionGroups);
                // The entry is added after the guide is built. This is fine because
                // jumpToPermissionSettings reads pendingPermissions only when the settings button
                // is pressed.
                pendingPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else {
                showBackgroundLocationDialog(activity);
            }
        } else {
            handlePermissionGranted(activity);
        }
    }

    /**
     * Returns true when the flow must stop. Callers then treat it as a failure. Stealth mode
     * always stops.
     */
    public final boolean handleLocationService(Activity activity) {
        if (SettingUtils.isStealthSecurityMode()) {
            Toast toast = Toast
                    .makeText(activity, activity.getString(StringResources.vip_toast_function_forbid,
                            activity.getString(StringResources.app_name)), Toast.LENGTH_SHORT);
            toast.show();
            return true;
        } else if (DeviceUtil.isLocationModeOff(activity.getApplicationContext())) {
            try {
                // Writing LOCATION_MODE needs the secure-settings permission, and a
                // SecurityException leads to the catch. After a successful write the mode is read
                // again below, so a write that did not take effect still stops the flow.
                Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.
                        LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                Toast toast = Toast
                        .makeText(activity, activity.getString(StringResources.
                                        open_location_service_auto),
                                Toast.LENGTH_SHORT);
                toast.show();
                OSdkUtils.collapsePanels();
            } catch (Exception e) {
                SolleToLog.logError(TAG, "createLocationOnDialog, put location error");
                // When the write fails, the location settings page is opened and this activity
                // finishes. The result is again true.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                try {
                    activity.startActivityForResult(intent, 1002);
                } catch (ActivityNotFoundException e2) {
                    SolleToLog.logError(TAG, "createLocationOnDialog, activity not found");
                }
                activity.finish();
                return true;
            }
        }
        return DeviceUtil.isLocationModeOff(activity.getApplicationContext());
    }

    /**
     * Final success path. Every check that returns early must run before the permission state is
     * set to 1. A location-service stop or airplane mode with Wi-Fi off ends here without the
     * state being recorded.
     */
    public void handlePermissionGranted(final Activity activity) {
        if (handleLocationService(activity)) {
            handlePermissionFailed(activity);
            return;
        }
        if (SettingUtils.isAirplaneModeOn() && !WifiUtils.isWifiEnabled()) {
            showAirplaneModeDialog(activity);
            return;
        }
        SolleToLog.logError(TAG, "onPermissionSuccess");
        SettingUtils.putSolleToPermissionState(activity, 1);
        boolean hotspotBoolean = false;
        if (!DeviceUtil.hasAppPlatform()) {
            FileUtils.startJumpCheckActivity(activity.getApplicationContext());
        } else {
            if (EventBridgeController.isEvent257(sessionId)) {
                EventBridgeController.getInstance().handleEventWithFlag(sessionId, true);
            } else {
                // 附属热点建立服务处理
                NfcIosManager.TaskCallback hotspotCallback = NfcIosManager.getInstance()
                        .getSecondaryCallback();
                // When a secondary callback exists, the PERMISSION_OK broadcast and the receiver
                // state change further down are skipped, even if no other callback runs.
                if (hotspotCallback != null) {
                    hotspotBoolean = true;
                }
                if (hotspotCallback != null) {
                    hotspotCallback.onSuccess();
                    SolleToLog.logDebug(TAG, "onPermissionSuccess " +
                            " from accessory hotspot");
                }
                // An active NFC session takes priority over the primary callback. Only one of them
                // is told of success.
                if (NfcTransferManager.getInstance().isSessionActive()) {
                    completeReceiverSetup(activity);
                    SolleToLog.logDebug(TAG, "onPermissionSuccess " +
                            " from acme nfc");
                    SolletoBroadcastManager.getInstance(activity)
                            .sendBroadcast(new Intent("oplus.intent.action.PERMISSION_OK_REFRESH"));
                } else {
                    // ios nfc传输
                    NfcIosManager.TaskCallback taskCallback = NfcIosManager.getInstance()
                            .getPrimaryCallback();
                    if (taskCallback != null) {
                        taskCallback.onSuccess();
                        SolleToLog.logDebug(TAG, "onPermissionSuccess " +
                                " from ios nfc");
                        SolletoBroadcastManager.getInstance(activity)
                                .sendBroadcast(new Intent("oplus.intent.action.PERMISSION_OK_REFRESH"));
                    } else {
                        if (!hotspotBoolean) {
                            SolleToLog.logDebug(TAG, "onPermissionSuccess " +
                                    " from first userClick");
                            SolletoBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                                    "oplus.intent.action.PERMISSION_OK"));
                            // 接收端
                            if (role == null || role.equals("receiver")) {
                                SettingUtils.setSolletoState(activity.getApplicationContext(),
                                        sourceType);
                            }
                            SolletoStatisticsHelper.reportSwitchChange(sourceType, activity
                                    .getIntent().getBooleanExtra("from_settings",
                                            false));
                        }
                    }
                }
            }
            SolleToSeedlingManager.SeedlingSupport.start();
        }
        // After the statement was agreed, the activity is left open once. The flag is then reset,
        // so the next completion finishes it.
        if (!statementAgreed) {
            activity.finish();
        }
        statementAgreed = false;
    }

    /**
     * NFC连接后继续连接
     *
     * @param activity activity
     */
    public static void completeReceiverSetup(Activity activity) {
        P2pStateManager.getInstance().init();
        // call back client
        NfcTransferManager.ResultCallback permissionCallback =
                NfcTransferManager.getInstance().getPermissionCallback();
        if (permissionCallback != null) {
            permissionCallback.onSuccess();
        }
        // call back server
        NfcTransferManager.ResultCallback connectCallback =
                NfcTransferManager.getInstance().getConnectCallback();
        if (connectCallback != null) {
            connectCallback.onSuccess();
        }
        TransferTask nfcTask = TaskManager.Companion.getInstance().getNfcTask();
        String deviceId = FormatUtils
                .normalizeMac(nfcTask != null ? nfcTask.getDevice().getBleMac() : "");
        SolleToGlobalUtils.getInstance().sendPortResult(deviceId,
                1006);
        SettingUtils.startOrStopServer(activity,
                1);
        NfcTransferManager.getInstance().setSessionActive(false);
    }

    /**
     * Failure path that undoes every pending handshake: the event flag, the NFC session, the
     * primary and secondary callbacks, and the global state (set to 0). It then notifies the
     * sender or the receiver side. The activity stays open while keepActivity is set, which
     * happens while the statement dialog owns the screen.
     */
    public void handlePermissionFailed(Activity activity) {
        SolleToLog.logDebug(TAG, "onPermissionFailed");
        if (EventBridgeController.isEvent257(sessionId)) {
            EventBridgeController.getInstance().handleEventWithFlag(sessionId, false);
        }
        if (NfcTransferManager.getInstance().isSessionActive()) {
            // The session is marked inactive before the cancel callback runs, so that callback
            // sees it already closed.
            NfcTransferManager.getInstance().setSessionActive(false);
            NfcTransferManager.ResultCallback permissionCallback =
                    NfcTransferManager.getInstance().getPermissionCallback();
            if (permissionCallback != null) {
                permissionCallback.onCancel();
            }
            TransferTask nfcTask = TaskManager.Companion.getInstance().getNfcTask();
            String deviceId;
            if (nfcTask != null) {
                deviceId = nfcTask.getDevice().getBleMac();
                // Falls back to the target device id when the task's device address is empty. With
                // no task, an empty string is normalized and sent.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = NfcTransferManager.getInstance().getTargetDeviceId();
                }
            } else {
                deviceId = "";
            }
            String identifier = FormatUtils.normalizeMac(deviceId);
            SolleToGlobalUtils.getInstance().sendPortResult(identifier,
                    1007);
        }
        // The primary callback is cancelled and the NFC service stopped only while random codes
        // are pending. The secondary callback is cancelled in every case.
        if (!NfcIosManager.getInstance().getRandomCodes().isEmpty()) {
            NfcIosServer.stopNfcService();
            NfcIosManager.TaskCallback taskCallback = NfcIosManager
                    .getInstance().getPrimaryCallback();
            if (taskCallback != null) {
                taskCallback.onCancel();
            }
        }
        NfcIosManager.TaskCallback hotspotCallback = NfcIosManager.getInstance()
                .getSecondaryCallback();
        if (hotspotCallback != null) {
            hotspotCallback.onCancel();
        }
        SolleToGlobalUtils.getInstance().setState(0);
        // Any role other than "sender", including null, takes the receiver branch.
        if (role != null && role.equals("sender")) {
            SolletoBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                    "oplus.intent.action.PERMISSION_CANCEL"));
        } else {
            FileUtils.sendEnabledBroadcast(activity, false);
        }
        if (!keepActivity) {
            activity.finish();
        }
    }

    /**
     * The positive button opens settings. The negative button and cancel both call
     * continuePermissionFlow. The builder is made first, but nothing is shown once the activity is
     * finishing or destroyed.
     */
    public final void showPermissionDialog(final Activity activity, String title, String msg,
                                           final boolean shouldGotoNotificationPage,
                                           final boolean hasSelfExit) {
        AlertDialogBuilder builder =
                new AlertDialogBuilder(activity, DialogStyleIds.COUIAlertDialog_BottomAssignment)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(StringResources.
                                        color_runtime_warning_dialog_settings,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        openGuideSettings(RuntimePermissionAlert.this,
                                                activity, shouldGotoNotificationPage);
                                    }
                                }).setNegativeButton((hasSelfExit ? StringResources
                                        .color_runtime_dialog_quit : StringResources
                                        .cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        resumePermissionFlow(RuntimePermissionAlert.this,
                                                activity, hasSelfExit);
                                    }
                                });
        if (permissionNames != null && permissionNames.size() > 0) {
            builder.setAdapter(new GuidePermissionAdapter(activity, permissionNames, 
                    permissionDescriptions), null);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                resumePermissionFlow(RuntimePermissionAlert.this, activity, hasSelfExit);
            }
        });

        if (activity.isDestroyed() || activity.isFinishing()) {
            SolleToLog.logWarn(TAG, "activity is destroyed or finishing, dialog should " +
                    "not be shown");
            return;
        }
        Dialog dialog = builder.create();
        showDialog(dialog);
        builder.updateViewAfterShown();
    }

    /**
     * Any guide is dismissed first so only one dialog is current. Settings requests background
     * location; cancel fails the flow.
     */
    public final void showBackgroundLocationDialog(final Activity activity) {
        resetGuideDialog();
        String remindTitle = activity.getString(StringResources
                        .color_runtime_set_location_alwalys);
        StringBuilder remindDescription = new StringBuilder();
        remindDescription.append(activity.getString(StringResources.
                        color_runtime_background_location_permission,
                activity.getString(StringResources.app_name)));
        AlertDialogBuilder builder =
                new AlertDialogBuilder(activity, DialogStyleIds.COUIAlertDialog_BottomAssignment)
                        .setTitle(remindTitle)
                        .setMessage(remindDescription)
                        .setPositiveButton(StringResources
                                        .color_runtime_warning_dialog_settings,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        runBackgroundLocationCheck(RuntimePermissionAlert
                                                .this, activity);
                                    }
                                })
                        .setNegativeButton(StringResources.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handlePermissionFailed(activity);
                                    }
                                });
        Dialog dialog = builder.create();

        // 监听手势返回事件
        if (VersionUtils.isAndroid13OrLater()) {
            dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> 
                    cancelOnBack(activity)
            );
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            SolleToLog.logWarn(TAG, "activity is destroyed or finishing, dialog should " +
                    "not be shown");
            return;
        }
        showDialog(dialog);
        builder.updateViewAfterShown();
    }

    /**
     * currentDialog is recorded before show, so resetGuideDialog, the settings jump and the
     * notification link can dismiss this dialog even if show throws. The window animation is
     * applied after show. Exceptions such as a closed window token are only logged.
     */
    public final void showDialog(Dialog dialog) {
        try {
            currentDialog = dialog;
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setWindowAnimations(StyleResources.dialogAnim);
            centerDialogMessage(dialog);
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public final void showStatementDialog(final Activity activity) {
        // CouiPrivacyDialog builder
        CouiPrivacyDialogBuilder privacyBuilder = new CouiPrivacyDialogBuilder(activity);
        privacyBuilder.setTitleText(StringResources.color_app_permission_title);
        privacyBuilder.setShowStatementText(true);
        privacyBuilder.setStatementLinkText(StringResources.solleto_protocol_statement,
                StringResources.
                color_app_privacy);
        String msg = activity.getString(StringResources.
                color_app_permission_descriptions_new,
                activity.getString(StringResources.app_name));
        if (VersionUtils.isAndroid13OrLater()) {
            if (DcpManager.getInstance().checkSupport()) {
                msg = activity.getString(StringResources.color_app_permission_descriptions_for_v,
                        activity.getString(StringResources.app_name));
            } else {
                msg = activity.getString(StringResources.color_app_permission_descriptions_for_u_new,
                        activity.getString(StringResources.app_name));
            }
        }
        privacyBuilder.setMessage(msg);
        privacyBuilder.setHasCheckBox(false);
        privacyBuilder.setNegativeText(StringResources
                .color_runtime_dialog_quit);
        privacyBuilder.setPositiveText(StringResources
                .color_runtime_dialog_agree);
        privacyBuilder.setOnLinkTextClickListener(new CouiPrivacyDialogBuilder.OnLinkTextClickListener() {
            @Override
            public void onLinkTextClick() {
                try {
                    String gotoAction;
                    if (VersionUtils.isNewOsVersion()) {
                        gotoAction = "com.oplus.bootreg.activity.statementpage";
                    } else {
                        gotoAction = "com.coloros.bootreg.activity.statementpage";
                    }
                    Intent intent = new Intent(gotoAction);
                    intent.setPackage("com.coloros.bootreg");
                    intent.putExtra("statement_intent_flag", 2);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SolleToLog.logDebug(TAG, "onClick " + e.toString());
                }
            }
        });
        privacyBuilder.setOnSelectedListener(new CouiPrivacyDialogBuilder.OnSelectedListener() {
            @Override
            public void onSelected(int which, boolean checked) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        onStatementRefused(activity);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        onStatementAgreed(activity);
                        break;
                    default:
                        break;
                }
            }
        });
        alertDialog = privacyBuilder.show();
    }

    /**
     * keepActivity is raised so failures during the statement do not finish the activity directly.
     * The fold mode is recorded now so the dismiss listener can compare it later.
     */
    public void showPermissionStatement(final Activity activity) {
        keepActivity = true;
        foldMode = FoldModeManager.getInstance(activity).getFoldMode().getValue();
        if (alertDialog != null && alertDialog.isShowing()) {
            // The old dialog's dismiss listener is removed first. Otherwise dismissing it here
            // would finish the activity.
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
        showStatementDialog(activity);
        alertDialog.setCanceledOnTouchOutside(false);
        // 监听手势返回事件
        if (VersionUtils.isAndroid13OrLater()) {
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () ->
                cancelOnBackSettings(activity)
            );
        }
        // Cancelling the statement finishes the activity without calling handlePermissionFailed.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        // When the fold mode has changed since the dialog was shown, the dismissal is treated as
        // coming from that change and the activity stays. The flag is reset after every dismissal.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 未同意且折叠状态未变化时关闭页面
                if (!isStatementAgreed(RuntimePermissionAlert.this)
                        && (foldMode == FoldModeManager.getInstance(activity).getFoldMode().getValue())) {
                    activity.finish();
                }
                // 复位标志位
                setStatementAgreed(RuntimePermissionAlert.this, false);
            }
        });
        try {
            // Showing on a finishing or destroyed activity is skipped. Any exception from show is
            // logged.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                alertDialog.show();
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    /**
     * False on exp versions, or when the security-permission package or its metadata is missing.
     * Otherwise the boolean meta-data "navigateToAppPermissions" decides, defaulting to false.
     */
    public final boolean shouldNavigateToAppPermissions(Activity activity) {
        if (DeviceUtil.isExpVersion()) {
            return false;
        }

        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo("com.oplus.securitypermission",
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            SolleToLog.logDebug(TAG, "getApplicationInfo " + e);
        }
        if (appInfo != null && appInfo.metaData != null) {
            return appInfo.metaData.getBoolean("navigateToAppPermissions", false);
        } else {
            return false;
        }
    }
    /**
     * Opens the notification page, or the app permission page of the security-permission package
     * with pendingPermissions when its metadata allows. If that page cannot be found, it falls
     * back to the app details page. The current guide is dismissed even when no page could be
     * started.
     */
    public final void jumpToPermissionSettings(Activity activity, boolean shouldGotoNotificationPage) {
        if (shouldGotoNotificationPage) {
            Intent intent = IntentUtils.buildNotificationDetailIntent();
            try {
                activity.startActivityForResult(intent, 1002);
            } catch (ActivityNotFoundException e) {
                SolleToLog.logError(TAG, "jump notification detail " + e);
            }
        } else {
            if (shouldNavigateToAppPermissions(activity)) {
                Intent intent = new Intent();
                intent.setAction("oplus.intent.action.PERMISSION_APP_DETAIL");
                intent.setPackage("com.oplus.securitypermission");
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("permissionList",
                        pendingPermissions);
                bundle.putString("packageName",
                        activity.getPackageName());
                String appName = activity.getString(StringResources.app_name);
                bundle.putString("packageLabel", appName);
                intent.putExtras(bundle);
                try {
                    activity.startActivityForResult(intent, 1002);
                } catch (ActivityNotFoundException e) {
                    SolleToLog.logError(TAG, "jump notification detail " + e);
                    jumpToAppDetails(activity);
                }
            } else {
                jumpToAppDetails(activity);
            }
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    /**
     * guideShowing and guidePermissionGroups are kept so that onActivityResumed can rebuild the
     * same guide after the user returns from settings. requiresPermission reports guideShowing.
     */
    public final void showGuideSettingsDialog(final Activity activity, HashSet permissionGroups) {
        SolleToLog.logDebug(TAG, "showGuideSettingsDialog");
        guideShowing = true;
        guidePermissionGroups = permissionGroups;
        resetGuideDialog();
        boolean hasSelfExit = false;
        boolean shouldGotoNotificationPage = false;
        String description = null;
        String detail = null;
        String appName = activity.getString(StringResources.app_name);
        // These groups give the negative button a quit label. Declining then fails the whole flow,
        // not just skipping the guide.
        if (permissionGroups.contains(Manifest.permission_group.STORAGE) ||
                permissionGroups.contains(Manifest.permission_group.LOCATION) ||
                (permissionGroups.contains(Manifest.permission_group
                        .CONTACTS) && sourceType == 2) || permissionGroups.contains(Manifest.permission_group
                        .NEARBY_DEVICES)) {
            hasSelfExit = true;
        }

        // The lists are reset on every call. A single-group guide leaves them empty, so
        // showPermissionDialog adds no list adapter.
        permissionNames = new ArrayList<String>();
        permissionDescriptions = new ArrayList<CharSequence>();
        // With several groups, a generic title is used and one row per group is listed in this
        // fixed order. The two lists stay index-aligned.
        if (permissionGroups.size() > 1) {
            description = activity.getString(StringResources
                    .color_runtime_open_permission);
            detail = activity.getString(StringResources.color_runtime_permission_title,
                    activity.getString(StringResources.app_name));
            if (permissionGroups.contains(Manifest.permission_group.STORAGE)) {
                permissionNames.add(activity.getString(StringResources.color_runtime_storage_permission));
                permissionDescriptions
                        .add(activity.getString(StringResources
                                .color_runtime_storage_permission_description_new_for_device));
            }
            if (permissionGroups.contains(Manifest.permission_group.LOCATION)) {
                permissionNames.add(activity.getString(StringResources.color_runtime_location_permission));
                permissionDescriptions
                        .add(activity.getString(StringResources.permission_description_location));
            }
            if (permissionGroups.contains(Manifest.permission_group.NEARBY_DEVICES)) {
                permissionNames.add(activity.getString(StringResources.color_runtime_nearby_device_permission_new));
                permissionDescriptions
                        .add(activity.getString(StringResources.permission_description_nearby_device));
            }
            if (permissionGroups.contains(Manifest.permission_group.NOTIFICATIONS)) {
                permissionNames.add(activity.getString(StringResources.color_runtime_notification_permission));
                permissionDescriptions
                        .add(buildNotificationLinkText(activity));
            }
            if (permissionGroups.contains(Manifest.permission_group.READ_MEDIA_AURAL)) {
                permissionNames.add(
                        activity.getString(StringResources.color_runtime_audio_permission));
                permissionDescriptions.add(
                        activity.getString(StringResources.permission_description_audio));
            }
            if (permissionGroups.contains(Manifest.permission_group.READ_MEDIA_VISUAL)) {
                permissionNames.add(
                        activity.getString(StringResources.color_runtime_image_permission));
                permissionDescriptions.add(
                        activity.getString(StringResources.permission_description_image));
            }
            if (permissionGroups.contains(Manifest.permission_group.CONTACTS)) {
                permissionNames.add(
                        activity.getString(StringResources.color_runtime_contact));
                permissionDescriptions.add(
                        activity.getString(StringResources.permission_description_contact));
            }
        } else {
            if (permissionGroups.contains(Manifest.permission_group.STORAGE)) {
                description = activity.getString(StringResources.
                        color_runtime_external_storage);
                detail = activity.getString(StringResources.
                                color_runtime_external_storage_description_new_for_device,
                        appName);
            } else if (permissionGroups.contains(Manifest.permission_group.LOCATION)) {
                description = activity.getString(StringResources.color_runtime_location);
                detail = activity
                        .getString(StringResources.permission_runtime_description_location, appName);
            } else if (permissionGroups.contains(Manifest.permission_group.NEARBY_DEVICES)) {
                description = activity.getString(StringResources.color_runtime_nearby_device_new);
                detail = activity
                        .getString(StringResources.permission_runtime_description_nearby_device, appName);
            } else if (permissionGroups.contains(Manifest.permission_group.READ_MEDIA_VISUAL)) {
                description = activity.getString(StringResources.color_runtime_audio);
                detail = activity.getString(StringResources.
                        permission_runtime_description_image,
                        appName);
            } else if (permissionGroups.contains(Manifest.permission_group.READ_MEDIA_AURAL)) {
                description = activity.getString(StringResources.color_runtime_open_audio);
                detail = activity.getString(StringResources.
                        permission_runtime_description_audio,
                        appName);
            } else if (permissionGroups.contains(Manifest.permission_group.NOTIFICATIONS)) {
                description = activity.getString(StringResources.color_runtime_notification);
                detail = activity.getString(StringResources.
                        permission_runtime_description_notification, appName);
                shouldGotoNotificationPage = true;
            } else if (permissionGroups.contains(Manifest.permission_group.CONTACTS)) {
                description = activity.getString(StringResources.
                        color_runtime_contact);
                detail = activity.getString(StringResources.
                        permission_runtime_description_contact,
                        appName);
            }
        }
        showPermissionDialog(activity, description, detail, shouldGotoNotificationPage,
                hasSelfExit);
    }

    /**
     * Builds the list for the full check, used when permissionsToGrant is null. Each group is
     * added as a whole when any member is missing. For example, if only coarse location is
     * missing, both coarse and fine are still requested. The matching denied flag is taken from
     * one member before the request. Returns an empty list when everything is granted.
     */
    public final ArrayList collectMissingPermissions(Activity activity) {
        ArrayList permissions = new ArrayList<String>();
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            // Coarse is listed before fine, and locationDenied is read from fine only.
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // 获取禁止点击状态
            locationDenied = !activity.shouldShowRequestPermissionRationale(Manifest
                    .permission.ACCESS_FINE_LOCATION);
        }
        boolean needPermission = false;
        // Below Android 12 needPermission stays false, so no nearby-device permission is requested
        // there.
        if (VersionUtils.isAndroid12OrLater()) {
            if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                            != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE)
                            != PackageManager.PERMISSION_GRANTED) {
                needPermission = true;
            }
        }
        if (VersionUtils.isAndroid13OrLater()) {
            if (activity.checkSelfPermission(Manifest.permission.NEARBY_WIFI_DEVICES)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermission = true;
            }
        }
        if (needPermission) {
            // On Android 13+ with only NEARBY_WIFI_DEVICES missing, the three Bluetooth
            // permissions are still requested with it. nearbyDevicesDenied is always read from
            // BLUETOOTH_SCAN.
            if (VersionUtils.isAndroid12OrLater()) {
                SolleToLog.logDebug(TAG, "check BLUETOOTH_SCAN" +
                        " not granted");
                permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
                permissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            }
            if (VersionUtils.isAndroid13OrLater()) {
                permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
            }
            // 获取禁止点击状态
            nearbyDevicesDenied = !activity.shouldShowRequestPermissionRationale(Manifest
                    .permission.BLUETOOTH_SCAN);
        }
        if (VersionUtils.isAndroid13OrLater()) {
            // Android 13以上需要申请Notification提示权限
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
                notificationDenied = !activity.shouldShowRequestPermissionRationale(Manifest
                        .permission.POST_NOTIFICATIONS);
            }

            // Android 13 以上需要申请联系人、图片和视频的权限
            if (DcpManager.getInstance().checkSupport()
                    && activity.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                SolleToLog.logDebug(TAG, "check READ_CONTACTS not granted");
                permissions.add(Manifest.permission.READ_CONTACTS);
                contactsDenied = !activity.shouldShowRequestPermissionRationale(Manifest
                        .permission.READ_CONTACTS);
            }
            if (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED ||
                    activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO)
                            != PackageManager.PERMISSION_GRANTED) {
                SolleToLog.logDebug(TAG, "check READ_MEDIA_IMAGE" +
                        " not granted");
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                // On Android 13+ ACCESS_MEDIA_LOCATION is requested only together with images and
                // video. Below 13 it is checked on its own.
                permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
                mediaVisualDenied = !activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                SolleToLog.logDebug(TAG, "check READ_MEDIA_AUDIO" +
                        " not granted");
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                mediaAuralDenied = !activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_MEDIA_AUDIO);
            }
        } else {
            // 非Android 13需要申请sd卡权限
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest
                    .permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                // 获取禁止点击状态
                storageDenied = !activity.shouldShowRequestPermissionRationale(Manifest
                        .permission.WRITE_EXTERNAL_STORAGE);
            }
            // 访问媒体位置信息权限
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                SolleToLog.logDebug(TAG, "check MEDIA_LOCATION" +
                        " not granted");
                permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
            }
        }
        return permissions;
    }

    /**
     * Fixed precedence. A non-empty denied set always opens the guide, even when core permissions
     * were also denied. Otherwise a core denial fails the flow. For 1001, a null
     * permissionsToGrant moves on to background location, and a given list is broadcast back. For
     * 1003, only foreground state is left to check. Any other code does nothing.
     */
    public final void dispatchPermissionResult(Activity activity,
                                               HashSet permissionGroupsDenied,
                                               int requestCode, boolean shouldCheckBackgroundLocation) {
        if (!permissionGroupsDenied.isEmpty()) {
            showGuideSettingsDialog(activity, permissionGroupsDenied);
        } else if (shouldCheckBackgroundLocation) {
            handlePermissionFailed(activity);
        } else if (1001 == requestCode) {
            if (permissionsToGrant == null) {
                handleBackgroundLocation(activity);
            } else {
                grantPermissionsResult(activity);
            }
        } else if (1003 == requestCode) {
            handlePermissionGranted(activity);
        }
    }

    /**
     * Broadcasts permissionsToGrant as it was given, not the grant results. The receiver has to
     * check the actual grant state itself.
     */
    public final void grantPermissionsResult(Activity activity) {
        SolleToLog.logDebug(TAG, "onPermissionFinish");
        Intent data = new Intent("com.oplus.solleto.GRANT_PERMISSION");
        data.putStringArrayListExtra("permissions", permissionsToGrant);
        SolletoBroadcastManager.getInstance(activity).sendBroadcast(data);
        activity.finish();
    }

    @Override
    public void dismiss(boolean fastDismiss) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public static void openGuideSettings(RuntimePermissionAlert rtAlert, Activity activity,
                                         boolean shouldGotoNotificationPage) {
        rtAlert.jumpToPermissionSettings(activity, shouldGotoNotificationPage);
    }

    public static void resumePermissionFlow(RuntimePermissionAlert rtAlert, Activity activity,
                                            boolean hasSelfExit) {
        rtAlert.continuePermissionFlow(activity, hasSelfExit);
    }
    /**
     * Clears the guide state so a later resume does not show it again. In list mode the list is
     * always returned. Without a quit button the flow moves on to background location; with one it
     * fails.
     */
    public final void continuePermissionFlow(Activity activity, boolean hasSelfExit) {
        guidePermissionGroups = null;
        guideShowing = false;
        if (permissionsToGrant != null) {
            grantPermissionsResult(activity);
        } else if (!hasSelfExit) {
            handleBackgroundLocation(activity);
        } else {
            handlePermissionFailed(activity);
        }
    }

    public static void runBackgroundLocationCheck(RuntimePermissionAlert rtAlert, Activity activity) {
        rtAlert.requestBackgroundLocation(activity);
    }

    /**
     * Handles the platform's answer to every request this class makes. Codes 1001 and 1003 are the
     * only ones dispatchPermissionResult acts on. The permissions array is indexed in step with
     * grantResults, so both must have the same length.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        boolean shouldCheckBackgroundLocation = false;

        // The platform can deliver empty arrays when a request is interrupted. That case counts as
        // a failure only while a request made here is still marked as running; otherwise the call
        // is ignored.
        if (grantResults == null || grantResults.length <= 0) {
            SolleToLog.logDebug(TAG, "grantResults is null");
            if (requestingPermissions) {
                requestingPermissions = false;
                activity.finish();
                handlePermissionFailed(activity);
            }
            return;
        }

        requestingPermissions = false;
        HashSet permissionGroupsDenied = new HashSet();
        pendingPermissions.clear();
        int permissionIndex = 0;
        for (int grantResult : grantResults) {
            SolleToLog.logDebug(TAG, "requestPermissionsResult:" +
                    permissions[permissionIndex] + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // A denied group reaches the settings guide only when its denied flag is true and
                // rationale is still unavailable after this denial. The flag was set from the
                // rationale before the request, so the group needs no rationale both before and
                // after. A denial that leaves rationale available adds nothing to the guide.
                switch (permissions[permissionIndex]) {
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // Storage, foreground location, background location and nearby devices are
                        // core permissions. Denying any of them sets
                        // shouldCheckBackgroundLocation, and dispatchPermissionResult then fails
                        // the flow unless the guide dialog is shown first.
                        shouldCheckBackgroundLocation = true;
                        if (storageDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.STORAGE);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        shouldCheckBackgroundLocation = true;
                        if (locationDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.LOCATION);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        break;
                    case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                        shouldCheckBackgroundLocation = true;
                        break;
                    case Manifest.permission.BLUETOOTH_SCAN:
                    case Manifest.permission.BLUETOOTH_CONNECT:
                    case Manifest.permission.BLUETOOTH_ADVERTISE:
                    case Manifest.permission.NEARBY_WIFI_DEVICES:
                        shouldCheckBackgroundLocation = true;
                        if (nearbyDevicesDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.NEARBY_DEVICES);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        break;
                    // Notifications, media and contacts do not stop the flow when denied. Without
                    // the guide, the request continues as if granted.
                    case Manifest.permission.POST_NOTIFICATIONS:
                        if (notificationDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.NOTIFICATIONS);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        break;
                    case Manifest.permission.READ_MEDIA_IMAGES:
                    case Manifest.permission.READ_MEDIA_VIDEO:
                        if (mediaVisualDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.READ_MEDIA_VISUAL);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        break;
                    case Manifest.permission.READ_MEDIA_AUDIO:
                        if (mediaAuralDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.READ_MEDIA_AURAL);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        if (contactsDenied && !activity.shouldShowRequestPermissionRationale(
                                permissions[permissionIndex])) {
                            permissionGroupsDenied.add(Manifest.permission_group.CONTACTS);
                            pendingPermissions.add(permissions[permissionIndex]);
                        }
                        // Contacts count as core only when sourceType is 2. This matches the
                        // hasSelfExit rule in showGuideSettingsDialog.
                        if (sourceType == 2) {
                            shouldCheckBackgroundLocation = true;
                        }
                        break;
                }
            }
            permissionIndex += 1;
        }
        dispatchPermissionResult(activity, permissionGroupsDenied, requestCode,
                shouldCheckBackgroundLocation);
    }

    /**
     * Starts a request round. Clearing keepActivity means a failure from here on finishes the
     * activity. In list mode only the media and notification entries of permissionsToGrant are
     * requested, and they are requested without checking whether they are already granted. Other
     * entries are still returned unchanged by grantPermissionsResult.
     */
    public final void requestNextPermissions(Activity activity) {
        keepActivity = false;
        ArrayList permissions = new ArrayList<String>();
        // 判断需要申请的运行时权限是否授权
        if (permissionsToGrant == null) {
            permissions.addAll(collectMissingPermissions(activity));
        } else {
            if (permissionsToGrant.contains(Manifest.permission.READ_MEDIA_IMAGES)
                    || permissionsToGrant.contains(Manifest.permission.READ_MEDIA_VIDEO)) {
                SolleToLog.logDebug(TAG, "check READ_MEDIA_IMAGE" +
                        " not granted");
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
                mediaVisualDenied = !activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (permissionsToGrant.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                SolleToLog.logDebug(TAG, "check READ_MEDIA_AUDIO" +
                        " not granted");
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                mediaAuralDenied = !activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_MEDIA_AUDIO);
            }
            if (permissionsToGrant.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
                notificationDenied = !activity.shouldShowRequestPermissionRationale(Manifest
                        .permission.POST_NOTIFICATIONS);
            }
        }

        // When nothing needs requesting, the flow goes straight to the background-location step,
        // in list mode as well.
        if (!permissions.isEmpty()) {
            requestRuntimePermissions(activity, permissions, 1001);
        } else {
            handleBackgroundLocation(activity);
        }
    }
}
