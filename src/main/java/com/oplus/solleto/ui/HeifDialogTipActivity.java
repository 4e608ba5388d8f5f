package com.oplus.solleto.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.resource.DialogAnimResources;
import app.resource.DialogStyleIds;

import app.share.DeviceUtil;
import app.share.SolleToLog;

import com.oplus.solleto.ArrayResources;
import com.oplus.solleto.SolletoBroadcastManager;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.StyleResources;

import r2.AlertDialogBuilder;
import adapter.ListAdapter;

public class HeifDialogTipActivity extends BaseDialogActivity {
    private static final String TAG = "HeifDialogTipActivity";
    public AlertDialog dialog;
    public DialogInterface.OnClickListener clickListener = (dialogInterface, which) -> onOptionSelected(dialogInterface, which);

    private void onOptionSelected(DialogInterface dialogInterface, int which) {
        // which is the position in heif_dialog_btn_list: 0 sends directly, 1 opens gallery
        // settings, 2 cancels.
        if (which == 0) {
            SolleToLog.logDebug(TAG, "SEND_DIRECTLY");
            SolletoBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.oplus.solleto.HEIF_SEND"));
            dialogInterface.dismiss();
            finish();
        } else if (which == 1) {
            SolleToLog.logDebug(TAG, "OPEN_SWITCH");
            // The dialog is not dismissed here. onDestroy dismisses it if still showing after
            // finish().
            openGallerySettings();
            finish();
        } else if (which == 2) {
            SolleToLog.logDebug(TAG, "CANCEL");
            dialogInterface.dismiss();
            finish();
        }
    }

    public final void openGallerySettings() {
        Intent intent = new Intent();
        // The target package depends on the device type. Both use the same settings action.
        if (DeviceUtil.isOnePlusExpDevice()) {
            intent.setPackage("com.oneplus.gallery");
        } else {
            intent.setPackage("com.coloros.gallery3d");
        }
        intent.setAction("oppo.intent.action.APP_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing or refusing target is only logged, and the caller still finishes.
        try {
            startActivity(intent);
        } catch (Exception ex) {
            SolleToLog.logDebug(TAG, "startGalleryActivity failed:" + ex.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Masks the night bits (0x30). 16 is night-no and 32 is night-yes.
        int uiMode = newConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Any configuration change arriving with defined night bits closes a showing dialog, not
        // only a night-mode switch.
        if ((uiMode == Configuration.UI_MODE_NIGHT_NO || uiMode == Configuration.UI_MODE_NIGHT_YES) && this.dialog != null && this.dialog.isShowing()) {
            SolleToLog.logDebug(TAG, "UI_MODE changed");
            this.dialog.dismiss();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the exit animation applies to this activity.
        overridePendingTransition(0, DialogAnimResources.coui_center_dialog_exit);
        super.onCreate(savedInstanceState);
        setTitle((CharSequence) null);
        SolleToLog.logDebug(TAG, "onCreate");
        // One style for each of the three options handled in onOptionSelected.
        int[] mHeifDialogItemStyleTypes = {StyleResources.VerticalButStyle, StyleResources.VerticalButStyle, StyleResources.VerticalButStyle};
        // Not cancelable, so only a list option closes the dialog.
        this.dialog = new AlertDialogBuilder(this, DialogStyleIds.COUIAlertDialog_List_Bottom).setTitle(getString(StringResources.heif_dialog_title)).setMessage(getString(StringResources.heif_dialog_description)).setAdapter(new ListAdapter(this, getResources().getStringArray(ArrayResources.heif_dialog_btn_list), mHeifDialogItemStyleTypes), this.clickListener).setCancelable(false).show();
    }

    @Override
    public void onDestroy() {
        // The reference is cleared only when the dialog was still showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
    }
}
