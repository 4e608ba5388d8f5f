package com.oplus.solleto;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import app.solleto.RomUpdateListManager;

import com.oplus.solleto.device.TimeoutReceiver;
import com.oplus.solleto.search.ShareSearchIndexablesProvider;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.ui.BaseActivity;
import com.oplus.solleto.ui.HelpActivity;
import com.oplus.solleto.ui.ShareActivity;
import com.oplus.solleto.utils.AccountManger;

import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.P2pStateManager;
import app.share.SecurityUtils;
import app.share.DeviceUtil;
import app.share.VersionUtils;
import app.share.SettingUtils;

import app.transfer.MacTransferManager;

import notification.ReceiveNotificationManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.timeout.TimeoutManager;

import app.settings.SettingsAccess;

import app.share.IdGenerator;

/**
 * The static fields are set by initComponents, so they stay null until onCreate has run.
 */
public class SolleToApplication extends Application {
    public static Context context;
    public static String hostPackage;
    public static AppHolder holder = new AppHolder();
    public static BaseActivity currentActivity;
    public static Handler mainHandler;

    public boolean initialized = false;
    public TimeoutManager manager = null;
    public ExecutorService executor;

    public TimeoutReceiver timeoutReceiver;

    public static Context getContext() {
        return context;
    }

    /**
     * Created on first use with the application context.
     */
    public TimeoutManager getManager() {
        if (manager == null) {
            manager = new TimeoutManager(getApplicationContext());
        }
        return manager;
    }

    public void startManager() {
        getManager().cancelScanTimeout();
    }

    public void stopManager() {
        getManager().cancelSwitchTimeout();
    }

    /**
     * Must run before the background task is queued, because that task uses the executor created
     * here and reads context through getAppContext.
     */
    public final void initComponents() {
        context = getApplicationContext();
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // when called from onCreate.
        mainHandler = new Handler();
        executor = Executors.newSingleThreadExecutor();

        SolleToLog.registerLogSwitchObserver();
        FileUtils.setComponentEnabled(this, SolletoTileService.class.getName());
        FileUtils.setComponentEnabled(this, ShareSearchIndexablesProvider.class.getName());
        FileUtils.setComponentEnabled(this, HelpActivity.class.getName());
        FileUtils.setComponentEnabled(this, ShareActivity.class.getName());
        FileUtils.setComponentEnabled(this, "com.coloros.solleto.ui.ShareActivity");
    }

    @Override
    public void onCreate() {
        // Must come first: it creates the executor used just below.
        initComponents();
        // Heavy initialization runs off the main thread
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failure here is only logged, and the rest of the setup still runs.
                try {
                    RomUpdateListManager.initialize(getAppContext());
                    SolleToLog.logDebug("SolleToApplication", "RomUpdateListManager.initialize() done");
                    VersionUtils.initVersionInfo();
                } catch (Exception e) {
                    SolleToLog.logError("SolleToApplication", "rom update error! " + e.toString());
                }
                AccountManger.getInstance().initSdk(getAppContext());
                timeoutReceiver = new TimeoutReceiver();
                IntentFilter intentFilter = new IntentFilter("oplus.action.solleto.scan.timeout");
                intentFilter.addAction("oplus.action.solleto.switch.timeout");
                // Registered on the worker thread. Only senders holding the given permission reach
                // it, and it is not exported.
                registerReceiver(timeoutReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_NOT_EXPORTED);

                ReceiveNotificationManager.getInstance().cancelNotification();
                SolleToSeedlingManager.INSTANCE.init();
                MacTransferManager.INSTANCE.init();

                // Connection mode and P2P state are reset on every process start.
                SettingsAccess.General.putString(getContentResolver(), "o_connection_mode", null);
                SettingUtils.putSolleToP2pState(getContext(), 0);
                // Permission state is 0 while a prompt is still needed and 1 otherwise.
                if (SecurityUtils.needsPermissionPrompt(getContext(), true, true)) {
                    SettingUtils.putSolleToPermissionState(getContext(), 0);
                } else {
                    SettingUtils.putSolleToPermissionState(getContext(), 1);
                }
                P2pStateManager.getInstance().init();

                // Car file sharing only starts on non-exp, non-tablet devices. The initialized
                // flag tells onTerminate whether deInit is needed.
                if (!DeviceUtil.isExpVersion() && !DeviceUtil.isTablet()) {
                    String sessionId = app.util.FileHelpUtils.initShareDirectories();
                    CarFileShareManager.INSTANCE.init(SolleToApplication.getAppContext().getApplicationContext(), sessionId);
                    initialized = true;
                }
            }
        });
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            // The receiver is registered by the background task, which may not have run yet. A
            // failure here is only logged.
            unregisterReceiver(timeoutReceiver);
        } catch (Exception e) {
            SolleToLog.logError("SolleToApplication", e.toString());
        }
        if (initialized) {
            CarFileShareManager.INSTANCE.deInit();
        }
        // Interrupts the setup task if it is still running and drops it if it has not started.
        executor.shutdownNow();
        super.onTerminate();
    }

    public void startWatch() {
        getManager().setScanTimeout();
    }

    public void pauseWatch() {
        getManager().setSwitchTimeout();
    }

    public void stopWatch() {
        getManager().refreshSwitchTimeout();
    }

    public static String getHostPackage() {
        return hostPackage;
    }

    public static void setHostPackage(String packageName) {
        hostPackage = packageName;
    }

    public static Context getAppContext() {
        return context;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BaseActivity baseActivity) {
        currentActivity = baseActivity;
    }

    public static AppHolder getHolder() {
        return holder;
    }

    public static AppHolder getInstance() {
        return holder;
    }
    public static Handler getMainHandler() {
        return mainHandler;
    }
}
