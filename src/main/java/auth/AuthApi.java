package auth;

import android.os.Build;
import android.provider.Settings;

import app.files.AppContextHolder;

/**
 * Name of this phone as the car shows it with a task.
 */
public final class AuthApi {

    private AuthApi() {
    }

    public static String getUserId() {
        String name = Settings.Global.getString(AppContextHolder.getContext().getContentResolver(),
                Settings.Global.DEVICE_NAME);
        return name != null && !name.isEmpty() ? name : Build.MODEL;
    }
}
