package com.oplus.solleto.connection.softap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.solleto.SolleToApplication;

import app.share.SolleToLog;

import app.accessory.AccessoryManager;

import sendtask.AccessoryType;

import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SapEnableStateReceiver extends BroadcastReceiver {
    public static final Companion companion = new Companion(null);
    /**
     * The flag is static, so it is shared by every instance of this receiver.
     */
    public static boolean registered;
    public CompletableFuture<Unit> listener;
    public final boolean refreshOnChange;

    public SapEnableStateReceiver(boolean refreshOnChange) {
        this.refreshOnChange = refreshOnChange;
    }

    /**
     * Kotlin default-argument bridge. When bit 0 of mask is set, refreshOnChange was omitted and false is used.
     * For example, this(false, 1, null) gives refreshOnChange = false.
     */
    public SapEnableStateReceiver(boolean refreshOnChange, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? false : refreshOnChange);
    }

    public SapEnableStateReceiver() {
        this(false, 1, null);
    }

    public final synchronized void unregisterReceiver() {
        SolleToLog.logDebug("SapEnableStateReceiver", "unregister sap receiver.");
        // registered is cleared even if unregisterReceiver throws, so a later registerReceiver
        // will try to register again.
        if (registered) {
            Throwable error = null;
            try {
                SolleToApplication.getContext().unregisterReceiver(this);
            } catch (Throwable th) {
                error = th;
            }
            if (error != null) {
                SolleToLog.logError("SapEnableStateReceiver", "unregister error. " + error.getMessage());
            }
        }
        registered = false;
    }

    public final synchronized void registerReceiver() {
        if (!registered) {
            IntentFilter sapIntentFilter = new IntentFilter();
            sapIntentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            // Exported, so broadcasts from other apps, including the system, are delivered.
            SolleToApplication.getContext().registerReceiver(this, sapIntentFilter, Context.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    public final void setListener(CompletableFuture<Unit> listener) {
        this.listener = listener;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        if (Intrinsics.areEqual(action, "android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            String interfaceName = intent.getStringExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME");
            if (interfaceName != null) {
                SolleToLog.logDebug("SapEnableStateReceiver", "onReceive WIFI_AP_STATE_CHANGED_ACTION: " + interfaceName);
                SoftApController.getInstance().setInterfaceName(interfaceName);
            }
            // A missing extra defaults to 14, which falls into the no-op branch.
            int state = intent.getIntExtra("wifi_state", 14);
            SolleToLog.logDebug("SapEnableStateReceiver", "onReceive WIFI_AP_STATE_CHANGED_ACTION: " + state);
            switch (state) {
                // 11 is the disabled state. The future completes on the first disable only,
                // because later complete calls on a finished CompletableFuture do nothing.
                case 11:
                    CompletableFuture<Unit> completableFuture = this.listener;
                    if (completableFuture != null) {
                        completableFuture.complete(Unit.INSTANCE);
                    }
                    if (this.refreshOnChange) {
                        SolleToLog.logDebug("SapEnableStateReceiver", "SAP disabled, refresh SoftAp state in TransferAccessoryManager");
                        AccessoryManager.getInstance().getAccessory(AccessoryType.SAP).refreshState();
                        return;
                    }
                    return;
                // Disabling (12) and failed (14) are ignored, so the listener is not completed
                // when startup fails.
                case 12:
                case 14:
                default:
                    return;
                case 13:
                    if (this.refreshOnChange) {
                        SolleToLog.logDebug("SapEnableStateReceiver", "SAP enabled, refresh SoftAp state in TransferAccessoryManager");
                        AccessoryManager.getInstance().getAccessory(AccessoryType.SAP).refreshState();
                        return;
                    }
                    return;
            }
        }
        // Reached only for actions other than WIFI_AP_STATE_CHANGED, since every branch of the
        // switch returns.
        SolleToLog.logDebug("SapEnableStateReceiver", "onReceive: " + action);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
