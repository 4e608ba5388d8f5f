/*
 * Builds the confirmation dialogs shown when the user tries to stop an outgoing transfer, and
 * chooses where they appear. The show…Dialog(Context) entry points broadcast
 * ACTION_SHOW_CANCEL_DIALOG when the app has a current activity, and otherwise start
 * SendDialogActivity. The three dialog builders share one layout: a non-cancelable bottom alert,
 * "continue" just dismisses, and "cancel" reports a statistics event before stopping one device's
 * task, every task, or a car transfer. Each builder sets the global paused flag, stores its dialog
 * in currentDialog for dismissDialog, and finishes a hosting SendDialogActivity once the dialog is
 * done.
 */
package app.permission;

import app.resource.DialogStyleIds;

import android.app.OplusActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;

import androidx.appcompat.app.AlertDialog;

import r2.AlertDialogBuilder;
import app.solleto.device.SolletoDeviceHolder;
import app.share.DeviceUtil;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SolleToGlobalUtils;
import app.share.VersionUtils;
import app.task.TaskManager;
import app.task2.TransferTask;
import app.timeout.SolletoDevice;
import app.transfer.MacTransferManager;

import com.oplus.solleto.CarFileShareManager;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.ui.SendDialogActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class SendDialogKt {
   /**
    * Holds only the most recently shown dialog. Showing another replaces the reference without
    * dismissing the older one, so dismissDialog can close only the latest.
    */
   public static AlertDialog currentDialog;

   /**
    * The single-device variant. It has no dismiss listener; instead each button handler finishes
    * the hosting SendDialogActivity itself.
    */
   public static final AlertDialog showCancelDialogForDevice(final Context context, final SolletoDeviceHolder targetDevice) {
      SolleToGlobalUtils.getInstance().setPaused(true);
      AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
      builder.setTitle(StringResources.send_cancel_title_common);
      // Tapping outside does not close the dialog. On Android 13 and later, a back callback is
      // registered separately after the dialog is shown.
      builder.setCancelable(false);
      builder.setPositiveButton(StringResources.send_continue, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            SendDialogKt.dismissDialog();
            if (context instanceof SendDialogActivity) {
               ((SendDialogActivity)context).finish();
            }

         }
      });
      builder.setNegativeButton(StringResources.send_cancel, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            Map params = new HashMap<>();
            // Mode "1" marks cancelling one device's transfer (the car dialog uses it too), while
            // the cancel-all dialog reports "2".
            params.put("solleto_send_cancel_mode", "1");
            SolletoStatisticsHelper.reportEventWithParams(context, "solleto_send_cancel", params);
            String now = DeviceUtil.longToString(System.currentTimeMillis());
            TransferTask transferTask = TaskManager.Companion.getInstance().findTaskByDevice(targetDevice);
            // The task id is null when no task matches the device, and that null is still passed
            // to notifyTaskUpdate.
            String transferTaskId = transferTask != null ? transferTask.getTaskId() : null;
            // Mac and PC transfers are cancelled through their own manager
            if (!"mac_device_mac".equals(targetDevice.getBleMac()) && !"pc_device_mac".equals(targetDevice.getBleMac())) {
               // The cancel time is attached to the task before cancelSendTask is called for the
               // device.
               TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_cancel_task_time", now, transferTaskId);
               TaskManager.Companion.getInstance().cancelSendTask(targetDevice);
            } else {
               MacTransferManager.INSTANCE.cancelTask();
            }

            SendDialogKt.dismissDialog();
            if (context instanceof SendDialogActivity) {
               ((SendDialogActivity)context).finish();
            }

         }
      });
      // The dialog must be shown before findViewById can locate its message view below.
      AlertDialog dialog = builder.show();
      if (VersionUtils.isAndroid13OrLater()) {
         // Priority 0 is the default dispatcher priority. Back only closes the dialog and stops
         // nothing, just like "continue".
         dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new OnBackInvokedCallback() {
            public final void onBackInvoked() {
               SendDialogKt.dismissDialog();
            }
         });
      }

      // No message text is set, so this view may be missing; the instanceof check also rejects
      // null.
      View messageView = dialog.findViewById(android.R.id.message);
      if (messageView instanceof TextView) {
         ((TextView)messageView).setGravity(Gravity.CENTER);
      }

      currentDialog = dialog;
      return dialog;
   }

   /**
    * The cancel-all variant first asks the system to bring the app to the front, then builds the
    * same dialog.
    */
   public static final AlertDialog showCancelDialog(final Context context) {
      bringAppToFront(context);
      SolleToGlobalUtils.getInstance().setPaused(true);
      AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
      builder.setTitle(StringResources.send_cancel_title_common);
      builder.setCancelable(false);
      builder.setPositiveButton(StringResources.send_continue, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            SendDialogKt.dismissDialog();
         }
      });
      builder.setNegativeButton(StringResources.send_cancel, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            Map params = new HashMap<>();
            params.put("solleto_send_cancel_mode", "2");
            SolletoStatisticsHelper.reportEventWithParams(context, "solleto_send_cancel", params);
            String now = DeviceUtil.longToString(System.currentTimeMillis());
            // Every task receives the same timestamp before all of them are cancelled.
            TaskManager.Companion.getInstance().notifyAllTasks("solleto_cancel_task_time", now);
            TaskManager.Companion.getInstance().cancelAllTasks();
            SendDialogKt.dismissDialog();
         }
      });
      // Runs on any dismissal, including through dismissDialog or the back callback, so the
      // hosting activity always finishes with the dialog.
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         public final void onDismiss(DialogInterface dialog) {
            if (context instanceof SendDialogActivity) {
               ((SendDialogActivity)context).finish();
            }

         }
      });
      AlertDialog dialog = builder.show();
      if (VersionUtils.isAndroid13OrLater()) {
         dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new OnBackInvokedCallback() {
            public final void onBackInvoked() {
               SendDialogKt.dismissDialog();
            }
         });
      }

      View messageView = dialog.findViewById(android.R.id.message);
      if (messageView instanceof TextView) {
         ((TextView)messageView).setGravity(Gravity.CENTER);
      }

      currentDialog = dialog;
      return dialog;
   }

   /**
    * The car variant cancels through CarFileShareManager using the task id held by the given
    * device.
    */
   public static final AlertDialog showCarCancelDialog(final Context context, final SolletoDevice targetDevice) {
      SolleToGlobalUtils.getInstance().setPaused(true);
      AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
      builder.setTitle(StringResources.send_cancel_title_common);
      builder.setCancelable(false);
      builder.setPositiveButton(StringResources.send_continue, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            SendDialogKt.dismissDialog();
         }
      });
      builder.setNegativeButton(StringResources.send_cancel, new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            Map params = new HashMap<>();
            params.put("solleto_send_cancel_mode", "1");
            SolletoStatisticsHelper.reportEventWithParams(context, "solleto_send_cancel", params);
            CarFileShareManager.INSTANCE.cancelTransmit(targetDevice.getTaskId());
            SolletoDeviceHolder device = CarFileShareManager.INSTANCE.getOrCreateCurrentDevice();
            // The current car device, if there is one, is marked CANCEL after the transmit is
            // cancelled.
            if (device != null) {
               device.setState(OplusSolletoState.CANCEL);
            }

            SolleToLog.logDebug("SendDialog", "CarFileShareManager.cancelTransmit " + targetDevice.getTaskId());
            SendDialogKt.dismissDialog();
            TransferTask taskBean = TaskManager.Companion.getInstance().findTaskByDevice(targetDevice);
            SolleToLog.logDebug("SendDialog", "removeWaitingTask, updateCancelingCardData");
            // The task id may be null when no task matches, and it is passed through to the
            // seedling card update as is.
            SendingSeedlingCard.Companion.getInstance().updateCanceledCard(taskBean != null ? taskBean.getTaskId() : null, context);
         }
      });
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         public final void onDismiss(DialogInterface dialog) {
            if (context instanceof SendDialogActivity) {
               ((SendDialogActivity)context).finish();
            }

         }
      });
      AlertDialog dialog = builder.show();
      if (VersionUtils.isAndroid13OrLater()) {
         dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new OnBackInvokedCallback() {
            public final void onBackInvoked() {
               SendDialogKt.dismissDialog();
            }
         });
      }

      View messageView = dialog.findViewById(android.R.id.message);
      if (messageView instanceof TextView) {
         ((TextView)messageView).setGravity(Gravity.CENTER);
      }

      currentDialog = dialog;
      return dialog;
   }

   /**
    * With an activity in front, the request goes out as a broadcast with mode 0 and the device's
    * BLE MAC; otherwise SendDialogActivity is started for that device.
    */
   public static final void showSendCancelOneDialog(Context context, final SolletoDeviceHolder targetDevice) {
      if (SolleToApplication.getCurrentActivity() != null) {
         SolleToLog.logDebug("SendDialog", "showSendCancelOneDialog, on ShareActivity");
         Intent intent = new Intent("ACTION_SHOW_CANCEL_DIALOG");
         intent.putExtra("key_target_device", targetDevice.getBleMac());
         intent.putExtra("key_dialog_mode", 0);
         // Only receivers holding this permission get the broadcast.
         context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
      } else {
         SolleToLog.logDebug("SendDialog", "showSendCancelOneDialog, on SendDialogActivity");
         SendDialogActivity.startSendDialog(context, targetDevice);
      }

   }

   /**
    * Sends mode 0 like the single-device path, but flags a car transfer instead of naming a
    * device.
    */
   public static final void showCarSendCancelDialog(Context context) {
      if (SolleToApplication.getCurrentActivity() != null) {
         SolleToLog.logDebug("SendDialog", "showSendCancelOneDialog, on ShareActivity");
         Intent intent = new Intent("ACTION_SHOW_CANCEL_DIALOG");
         intent.putExtra("key_is_car", true);
         intent.putExtra("key_dialog_mode", 0);
         context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
      } else {
         SolleToLog.logDebug("SendDialog", "showSendCancelOneDialog, on SendDialogActivity");
         SendDialogActivity.startCarDialog(context);
      }

   }

   /**
    * Mode 1 asks the receiver for the cancel-all dialog.
    */
   public static final void showSendCancelAllDialog(Context context) {
      if (SolleToApplication.getCurrentActivity() != null) {
         SolleToLog.logDebug("SendDialog", "showSendCancelAllDialog, on ShareActivity");
         Intent intent = new Intent("ACTION_SHOW_CANCEL_DIALOG");
         intent.putExtra("key_dialog_mode", 1);
         context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
      } else {
         SolleToLog.logDebug("SendDialog", "showSendCancelAllDialog, on SendDialogActivity");
         SendDialogActivity.startCancelDialog(context);
      }

   }

   /**
    * Does nothing when no dialog is stored or it is already hidden. The reference is kept after
    * dismissal.
    */
   public static final void dismissDialog() {
      if (currentDialog != null && currentDialog.isShowing()) {
         currentDialog.dismiss();
      }

   }

   /**
    * Looks up this app's own uid and hands it with the package name to OplusActivityManager. Any
    * exception, such as a missing package entry, is logged and swallowed so the dialog is still
    * shown.
    */
   public static final void bringAppToFront(Context context) {
      try {
         ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
         OplusActivityManager oplusActivityManager = new OplusActivityManager();
         oplusActivityManager.handleAppFromControlCenter(context.getPackageName(), applicationInfo.uid);
      } catch (Exception e) {
         SolleToLog.logError("SendDialog", "handleAppFromControlCenter:" + e);
      }

   }
}
