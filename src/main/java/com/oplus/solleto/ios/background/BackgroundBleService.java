package com.oplus.solleto.ios.background;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.ui.SecurityCheckActivity;

import app.task.TaskManager;

import app.share.BleGlobalManager;
import app.share.DeviceUtil;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SecurityUtils;
import app.share.SettingUtils;
import app.share.TaskExecutor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.TimerTask;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import ble.advertise.Advertiser;
import ble.advertise.BleAdvertiserScanner;

/**
 * Service for handling BLE advertising in the background
 */
public final class BackgroundBleService extends Service {
    public static final Companion Companion = new Companion(null);
    public static final BleGlobalManager.BleClientKey logger = new BleGlobalManager.BleClientKey("BackgroundBleService");
    public static boolean running = false;
    
    public final IBinder binder = new Binder();
    /**
     * Pending 60-second self-stop. It is replaced on every start that needs no permission prompt
     * and is cancelled in onDestroy.
     */
    public TimerTask timeoutTask;

    /**
     * Stops the service without checking any state, so all BLE cleanup happens in onDestroy. A
     * throwable from stopSelf is caught and logged here instead of escaping the scheduled task.
     */
    public static final void stopServiceOnTimeout(BackgroundBleService service) {
        SolleToLog.logDebug("BackgroundBleService", "timeout stopSelf");
        Object result;
        try {
            service.stopSelf();
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (failure != null) {
            SolleToLog.logException("BackgroundBleService", failure);
        }
    }
    
    public Advertiser.AdvertiseListener advertiseListener = new Advertiser.AdvertiseListener() {
        @Override
        public void onAdvertiseState(int state, int type) {
            SolleToLog.logDebug("BackgroundBleService", "onAdvertiseStateChanged: " + state + ", type: " + type);
            
            // Only advertise type 3, the type started in onStartCommand, stops the service, and
            // only on state 2. Other combinations are just logged.
            if (type == 3 && state == 2) {
                stopSelf();
            }
        }
    };

    /**
     * Handler for solleto state changes
     */
    public SettingUtils.StateListener stateListener = new SettingUtils.StateListener() {
        @Override
        public void onStateChanged(int state) {
            if (state != 2) {
                // Stop when solleto is no longer in contacts-only state
                stopSelf();
            }
        }
    };
    
    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        SolleToLog.logDebug("BackgroundBleService", "onBind");
        return binder;
    }
    
    @Override
    public void onCreate() {
        SolleToLog.logDebug("BackgroundBleService", "BackgroundBleService onCreate");
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        SolleToLog.logDebug("BackgroundBleService", "BackgroundBleService onDestroy");
        
        // 取消超时任务
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        
        // Unregister state listener
        SettingUtils.removeListener(stateListener);
        
        // Config 3 is set on every destroy, even when advertising was never started because the
        // state was not 2.
        BleAdvertiserScanner.getInstance().setAdvertiseConfig(3);
        
        // Remove listeners
        BleAdvertiserScanner.getInstance().removeAdvertiseListener(advertiseListener);

        // Keep the BLE server while an iOS task is running and connected
        if (BleGlobalManager.getInstance().getBleServer() != null
            && BleGlobalManager.getInstance().getBleServer().isConnected()
            && TaskManager.Companion.getInstance().hasReceiveTask()
            && DeviceUtil.isBluetoothEnabled(SolleToApplication.getContext())) {
            SolleToLog.logDebug("BackgroundBleService", "ios task is running and socket is connected, not close bleserver");
        } else {
           // Also reached when this start never created a server, for example after a permission
           // prompt. stopBleServer is still called with this service's key.
           BleGlobalManager.getInstance().stopBleServer(logger);
        }
        
        // Cleared only after cleanup, so isRunning stays true while onDestroy runs.
        running = false;
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SolleToLog.logDebug("BackgroundBleService", "BackgroundBleService onStartCommand");
        // Set before the permission check. The flag is true even when this start only opens the
        // prompt, and that path schedules no timeout.
        running = true;
        // On the prompt path nothing BLE-related starts and no timer is armed. A failure to launch
        // the activity is only logged.
        if (SecurityUtils.needsPermissionPrompt(this, true, false)) {
            Intent roleIntent = SecurityCheckActivity.createRoleIntent("receiver");
            Object result;
            try {
                startActivity(roleIntent);
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (failure != null) {
                SolleToLog.logError("BackgroundBleService", failure.toString());
            }
        } else {
            // Start background BLE advertising only in contacts-only state
            if (SecurityUtils.getSolletoState(this) == 2) {
                SolleToLog.logDebug("BackgroundBleService", "startIosBackgroundAdvertise");
                
                // Register solleto state listener
                SettingUtils.addListener(stateListener);
                
                // Start BLE server
                BleGlobalManager.getInstance().startBleServer(logger);
                
                BleGlobalManager.getInstance().connect(null);
                
                // Start advertising
                BleAdvertiserScanner.getInstance().startAdvertise(3);
                
                // Set advertise listener
                BleAdvertiserScanner.getInstance().addAdvertiseListener(advertiseListener);
                
                // Report service start
                SolletoStatisticsHelper.reportEventWithoutParams(getApplicationContext(),
                    "ios_solleto_accessory_background_ble_service");
            } else {
                SolleToLog.logDebug("BackgroundBleService", 
                    "Solleto is not contacts, don't start background ble advertise");
            }
            
            // 启动60秒超时定时器
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            // The earlier timer is cancelled first, so repeated start commands restart the 60000
            // ms window instead of stacking stops. The timer is armed even when the state is not
            // 2, so such a start still ends after 60 s.
            timeoutTask = TaskExecutor.scheduleDelayed(60000L, () -> stopServiceOnTimeout(BackgroundBleService.this));
        }
        
        // For a Service the base result is START_STICKY on current targets, so the system may
        // recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }
    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final BleGlobalManager.BleClientKey getLogger() {
            return BackgroundBleService.getLogger();
        }

        /**
         * A null bundle starts the service with no extras. The application context is used
         * directly, with no fallback.
         */
        public final void startService(Bundle bundle) {
            SolleToLog.logDebug("BackgroundBleService", "startBackgroundBleService");
            Intent intent = new Intent(SolleToApplication.getContext(), BackgroundBleService.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            SolleToApplication.getContext().startService(intent);
        }

        public final boolean isRunning() {
            return BackgroundBleService.getRunningFlag();
        }
    }

    public static final BleGlobalManager.BleClientKey getLogger() {
        return logger;
    }

    public static final boolean getRunningFlag() {
        return running;
    }

    public static final boolean isRunning() {
        return Companion.isRunning();
    }

    
}
