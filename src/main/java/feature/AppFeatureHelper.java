package feature;

import android.content.ContentResolver;
import android.provider.Settings;

/** Feature switches that the system keeps in its global settings: 1 turns a feature on. */
public final class AppFeatureHelper {
    private AppFeatureHelper() {
    }

    public static boolean isFeatureSupported(ContentResolver resolver, String featureName) {
        if (resolver == null || featureName == null) {
            return false;
        }
        return Settings.Global.getInt(resolver, featureName, 0) == 1;
    }
}
