package android.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone maker's activity manager extension. The background whitelist is kept for
 * the process (a plain phone restricts no app by it); bringing an app to the front moves its own
 * task forward through the platform ActivityManager.
 */
public class OplusActivityManager {
    private static final Map<String, List<String>> BACKGROUND_WHITELISTS = new HashMap<>();

    public OplusActivityManager() {
    }

    public void addBackgroundRestrictedInfo(String packageName, List<String> whiteList) {
        synchronized (BACKGROUND_WHITELISTS) {
            BACKGROUND_WHITELISTS.put(packageName, new ArrayList<>(whiteList));
        }
    }

    /** Moves the calling app's first task to the front when it is the named package. */
    public void handleAppFromControlCenter(String packageName, int uid) {
        Application app = ActivityThread.currentApplication();
        if (app == null || !app.getPackageName().equals(packageName)) {
            return;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am != null ? am.getAppTasks() : null;
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
