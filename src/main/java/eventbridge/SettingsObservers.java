package eventbridge;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.oplus.solleto.SolleToApplication;

import app.eventbridge.CrossFileSyncEventHandler;
import app.share.SolleToLog;

/**
 * The settings a connected PC is told about. While registered, a change of the cross-file sync
 * setting answers the handler of event 212 that waits for the user's choice.
 */
public final class SettingsObservers {
    private static final String TAG = "SettingsObservers";
    private static final String CROSS_FILE_SYNC = "smart_connection_cross_file_sync";

    public static final SettingsObservers instance = new SettingsObservers();

    private boolean registered;

    private final ContentObserver crossFileSyncObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            SolleToLog.logDebug(TAG, "cross file sync changed");
            EventBridgeController.getInstance().handleEvent(212);
        }
    };

    /** 1 when cross-file sync is on (also while unset), 0 when the user turned it off. */
    public int readCrossFileSyncState() {
        return CrossFileSyncEventHandler.Companion.isCrossFileSyncEnabled() ? 1 : 0;
    }

    /**
     * The AI search switch comes from the DMP search service (the dorlelix search cluster), which
     * this build leaves out, so search is reported off.
     */
    public int queryDorleLixState() {
        return 0;
    }

    public synchronized void registerObservers() {
        if (registered) {
            return;
        }
        SolleToApplication.getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(CROSS_FILE_SYNC), false, crossFileSyncObserver);
        registered = true;
    }

    public static void unregisterObservers() {
        synchronized (instance) {
            if (!instance.registered) {
                return;
            }
            SolleToApplication.getContext().getContentResolver().unregisterContentObserver(instance.crossFileSyncObserver);
            instance.registered = false;
        }
    }
}
