package com.coloros.solleto;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.coloros.solleto.compat.ISolletoService;
import com.coloros.solleto.task.Data;
import com.coloros.solleto.ui.HeifDialogTipActivity;
import com.coloros.solleto.ui.SecurityCheckActivity;
import com.coloros.solleto.ui.SendDialogActivity;
import com.oplus.solleto.OplusSolletoState;

import transfer.SolletoSettings;
import transfer.SendReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.AppLog;
import util.DeviceUtils;
import util.EventTracker2;
import util.ForegroundHelper;
import util.HeifSendUtils;
import util.HeifUtils;
import util.IntentExtras;
import util.SendSequence;
import util.ShareSettingsWriter;
import util.ShareStateUtil;
import util.StorageChecker;
import util.VersionUtils;

import config.SwitchTimeoutHelper;

import device.SolletoCallback;
import device.SolletoDevice;
import device.StateUtils;

import report.StatusReporter;

import state.TransferStateManager;

/**
 * ISolletoService implementation. sendData parks its data list, target and intent in these fields
 * so a later HEIF or permission broadcast can resume that send; a newer sendData overwrites them.
 */
class SolleToClient$5 implements ISolletoService {
   public List<Data> mDataList;
   public SolletoDevice mRemoteTarget;
   public Intent mSendIntent;
   public final SolleToClient mClient;

   public SolleToClient$5(SolleToClient client) {
      this.mClient = client;
   }

   public static List getDataList(SolleToClient$5 service) {
      return service.mDataList;
   }

   public static SolletoDevice getRemoteTarget(SolleToClient$5 service) {
      return service.mRemoteTarget;
   }

   public static void sendDataAfterCheckFor(SolleToClient$5 service, List dataList, SolletoDevice device, Intent intent) {
      service.sendDataAfterCheck(dataList, device, intent);
   }

   public static Intent getSendIntent(SolleToClient$5 service) {
      return service.mSendIntent;
   }

   public IBinder asBinder() {
      AppLog.d("SolleToServiceImpl", "asBinder: ");
      return null;
   }

   public void cancelTask(SolletoDevice device) {
      AppLog.d("SolleToServiceImpl", "cancelTask");
      String key = device.getKey();
      if(TextUtils.isEmpty(key)) {
         AppLog.d("SolleToServiceImpl", "cancelTask empty key");
      } else {
         device = TransferStateManager.getInstance().getDeviceByKey(key);
         SolletoSettings.getInstance().cancelTask(device);
      }
   }

   /**
    * Always true below Android 13. On 13 and later, missing video access requests both video and
    * image access, and missing audio access is requested only when the list holds audio. If
    * anything is missing, the security check opens and false is returned; the send then continues
    * from SendReceiver.
    */
   public boolean checkSecurityPermissions(List<Data> dataList) {
      if(!VersionUtils.isAndroid13()) {
         return true;
      } else {
         ArrayList<String> permissions = new ArrayList<>();
         boolean granted = true;
         if(this.mClient.checkSelfPermission("android.permission.READ_MEDIA_VIDEO") != 0) {
            AppLog.d("SolleToServiceImpl", "startSecurityCheckActivity READ_MEDIA_VIDEO");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            granted = false;
         }

         boolean allGranted = granted;
         if(this.mClient.checkSelfPermission("android.permission.READ_MEDIA_AUDIO") != 0) {
            allGranted = granted;
            if(ShareSettingsWriter.hasAudioData(dataList)) {
               AppLog.d("SolleToServiceImpl", "startSecurityCheckActivity READ_MEDIA_AUDIO");
               permissions.add("android.permission.READ_MEDIA_AUDIO");
               allGranted = false;
            }
         }

         if(!allGranted) {
            this.startSecurityCheck(permissions);
         }

         return allGranted;
      }
   }

   /**
    * While a transfer is running or waiting, posts 7 (the "receiving, cannot send" toast) and
    * rejects. A null device or a null or empty list is also rejected.
    */
   public boolean checkSendValid(List<Data> dataList, SolletoDevice device) {
      boolean busy;
      if(StateUtils.isTransiting(TransferStateManager.getInstance().getState(), new OplusSolletoState[]{OplusSolletoState.TRANSITING, OplusSolletoState.TRANSIT_WAIT})) {
         SolleToClient.getHandler(this.mClient).sendEmptyMessage(7);
         busy = true;
      } else {
         busy = false;
      }

      boolean valid;
      if(device != null && !busy) {
         if(dataList != null && !dataList.isEmpty()) {
            valid = true;
            if(!SolleToClient.checkSendData(this.mClient, device, dataList)) {
               valid = false;
            }
         } else {
            AppLog.d("SolleToServiceImpl", "sendData can not send type");
            valid = false;
         }
      } else {
         valid = false;
      }

      return valid;
   }

   public void showHeifTipActivity() {
      Intent intent = new Intent(this.mClient, HeifDialogTipActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.mClient.startActivity(intent);
      SolleToClient.setHeifDialogShown(this.mClient, true);
   }

   /**
    * Shown at most once per service instance. True only when the switch helper is enabled, HEIF is
    * supported, the list's file type is 1 and not convertible, and HEIF conversion is off. Any
    * exception yields false, so the send goes ahead without the dialog.
    */
   public boolean isHeifDialogNeeded(List<Data> dataList) {
      boolean fallback = false;

      boolean result;
      try {
         if(SolleToClient.getHeifDialogShown(this.mClient)) {
            return false;
         }

         if(SwitchTimeoutHelper.isEnabled(this.mClient.getApplicationContext())) {
            boolean needed = HeifUtils.isHeifSupported(this.mClient.getApplicationContext(), false);
            result = fallback;
            if(needed) {
               needed = true;
               int fileType = HeifSendUtils.getFileType(dataList);
               if(fileType == 1 && !HeifSendUtils.isConvertible(fileType, this.mClient.getApplicationContext())) {
                  if(HeifUtils.isHeifConvertEnabled(this.mClient.getApplicationContext(), false)) {
                     return false;
                  }
               } else {
                  needed = false;
               }

               result = needed;
            }
         } else {
            result = false;
         }
      } catch (Exception e) {
         AppLog.d("SolleToServiceImpl", "isNeedShowHEIFDialog occur exception, " + e.getMessage());
         result = fallback;
      }

      return result;
   }

   /**
    * Registers once. The flag is cleared only in onDestroy, so the receiver stays for the
    * service's lifetime.
    */
   public void registerHeifReceiver() {
      if(!SolleToClient.isLocalReceiverRegistered(this.mClient)) {
         if(SolleToClient.getLocalReceiver(this.mClient) == null) {
            SolleToClient.setLocalReceiver(this.mClient, new SolleToClient$5$SendReceiver(this));
         }

         LocalReceiverManager manager = LocalReceiverManager.getInstance(this.mClient.getApplicationContext());
         IntentFilter filter = new IntentFilter();
         filter.addAction("com.oplus.solleto.HEIF_SEND");
         filter.addAction("com.oplus.solleto.GRANT_PERMISSION");
         manager.register(SolleToClient.getLocalReceiver(this.mClient), filter);
         SolleToClient.setLocalReceiverRegistered(this.mClient, true);
      }

   }

   public boolean isSendOn() {
      return SolleToClient.isSolletoEnabledFor(this.mClient);
   }

   /**
    * A null device sends nothing. Statistics are gathered only for a non-empty list; otherwise
    * entrance stays -1. The device is set to READY before the data is handed off. Conversion is
    * requested only for a convert vendor with all three HEIF settings on. An InterruptedException
    * is logged and that send is dropped.
    */
   public void sendDataAfterCheck(List<Data> dataList, SolletoDevice device, Intent intent) {
      if(device != null) {
         AppLog.d("SolleToServiceImpl", "sendDataAfterCheck");
         long now = System.currentTimeMillis();
         int vendor = DeviceUtils.getVendorId(device);
         int folder = IntentExtras.getBoolean(intent, "send_folder", false) ? 1 : 0;
         SendReport report = new SendReport();
         int entrance = -1;
         if(dataList != null && dataList.size() > 0) {
            entrance = EventTracker2.getEntranceCode(IntentExtras.getString(intent, "send_entrance"));
            AppLog.d("SolleToServiceImpl", "sendData: entrance = " + entrance + ", isFolder = " + (folder != 0));
            Map<String, String> params = new HashMap<>();
            params.put("solleto_send_data_count", String.valueOf(dataList.size()));
            params.put("solleto_send_entrance", String.valueOf(entrance));
            params.put("solleto_send_folder", String.valueOf(folder));
            params.put("solleto_send_vender", String.valueOf(vendor));
            report.params.put("solleto_send_entrance", String.valueOf(entrance));
            report.params.put("solleto_send_data_count", String.valueOf(dataList.size()));
            report.params.put("solleto_send_folder", String.valueOf(folder));
            report.params.put("solleto_send_time", DeviceUtils.formatTime(now));
            EventTracker2.report(SolleToApplication.getContext(), "solleto_send_data", params);
            StatusReporter.getInstance().report("solleto_receive_vender", String.valueOf(vendor));
            StatusReporter.getInstance().report("solleto_send_data_count", String.valueOf(dataList.size()));
         }

         device.setState(OplusSolletoState.READY);
         TransferStateManager.getInstance().prepareSend();
         report.setTarget(device);
         report.setDataList(dataList);
         report.setEntrance(entrance);
         report.setSendTime(String.valueOf(SendSequence.nextId()));
         boolean needConvert = false;
         if(DeviceUtils.isConvertVendor(vendor) && SwitchTimeoutHelper.isEnabled(this.mClient.getApplicationContext()) && HeifUtils.isHeifSupported(this.mClient.getApplicationContext(), false) && HeifUtils.isHeifConvertEnabled(this.mClient.getApplicationContext(), false)) {
            needConvert = true;
         }

         AppLog.d("SolleToServiceImpl", "isNeedConvert: " + needConvert);
         report.setConvert(needConvert);
         boolean hasPendingTask = SolletoSettings.getInstance().hasPendingTask();
         report.params.put("solleto_task_queue_not_empty", String.valueOf(hasPendingTask));
         EventTracker2.reportSendData(dataList, DeviceUtils.getDeviceId(), DeviceUtils.getVendorId(device));
         EventTracker2.reportDevice(device, vendor);

         try {
            SolletoSettings.getInstance().sendData(report, this.mClient);
         } catch (InterruptedException e) {
            AppLog.e("SolleToServiceImpl", "" + e.toString());
         }

      }
   }

   /**
    * If no activity handles the security check, the parked send goes out at once without the
    * permission prompt.
    */
   public void startSecurityCheck(ArrayList<String> permissions) {
      this.registerHeifReceiver();
      Intent intent = SecurityCheckActivity.createIntentWithPermissions("sender", permissions);

      try {
         this.mClient.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         AppLog.e("SolleToServiceImpl", e.toString());
         this.sendDataAfterCheck(this.mDataList, this.mRemoteTarget, this.mSendIntent);
      }

   }

   /**
    * Schedules the delayed stop (2 and 6 after 10 s) only while scanning with an empty queue.
    * Otherwise onTaskRunOver schedules it once the queue drains.
    */
   public void pause() {
      AppLog.d("SolleToServiceImpl", "pause mIsScanState = " + SolleToClient.getScanState(this.mClient));
      SolleToClient.setPaused(true);
      if(SolleToClient.getScanState(this.mClient) && !SolletoSettings.getInstance().hasPendingTask()) {
         AppLog.d("SolleToServiceImpl", "pause and has no task!");
         SolleToClient.getHandler(this.mClient).sendEmptyMessageDelayed(2, 10000L);
         SolleToClient.getHandler(this.mClient).sendEmptyMessageDelayed(6, 10000L);
      }

   }

   /**
    * Records the calling uid. A second callback from the same pid goes under -pid, and a third
    * replaces that entry. The current device list is sent at once.
    */
   public void registerCallback(SolletoCallback callback) {
      if(callback != null) {
         AppLog.d("SolleToServiceImpl", "registerCallback: " + Binder.getCallingPid() + " : " + callback.hashCode());
         StorageChecker.getInstance().getUids().add(Integer.valueOf(Binder.getCallingUid()));
         int callingPid = Binder.getCallingPid();
         if(SolleToClient.getCallbacks(this.mClient).get(callingPid) != null) {
            callingPid *= -1;
         }

         SolleToClient.getCallbacks(this.mClient).put(callingPid, callback);
         ArrayList<SolletoDevice> devices = TransferStateManager.getInstance().getDevices();

         try {
            callback.onDevicesChanged(devices);
         } catch (RemoteException e) {
            AppLog.e("SolleToServiceImpl", "registerCallback: " + callback);
         }
      }

   }

   /**
    * Removing a pending delayed stop keeps the running scan or send. Only when none is pending and
    * the client was paused are scan (1) and send (5) restarted. The flag is cleared last so these
    * checks see the state from before resume.
    */
   public void resume() {
      AppLog.d("SolleToServiceImpl", "resume mIsScanState = " + SolleToClient.getScanState(this.mClient));
      if(!SolleToClient.getScanState(this.mClient) && SolleToClient.isSolletoEnabledFor(this.mClient)) {
         SolleToClient.switchOnFor(this.mClient);
      }

      if(SolleToClient.getScanState(this.mClient)) {
         if(SolleToClient.getHandler(this.mClient).hasMessages(2)) {
            SolleToClient.getHandler(this.mClient).removeMessages(2);
         } else if(SolleToClient.isPaused()) {
            SolleToClient.getHandler(this.mClient).sendEmptyMessage(1);
         }

         if(SolleToClient.getHandler(this.mClient).hasMessages(6)) {
            SolleToClient.getHandler(this.mClient).removeMessages(6);
         } else if(SolleToClient.isPaused()) {
            SolleToClient.getHandler(this.mClient).sendEmptyMessage(5);
         }
      }

      SolleToClient.setPaused(false);
   }

   public void scan() {
      AppLog.d("SolleToServiceImpl", "scan: ");
      if(this.isSendOn()) {
         AppLog.d("SolleToServiceImpl", "scan");
         SolleToClient.startScanningFor(this.mClient);
      }

   }

   /**
    * The target is resolved again by key; the passed object only supplies the key.
    */
   public void sendData(Intent intent, SolletoDevice target) {
      AppLog.d("SolleToServiceImpl", "sendData");
      if(target == null) {
         AppLog.d("SolleToServiceImpl", "sendData remoteTarget is null");
      } else {
         if(VersionUtils.isLegacyStorage()) {
            AppLog.d("SolleToServiceImpl", "isLegacy: " + Environment.isExternalStorageLegacy());
         }

         List<Data> dataList = IntentExtras.getDataList(intent, this.mClient.getApplicationContext());
         String key = target.getKey();
         SolletoDevice device = TransferStateManager.getInstance().getDeviceByKey(key);
         this.mDataList = dataList;
         this.mRemoteTarget = device;
         this.mSendIntent = intent;
         if(this.checkSendValid(dataList, device)) {
            AppLog.d("SolleToServiceImpl", "checkSendIsValid passed");
            // checkSendValid has already rejected a null device, so device is non-null here.
            Enum state = (Enum)device.getState();
            if(StateUtils.isReadyToSend(state)) {
               if(DeviceUtils.isConvertVendor(device.getVendor()) && this.isHeifDialogNeeded(dataList)) {
                  try {
                     AppLog.d("SolleToServiceImpl", "showHEIFAlertDialog");
                     this.registerHeifReceiver();
                     this.showHeifTipActivity();
                     HeifSendUtils.markHeifDialog(1, this.mClient.getApplicationContext());
                     return;
                  } catch (Exception e) {
                     AppLog.d("SolleToServiceImpl", "showHEIFAlertDialog occur exception, send directly.");
                     this.sendDataAfterCheck(dataList, device, intent);
                     return;
                  }
               }

               if(this.checkSecurityPermissions(dataList)) {
                  this.sendDataAfterCheck(dataList, device, intent);
               }
            } else if(StateUtils.needConfirm(state)) {
               SolleToClient.getHandler(this.mClient).sendMessage(SolleToClient.getHandler(this.mClient).obtainMessage(3, device));
            } else if(StateUtils.isState(state, new OplusSolletoState[]{OplusSolletoState.READY})) {
               Map<String, String> params = new HashMap<>();
               params.put("solleto_send_cancel_mode", String.valueOf(0));
               EventTracker2.report(SolleToApplication.getContext(), "solleto_send_cancel", params);
               String cancelTime = DeviceUtils.formatTime(System.currentTimeMillis());
               SolletoSettings.getInstance().putString("solleto_cancel_task_time", cancelTime);
               SolletoSettings.getInstance().cancelTask(device);
               return;
            }

         }
      }
   }

   /**
    * Closes the send dialog at most once, if any device is READY, TRANSIT_WAIT or TRANSITING.
    * Stop-sending (6) is posted even when the switch is off.
    */
   public void stop() {
      AppLog.d("SolleToServiceImpl", "stop");
      if(this.isSendOn()) {
         Iterator<SolletoDevice> iterator = TransferStateManager.getInstance().getDevices().iterator();

         while(iterator.hasNext()) {
            SolletoDevice device = iterator.next();
            Enum state = (Enum)device.getState();
            if(state.equals(OplusSolletoState.READY) || state.equals(OplusSolletoState.TRANSIT_WAIT) || state.equals(OplusSolletoState.TRANSITING)) {
               SendDialogActivity.closeSendDialog(this.mClient.getApplicationContext());
               break;
            }
         }
      }

      SolleToClient.getHandler(this.mClient).sendEmptyMessage(6);
   }

   /**
    * Only isOn = true does anything. The foreground helper starts only when setSwitch returns true
    * and the feature is supported.
    */
   public void switchSend(boolean isOn) {
      AppLog.d("SolleToServiceImpl", "switchSend isOn= " + isOn);
      if(isOn) {
         TransferStateManager.getInstance().markSending();
         Context context = this.mClient.getApplicationContext();
         Intent intent = SecurityCheckActivity.createIntent("sender");

         try {
            context.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            AppLog.e("SolleToServiceImpl", e.toString());
         }

         if(ShareStateUtil.setSwitch(context, isOn, true) && DeviceUtils.isFeatureSupported()) {
            ForegroundHelper.getInstance().start(this.mClient, 1);
         }
      }

   }

   /**
    * Removes by calling pid, not by callback identity: the positive key if present, otherwise the
    * negated key. The caller's uid is removed as well.
    */
   public void unregisterCallback(SolletoCallback callback) {
      AppLog.d("SolleToServiceImpl", "unregisterCallback: " + Binder.getCallingPid() + " : " + callback.hashCode());
      StorageChecker.getInstance().getUids().remove(Integer.valueOf(Binder.getCallingUid()));
      int sign = 1;
      int callingPid = Binder.getCallingPid();
      if(SolleToClient.getCallbacks(this.mClient).get(callingPid) == null) {
         sign = -1;
      }

      SolleToClient.getCallbacks(this.mClient).delete(callingPid * sign);
   }
}
