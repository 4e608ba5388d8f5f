package com.oplus.osense;

import android.content.Context;

import com.oplus.osense.task.BgRunningCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone maker's resource scheduler client. A plain phone freezes no background
 * app, so each request to keep running is granted at once with a new task id; stopping it, or a
 * new request of the same type, takes the old one back.
 */
public class OsenseResEventClient {
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();

    private int nextTaskId = 1;
    private final Map<Integer, BgRunningCallback> callbacks = new HashMap<>();
    private final Map<Integer, Integer> types = new HashMap<>();

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    public void startBackgroundRunning(Context context, int type, BgRunningCallback callback) {
        int taskId;
        synchronized (this) {
            taskId = nextTaskId++;
            callbacks.put(taskId, callback);
            types.put(taskId, type);
        }
        callback.requestRunningTaskInfo(taskId, type);
    }

    public void stopBackgroundRunning(Context context, int taskId) {
        synchronized (this) {
            callbacks.remove(taskId);
            types.remove(taskId);
        }
    }
}
