package app.alert;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.StyleResources;
import com.oplus.solleto.ui.BaseActivity;

import app.share.DeviceUtil;
import app.share.SolleToLog;

import app.eventbridge.CrossFileSyncEventHandler;

import r2.AlertDialogBuilder;

/**
 * Alert asking the user to enable cross link.
 */
public final class CrossLinkAlert extends BaseAlert {

    public CrossLinkAlert(BaseActivity activity, Callback listener) {
        super(activity, listener);
    }

    /**
     * Returns null when the activity is finishing or destroyed, or when building fails. show()
     * then skips display.
     */
    @Override
    public AlertDialog createDialog(final Activity activity) {
        try {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(activity, StyleResources.CrossLinkAlertStyle);
                // Tablet is checked before large screen, so a tablet always gets the tablet
                // drawable.
                builder.setDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(activity,
                        DeviceUtil.isTablet() ? DrawableResources.cross_link_alert_tablet
                        : DeviceUtil.isLargeScreen() ? DrawableResources.cross_link_alert_large
                        : DrawableResources.cross_link_alert));
                builder.setTitleText(activity.getString(StringResources.color_cross_alert_title,
                        activity.getString(StringResources.color_cross_name)));
                builder.setMessageText(activity.getString(StringResources.color_cross_alert_desc));
                builder.setStyledPositiveButton(StringResources.color_cross_alert_enable_txt, (dialog, which) -> {
                    // Cross link is enabled before onConfirm, so the success toast appears only
                    // after it is on.
                    enableCrossLink();
                    onConfirm();
                }, true);
                builder.setNegativeButton(StringResources.cancel, (dialog, which) -> dismiss(true));
                // The builder shows the dialog itself, so it may already be visible when show()
                // adds its listeners.
                return builder.show();
            }
        } catch (Throwable error) {
            SolleToLog.logWarn("buildAlert[CFS]: err=" + error);
        }
        return null;
    }

    @Override
    public void onConfirm() {
        // Runs first, so confirmed is set before dismiss(true) closes the dialog.
        super.onConfirm();
        // Uses the application context, so the toast does not depend on the dialog's activity.
        String msg = SolleToApplication.getContext().getString(StringResources.color_cross_alert_success,
                SolleToApplication.getContext().getString(StringResources.color_cross_name));
        Toast.makeText(SolleToApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        dismiss(true);
    }

    public final void enableCrossLink() {
        CrossFileSyncEventHandler.Companion.setCrossFileSyncEnabled(true);
    }
}
