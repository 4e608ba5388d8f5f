package app.car.listener;

import android.content.Context;
import android.provider.Settings;

/**
 * Id of this phone in a task it sends, when the extra channel gives no device.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
