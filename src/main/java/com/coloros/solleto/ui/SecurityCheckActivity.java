package com.coloros.solleto.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import security.SecurityChecker;

import java.util.ArrayList;

import stack.ActivityRegistry;
import util.AppLog;
import util.DeviceUtils;
import util.IntentExtras;
import util.SecurityCheckState;

/**
 * Security check screen. It takes a role and optional permission list from the intent and drives a
 * SecurityChecker, which is released on home or destroy.
 */
@SuppressLint({"IntentDosDetector"})
public class SecurityCheckActivity extends BaseActivity {
    public String role;
    public ArrayList<String> permissions;
    public int uiMode;
    public SecurityChecker securityChecker;

    public static Intent createIntent(String role) {
        return createIntentWithPermissions(role, null);
    }

    public static Intent createIntentWithPermissions(String role, ArrayList<String> permissions) {
        // The explicit package means only this app resolves the action. NEW_TASK lets non-activity
        // contexts start it.
        Intent intent = new Intent("coloros.intent.action.SECURITY_CHECK");
        intent.putExtra("role", role);
        // With a null list the extra is left out, and the activity then reads null permissions.
        if (permissions != null) {
            intent.putStringArrayListExtra("permissions", permissions);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.coloros.solleto");
        return intent;
    }

    @Override
    public boolean isHomeReceiverEnabled() {
        return true;
    }

    @Override
    public void onHomeKeyPressed() {
        AppLog.i("SecurityCheckActivity", "onKeyHome");
        if (securityChecker != null) {
            // True asks the checker to release. The activity then finishes, so the check ends when
            // the user leaves via home.
            securityChecker.release(true);
        }
        finish();
    }

    @Override
    public void onHomeKeyAction() {
        setWindowTransparent(true);
        setStatusBarColor(0);
        setNavigationBarColor(0);
    }

    public final void startSecurityCheck(String role) {
        // While a check is pending, the call is skipped; onResume clears the flag and retries.
        if (SecurityCheckState.getInstance().isPending()) {
            return;
        }
        // The checker is built once, so later role or permission values do not replace an existing
        // one.
        if (securityChecker == null) {
            securityChecker = new SecurityChecker(role, permissions);
        }
        securityChecker.start(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            // Result code 1002 restarts the check whatever the result code.
            securityChecker.start(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int tempMode = newConfig.uiMode;
        // 48 is the night-mode mask. The check restarts only when night mode flips against the
        // value stored in onCreate.
        if ((tempMode & 48) != (this.uiMode & 48)) {
            this.uiMode = tempMode;
            startSecurityCheck(role);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceUtils.isLargeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityRegistry.getInstance().add(this);
        this.uiMode = getResources().getConfiguration().uiMode;
        this.role = IntentExtras.getStringExtra(getIntent(), "role");
        this.permissions = getIntent().getStringArrayListExtra("permissions");
        AppLog.debug("SecurityCheckActivity", "onCreate role : " + this.role);
        setTitle(null);
        startSecurityCheck(this.role);
    }

    @Override
    public void onDestroy() {
        if (securityChecker != null) {
            securityChecker.release(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (4) is consumed so the check cannot be dismissed with it.
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.role = IntentExtras.getStringExtra(intent, "role");
        this.permissions = getIntent().getStringArrayListExtra("permissions");
        startSecurityCheck(this.role);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        securityChecker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("SecurityCheckActivity", "onResume");
        if (SecurityCheckState.getInstance().isPending()) {
            SecurityCheckState.getInstance().setPending(false);
            startSecurityCheck(this.role);
        }
    }
}
