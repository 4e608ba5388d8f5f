package com.oplus.osense.task;

/**
 * Stand-in for the phone maker's background-running callback: told the id of a granted background
 * task, and told when it is taken back.
 */
public class BgRunningCallback {
    public void requestRunningTaskInfo(int taskId, int type) {
    }

    public void cancelRunningTaskInfo(int taskId, int type) {
    }
}
