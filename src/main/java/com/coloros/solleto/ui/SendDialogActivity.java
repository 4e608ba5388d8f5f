package com.coloros.solleto.ui;

import android.app.Dialog;
import android.app.OplusActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.coloros.solleto.R;

import transfer.SolletoSettings;
import model.OshareDevice;

import java.util.HashMap;
import java.util.Map;

import state.TransferStateManager;
import util.AppLog;
import util.DeviceUtils;
import util.EventTracker2;
import util.IntentExtras;
import widget.DialogBuilder;

import androidx.appcompat.app.AlertDialog;

public class SendDialogActivity extends BaseDialogActivity {
    /**
     * Intent extra key that selects one of the MODE_* values below.
     */
    private static final String ACTION = "key_dialog_mode";
    /**
     * Carries the device id, which handleIntent looks up through TransferStateManager.
     */
    private static final String EXTRA_KEY_TARGET_ADDR = "key_target_device";
    private static final int MODE_INVALID = -1;
    private static final int MODE_SEND_CANCEL = 0;
    private static final int MODE_SEND_CANCEL_ALL = 1;
    private static final int MODE_DISMISS = 2;
    private static final String TAG = "SendDialogActivity";
    /**
     * Holds the dialog most recently shown by handleIntent, or null.
     */
    public Dialog dialog;
    public Intent intent;
    public OshareDevice targetDevice;
    public Context context;
    public int dialogMode = MODE_INVALID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle(null);
        handleIntent(getIntent());
    }

    public static void openAppFromControlCenter(Context mContext) {
        ApplicationInfo applicationInfos = null;
        try {
            applicationInfos = mContext.getPackageManager().getApplicationInfo("com.coloros.solleto", 0);
            if (applicationInfos != null) {
                OplusActivityManager oplusActivityManager = new OplusActivityManager();
                oplusActivityManager.handleAppFromControlCenter("com.coloros.solleto", applicationInfos.uid);
            }
        } catch (Exception e) {
            AppLog.e("SendDialogActivity", "handleAppFromControlCenter:" + e.toString());
        }
    }

    /**
     * Opens the cancel-all dialog. Only this entry point first calls openAppFromControlCenter,
     * whose failures are swallowed so the activity still starts.
     */
    public static void startCancelDialogActivity(Context context) {
        AppLog.debug("SendDialogActivity", "startSendCancelDialogActivity");
        Intent intent = new Intent();
        intent.setClass(context, SendDialogActivity.class);
        intent.putExtra(ACTION, MODE_SEND_CANCEL_ALL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            openAppFromControlCenter(context);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            AppLog.e("SendDialogActivity", anf.toString());
        }
    }

    /**
     * The device must be non-null, because its id is read before the launch.
     */
    public static void startSendCancelDialogActivity(Context context, OshareDevice device) {
        AppLog.debug("SendDialogActivity", "startSendCancelDialogActivity");
        Intent intent = new Intent();
        intent.setClass(context, SendDialogActivity.class);
        intent.putExtra(ACTION, MODE_SEND_CANCEL);
        intent.putExtra(EXTRA_KEY_TARGET_ADDR, device.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            AppLog.e("SendDialogActivity", anf.toString());
        }
    }

    public static void startDismissDialogActivity(Context context) {
        AppLog.debug("SendDialogActivity", "startDismissActivity");
        Intent intent = new Intent();
        intent.setClass(context, SendDialogActivity.class);
        intent.putExtra(ACTION, MODE_DISMISS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            AppLog.e("SendDialogActivity", anf.toString());
        }
    }

    /**
     * A null intent keeps the previous dialogMode and redisplays it. MODE_INVALID shows nothing
     * and leaves the activity open.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            this.intent = intent;
            String deviceName = IntentExtras.getStringExtra(intent, EXTRA_KEY_TARGET_ADDR);
            targetDevice = TransferStateManager.getInstance().findDevice(deviceName);
            dialogMode = IntentExtras.getIntExtra(intent, ACTION, MODE_INVALID);
        }
        if (dialogMode == MODE_SEND_CANCEL) {
            dialog = showSendCancelDialog(this);
        } else if (dialogMode == MODE_SEND_CANCEL_ALL) {
            dialog = showSendCancelAllDialog(this);
        } else if (dialogMode == MODE_DISMISS) {
            // Only the dialog of this instance is closed, and then the activity ends.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    }

    public final Dialog showSendCancelAllDialog(Context context) {
        AppLog.debug(TAG, "showSendCancelAllDialog");
        // Paired with the reset in onDestroy. The flag stays true until this activity is
        // destroyed.
        SolletoSettings.getInstance().setCancelDialogShowing(true);

        DialogBuilder listener = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        listener.setTitle(R.string.send_cancel_title_common)
                .setPositiveButton(R.string.send_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        listener.setNegativeButton(R.string.send_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Map<String, String> map = new HashMap();
                // Mode 2 marks cancel-all in the tracked event; the single-device dialog sends 1.
                map.put("solleto_send_cancel_mode", String.valueOf(2));
                EventTracker2.onEvent(getApplicationContext(), "solleto_send_cancel", map);
                String taskTime = DeviceUtils.formatTime(System.currentTimeMillis());
                SolletoSettings.getInstance().putString("solleto_cancel_task_time", taskTime);
                SolletoSettings.getInstance().cancelAll();
                finish();
            }
        });
        listener.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning true consumes every key. Back finishes the activity and other keys do
                // nothing.
                return true;
            }
        });
        // Not cancelable, so outside touches do not close it and only the buttons or back end it.
        listener.setCancelable(false);
        AlertDialog a = listener.create();
        a.show();
        View view = a.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        return a;
    }

    public final Dialog showSendCancelDialog(Context context) {
        AppLog.debug(TAG, "showSendCancelDialog");
        SolletoSettings.getInstance().setCancelDialogShowing(true);

        DialogBuilder listener = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        listener.setTitle(R.string.send_cancel_title_common)
                .setPositiveButton(R.string.send_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        listener.setNegativeButton(R.string.send_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Map<String, String> map = new HashMap();
                map.put("solleto_send_cancel_mode", String.valueOf(1));
                EventTracker2.onEvent(getApplicationContext(), "solleto_send_cancel", map);
                String taskTime = DeviceUtils.formatTime(System.currentTimeMillis());
                SolletoSettings.getInstance().putString("solleto_cancel_task_time", taskTime);
                // Cancels only the device resolved from the intent extra.
                SolletoSettings.getInstance().cancel(targetDevice);
                finish();
            }
        });
        listener.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        listener.setCancelable(false);
        AlertDialog a = listener.create();
        a.show();
        View view = a.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        return a;
    }

    public static OshareDevice getTargetDevice(SendDialogActivity sendDialogActivity) {
        return sendDialogActivity.targetDevice;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change with the night bits set replays the stored intent, and
        // handleIntent shows the dialog again in that mode.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
            case Configuration.UI_MODE_NIGHT_NO:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                handleIntent(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        SolletoSettings.getInstance().setCancelDialogShowing(false);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-handles only when the requested mode differs or no dialog is showing, which avoids
        // stacking a second copy. A dismiss request therefore always gets through while a cancel
        // dialog is up.
        if (dialogMode != IntentExtras.getIntExtra(intent, ACTION, MODE_INVALID)
                || (dialog == null || !dialog.isShowing())) {
            handleIntent(intent);
        }
    }
}
