package app.alert;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import com.oplus.solleto.ui.BaseActivity;

import app.share.VersionUtils;

import fold.FoldModeConfig;
import fold.FoldModeManager;

/**
 * Base for dialog alerts. It tracks the fold mode at show time and whether the user confirmed, so
 * that a dismiss is reported as a cancel only when the user left the dialog.
 */
public abstract class BaseAlert implements Alert {

    public interface Callback {

        void onAccept();

        void onCancel();
    }

    public final Callback listener;
    public AlertDialog dialog;
    public boolean attached;
    public FoldModeConfig.FoldMode foldMode;
    public boolean confirmed;
    public boolean cancelable;

    public BaseAlert(BaseActivity activity, Callback listener) {
        this.listener = listener;
        foldMode = FoldModeConfig.FoldMode.FOLD;
    }

    @Override
    public void show(final Activity activity) {
        attached = true;
        // The dismiss listener compares against this mode, so it has to be read before the dialog
        // is created.
        foldMode = FoldModeManager.from(activity).getConfig().getMode();
        // The listener is cleared before the old dialog is replaced, so its dismissal is not
        // reported as a cancel.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        dialog = createDialog(activity);
        if (dialog != null) {
            // Touching outside never closes the dialog. Only the buttons, back and cancel do.
            dialog.setCanceledOnTouchOutside(false);
            if (VersionUtils.isAndroid13OrLater()) {
                // On Android 13 and later, back goes through dismiss(false) as well.
                dialog.getOnBackInvokedDispatcher()
                        .registerOnBackInvokedCallback(
                                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                                () -> dismiss(false)
                        );
            }
            dialog.setOnCancelListener(dialog -> dismiss(false));
            // A dismiss caused only by a fold state change does not count as a cancel
            dialog.setOnDismissListener(dialog -> {
                if (!confirmed && foldMode == FoldModeManager.from(activity).getConfig().getMode()) {
                    dismiss(false);
                }
                // Reset so that the next dismiss is judged on its own.
                confirmed = false;
            });
        }
        // The dialog is built, but not shown, for an activity that is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public abstract AlertDialog createDialog(final Activity activity);

    /**
     * Sets confirmed before notifying, so the dismiss that follows skips the cancel path in the
     * dismiss listener.
     */
    public void onConfirm() {
        confirmed = true;
        if (listener != null) {
            listener.onAccept();
        }
    }

    @Override
    public void dismiss(boolean isCancel) {
        // With no dialog, nothing is reported. A dialog that is no longer showing still notifies
        // the listener.
        if (dialog != null) {
            // Cleared first, so the dismiss listener that follows reports nothing again.
            AlertDialog shown = dialog;
            dialog = null;
            if (listener != null) {
                listener.onCancel();
            }
            if (shown.isShowing()) {
                shown.dismiss();
            }
        }
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public boolean requiresPermission() {
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
