package com.coloros.solleto.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.coloros.solleto.IntentSender;
import com.coloros.solleto.R;

import androidx.appcompat.app.AlertDialog;

import adapter.DialogButtonAdapter;
import util.AppLog;
import widget.DialogBuilder;

public class HeifDialogTipActivity extends BaseDialogActivity {
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the exit animation before super.onCreate.
        overridePendingTransition(0, R.anim.coui_center_dialog_exit);
        super.onCreate(savedInstanceState);
        setTitle(null);
        AppLog.debug("HeifDialogTipActivity", "onCreate");

        // Not cancelable, so the dialog can only be closed by one of the three buttons. Those
        // button indices follow the order of heif_dialog_btn_list.
        dialog = new DialogBuilder(this, R.style.COUIAlertDialog_List_Bottom)
                .setTitle(getString(R.string.heif_dialog_title))
                .setMessage(getString(R.string.heif_dialog_description))
                .setAdapter(new DialogButtonAdapter(this, getResources().getStringArray(R.array.heif_dialog_btn_list),
                        new int[]{R.style.VerticalButStyle, R.style.VerticalButStyle, R.style.VerticalButStyle}), clickListener)
                .setCancelable(false).show();
    }

    @Override
    public void onDestroy() {
        // Dismisses before the window goes away. This also closes the dialog for button 1, which
        // only calls finish().
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                AppLog.debug("HeifDialogTipActivity", "SEND_DIRECTLY");
                IntentSender.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.oplus.solleto.HEIF_SEND"));
                dialog.dismiss();
                finish();
                break;
            case 1:
                AppLog.debug("HeifDialogTipActivity", "OPEN_SWITCH");
                openGallerySettings();
                finish();
                break;
            case 2:
            // Indices other than 0 to 2 return early, which leaves the dialog up and the activity
            // open.
            default:
                if (which != 2) {
                    return;
                }
                AppLog.debug("HeifDialogTipActivity", "CANCEL");
                dialog.dismiss();
                finish();
                break;
        }
    }

    public DialogInterface.OnClickListener clickListener = (dialog, which) -> onDialogButtonClick(dialog, which);

    public final void openGallerySettings() {
        Intent intent = new Intent();
        intent.setPackage("com.coloros.gallery3d");
        intent.setAction("oppo.intent.action.APP_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // A missing gallery settings screen is only logged. The caller still finishes.
            startActivity(intent);
        } catch (Exception e) {
            AppLog.debug("HeifDialogTipActivity", "startGalleryActivity failed:" + e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change with the night bits set closes the dialog and ends the
        // activity; the dialog is not rebuilt.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
            case Configuration.UI_MODE_NIGHT_NO:
                if (dialog != null && dialog.isShowing()) {
                    AppLog.debug("HeifDialogTipActivity", "UI_MODE changed");
                    dialog.dismiss();
                    finish();
                    break;
                }
                break;
        }
    }
}
