package app.share;

import com.oplus.solleto.SolleToApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enum singleton: all fields are shared process-wide through INSTANCE.
 */
public enum TaskInfoCollector {
    INSTANCE;

    public String p2pTaskFlow;
    public String taskFlow;
    public long endMillis;
    public int counter;
    public long startMillis;
    public String tag;
    public Map taskInfoMap;

    TaskInfoCollector() {
        this.taskInfoMap = new ConcurrentHashMap();
        this.tag = "TaskInfoCollector";
        this.taskFlow = "";
        this.p2pTaskFlow = "";
    }

    /**
     * The flow strings are cleared too, so each report starts from empty flows.
     */
    public void reset() {
        this.taskInfoMap.clear();
        this.taskFlow = "";
        this.p2pTaskFlow = "";
        this.startMillis = 0;
        this.endMillis = 0;
        this.counter = 0;
    }

    public void putInfo(String key, String value) {
        // ConcurrentHashMap rejects null keys and values with NullPointerException.
        this.taskInfoMap.put(key, value);
    }

    public void increaseCounter() {
        this.counter++;
    }

    public void appendP2pFlow(int code) {
        // Each code is prefixed with "-": codes 3 then 7 give "-3-7".
        this.p2pTaskFlow = new StringBuilder(this.p2pTaskFlow).append("-").append(code).toString();
    }

    public void appendTaskFlow(int code) {
        this.taskFlow = new StringBuilder(this.taskFlow).append("-").append(code).toString();
    }

    public void reportAndReset(String eventId) {
        putInfo("solleto_task_flow", this.taskFlow);
        putInfo("solleto_p2p_task_flow", this.p2pTaskFlow);
        // A copy is reported, so the clear in reset() cannot change what was sent.
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), eventId, new ConcurrentHashMap(this.taskInfoMap));
        logInfo();
        reset();
    }

    public void logInfo() {
        SolleToLog.logDebug(this.tag, this.taskInfoMap.toString());
    }
}
