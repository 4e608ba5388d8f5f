package app.alert;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.oplus.solleto.StringResources;
import com.oplus.solleto.ui.BaseActivity;

import app.share.SolleToLog;

import r2.AlertDialogBuilder;

/**
 * Asks the user to grant all-file management access.
 */
public final class AllFileManageAlert extends BaseAlert {

    public AllFileManageAlert(BaseActivity activity, Callback listener) {
        super(activity, listener);
    }

    @Override
    public AlertDialog createDialog(Activity activity) {
        try {
            // Returns null, and so shows nothing, for an activity that is finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitleRes(StringResources.color_runtime_all_file_manage_title);
            builder.setMessage(activity.getString(StringResources.color_runtime_all_file_manage_content,
                        activity.getString(StringResources.app_name)));
            builder.setNegativeButton(StringResources.cancel,  (dialog, which) -> {
                dismiss(true);
            });

            builder.setPositiveButton(StringResources.color_runtime_all_file_manage_settings,  (dialog, which) -> {
                // Only the base confirm runs here. Unlike the cross link alert, nothing here
                // closes the dialog explicitly.
                onConfirm();
            });
            return builder.show();
        } catch (Throwable error) {
            SolleToLog.logWarn("buildAlert[fm] error: " + error);
            return null;
        }
    }

}
