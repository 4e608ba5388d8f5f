package app.alert;

import android.app.Activity;

/**
 * A dialog shown on an activity, with hooks for permission results and resume.
 */
public interface Alert {
    /**
     * Show the alert
     */
    void show(final Activity activity);

    /**
     * isCancel tells whether the user cancelled the alert.
     */
    void dismiss(boolean isCancel);

    boolean isCancelable();

    void setCancelable(boolean cancelable);

    boolean requiresPermission();

    void onRequestPermissionsResult(final Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults);

    void onActivityResumed(Activity activity);
}
