package com.oplus.solleto.ios.nfc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.ui.SecurityCheckActivity;

import app.task.TaskManager;

import app.share.BleGlobalManager;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.P2pStateManager;
import app.share.SecurityUtils;
import app.share.TaskExecutor;

import app.timeout.DeviceManager;

import app.solleto.device.SolletoStateUtils;

import ble.advertise.BleAdvertiserScanner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.TimerTask;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Runs the BLE server, advertises with type 2 only while SolleTo is off, and stops itself on a
 * timer.
 */
public final class NfcIosServer extends Service {
    public static final Companion Companion = new Companion(null);

    public static final String TAG = NfcIosServer.class.getName();

    public static final BleGlobalManager.BleClientKey logger = new BleGlobalManager.BleClientKey(TAG);

    public final IBinder binder = new Binder();

    public TimerTask timeoutTask;

    /**
     * Stops only when the local device state is terminal and NfcIosManager is not active.
     * Otherwise this run just returns and no new timer is scheduled here.
     */
    public static final void stopOnTimeout(NfcIosServer service) {
        if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())
                && !NfcIosManager.Companion.getInstance().isActive()) {
            SolleToLog.logDebug(TAG, "NfcIosServer timeout stopSelf");
            Object result;
            try {
                service.stopSelf();
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (failure != null) {
                SolleToLog.logException(TAG, failure);
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Default-argument bridge: when bit value 2 is set in mask, context counts as omitted and
         * becomes null.
         */
        public static /* synthetic */ void startService$default(Companion companion, Bundle bundle, Context context, int mask, Object marker) {
            if ((mask & 2) != 0) {
                context = null;
            }
            companion.startServiceWithContext(bundle, context);
        }

        public final void startService(Bundle bundle) {
            startService$default(this, bundle, null, 2, null);
        }

        public final void startServiceWithContext(Bundle bundle, Context context) {
            Context resolved = resolveContext(context);
            if (resolved == null) {
                SolleToLog.logError(NfcIosServer.getTag(), "startNfcService skipped: no context available (Application not ready yet)");
                return;
            }
            Intent intent = new Intent(resolved, NfcIosServer.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            resolved.startService(intent);
            // Trigger type "0" is recorded only after startService has been called, never on the
            // skipped path.
            SolletoStatisticsHelper.getCache().put("trigger_type", "0");
        }

        /**
         * The application context wins over the argument. The given context is used only while the
         * application context is still null, and if both are null callers skip the operation.
         */
        public final Context resolveContext(Context context) {
            Context appContext = SolleToApplication.getContext();
            return appContext != null ? appContext : context;
        }

        /**
         * Same bridge as startService$default, with bit value 1 marking the omitted context.
         */
        public static /* synthetic */ void stopService$default(Companion companion, Context context, int mask, Object marker) {
            if ((mask & 1) != 0) {
                context = null;
            }
            companion.stopServiceWithContext(context);
        }

        public final void stopService() {
            stopService$default(this, null, 1, null);
        }

        /**
         * Exceptions from stopService are caught and logged. Its boolean result is not checked.
         */
        public final void stopServiceWithContext(Context context) {
            SolleToLog.logDebug(NfcIosServer.getTag(), "stopNfcService");
            Context resolved = resolveContext(context);
            if (resolved == null) {
                SolleToLog.logError(NfcIosServer.getTag(), "stopNfcService skipped: no context available");
                return;
            }
            Object result;
            try {
                result = resolved.stopService(new Intent(resolved, NfcIosServer.class));
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);

            }
            Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (failure != null) {
            SolleToLog.logError(NfcIosServer.getTag(), "stopNfcService failed: " + failure);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        SolleToLog.logDebug(TAG, "onBind");

        return this.binder;
    }

    @Override
    public void onCreate() {
        SolleToLog.logDebug(TAG, "onCreate");

        // Runs on every creation of the service, so both init calls must tolerate repeated start
        // and stop cycles.
        P2pStateManager.Companion.getInstance().init();
        SolleToSeedlingManager.support.init();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SolleToLog.logDebug(TAG, "onDestroy");

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        // Unlike BackgroundBleService, the BLE server is stopped here unconditionally.
        BleGlobalManager.getInstance().stopBleServer(logger);
        // Config 2 matches the advertise type started in onStartCommand.
        BleAdvertiserScanner.getInstance().setAdvertiseConfig(2);
        // reset sets the result code to 0 and clears random codes and the prepare callback. Task
        // callbacks, task id, device id and session are kept.
        NfcIosManager.Companion.getInstance().reset();

        // The active flag is cleared only when no task is active, so a task still running after
        // the service ends keeps the manager marked active.
        if (!TaskManager.Companion.getInstance().hasTasks()) {
            NfcIosManager.Companion.getInstance().setActive(false);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SolleToLog.logDebug(TAG, "onStartCommand");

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
                SolleToLog.logError(TAG, failure.toString());
            }
        } else {
            // Advertising starts only while SolleTo is off. The BLE server and connect run in both
            // cases.
            if (!SecurityUtils.isSolletoOn(this)) {
                SolleToLog.logDebug(TAG, "startIosNfcBleAdvertise");
                BleAdvertiserScanner.getInstance().startAdvertise(2);
            }

            BleGlobalManager.getInstance().startBleServer(logger);
            BleGlobalManager.getInstance().connect(null);

            if (this.timeoutTask != null) {
                this.timeoutTask.cancel();
                this.timeoutTask = null;
            }
            // Each start restarts the 20000 ms window. When it fires, stopOnTimeout may still
            // decline to stop.
            this.timeoutTask = TaskExecutor.scheduleDelayed(20000L, () -> stopOnTimeout(NfcIosServer.this));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static final String getTag() {
        return TAG;
    }

    public static final void startNfcService(Bundle bundle) {
        Companion.startService(bundle);
    }

    public static final void stopNfcService() {
        Companion.stopService();
    }
}
