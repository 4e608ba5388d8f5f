package com.oplus.solleto.ios.nfc;

import app.hotspot.HttpHotspotServer;

import app.share.SolleToLog;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * 用于维护 NfcIosServer 相关状态
 */
public final class NfcIosManager {
    public static final Companion Companion = new Companion(null);

    /**
     * One process-wide instance, created on first getInstance under the lazy holder's lock. The
     * fields themselves are accessed without locking.
     */
    public static final Lazy instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> createInstance());

    public String deviceId;

    public HttpHotspotServer session;

    /**
     * Kept free of duplicates by addRandomCode. getRandomCodes returns this live list, so callers
     * can change it directly.
     */
    public final ArrayList randomCodes = new ArrayList();
    public boolean finished;
    public String taskId;

    public TaskCallback primaryCallback;

    public PrepareCallback prepareCallback;

    public TaskCallback secondaryCallback;
    /**
     * Null until setResultCode is first called. isSuccessCode treats null as failure.
     */
    public Integer resultCode;
    public boolean active;

    public static final Lazy getInstanceLazy() {
        return instanceHolder;
    }

    public static final NfcIosManager getInstance() {
        return Companion.getInstance();
    }

    public static final NfcIosManager createInstance() {
        return new NfcIosManager();
    }

    public final void clearPrimaryCallback() {
        primaryCallback = null;
    }

    /**
     * Clears only when the given callback is still the registered one, so a stale owner cannot
     * remove a newer callback.
     */
    public final void clearSecondaryCallback(TaskCallback taskCallback) {
        if (secondaryCallback == taskCallback) {
            secondaryCallback = null;
        }
    }


    public interface PrepareCallback {
        void onSuccess();
    }
    public interface TaskCallback {
        void onCancel();

        void onSuccess();
    }

    public final void unregisterPrepareCallback() {
        SolleToLog.logDebug("NfcIosManager", "unRegisterPrepareCallback");
        prepareCallback = null;
    }

    /**
     * Linear contains check. Duplicates are ignored, and a null code is stored like any other
     * value.
     */
    public final void addRandomCode(String randomCode) {
        SolleToLog.logDebug("NfcIosManager", "addRandomCode " + randomCode);
        if (!randomCodes.contains(randomCode)) {
            randomCodes.add(randomCode);
        }
    }

    /**
     * Leaves deviceId, taskId, session, finished, active and both task callbacks untouched.
     */
    public final void reset() {
        setResultCode(0);
        clearRandomCodes();
        unregisterPrepareCallback();
    }

    public final void clearRandomCodes() {
        randomCodes.clear();
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NfcIosManager getInstance() {
            return getInstanceHolder();
        }

        public final NfcIosManager getInstanceHolder() {
            return (NfcIosManager) NfcIosManager.getInstanceLazy().getValue();
        }
    }

    public final TaskCallback getPrimaryCallback() {
        return this.primaryCallback;
    }

    /**
     * Never returns null; an unset id reads as an empty string.
     */
    public final String getDeviceId() {
        String id = this.deviceId;
        return id != null ? id : "";
    }

    public final TaskCallback getSecondaryCallback() {
        return this.secondaryCallback;
    }

    public final HttpHotspotServer getSession() {
        return this.session;
    }

    public final PrepareCallback getPrepareCallback() {
        return this.prepareCallback;
    }

    public final ArrayList getRandomCodes() {
        return this.randomCodes;
    }

    /**
     * Never returns null; an unset task id reads as an empty string.
     */
    public final String getTaskId() {
        String id = this.taskId;
        return id != null ? id : "";
    }

    /**
     * Only 1001 counts as success. After reset the code is 0, so a reset manager reports no
     * success.
     */
    public final boolean isSuccessCode() {
        Integer num = this.resultCode;
        return num != null && num.intValue() == 1001;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setPrimaryCallback(TaskCallback taskCallback) {
        this.primaryCallback = taskCallback;
    }

    public final void registerPrepareCallback(PrepareCallback prepareCallback) {
        SolleToLog.logDebug("NfcIosManager", "registerPrepareCallback");
        this.prepareCallback = prepareCallback;
    }

    public final void setResultCode(int i) {
        this.resultCode = Integer.valueOf(i);
    }

    public final void setDeviceId(String deviceId) {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");

        SolleToLog.logDebug("NfcIosManager", "setDeviceId " + deviceId);

        this.deviceId = deviceId;
    }

    public final void setSession(HttpHotspotServer session) {
        this.session = session;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setTaskId(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        this.taskId = taskId;
    }
    public final void setSecondaryCallback(TaskCallback taskCallback) {
        this.secondaryCallback = taskCallback;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
