package android.app;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone maker's stage-protect whitelist: keeps, per package, the time until which
 * it asked to be protected from being killed. A plain phone has no such protection to apply.
 */
public class OplusWhiteListManager {
    private static final Map<String, Long> STAGE_PROTECT = new HashMap<>();

    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String packageName, long timeoutMillis) {
        synchronized (STAGE_PROTECT) {
            STAGE_PROTECT.put(packageName, SystemClock.elapsedRealtime() + timeoutMillis);
        }
    }

    public void removeStageProtectInfo(String packageName) {
        synchronized (STAGE_PROTECT) {
            STAGE_PROTECT.remove(packageName);
        }
    }
}
