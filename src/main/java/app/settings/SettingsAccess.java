package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads and writes the system settings that the transfers share with the rest of the system:
 * Global (also named GlobalSettings and General by callers) is Settings.Global, Store is
 * Settings.System.
 */
public final class SettingsAccess {
    private SettingsAccess() {
    }

    public static class Global {
        public static boolean putString(ContentResolver resolver, String name, String value) {
            return Settings.Global.putString(resolver, name, value);
        }
    }

    public static class GlobalSettings extends Global {
    }

    public static class General extends Global {
    }

    public static class Store {
        public static int getInt(ContentResolver resolver, String name, int def) {
            return Settings.System.getInt(resolver, name, def);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.System.putInt(resolver, name, value);
        }
    }
}
