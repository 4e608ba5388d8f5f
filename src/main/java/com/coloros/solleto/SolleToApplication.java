package com.coloros.solleto;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.coloros.solleto.device.TimeoutReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dispatch.MessageDispatcher;
import notifier.ReceiveNotifier;
import romupdate.SwitchTimeoutHelper;
import utils.AppConfig;
import utils.AppLog;

public class SolleToApplication extends Application {
    public static GlobalHolder holder = new GlobalHolder();
    public static Context mAppContext;
    public static Handler mMainHandler;
    public MessageDispatcher featureManager;
    public ExecutorService mExecutorService;
    public TimeoutReceiver timeoutReceiver;

    public static String sPendingFrom;

    @Override
    public void onCreate() {
        // The globals must be set first, because the background task and the config init below
        // both read mAppContext.
        initGlobals();
        // The ROM update runs on the single worker thread so onCreate does not wait for it. Its
        // failures are only logged.
        mExecutorService.execute(new Runnable() {
            public void run() {
                try {
                    SwitchTimeoutHelper.updateRom(SolleToApplication.getAppContext());
                } catch (Exception e) {
                    AppLog.error("SolleToApplication", "rom update error! " + e.toString());
                }
            }
        });
        AppConfig.getInstance().init(mAppContext);
        this.timeoutReceiver = new TimeoutReceiver();
        IntentFilter filter = new IntentFilter("oplus.action.solleto.scan.timeout");
        filter.addAction("oplus.action.solleto.switch.timeout");
        // The permission also limits which senders may
        // deliver the two timeout actions.
        registerReceiver(this.timeoutReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_NOT_EXPORTED);
        this.featureManager = new MessageDispatcher(mAppContext);
        super.onCreate();
        // This runs after super.onCreate, once the dispatcher and the timeout receiver are in
        // place.
        ReceiveNotifier.getInstance().start();
    }

    public final void initGlobals() {
        mAppContext = getApplicationContext();
        mMainHandler = new Handler();
        this.mExecutorService = Executors.newSingleThreadExecutor();
    }

    public void startFeatures() {
        this.featureManager.start();
    }

    public void stopFeatures() {
        this.featureManager.stop();
    }

    public void pauseFeatures() {
        this.featureManager.pause();
    }

    public void resumeFeatures() {
        this.featureManager.resume();
    }

    public static Context getContext() {
        return mAppContext;
    }

    public static GlobalHolder getHolder() {
        return holder;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * This returns the same field as getContext. Both are null until onCreate has run.
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    public static String getPendingSource() {
        return sPendingFrom;
    }

    public static void setPendingSource(String source) {
        sPendingFrom = source;
    }

    @Override
    public void onTerminate() {
        try {
            unregisterReceiver(this.timeoutReceiver);
        } catch (Exception e) {
            AppLog.error("SolleToApplication", e.toString());
        }
        // shutdownNow interrupts a ROM update that is still running and drops any queued work.
        this.mExecutorService.shutdownNow();
        super.onTerminate();
    }
}
