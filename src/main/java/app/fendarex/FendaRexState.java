package app.fendarex;

import android.os.SystemClock;

import com.oplus.solleto.SolleToApplication;

import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Mutable per-side fast-share session flags. equals and hashCode cover all eleven fields, so
 * changing a field changes the hash of an instance already stored in a hash collection.
 */
public final class FendaRexState {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "FendaRexProperty";
    public boolean enableReadyState;
    public long fileSize;
    public boolean isFendaRexUsing;
    public boolean isLocalSupportWifi7;
    public boolean isPeerSupport;
    public boolean isPeerSupportWifi7;
    public boolean isSender;
    public boolean isSupport;
    public boolean isTransferred;
    public long enableTimestamp = 0;
    public int peerType = 0;

    public FendaRexState(boolean isSender, boolean isSupport, boolean isPeerSupport, boolean isFendaRexUsing, int peerType, boolean isTransferred, long enableTimestamp, boolean isPeerSupportWifi7, boolean isLocalSupportWifi7, long fileSize, boolean enableReadyState) {
        this.isSender = isSender;
        this.isSupport = isSupport;
        this.isPeerSupport = isPeerSupport;
        this.isFendaRexUsing = isFendaRexUsing;
        this.peerType = peerType;
        this.isTransferred = isTransferred;
        this.enableTimestamp = enableTimestamp;
        this.isPeerSupportWifi7 = isPeerSupportWifi7;
        this.isLocalSupportWifi7 = isLocalSupportWifi7;
        this.fileSize = fileSize;
        this.enableReadyState = enableReadyState;
    }

    /**
     * Default-argument constructor. Bits 2 through 1024 each replace one argument, in order, with
     * false or 0. Bit 1 is never tested, so isSender always comes from the caller. Mask 2046
     * defaults everything except isSender.
     */
    public /* synthetic */ FendaRexState(boolean isSender, boolean isSupport, boolean isPeerSupport, boolean isFendaRexUsing, int peerType, boolean isTransferred, long enableTimestamp, boolean isPeerSupportWifi7, boolean isLocalSupportWifi7, long fileSize, boolean enableReadyState, int mask, DefaultConstructorMarker marker) {
        this(isSender, (mask & 2) != 0 ? false : isSupport, (mask & 4) != 0 ? false : isPeerSupport, (mask & 8) != 0 ? false : isFendaRexUsing, (mask & 16) != 0 ? 0 : peerType, (mask & 32) != 0 ? false : isTransferred, (mask & 64) != 0 ? 0L : enableTimestamp, (mask & 128) != 0 ? false : isPeerSupportWifi7, (mask & 256) != 0 ? false : isLocalSupportWifi7, (mask & 512) != 0 ? 0L : fileSize, (mask & 1024) != 0 ? false : enableReadyState);
    }

    public final void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    public final void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }

    public final void setPeerSupport(boolean isPeerSupport) {
        this.isPeerSupport = isPeerSupport;
    }

    public final void setFendaRexUsing(boolean isFendaRexUsing) {
        this.isFendaRexUsing = isFendaRexUsing;
    }

    public final void setPeerType(int peerType) {
        this.peerType = peerType;
    }

    public final void setTransferred(boolean isTransferred) {
        this.isTransferred = isTransferred;
    }

    public final void setPeerSupportWifi7(boolean isPeerSupportWifi7) {
        this.isPeerSupportWifi7 = isPeerSupportWifi7;
    }

    public final void setLocalSupportWifi7(boolean isLocalSupportWifi7) {
        this.isLocalSupportWifi7 = isLocalSupportWifi7;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setEnableReadyState(boolean enableReadyState) {
        this.enableReadyState = enableReadyState;
    }

    public final boolean isSupport() {
        return this.isSupport;
    }

    public final boolean isPeerSupport() {
        return this.isPeerSupport;
    }

    public final boolean isPeerSupportWifi7() {
        return this.isPeerSupportWifi7;
    }

    public final boolean isLocalSupportWifi7() {
        return this.isLocalSupportWifi7;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final int getPeerType() {
        return this.peerType;
    }

    public final boolean getEnableReadyState() {
        return this.enableReadyState;
    }

    public final boolean isFendaRexSupported() {
        // Requires support on both the local and the peer side.
        return this.isSupport && this.isPeerSupport;
    }

    public final boolean isPendingFendaRex() {
        // True while fast share is in use but peerType is still 0, as after reset or before
        // startEnable sets another value.
        return this.peerType == 0 && this.isFendaRexUsing;
    }

    public final boolean isPeerOnlyWifi() {
        // True only on the receiving side with peerType 1.
        return this.peerType == 1 && !this.isSender;
    }

    public final boolean isFendaRexUsing() {
        return this.isFendaRexUsing;
    }

    /**
     * Only enableState true records the peer type and start time. false just logs. elapsedRealtime
     * is monotonic, so the later transfer time ignores wall-clock changes.
     */
    public final void startEnable(boolean enableState, int peerType) {
        SolleToLog.logDebug(TAG, "startEnable isSender=" + this.isSender + " ,enableState=" + enableState);
        if (enableState) {
            this.peerType = peerType;
            this.enableTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Clears the session fields but keeps isSender, isSupport and both Wi-Fi 7 flags.
     */
    public final void reset() {
        SolleToLog.logDebug(TAG, "restore [" + this.isSender + "]");
        this.isPeerSupport = false;
        this.isFendaRexUsing = false;
        this.peerType = 0;
        this.isTransferred = false;
        this.enableReadyState = false;
        this.enableTimestamp = 0L;
        this.fileSize = 0L;
    }

    // Fills in the default arguments chosen by the bit mask.
    public static /* synthetic */ void sendEnableResultDefault(FendaRexState fendaRexState, int status, int enableResult, long fileSize, int transferSide, long transferTime, int mask, Object marker) {
        // Bit 4 sets fileSize to 0, bit 8 sets transferSide to 1, and bit 16 sets transferTime to
        // 0. status and enableResult never take a default.
        if ((mask & 4) != 0) {
            fileSize = 0;
        }
        transferSide = (mask & 8) != 0 ? 1 : transferSide;
        transferTime = (mask & 16) != 0 ? 0L : transferTime;
        fendaRexState.reportWifi5gEvent(status, enableResult, fileSize, transferSide, transferTime);
    }

    public final void sendEnableResult(int status, int enableResult) {
        // Mask 20 = 4 | 16 forces fileSize and transferTime to 0. Bit 8 is clear, so transferSide
        // stays 1 for the sender and 0 for the receiver.
        sendEnableResultDefault(this, status, enableResult, 0L, this.isSender ? 1 : 0, 0L, 20, null);
    }

    public final void sendTransferTrackLog(boolean enableResult) {
        long transferTime;
        SolleToLog.logDebug(TAG, "sendTransferTrackLog " + this);
        // status is 1 when transferred with fast share in use, 2 when transferred without it, and
        // 3 when not transferred. resultCode is 1 only when transferred and enabled.
        int status = this.isTransferred ? this.isFendaRexUsing ? 1 : 2 : 3;
        int resultCode = (!this.isTransferred || !enableResult) ? 0 : 1;
        // transferTime is in milliseconds. It is 0 if startEnable never stored a timestamp or
        // reset cleared it.
        if (this.enableTimestamp > 0) {
            transferTime = SystemClock.elapsedRealtime() - this.enableTimestamp;
        } else {
            transferTime = 0;
        }
        int transferSide = this.isSender ? 1 : 0;
        long fileSize = this.fileSize;
        reportWifi5gEvent(status, resultCode, fileSize, transferSide, transferTime);
    }

    public final void reportWifi5gEvent(int status, int enableResult, long fileSize, int transferSide, long transferTime) {
        // Every value is reported as a string under one fixed event name.
        HashMap map = MapsKt.hashMapOf(TuplesKt.to("status", String.valueOf(status)), TuplesKt.to("enable_result", String.valueOf(enableResult)), TuplesKt.to("file_size", String.valueOf(fileSize)), TuplesKt.to("transfer_side", String.valueOf(transferSide)), TuplesKt.to("transfer_time", String.valueOf(transferTime)));
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getAppContext(), "solleto_wifi_5g160_enable", map);
    }

    @Override
    public String toString() {
        return "FendaRexEntity(isSender=" + this.isSender + ", isSupport=" + this.isSupport + ", isPeerSupport=" + this.isPeerSupport + ", isFendaRexUsing=" + this.isFendaRexUsing + ", peerType=" + this.peerType + ", isTransferred=" + this.isTransferred + ", enableTimestamp=" + this.enableTimestamp + ", isPeerSupportWifi7=" + this.isPeerSupportWifi7 + ", isLocalSupportWifi7=" + this.isLocalSupportWifi7 + ", fileSize=" + this.fileSize + ", enableReadyState=" + this.enableReadyState + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FendaRexState)) {
            return false;
        }
        FendaRexState fendaRexState = (FendaRexState) other;
        if (this.isSender != fendaRexState.isSender || this.isSupport != fendaRexState.isSupport || this.isPeerSupport != fendaRexState.isPeerSupport || this.isFendaRexUsing != fendaRexState.isFendaRexUsing || this.peerType != fendaRexState.peerType || this.isTransferred != fendaRexState.isTransferred || this.enableTimestamp != fendaRexState.enableTimestamp || this.isPeerSupportWifi7 != fendaRexState.isPeerSupportWifi7 || this.isLocalSupportWifi7 != fendaRexState.isLocalSupportWifi7 || this.fileSize != fendaRexState.fileSize || this.enableReadyState != fendaRexState.enableReadyState) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 chain over the same fields as equals. Keep the two in
        // step.
        return (((((((((((((((((((Boolean.hashCode(this.isSender) * 31) + Boolean.hashCode(this.isSupport)) * 31) + Boolean.hashCode(this.isPeerSupport)) * 31) + Boolean.hashCode(this.isFendaRexUsing)) * 31) + Integer.hashCode(this.peerType)) * 31) + Boolean.hashCode(this.isTransferred)) * 31) + Long.hashCode(this.enableTimestamp)) * 31) + Boolean.hashCode(this.isPeerSupportWifi7)) * 31) + Boolean.hashCode(this.isLocalSupportWifi7)) * 31) + Long.hashCode(this.fileSize)) * 31) + Boolean.hashCode(this.enableReadyState);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
