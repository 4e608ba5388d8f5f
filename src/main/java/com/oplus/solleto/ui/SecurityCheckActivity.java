package com.oplus.solleto.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.oplus.solleto.SolleToApplication;

import app.share.DeviceUtil;
import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.SecurityUtils;
import app.share.TaskExecutor;

import app.alert.Alert;
import app.alert.AllFileManageAlert;
import app.alert.BaseAlert;
import app.alert.CrossLinkAlert;
import app.alert.SdkDownloadPermissionAlert;

import app.permission.RuntimePermissionAlert;

import app.timeout.WakeLockManager;

import eventbridge.EventBridgeController;

import stack.ActivityStack;

import java.util.ArrayList;

/**
 * Hosts the permission and event prompts behind the SECURITY_CHECK action. The Alert in mHandler
 * is created once and then reused by every later launchCheck call.
 */
@SuppressLint({"IntentDosDetector"})
public class SecurityCheckActivity extends BaseActivity {
    public ActivityResultLauncher<Intent> mFileManageLauncher;
    public Alert mHandler;
    public ArrayList<String> mPermissions;
    public String mRole;
    public int mEventId;
    public int solletoState;
    public boolean mRepeatRequest = false;

    public SecurityCheckActivity() {
        // Registered in the constructor because an activity-result launcher must be registered
        // before the activity reaches CREATED.
        this.mFileManageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFileManageResult);
    }

    public static Intent createPermissionIntent(String role, ArrayList<String> permissions) {
        return buildCheckIntent(role, permissions, 0);
    }

    public static Intent createRoleIntent(String role) {
        return createPermissionIntent(role, null);
    }

    public static Intent createRoleStateIntent(String role, int state) {
        // Passing 0 as the event id means no event extra is written, so onCreate reads the default
        // 0.
        return createCheckIntent(role, state, null, 0);
    }

    public static Intent createSdkDownloadIntent(ArrayList<String> filePaths) {
        Intent intent = new Intent("oplus.intent.action.SECURITY_CHECK");
        intent.putExtra("role", "sdk_download");
        intent.putStringArrayListExtra("extra_pc_file_paths", filePaths);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits resolution of the implicit action to this app's own package.
        intent.setPackage(SolleToApplication.getContext().getPackageName());
        return intent;
    }

    public static Intent createSettingsCheckIntent(String role, int state, boolean fromSettings) {
        Intent intent = createCheckIntent(role, state, null, 0);
        intent.putExtra("solleto_state", state);
        intent.putExtra("from_settings", fromSettings);
        return intent;
    }

    public static Intent createCheckIntent(String role, int state, ArrayList<String> permissions, int eventId) {
        Intent intent = buildCheckIntent(role, permissions, eventId);
        intent.putExtra("solleto_state", state);
        return intent;
    }

    public static Intent buildCheckIntent(String role, ArrayList<String> permissions, int eventId) {
        Intent intent = new Intent("oplus.intent.action.SECURITY_CHECK");
        intent.putExtra("role", role);
        // The permissions extra is added only when a list is given. Otherwise onCreate reads null.
        if (permissions != null) {
            intent.putStringArrayListExtra("permissions", permissions);
        }
        // Only positive ids are stored. 0 or a negative id leaves the extra absent, which onCreate
        // reads as 0.
        if (eventId > 0) {
            intent.putExtra("key.event.id", eventId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(SolleToApplication.getContext().getPackageName());
        return intent;
    }

    private void onFileManageResult(ActivityResult activityResult) {
        SolleToLog.logDebug("SecurityCheckActivity", "request file manage permissions mRepeatRequest = " + this.mRepeatRequest);
        // Only event 514 with a positive id reacts to the file-manage result. Any other result is
        // ignored.
        if (this.mEventId <= 0 || !EventBridgeController.isEvent514(this.mEventId)) {
            return;
        }
        // When onNewIntent set mRepeatRequest, one result is swallowed without handling the event
        // or finishing. The flag is then cleared, so the next result finishes.
        if (!this.mRepeatRequest) {
            EventBridgeController.getInstance().handleEvent(this.mEventId);
            if (!isFinishing()) {
                finish();
            }
        }
        this.mRepeatRequest = false;
    }

    public final void requestFileManagePermission() {
        this.mFileManageLauncher.launch(IntentUtils.buildManageAllFilesIntent());
    }

    @Override
    public void onHomeKeyPressed() {
        SolleToLog.logInfo("SecurityCheckActivity", "onKeyHome");
        // The failure report is sent only for runtime-permission prompts. Other alerts are just
        // dismissed.
        if (this.mHandler != null) {
            this.mHandler.dismiss(true);
            if (this.mHandler instanceof RuntimePermissionAlert) {
                ((RuntimePermissionAlert) this.mHandler).handlePermissionFailed(this);
            }
        }
        // For event 257 the controller is told the check did not pass (flag false) before
        // finishing.
        if (EventBridgeController.isEvent257(this.mEventId)) {
            EventBridgeController.getInstance().handleEventWithFlag(this.mEventId, false);
        }
        finish();
    }

    @Override
    public void onContentCreated() {
        setSystemBarEnabled(true);
        setSystemBarColor(0);
        setSystemBarMode(0);
    }

    @Override
    public void onUiModeChanged() {
        SolleToLog.logDebug("SecurityCheckActivity", "onUiModeChange");
        // An alert waiting on a permission is resumed in place. Otherwise launchCheck re-shows the
        // alert that already exists.
        if (this.mHandler != null && this.mHandler.requiresPermission()) {
            this.mHandler.onActivityResumed(this);
        } else {
            launchCheck(this.mRole);
        }
    }

    @Override
    public boolean shouldRegisterHomeReceiver() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing transition has no animation.
        overridePendingTransition(0, 0);
    }

    public final void launchCheck(String role) {
        // Order of choice: event 514, then event 212, then the sdk_download role, and otherwise a
        // runtime-permission prompt for the role.
        if (this.mHandler == null) {
            if (EventBridgeController.isEvent514(this.mEventId)) {
                this.mHandler = new AllFileManageAlert(this, new BaseAlert.Callback() {
                    @Override
                    public void onAccept() {
                        SecurityCheckActivity.this.requestFileManagePermission();
                    }

                    @Override
                    public void onCancel() {
                        EventBridgeController.getInstance().handleEvent(SecurityCheckActivity.this.mEventId);
                        if (SecurityCheckActivity.this.isFinishing() || SecurityCheckActivity.this.isDestroyed()) {
                            return;
                        }
                        SecurityCheckActivity.this.finish();
                    }
                });
            } else if (EventBridgeController.isEvent212(this.mEventId)) {
                this.mHandler = new CrossLinkAlert(this, new BaseAlert.Callback() {
                    @Override
                    public void onAccept() {
                        EventBridgeController.getInstance().handleEvent(SecurityCheckActivity.this.mEventId);
                    }

                    @Override
                    public void onCancel() {
                        EventBridgeController.getInstance().handleEvent(SecurityCheckActivity.this.mEventId);
                        if (SecurityCheckActivity.this.isFinishing() || SecurityCheckActivity.this.isDestroyed()) {
                            return;
                        }
                        SecurityCheckActivity.this.finish();
                    }
                });
            } else if ("sdk_download".equals(role)) {
                ArrayList<String> filePaths = getIntent().getStringArrayListExtra("extra_pc_file_paths");
                this.mHandler = new SdkDownloadPermissionAlert(filePaths);
            } else {
                this.mHandler = new RuntimePermissionAlert(role, this.solletoState, this.mPermissions, this.mEventId);
            }
        }
        // A cancelable alert is not shown. onNewIntent clears cancelable so its delayed relaunch
        // can show it again.
        if (this.mHandler.isCancelable()) {
            return;
        }
        // Avoids showing a window on an activity that is already going away.
        if (!isFinishing() && !isDestroyed()) {
            this.mHandler.show(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1002 re-shows the existing alert. mHandler is expected to be non-null here.
        if (requestCode == 1002) {
            this.mHandler.show(this);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Portrait is locked only on single-screen devices that still
        // need a permission prompt.
        if (!DeviceUtil.isMultiScreenDevice() && SecurityUtils.needsPermissionPrompt(SolleToApplication.getContext(), true, true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityStack.getInstance().addActivity(this);
        this.mRole = IntentUtils.getStringExtraSafe(getIntent(), "role");
        // solleto_state defaults to 1 when the caller did not set it.
        this.solletoState = IntentUtils.getIntExtraSafe(getIntent(), "solleto_state", 1);
        this.mPermissions = getIntent().getStringArrayListExtra("permissions");
        // 0 means no event. The isEvent checks then decide between the role-based alerts.
        this.mEventId = getIntent().getIntExtra("key.event.id", 0);
        SolleToLog.logDebug("SecurityCheckActivity", "onCreate role : " + this.mRole);
        setTitle(null);
        // Keeps the screen on while the check is displayed.
        WakeLockManager.getInstance().acquireScreenOnWakeLock();
        launchCheck(this.mRole);
    }

    @Override
    public void onDestroy() {
        SolleToLog.logDebug("SecurityCheckActivity", "onDestroy");
        // The alert is dismissed before super.onDestroy() so its window does not outlive the
        // activity.
        if (this.mHandler != null) {
            this.mHandler.dismiss(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is consumed so the check cannot be skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mRole = IntentUtils.getStringExtraSafe(intent, "role");
        // mEventId keeps the value read in onCreate. A new intent does not change which event
        // branch applies.
        this.mPermissions = getIntent().getStringArrayListExtra("permissions");
        if (this.mHandler != null) {
            this.mHandler.setCancelable(false);
        }
        // Makes the next file-manage result keep the activity open instead of finishing it.
        if (EventBridgeController.isEvent514(this.mEventId)) {
            this.mRepeatRequest = true;
        }
        // The relaunch runs on the main thread 200 ms later rather than inline.
        TaskExecutor.scheduleMainDelayed(200L, new Runnable() {
            @Override
            public void run() {
                SecurityCheckActivity.this.launchCheck(SecurityCheckActivity.this.mRole);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the alert. mHandler is assumed to be set by then.
        this.mHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        SolleToLog.logDebug("SecurityCheckActivity", "onResume");
    }
}
