package app.timeout;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oplus.solleto.SolleToApplication;

import app.solleto.RomUpdateListManager;
import app.share.SolleToLog;
import app.share.SpUtils;
import app.share.VersionUtils;

/**
 * Schedules the scan and switch timeout broadcasts through AlarmManager. Both intents are limited
 * to this app's package, so only its own receivers get them.
 */
public class TimeoutManager {
    private static final String TAG = "TimeoutManager";
    public AlarmManager alarmManager;
    public Context context;
    public PendingIntent scanTimeoutIntent;
    public PendingIntent switchTimeoutIntent;
    public boolean switchTimeoutPending = false;

    public TimeoutManager(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelScanTimeout() {
        if (scanTimeoutIntent != null) {
            alarmManager.cancel(scanTimeoutIntent);
            SolleToLog.logDebug(TAG, "cancelScanTimeoutAlarm");
        }
    }

    public void cancelSwitchTimeout() {
        if (switchTimeoutIntent != null) {
            alarmManager.cancel(switchTimeoutIntent);
            // The pending flag is cleared only when a switch intent was created before.
            switchTimeoutPending = false;
            SolleToLog.logDebug(TAG, "cancelSwitchTimeoutAlarm");
        }
    }

    public void setScanTimeout() {
        Intent intent = new Intent("oplus.action.solleto.scan.timeout");
        intent.setPackage(context.getPackageName());
        // The scan timeout is 300000 ms, which is five minutes from now.
        long timeout = 300000L;
        // Request code 1 keeps this PendingIntent apart from the switch one, which uses code 2.
        // With FLAG_UPDATE_CURRENT the same PendingIntent is reused, so a repeat call moves the
        // existing alarm instead of adding another.
        scanTimeoutIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (VersionUtils.isAndroid13OrLater()){
                // Without exact-alarm permission, this falls back to an inexact alarm that may
                // fire late.
                if(alarmManager.canScheduleExactAlarms()){
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, scanTimeoutIntent);
                }else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, scanTimeoutIntent);
                }

            }else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, scanTimeoutIntent);
            }
        } catch (Exception e) {
            // A failed schedule is only logged, and the intent field stays set so that cancel
            // still works.
            SolleToLog.logError(TAG, e.toString());
        }
        SolleToLog.logDebug(TAG, "setScanTimeoutAlarm");
    }

    public void setSwitchTimeout() {
        long switchTimeOff = RomUpdateListManager.getSwitchTimeOut(SolleToApplication.getContext());
        Intent intent = new Intent("oplus.action.solleto.switch.timeout");
        intent.setPackage(context.getPackageName());
        // A value of zero or below schedules no alarm.
        if (switchTimeOff > 0) {
            // The configured value is in minutes. For example, 30 gives 30 * 60 * 1000 = 1800000
            // ms.
            long triggerTime = System.currentTimeMillis() + switchTimeOff * 60 * 1000;
            try {
                switchTimeoutIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                if (VersionUtils.isAndroid13OrLater()){
                    if(alarmManager.canScheduleExactAlarms()){
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, switchTimeoutIntent);
                    }else {
                        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, switchTimeoutIntent);
                    }
                }else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, switchTimeoutIntent);
                }
                // This stores the scheduled trigger time, not the current time.
                SpUtils.setLastTurnOnTime(context, triggerTime);
            } catch (Exception e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
        switchTimeoutPending = true;
        SolleToLog.logDebug(TAG, "setSwitchTimeoutAlarm =" + switchTimeOff);
    }

    /**
     * Recomputes and stores the trigger time without rescheduling the alarm.
     */
    public void refreshSwitchTimeout(){
        long switchTimeOff = RomUpdateListManager.getSwitchTimeOut(SolleToApplication.getContext());
        if (switchTimeOff > 0) {
            long triggerTime = System.currentTimeMillis() + switchTimeOff * 60 * 1000;
            SpUtils.setLastTurnOnTime(context, triggerTime);
        }
    }
}
