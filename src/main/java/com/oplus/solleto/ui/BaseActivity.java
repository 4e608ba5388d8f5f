package com.oplus.solleto.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;

import app.share.ActivityExtsKt;
import app.share.DeviceUtil;
import app.share.SolleToLog;

import com.oplus.solleto.SolleToApplication;
import com.oplus.systembarlib.BaseSystemBarActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Result;

import systembar.BackPressCallback;

/**
 * Tracks the last configuration seen so that a subclass gets one hook per change.
 */
public abstract class BaseActivity extends BaseSystemBarActivity {
    private static final String TAG = "BaseActivity";
    public static final Companion Companion = new Companion();
    public boolean darkMode;
    public BroadcastReceiver homeReceiver;
    public int orientation;
    public int screenHeightDp;
    public int screenWidthDp;
    public int uiMode;
    public ActionCallback callback = new ActionCallback();
    public LocaleList locales;

    /**
     * A back press reported to the system bar base calls the subclass's onContentCreated.
     */
    public final class ActionCallback extends BackPressCallback {
        @Override
        public void onBackPressed() {
            BaseActivity.this.onContentCreated();
        }
    }

    public abstract void onContentCreated();

    @Override
    public BackPressCallback getBackPressCallback() {
        return this.callback;
    }

    public boolean shouldRegisterHomeReceiver() {
        return false;
    }

    public void onHomeKeyPressed() {
    }

    public void onUiModeChanged() {
    }

    public void onConfigChanged() {
    }

    public void onLocaleChanged() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        Object foldResult;
        // Any Throwable from isFoldDevice is caught here and does not escape the configuration
        // callback.
        try {
            foldResult = DeviceUtil.isFoldDevice(SolleToApplication.getContext());
        } catch (Throwable err) {
            foldResult = kotlin.ResultKt.createFailure(err);
        }
        boolean isFoldableDevice = (Boolean) (foldResult instanceof Result.Failure ? Boolean.FALSE : foldResult);
        boolean screenChanged = false;
        // Either dimension differing in dp counts as a size change.
        if (!(newConfiguration.screenHeightDp == this.screenHeightDp && newConfiguration.screenWidthDp == this.screenWidthDp)) {
            screenChanged = true;
        }
        SolleToLog.logDebug(TAG, "onConfigurationChanged " + this.orientation + "  " + newConfiguration.orientation + "  " + this.darkMode + " " + isFoldableDevice + " screenSize: " + this.screenWidthDp + "x" + this.screenHeightDp + " -> " + newConfiguration.screenWidthDp + "x" + newConfiguration.screenHeightDp);
        // night-mode bits of uiMode changed
        if ((newConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != (this.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            // Only one hook runs per call. Night mode wins over orientation, fold flag or size,
            // and a locale change is reported only when nothing else changed.
            onUiModeChanged();
        } else if (!(newConfiguration.orientation == this.orientation && this.darkMode == isFoldableDevice && !screenChanged)) {
            onConfigChanged();
        } else if (!Intrinsics.areEqual(newConfiguration.getLocales(), this.locales)) {
            onLocaleChanged();
        }
        // The snapshot is updated even when no hook ran, so the next call compares against this
        // configuration.
        this.orientation = newConfiguration.orientation;
        this.uiMode = newConfiguration.uiMode;
        this.locales = newConfiguration.getLocales();
        this.darkMode = isFoldableDevice;
        this.screenHeightDp = newConfiguration.screenHeightDp;
        this.screenWidthDp = newConfiguration.screenWidthDp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Object result;
        super.onCreate(savedInstanceState);
        // Subclasses opt in. The same predicate decides unregistering in onDestroy, so it must
        // return the same value for the whole lifecycle.
        if (shouldRegisterHomeReceiver()) {
            this.homeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intrinsics.areEqual("android.intent.action.CLOSE_SYSTEM_DIALOGS", intent.getAction())) {
                        String reason = intent.getStringExtra("reason");
                        // Both the home key and the recents key count as leaving via home.
                        if (Intrinsics.areEqual(reason, "homekey") || Intrinsics.areEqual(reason, "recentapps")) {
                            BaseActivity.this.onHomeKeyPressed();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            try {
                // Registration failures are only logged, and homeReceiver stays assigned.
                result = registerReceiver(this.homeReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
            } catch (Throwable err) {
                result = kotlin.ResultKt.createFailure(err);
            }
            Throwable e = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (e != null) {
                SolleToLog.logError(TAG, "registerReceiver :" + e.getMessage());
            }
        }
        // Baseline for the first onConfigurationChanged comparison.
        this.uiMode = getResources().getConfiguration().uiMode;
        this.orientation = getResources().getConfiguration().orientation;
        this.locales = getResources().getConfiguration().getLocales();
        try {
            result = Boolean.valueOf(DeviceUtil.isFoldDevice(SolleToApplication.getContext()));
        } catch (Throwable err) {
            result = kotlin.ResultKt.createFailure(err);
        }
        this.darkMode = ((Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result)).booleanValue();
        this.screenHeightDp = getResources().getConfiguration().screenHeightDp;
        this.screenWidthDp = getResources().getConfiguration().screenWidthDp;
    }

    @Override
    public void onDestroy() {
        if (shouldRegisterHomeReceiver()) {
            ActivityExtsKt.unregisterReceiverSafely(this, this.homeReceiver);
        }
        super.onDestroy();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
