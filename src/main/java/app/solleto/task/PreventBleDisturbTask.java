/*
 * Sends a BLE anti-disturb broadcast repeatedly while prevention is on. Start sets a flag and
 * schedules one repeating task on this shared Timer; stop clears the flag, broadcasts a stop
 * action once and cancels the task.
 */
package app.solleto.task;

import static app.share.Logger2.logDebug;

import android.content.Context;
import android.content.Intent;

import app.share.DeviceVersion;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 该任务会周期性的发出防干扰广播
 */
public class PreventBleDisturbTask extends Timer{
    /**
     * Volatile because the timer thread reads it while callers change it.
     */
    public volatile boolean isPreventing = false;

    public TimerTask task = null;

    public static PreventBleDisturbTask instance = new PreventBleDisturbTask();

    public static boolean isRunning(PreventBleDisturbTask preventTask) {
        return preventTask.isPreventing;
    }

    public static PreventBleDisturbTask getInstance(){
        return instance;
    }

    public void startPreventBleDisturb(final Context context){
        logDebug("PreventBleDisturbTask", "startPreventBleDisturbTask");
        this.isPreventing = true;
        // A repeated start while a task exists only sets the flag, so ticks never double up.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    logDebug("PreventBleDisturbTask", "mStartSendBroadcast=" + isRunning(PreventBleDisturbTask.this)+" context="+context);
                    // Ticks still queued after stop send nothing.
                    if (isRunning(PreventBleDisturbTask.this) && context != null) {
                        logDebug("PreventBleDisturbTask", "send START_PREVENT_BLE_DISTURB_ACTION");
                        Intent intent = new Intent(DeviceVersion.isOplusVersion() ? "oplus.intent.action.solleto.start_prevent_ble_disturb" : "coloros.intent.action.solleto.start_prevent_ble_disturb");
                        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
                    }
                }
            };

            // The first tick runs at once, then every 300,000 ms.
            schedule(task, 0, 5 * 60 * 1000);//five minutes
        }
    }

    public void stopPreventBleDisturb(final Context context){
        logDebug("PreventBleDisturbTask", "stopPreventBleDisturbTask=" + isPreventing+" context="+context);
        // A null context or an inactive state leaves the flag, the task and the broadcasts
        // untouched.
        if (context != null) {
            if (isPreventing) {
                this.isPreventing = false;
                logDebug("PreventBleDisturbTask", "send STOP_PREVENT_BLE_DISTURB_ACTION");
                Intent intent = new Intent(DeviceVersion.isOplusVersion() ? "oplus.intent.action.solleto.stop_prevent_ble_disturb" : "coloros.intent.action.solleto.stop_prevent_ble_disturb");
                context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
                if (task != null) {
                    task.cancel();
                }
                // Dropping the reference lets the next start schedule a fresh task on the same
                // Timer.
                task = null;
            }
        }
    }

}
