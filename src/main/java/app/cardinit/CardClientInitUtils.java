package app.cardinit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.oplus.pantanal.seedling.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class CardClientInitUtils {
    private static final String TAG = "CardClientInitUtils";

    public static Context appContext;
    public static ContentObserver settingsObserver;
    public static final CardClientInitUtils INSTANCE = new CardClientInitUtils();
    public static AtomicBoolean initialized = new AtomicBoolean(false); // 服务端是否可卡片显示的状态
    public static final AtomicBoolean querying = new AtomicBoolean(false); // 是否正在查询
    public static final AtomicReference<CardInitCallback> initCallback = new AtomicReference<>(null);

    public static final Context getAppContext() {
        return appContext;
    }

    public static final void registerObserver(Context context) {
        registerInitContentObserver(context);
    }

    /**
     * Must run before init. Until osType is set, isLightOs is false and init reports success
     * immediately. Only non-LIGHT devices are marked ready here.
     */
    public static final void checkDeviceOsType(Context context) {
        OsTypeUtils.initOsType(context);
        if (!OsTypeUtils.isLightOs()) {
            initialized.set(true);
            Logger.INSTANCE.i(TAG, "checkDeviceOsType isCanShowCard:true");
        }
    }

    /**
     * Only an uninitialized LIGHT device waits for the settings check. Otherwise the callback
     * fires synchronously. The stored callback is later run on a background thread, and again
     * after each settings change that finds this package allowed.
     */
    public static final void init(Context context, CardInitCallback callback) {
        if (!initialized.get() && OsTypeUtils.isLightOs()) {
            Logger.INSTANCE.i(TAG, "init start");
            initCallback.set(callback);
            // Stored because the observer and later queries read appContext rather than a
            // parameter.
            final Context currentAppContext = appContext = context.getApplicationContext();
            // 在子线程中查询状态并监听设置变化
            runOnThread(() -> {
                tryQueryCurClientState();
                registerObserver(currentAppContext);
            });
            return;
        }
        Logger.INSTANCE.i(TAG, "init success return");
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    /**
     * Returns the current flag at once. A query started here only affects later calls.
     */
    public static final boolean canShowCard() {
        if (!initialized.get()) {
            runOnThread(QueryStateAction.INSTANCE);
        }
        return initialized.get();
    }

    public static final void queryCurClientState() {
        try {
            final Context currentAppContext = CardClientInitUtils.appContext;
            if (currentAppContext == null) {
                return;
            }
            // Expects a JSON object whose "apps" value is a JSON object, or a string holding one,
            // mapping package names to booleans. Example: {"apps":{"com.example":true}}.
            String data = Settings.Secure.getString(currentAppContext.getContentResolver(), "ums_allowed_apps");
            Logger logger = Logger.INSTANCE;
            logger.i(TAG, "queryCurClientState result data:" + data);
            if (data == null || data.length() == 0) {
                logger.i(TAG, "queryCurClientState data is null or empty");
            } else {
                String appsInfo = new JSONObject(data).optString("apps");
                if (appsInfo == null || appsInfo.length() == 0) {
                    logger.i(TAG, "queryCurClientState appsInfo is empty");
                } else {
                    JSONObject apps = new JSONObject(appsInfo);
                    String packageName = currentAppContext.getPackageName();
                    // A missing package counts as not allowed.
                    boolean canInit = apps.optBoolean(packageName, false);
                    logger.i(TAG,
                            "queryCurClientState pkgName:" + packageName + " isCanInit:" + canInit
                            + ",initCallBack is empty = " + (initCallback.get() == null));
                    // initialized is only ever set, never cleared, so a later change to the
                    // setting does not turn the card off.
                    if (canInit) {
                        initialized.set(true);
                        CardInitCallback callback = initCallback.get();
                        if (callback != null) {
                            callback.onInitSuccess();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any read or parse failure is logged and leaves the state unchanged.
            Logger.INSTANCE.e(TAG, "queryCurClientState fail msg:" + th.getMessage());
        }
    }

    public static final void registerInitContentObserver(Context context) {
        try {
            Uri uri = Settings.Secure.getUriFor("ums_allowed_apps");
            Logger.INSTANCE.i(TAG, "registerInitContentObserver register uri:" + uri);
            if (uri != null) {
                // Unregister an earlier registration first so repeated calls don't stack duplicate
                // observers.
                final ContentObserver existingObserver = settingsObserver;
                if (existingObserver != null) {
                    try {
                        final Context currentAppContext = CardClientInitUtils.appContext;
                        final ContentResolver contentResolver;
                        if (currentAppContext != null && (contentResolver = currentAppContext.getContentResolver()) != null) {
                            contentResolver.unregisterContentObserver(existingObserver);
                        }
                    }
                    catch (Throwable th) {
                        // 注销失败时忽略，继续注册
                    }
                }

                if (settingsObserver == null) {
                    // Created once and reused across registrations. With a null Handler, onChange
                    // is not posted to a Looper.
                    settingsObserver = new ContentObserver(null) {

                        @Override
                        public void onChange(boolean selfChange) {
                            Logger.INSTANCE.i(TAG, "registerInitContentObserver onChange appContextRef:" + getAppContext());
                            tryQueryCurClientState();
                        }
                    };
                }

                final ContentObserver observer = settingsObserver;
                if (observer != null) {
                    final ContentResolver resolver = context.getContentResolver();
                    // false: notified only for this exact setting, not for descendant URIs.
                    resolver.registerContentObserver(uri, false, observer);
                    Logger.INSTANCE.i(TAG, "registerInitContentObserver register success");
                }
            }
        }
        catch (Throwable e) {
            Logger.INSTANCE.e(TAG, "registerInitContentObserver fail msg:" + e.getMessage());
        }
    }

    /**
     * Starts a new thread on every call. Overlapping queries are dropped by
     * tryQueryCurClientState.
     */
    public static final void runOnThread(Runnable action) {
        new Thread(() -> invokeAction(action), TAG).start();
    }

    public static final void invokeAction(Runnable action) {
        action.run();
    }

    public static final void tryQueryCurClientState() {
        // Only one query runs at a time. A call arriving during a running query is skipped, not
        // queued, so a setting change in that window is not re-read.
        if (!querying.compareAndSet(false, true)) {
            Logger.INSTANCE.i(TAG, "tryQueryCurClientState skip, already querying");
            return;
        }
        try {
            queryCurClientState();
        } finally {
            // Reset even if the query throws, so later queries are not blocked forever.
            querying.set(false);
        }
    }
}
