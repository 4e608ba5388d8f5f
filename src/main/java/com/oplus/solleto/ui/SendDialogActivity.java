package com.oplus.solleto.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.share.IntentUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;

import app.permission.SendDialogKt;

import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;

import app.solleto.device.SolletoDeviceHolder;

import com.oplus.solleto.CarFileShareManager;

/**
 * Shows one send-related dialog, chosen by key_dialog_mode. 0 is the send or car dialog, 1 is the
 * cancel dialog, 2 closes everything, and other values show nothing.
 */
public class SendDialogActivity extends BaseDialogActivity {
    private static final String TAG = "SendDialogActivity";
    public Dialog dialog;
    public Intent mIntent;
    public int mMode = -1;
    public SolletoDeviceHolder mTarget;

    public static void startCancelDialog(Context context) {
        SolleToLog.logDebug(TAG, "startSendCancelDialogActivity");
        Intent intent = new Intent();
        intent.setClass(context, SendDialogActivity.class);
        intent.putExtra("key_dialog_mode", 1);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startSendDialog(Context context, SolletoDeviceHolder device) {
        SolleToLog.logDebug(TAG, "startSendCancelDialogActivity");
        Intent intent = new Intent();
        intent.setClass(context, SendDialogActivity.class);
        intent.putExtra("key_dialog_mode", 0);
        // Only the BLE MAC is passed. showDialogFor looks the device up again through
        // DeviceManager.
        intent.putExtra("key_target_device", device.getBleMac());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startCarDialog(Context context) {
        SolleToLog.logDebug(TAG, "startSendCancelDialogActivity");
        Intent intent = new Intent();
        intent.setClass(context, SendDialogActivity.class);
        intent.putExtra("key_dialog_mode", 0);
        intent.putExtra("key_is_car", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public final void showDialogFor(Intent intent) {
        // While the global paused flag is set, no dialog is shown and no state changes.
        if (SolleToGlobalUtils.getInstance().isPaused()) {
            return;
        }
        // A null intent keeps the previous mode and target, so a redisplay repeats the last
        // dialog.
        if (intent != null) {
            this.mIntent = intent;
            this.mTarget = DeviceManager.getInstance().getDevice(IntentUtils.getStringExtraSafe(intent, "key_target_device"));
            this.mMode = IntentUtils.getIntExtraSafe(intent, "key_dialog_mode", -1);
        }
        int mode = this.mMode;
        if (mode != 0) {
            if (mode == 1) {
                this.dialog = SendDialogKt.showCancelDialog(this);
                return;
            } else {
                if (mode == 2) {
                    Dialog dialog = this.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                    finish();
                    return;
                }
                return;
            }
        }
        Boolean isCar = IntentUtils.getBooleanExtraSafe(intent, "key_is_car", false);
        SolletoDevice carDevice = CarFileShareManager.INSTANCE.getOrCreateCurrentDevice();
        SolleToLog.logDebug(TAG, "displayDialog  isCar" + isCar);
        // With no current car device, the ordinary device dialog is shown instead.
        if (isCar && carDevice != null) {
            this.dialog = SendDialogKt.showCarCancelDialog(this, carDevice);
        } else {
            this.dialog = SendDialogKt.showCancelDialogForDevice(this, this.mTarget);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Redisplay the dialog when switching between light and dark mode.
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // An undefined night mode is ignored.
        if (nightMode == Configuration.UI_MODE_NIGHT_NO || nightMode == Configuration.UI_MODE_NIGHT_YES) {
            showDialogFor(this.mIntent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(null);
        showDialogFor(getIntent());
    }

    @Override
    public void onDestroy() {
        // Clears the paused flag so later dialogs are not suppressed after this activity is gone.
        SolleToGlobalUtils.getInstance().setPaused(false);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A different mode always redisplays. The same mode redisplays only when no dialog is
        // showing, which avoids stacking duplicates.
        if (this.mMode != IntentUtils.getIntExtraSafe(intent, "key_dialog_mode", -1)) {
            showDialogFor(intent);
            return;
        }
        Dialog dialog = this.dialog;
        if (dialog == null || !dialog.isShowing()) {
            showDialogFor(intent);
        }
    }
}
