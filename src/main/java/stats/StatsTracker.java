/*
 * A single process-wide collector for one statistics event: callers reset it, put values, set
 * startTime, and report sends a copy with a duration added. The map methods are synchronized;
 * report works on its snapshot, so puts made while it reports do not reach that event.
 */
package stats;

import android.content.Context;

import app.files.AppContextHolder;
import app.share.Logger2;
import app.share.SolletoStatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics event of the car file share: values put under their keys since the last reset,
 * reported as one event with the time since startTime.
 */
public final class StatsTracker {
    private static final String TAG = "StatsTracker";
    public static final String EVENT_NAME = "car_file_share_task";
    private static final StatsTracker instance = new StatsTracker();

    public long startTime;
    private final Map<String, String> params = new HashMap<>();

    private StatsTracker() {
    }

    public static StatsTracker getInstance() {
        return instance;
    }

    public synchronized StatsTracker reset() {
        params.clear();
        return this;
    }

    /**
     * Value comes first and key second; a null value is stored as the text "null", and a repeated
     * key overwrites the earlier value.
     */
    public synchronized StatsTracker put(Object value, String key) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    public void report() {
        Map<String, String> event = getParams();
        // A startTime of zero or below counts as never set, so the event then goes out without a
        // duration.
        if (startTime > 0) {
            event.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        }
        Logger2.info(TAG, "report " + EVENT_NAME + ": " + event);
        Context context = AppContextHolder.wakeContext.get();
        if (context != null) {
            SolletoStatisticsHelper.reportEvent(context, EVENT_NAME, event);
        }
    }
}
