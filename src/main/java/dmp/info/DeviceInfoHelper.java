/*
 * Fetches device info from PluginManager, but refuses on the main thread by logging an error and
 * returning null, so callers must use a background thread.
 */
package dmp.info;

import android.content.Context;
import android.os.Looper;

import app.envcheck.EnvLogger;
import app.plugin.PluginManager;

public abstract class DeviceInfoHelper {
    public static String fetchInfo(Context ctx) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EnvLogger.error("cannot run on main thread");
            return null;
        }
        PluginManager manager = PluginManager.getInstance();
        return manager.getDeviceInfo(ctx);
    }
}
