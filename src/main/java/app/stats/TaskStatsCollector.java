package app.stats;

import java.util.HashMap;

/**
 * Collects task details and forwards stats events to WifiEventDispatcher.
 */
public class TaskStatsCollector {
    public volatile static TaskStatsCollector instance = null;

    public HashMap taskInfo = new HashMap();

    /**
     * Double-checked locking. The volatile field makes the published instance visible to other
     * threads.
     */
    public static TaskStatsCollector getInstance() {
        if (instance == null) {
            synchronized (TaskStatsCollector.class) {
                if (instance == null) {
                    instance = new TaskStatsCollector();
                }
            }
        }
        return instance;
    }

    public void clearTaskInfo() {
        taskInfo.clear();
    }

    /**
     * Passes the taskInfo map itself, not a copy. It is serialized later on the dispatcher thread,
     * and that thread clears it when solleto_task_end is recorded.
     */
    public void reportTaskInfo() {
        WifiEventDispatcher.getInstance().submitEvent("solleto_task_info", taskInfo);
    }

    /**
     * Each report builds a fresh map, so later calls cannot change an event that was already
     * submitted.
     */
    public void reportGattStart(String time) {
        HashMap gattStart = new HashMap();
        gattStart.put("solleto_gatt_start_time", time);
        WifiEventDispatcher.getInstance().submitEvent("solleto_gatt_start", gattStart);
    }

    public void putTaskInfo(String infoName, String infoContent) {
        taskInfo.put(infoName, infoContent);
    }

    public void reportTaskEnd(String time) {
        HashMap taskEnd = new HashMap();
        taskEnd.put("solleto_task_end_time", time);
        WifiEventDispatcher.getInstance().submitEvent("solleto_task_end", taskEnd);
    }

    public void reportTransferSpeed(String speed, String isFinished) {
        HashMap transferSpeed = new HashMap();
        transferSpeed.put("solleto_transfer_speed", speed);
        transferSpeed.put("solleto_transfer_finish", isFinished);
        WifiEventDispatcher.getInstance().submitEvent("solleto_transfer_speed", transferSpeed);
    }

    public void reportTxrxStart(String role, String time) {
        HashMap txrxStart = new HashMap();
        txrxStart.put("solleto_current_role", role);
        txrxStart.put("solleto_transfer_start_time", time);
        WifiEventDispatcher.getInstance().submitEvent("solleto_txrx_start", txrxStart);
    }

}
