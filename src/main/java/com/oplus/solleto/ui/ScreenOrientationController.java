package com.oplus.solleto.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.OrientationEventListener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.share.SolleToLog;

/**
 * Holds a dialog back while the screen is locked. On unlock it either shows the dialog as it is or
 * rebuilds it for a new orientation. Orientation values 1 and 2 match Configuration portrait and
 * landscape, so they compare directly with the configuration; 0 means unknown.
 */
public final class ScreenOrientationController {
    private static final String TAG = "SolleTo_ScreenOrientationController";
    public final Activity activity;
    public final LifecycleOwner lifecycleOwner;
    public final kotlin.jvm.functions.Function0 onOrientationStable;
    public final kotlin.jvm.functions.Function0 onShowDialog;
    public OrientationEventListener orientationListener;
    public static final ScreenOrientationCompanion ScreenOrientationCompanion = new ScreenOrientationCompanion();
    /**
     * Main looper, so the unlock runnable runs on the UI thread alongside lifecycle callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable unlockRunnable = new Runnable() {
        @Override
        public final void run() {
            ScreenOrientationController.this.performUnlockHandle();
        }
    };

    public final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // The hash only narrows the match; equals confirms it. Any other action is
                // ignored.
                int hashCode = action.hashCode();
                if (hashCode != -2128145023) {
                    if (hashCode != 823795052) {
                        return;
                    }
                    if (action.equals("android.intent.action.USER_PRESENT")) {
                        ScreenOrientationController.this.handleUserPresent();
                    }
                } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                    ScreenOrientationController.this.handleScreenOff();
                }
            }
        }
    };
    /**
     * dialogOrientation is the configuration seen when the dialog was last shown.
     * physicalOrientation is the sensor-confirmed value.
     */
    public volatile int dialogOrientation = 0;
    public volatile int physicalOrientation = 0;
    public int candidateOrientation = 0;
    public int candidateCount = 0;
    public volatile boolean isScreenLocked = false;
    public int orientationBeforeLock = 0;
    public boolean pendingUnlockHandle = false;
    public int retryCount = 0;

    public ScreenOrientationController(Activity activity, LifecycleOwner lifecycleOwner, kotlin.jvm.functions.Function0 onOrientationStable, kotlin.jvm.functions.Function0 onShowDialog) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.onOrientationStable = onOrientationStable;
        this.onShowDialog = onShowDialog;
    }

    public final void handleScreenOff() {
        // Records the dialog's orientation at lock time, so it can be compared with the sensor on
        // unlock.
        this.isScreenLocked = true;
        this.orientationBeforeLock = this.dialogOrientation;
        SolleToLog.logDebug(TAG, "ACTION_SCREEN_OFF: mOrientationBeforeLock=" + this.orientationBeforeLock + ", mPhysicalOrientation=" + this.physicalOrientation);
    }

    public final void handleUnlock() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            SolleToLog.logWarn(TAG, "handleUnlock: activity not valid, skip");
        } else if (this.physicalOrientation != this.orientationBeforeLock && this.physicalOrientation != 0) {
            SolleToLog.logDebug(TAG, "handleUnlock: orientation changed " + this.orientationBeforeLock + " -> " + this.physicalOrientation + ", scheduling rebuild");
            this.retryCount = 0;
            // Removing first keeps at most one rebuild pending when unlock is reported twice, once
            // by broadcast and once by resume.
            this.handler.removeCallbacks(this.unlockRunnable);
            // The 150 ms delay gives the configuration time to follow the rotation before it is
            // compared.
            this.handler.postDelayed(this.unlockRunnable, 150L);
        } else {
            SolleToLog.logDebug(TAG, "handleUnlock: orientation unchanged, just show dialog");
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            this.onShowDialog.invoke();
        }
    }

    // Buckets the sensor angle into 1 (portrait) or 2 (landscape); angles in between are ignored.
    // A new orientation is only taken after three readings in a row agree.
    public final void updatePhysicalOrientation(int angle) {
        boolean nearZero;
        boolean nearNinety;
        boolean nearOneEighty;
        boolean nearTwoSeventy;
        int orientation = 0;
        // Angles 340–360 and 0–20 map to 1, as do 160–200. Angles 70–110 and 250–290 map to 2. The
        // gaps between these ranges are ignored, which damps jitter at the edges.
        if (angle < 340 || angle >= 361) {
            if (angle >= 0 && angle < 21) {
                nearZero = true;
            } else {
                nearZero = false;
            }
            if (!nearZero) {
                if (70 <= angle && angle < 111) {
                    nearNinety = true;
                } else {
                    nearNinety = false;
                }
                if (!nearNinety) {
                    if (160 <= angle && angle < 201) {
                        nearOneEighty = true;
                    } else {
                        nearOneEighty = false;
                    }
                    if (nearOneEighty) {
                        orientation = 1;
                    } else {
                        if (250 <= angle && angle < 291) {
                            nearTwoSeventy = true;
                        } else {
                            nearTwoSeventy = false;
                        }
                        if (nearTwoSeventy) {
                            orientation = 2;
                        }
                    }
                } else {
                    orientation = 2;
                }
            } else {
                orientation = 1;
            }
        } else {
            orientation = 1;
        }
        if (orientation == 0) {
            return;
        }
        // Example: readings 95, 100, 92 give counts 1, 2, 3, and the third sets
        // physicalOrientation to 2. A reading of 10 in between restarts the count at 1.
        if (orientation == this.candidateOrientation) {
            this.candidateCount++;
            // The count keeps growing while the bucket repeats; the log and the write happen only
            // on an actual change.
            if (this.candidateCount >= 3 && this.physicalOrientation != orientation) {
                SolleToLog.logDebug(TAG, "Physical orientation confirmed: " + this.physicalOrientation + " -> " + orientation + " (angle=" + angle + ')');
                this.physicalOrientation = orientation;
                return;
            }
            return;
        }
        this.candidateOrientation = orientation;
        this.candidateCount = 1;
    }

    public final boolean shouldIgnoreOrientationChange(int newOrientation) {
        SolleToLog.logDebug(TAG, "shouldIgnoreOrientationChange: new=" + newOrientation + ", mIsScreenLocked=" + this.isScreenLocked + ", mPhysicalOrientation=" + this.physicalOrientation);
        // While locked, the reported orientation is dropped and physicalOrientation is left
        // untouched.
        if (this.isScreenLocked) {
            SolleToLog.logDebug(TAG, "Ignored: screen is locked");
            return true;
        }
        if (newOrientation != 0) {
            this.physicalOrientation = newOrientation;
        }
        return false;
    }

    public final void initOrientationListener() {
        this.orientationListener = new OrientationEventListener(this.activity) {
            @Override
            public void onOrientationChanged(int angle) {
                // -1 means no usable angle, such as a device lying flat. Skipping it leaves the
                // current run intact.
                if (angle == -1) {
                    return;
                }
                ScreenOrientationController.this.updatePhysicalOrientation(angle);
            }
        };
        OrientationEventListener orientationEventListener = this.orientationListener;
        boolean cannotDetect = false;
        if (orientationEventListener != null && !orientationEventListener.canDetectOrientation()) {
            cannotDetect = true;
        }
        // Without a sensor, physicalOrientation keeps its restored value or 0, so unlock always
        // takes the show-as-is path.
        if (cannotDetect) {
            SolleToLog.logWarn(TAG, "initOrientationListener: cannot detect orientation, using fallback");
            return;
        }
        OrientationEventListener listener = this.orientationListener;
        if (listener != null) {
            listener.enable();
        }
        // Overwrites any value restored from the bundle with the current configuration.
        this.physicalOrientation = this.activity.getResources().getConfiguration().orientation;
        this.candidateOrientation = this.physicalOrientation;
        SolleToLog.logDebug(TAG, "initOrientationListener: enabled, initial=" + this.physicalOrientation);
    }

    public final void initScreenStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // Must be balanced by release.
        this.activity.registerReceiver(this.screenStateReceiver, intentFilter);
        Object keyguardService = this.activity.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = false;
        KeyguardManager keyguardManager = null;
        if (keyguardService instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) keyguardService;
        }
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            locked = true;
        }
        this.isScreenLocked = locked;
        if (!this.isScreenLocked) {
            Object powerService = this.activity.getSystemService(Context.POWER_SERVICE);
            PowerManager powerManager = powerService instanceof PowerManager ? (PowerManager) powerService : null;
            // A screen that is not interactive counts as locked
            this.isScreenLocked = !(powerManager != null && powerManager.isInteractive());
        }
        SolleToLog.logDebug(TAG, "initScreenStateReceiver: mIsScreenLocked=" + this.isScreenLocked);
    }

    /**
     * Returns true when the controller has handled or deferred the dialog. Returns false when the
     * caller should show it directly.
     */
    public final boolean onActivityResumed() {
        KeyguardManager keyguardManager;
        Object keyguardService = this.activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardService instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) keyguardService;
        } else {
            keyguardManager = null;
        }
        boolean wasLocked = this.isScreenLocked;
        boolean isCurrentlyLocked = true;
        // A missing keyguard service counts as unlocked.
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
            isCurrentlyLocked = false;
        }
        SolleToLog.logDebug(TAG, "onActivityResumed: mPendingUnlockHandle=" + this.pendingUnlockHandle + ", mIsScreenLocked=" + this.isScreenLocked + ", isCurrentlyLocked=" + isCurrentlyLocked + ", mPhysicalOrientation=" + this.physicalOrientation + ", mDialogOrientation=" + this.dialogOrientation);
        if (wasLocked && !isCurrentlyLocked) {
            SolleToLog.logDebug(TAG, "onActivityResumed: detected unlock via KeyguardManager");
            this.isScreenLocked = false;
            if (!this.pendingUnlockHandle) {
                this.pendingUnlockHandle = true;
            }
        }
        if (this.pendingUnlockHandle) {
            this.pendingUnlockHandle = false;
            handleUnlock();
            return true;
        } else if (this.isScreenLocked && isCurrentlyLocked) {
            if (this.physicalOrientation == this.orientationBeforeLock || this.physicalOrientation == 0) {
                SolleToLog.logDebug(TAG, "onActivityResumed: still locked but orientation unchanged, show dialog directly");
                return false;
            }
            this.pendingUnlockHandle = true;
            return true;
        } else {
            return false;
        }
    }

    public final void onDialogShown() {
        this.dialogOrientation = this.activity.getResources().getConfiguration().orientation;
        SolleToLog.logDebug(TAG, "onDialogShown: mDialogOrientation=" + this.dialogOrientation);
    }

    public final void performUnlockHandle() {
        // Locking again during the delay abandons the rebuild.
        if (this.activity.isFinishing() || this.activity.isDestroyed() || this.isScreenLocked) {
            SolleToLog.logDebug(TAG, "performUnlockHandle: activity not valid or screen locked again");
            return;
        }
        int configOrientation = this.activity.getResources().getConfiguration().orientation;
        if (configOrientation == this.physicalOrientation) {
            SolleToLog.logDebug(TAG, "performUnlockHandle: config matches physical, rebuilding");
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            this.onOrientationStable.invoke();
            return;
        }
        // Retries up to three checks in total. Example: 150 ms, then 250 ms, then 350 ms after
        // unlock; after that the dialog is shown unrebuilt.
        this.retryCount++;
        if (this.retryCount < 3) {
            SolleToLog.logDebug(TAG, "performUnlockHandle: config " + configOrientation + " != physical " + this.physicalOrientation + ", retry " + this.retryCount);
            this.handler.postDelayed(this.unlockRunnable, 100L);
        } else {
            SolleToLog.logWarn(TAG, "performUnlockHandle: max retry reached, showing current dialog");
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            this.onShowDialog.invoke();
        }
    }

    public final void handleUserPresent() {
        SolleToLog.logDebug(TAG, "ACTION_USER_PRESENT: mPhysicalOrientation=" + this.physicalOrientation + ", mOrientationBeforeLock=" + this.orientationBeforeLock + ", mDialogOrientation=" + this.dialogOrientation);
        this.isScreenLocked = false;
        // Before RESUMED, handling is left to onActivityResumed.
        if (!this.lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            SolleToLog.logDebug(TAG, "Activity not resumed yet, pending unlock handle");
            this.pendingUnlockHandle = true;
            return;
        }
        handleUnlock();
    }

    /**
     * These keys must match those read in restoreState.
     */
    public final void saveState(Bundle outState) {
        outState.putInt("screen_ctrl_dialog_orientation", this.dialogOrientation);
        outState.putInt("screen_ctrl_physical_orientation", this.physicalOrientation);
    }

    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            this.dialogOrientation = bundle.getInt("screen_ctrl_dialog_orientation", 0);
            this.physicalOrientation = bundle.getInt("screen_ctrl_physical_orientation", 0);
            SolleToLog.logDebug(TAG, "Restored state: mDialogOrientation=" + this.dialogOrientation + ", mPhysicalOrientation=" + this.physicalOrientation);
        }
        // Runs even with a null bundle, since it also registers the receiver and starts the
        // sensor.
        initScreenStateReceiver();
        // Runs after the restore, so a working sensor replaces the restored physicalOrientation.
        initOrientationListener();
    }

    public final void release() {
        // Removed first so that no rebuild can fire after release.
        this.handler.removeCallbacks(this.unlockRunnable);
        Throwable failure = null;
        try {
            // Unregistering a receiver that is not registered throws; the error is only logged, so
            // release can be called more than once.
            this.activity.unregisterReceiver(this.screenStateReceiver);
        } catch (Throwable e) {
            failure = e;
        }
        if (failure != null) {
            SolleToLog.logWarn(TAG, "unregisterReceiver failed: " + failure.getMessage());
        }
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        this.orientationListener = null;
    }

    public static final class ScreenOrientationCompanion {
        public ScreenOrientationCompanion() {
        }
    }
}
