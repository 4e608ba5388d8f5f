package app.stats;

import android.net.Uri;

import com.oplus.solleto.SolleToApplication;

import app.util.JsonUtils;

import app.share.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one event log per task. solleto_gatt_start opens the log when idle, and solleto_task_end
 * closes it. submitEvent runs all handling on a single executor thread, so events are applied in
 * the order they were submitted.
 */
public class WifiEventDispatcher {
    public static final Boolean DEBUG = false;
    public volatile static WifiEventDispatcher instance = null;

    public boolean idle = true;
    public boolean finished = false;

    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Other threads read this through getLogMap. ConcurrentHashMap rejects null keys and values.
     */
    public Map eventLog = new ConcurrentHashMap();

    public static WifiEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (WifiEventDispatcher.class) {
                if (instance == null) {
                    instance = new WifiEventDispatcher();
                }
            }
        }
        return instance;
    }

    public final void recordEvent(String event, String eventValue) {
        if (DEBUG) {
            Logger2.logDebug("WifiEventTask", "event id = " + event + ", logMap = " + eventValue);
        }
        eventLog.put(event, eventValue);
        switch(event) {
            case "solleto_task_end":
                if (DEBUG) {
                    Logger2.logDebug("WifiEventTask", "last step: update all !");
                }
                // Observers of the wifi_event URI are told that the log is complete. Setting idle
                // lets the next solleto_gatt_start open a new log. Setting finished makes speed
                // updates be ignored until then.
                SolleToApplication.getContext().getContentResolver().notifyChange(
                        Uri.parse("content://com.oplus.solleto.provider/wifi_event"), null);
                TaskStatsCollector.getInstance().clearTaskInfo();
                finished = true;
                idle = true;
                break;
            default:
                break;
        }
    }

    /**
     * Ignored after solleto_task_end until the next solleto_gatt_start. The value is always stored,
     * but observers are notified only when the JSON contains "false", for example an isFinished of
     * "false".
     */
    public final void updateSpeed(String event, String eventValue) {
        if (finished) {
            return;
        }
        if (eventValue != null) {
            if (DEBUG) {
                Logger2.logDebug("WifiEventTask", "only update speed!");
            }
            eventLog.put(event, eventValue);
            if (eventValue.contains("false")) {
                SolleToApplication.getContext().getContentResolver().notifyChange(
                        Uri.parse("content://com.oplus.solleto.provider/wifi_event"), null);
            }
        }
    }

    public void submitEvent(final String event, final Map logMap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Speed events skip the idle check. They are stored even before solleto_gatt_start,
                // as long as finished is false.
                if ("solleto_transfer_speed".equals(event)) {
                    if (DEBUG) {
                        Logger2.logDebug("WifiEventTask", "event id = " + event + ", logMap = " + logMap);
                    }
                    updateSpeed(event, JsonUtils.createStringMapJson(logMap).toString());
                    return;
                }
                switch (event) {
                    case "solleto_gatt_start":
                        // A new event log is started only when no task is being recorded
                        if (idle) {
                            // A gatt start that arrives while a log is open is dropped. The old
                            // log is cleared before the new event is stored.
                            idle = false;
                            finished = false;
                            eventLog.clear();
                            recordEvent(event, JsonUtils.createStringMapJson(logMap).toString());
                        }
                        break;
                    case "solleto_txrx_start":
                    // Recorded whether or not a log is open. The next solleto_gatt_start clears
                    // them.
                    case "solleto_txrx_end":
                    case "solleto_task_info":
                    case "solleto_task_end":
                        recordEvent(event, JsonUtils.createStringMapJson(logMap).toString());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns the live map, not a copy. Entries can change while a caller reads it.
     */
    public Map<String, String> getLogMap() {
        return eventLog;
    }
}
