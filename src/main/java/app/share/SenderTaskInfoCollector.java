package app.share;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;

import app.stats.TaskStatsCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers counters and flow strings for one sending task. report sends them.
 */
public class SenderTaskInfoCollector {
    public long lastEventTime = 0;
    public int eventCount;
    public int taskCount;
    public int p2pTaskCount;
    public int retryCount;
    public Map params;
    public static String TAG = "SenderTaskInfoCollector";
    public String taskFlow = "";
    public String p2pTaskFlow = "";
    public String eventFlow = "";


    public SenderTaskInfoCollector() {
        params = new HashMap();
    }

    public void reset() {
        params.clear();
        eventCount = 0;
        taskCount = 0;
        p2pTaskCount = 0;
        retryCount = 0;
        lastEventTime = 0;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }


    public void addCountParams() {
        // The order must match bleRetryTimeKeys index for index. Counts of zero are left out.
        int[] countParams = new int[]{eventCount, taskCount, p2pTaskCount, retryCount};
        for (int i = 0; i < 4; i++) {
            if (countParams[i] > 0) {
                putParam(SolletoStatisticsHelper.bleRetryTimeKeys[i], String.valueOf(countParams[i]));
            }
        }
    }

    public void countDataTypes(List dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int[] typeCounts = new int[8];
        // Null entries and categories outside 0..7 are skipped.
        for (Data f : (List<Data>) dataList) {
            if (f == null) {
                continue;
            }
            int type = FileUtils.getFileCategory(f);
            switch (type) {
                case 0:
                    typeCounts[0]++;
                    break;
                case 1:
                    typeCounts[1]++;
                    break;
                case 2:
                    typeCounts[2]++;
                    break;
                case 3:
                    typeCounts[3]++;
                    break;
                case 4:
                    typeCounts[4]++;
                    break;
                case 5:
                    typeCounts[5]++;
                    break;
                case 6:
                    typeCounts[6]++;
                    break;
                case 7:
                    typeCounts[7]++;
                    break;
            }
        }
        for (int i = 0; i < 8; i++) {
            try {
                SolleToLog.logDebug(TAG, "type:" + SolletoStatisticsHelper.dataTypeNames[i] + " count:" + typeCounts[i]);
                if (typeCounts[i] > 0) {
                    putParam(SolletoStatisticsHelper.dataTypeNames[i], String.valueOf(typeCounts[i]));
                    TaskStatsCollector.getInstance().putTaskInfo(SolletoStatisticsHelper.dataTypeNames[i], String.valueOf(typeCounts[i]));
                }
            } catch (Exception e) {
                SolleToLog.logError(TAG, e.toString());
                return;
            }
        }
    }

    public void logParams() {
        SolleToLog.logDebug(TAG, params.toString());
    }

    public void recordEvent() {
        long currentEventTime = System.currentTimeMillis();
        long timeIntervel = currentEventTime - lastEventTime;
        eventCount++;
        if (eventCount > 0) {
            // Count and interval are joined with no separator. Event 2 arriving 150 ms later
            // appends "2150". The first interval is measured from 0.
            eventFlow = eventFlow + eventCount + timeIntervel;
        }
        lastEventTime = currentEventTime;
    }

    public void increaseTaskCount() {
        taskCount++;
    }

    public void increaseP2pTaskCount() {
        p2pTaskCount++;
    }

    public void appendP2pFlow(int flowState){
        // Builds a dash-separated trail such as "-3-5".
        p2pTaskFlow = p2pTaskFlow + "-" + flowState;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public void appendTaskFlow(int taskFlowState) {
        this.taskFlow = this.taskFlow + "-" + taskFlowState;
    }

    public void report(String eventId) {
        // The flows are added before params is copied, so both reports include them.
        putParam("solleto_task_flow", taskFlow);
        putParam("solleto_p2p_task_flow", p2pTaskFlow);
        // Each report gets its own copy, so the reset below does not clear the maps already handed
        // over.
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), eventId, new HashMap(params));
        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), eventId, new HashMap(params));
        logParams();
        reset();
    }
}
