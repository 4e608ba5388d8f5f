package app.hotspot2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.accessory.AccessoryController;
import app.share.SolleToLog;
import app.share.P2PStatusManager;
import app.share.SecurityUtils;
import app.task.TaskManager;

import com.oplus.solleto.connection.softap.SoftApController;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.ui.SecurityCheckActivity;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns on the soft AP for an accessory after a security check and restores the hotspot later.
 */
public final class AccessoryHotspotDispatcher {
    /**
     * Volatile because scheduleAutoRestore and cancelAutoRestore set and clear it, while the
     * posted task runs on the main looper.
     */
    public static volatile Runnable autoRestoreTask;
    public static final AccessoryHotspotDispatcher INSTANCE = new AccessoryHotspotDispatcher();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static final void runEnableHotspot(ApStateCallback callback, CountDownLatch latch) {
        startSoftAp(callback, latch);
    }

    public static final void restoreHotspotFor(AccessoryHotspotDispatcher dispatcher, String reason) {
        dispatcher.restoreHotspot(reason);
    }

    public static final void runScheduleAutoRestore(AccessoryHotspotDispatcher dispatcher) {
        dispatcher.scheduleAutoRestore();
    }

    public static final void startSoftAp(ApStateCallback callback, CountDownLatch latch) {
        try {
            // Removing the callback first keeps the same listener from being registered twice on a
            // retry. A throw releases the latch at once, so enableHotspot does not wait the full
            // 20 s. On success only ApStateCallback releases it.
            SoftApController.Companion.getInstance().removeCallback(callback);
            AccessoryController.Companion.prepare();
            SoftApController.Companion.getInstance().addCallback(callback);
            SoftApController.Companion.getInstance().startSoftAp(null);
        } catch (Throwable th) {
            SolleToLog.error("AccessoryHotspotDispatcher", "enable_hotspot: startSoftAP failed: " + th.getLocalizedMessage(), th);
            latch.countDown();
        }
    }

    public static final void restoreAfterAutoClose() {
        SolleToLog.info("AccessoryHotspotDispatcher", "restore hotspot");
        INSTANCE.restoreHotspot("auto_close");
    }

    public final void cancelAutoRestore() {
        Runnable runnable = autoRestoreTask;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            autoRestoreTask = null;
        }
    }

    /**
     * Shows the security check if needed and waits up to 60 s for the user's answer.
     */
    public final boolean requestPermission(Context context) {
        // Access is granted only when the latch is released within 60 000 ms and onSuccess has set
        // the flag. Cancel, timeout, interrupt or a failed launch all give false.
        boolean granted = false;
        if (context == null) {
            return false;
        }
        if (!SecurityUtils.isSecurityCheckRequired(context, true, false)) {
            return true;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicBoolean permissionGranted = new AtomicBoolean(false);
        HotspotCancelListener taskCallback = new HotspotCancelListener(permissionGranted, countDownLatch);

        try {
            // The callback is registered before the activity starts so an answer cannot arrive
            // with no listener. The finally block unregisters it, so it is not left registered
            // after this call returns.
            NfcIosManager.Companion.getInstance().setSecondaryCallback(taskCallback);
            Intent intent = SecurityCheckActivity.createRoleIntent("receiver");
            boolean securityActivityStarted;
            try {
                context.startActivity(intent);
                securityActivityStarted = true;
            } catch (Throwable launchFailure) {
                SolleToLog.error("AccessoryHotspotDispatcher", "enable_hotspot: start SecurityCheckActivity failed: " + launchFailure.getLocalizedMessage(), launchFailure);
                securityActivityStarted = false;
            }
            if (securityActivityStarted) {
                boolean answered;
                try {
                    answered = countDownLatch.await(60000L, TimeUnit.MILLISECONDS);
                } catch (Throwable th) {
                    answered = false;
                }
                if (answered && permissionGranted.get()) {
                    granted = true;
                }
            }
        } finally {
            NfcIosManager.Companion.getInstance().clearSecondaryCallback(taskCallback);
        }
        return granted;
    }

    public final Bundle enableHotspot(Context context) throws InterruptedException {
        Bundle bundle = new Bundle();
        // Otherwise a pending 60 s auto-restore from an earlier enable could restore the hotspot
        // during this setup.
        cancelAutoRestore();
        // One count is shared by P2pStatusListener and ApStateCallback, so whichever reports first
        // wakes this thread.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ObjectRef apInfo = new ObjectRef();
        ApStateCallback apStateListener = new ApStateCallback(apInfo, countDownLatch);
        if (!requestPermission(context)) {
            SolleToLog.warn("AccessoryHotspotDispatcher", "enable_hotspot: permission not granted or timeout");
            // The key is always present, and null means no AP info.
            bundle.putString("softAP_Info", null);
            return bundle;
        }

        P2PStatusManager.Companion.getInstance().queryP2pOccupiedQuiet(new P2pStatusListener(countDownLatch, apStateListener), true, false);

        try {
            if (!countDownLatch.await(20000L, TimeUnit.MILLISECONDS)) {
                SolleToLog.warn("AccessoryHotspotDispatcher", "enable_hotspot: enable softap timeout");
                restoreHotspot("enable_hotspot timeout");
                bundle.putString("softAP_Info", null);
                return bundle;
            }
            // This is also empty when onApClosed fired first, since that path never sets the info.
            CharSequence charSequence = (CharSequence) apInfo.element;
            if (charSequence == null || charSequence.length() == 0) {
                SolleToLog.warn("AccessoryHotspotDispatcher", "enable_hotspot: softApInfo empty");
                bundle.putString("softAP_Info", null);
                return bundle;
            }
            bundle.putString("softAP_Info", (String) apInfo.element);
        } finally {
            // Unregistered in every outcome so later AP events cannot touch this call's latch or
            // info.
            SoftApController.Companion.getInstance().removeCallback(apStateListener);
        }
        return bundle;
    }

    public final void handleRestoreHotspot() {
        try {
            cancelAutoRestore();
            restoreHotspot("restore_hotspot");
        } catch (Throwable th) {
            SolleToLog.error("AccessoryHotspotDispatcher", "restore_hotspot failed: " + th.getLocalizedMessage(), th);
        }
    }

    /**
     * Skipped while a transfer runs or a client is connected. Failures are logged, never thrown.
     */
    public final void restoreHotspot(String reason) {
        if (isTaskRunning()) {
            SolleToLog.warn("AccessoryHotspotDispatcher", "skip restore hotspot, reason=" + reason);
            return;
        }
        try {
            SoftApController.Companion.getInstance().restore(false);
        } catch (Throwable th) {
            SolleToLog.error("AccessoryHotspotDispatcher", "restore hotspot failed, reason=" + reason + ", err=" + th.getLocalizedMessage(), th);
        }
    }

    public final void scheduleAutoRestore() {
        if (isTaskRunning()) {
            SolleToLog.warn("AccessoryHotspotDispatcher", "skip auto-close hotspot: task is running");
            return;
        }
        SolleToLog.info("AccessoryHotspotDispatcher", "auto restore hotspot after 60000 ms");
        cancelAutoRestore();
        // Replaces any pending task, so only one auto-restore is queued. It fires 60 000 ms after
        // the latest schedule.
        Runnable runnable = AccessoryHotspotDispatcher::restoreAfterAutoClose;
        autoRestoreTask = runnable;
        handler.postDelayed(runnable, 60000L);
    }

    public final boolean isTaskRunning() {
        try {
            TaskManager taskManager = TaskManager.Companion.getInstance();
            boolean taskRunning = taskManager.isSending() || taskManager.isReceiving();
            boolean clientConnected = SoftApController.Companion.getInstance().isClientConnected();
            return taskRunning || clientConnected;
        } catch (Throwable th) {
            // A failing check counts as idle, which lets the restore go ahead.
            return false;
        }
    }

}
