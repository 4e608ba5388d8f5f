package app.dorlelix.event;

import android.os.Bundle;

import com.oplus.dmp.sdk.dorlelix.DorleLixManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

import kotlin.LazyKt;
import kotlin.Lazy;

public final class AskEventReporter {
    public static final Companion Companion = new Companion(null);
    /**
     * The single reporter is built by ReporterFactory.INSTANCE when this lazy value is first read.
     */
    public static final Lazy lazyInstance$delegate = LazyKt.lazy(ReporterFactory.INSTANCE);
    /**
     * This is static, so every reporter instance sees the same value. It is written by
     * setCurrentQueryId or Companion.setQueryId and read by reportCardStatus and reportDisplayResult.
     */
    public static String queryId = "";
    public boolean displayed;
    public long endTime;
    public String lastDisplayedQueryId = "";
    /**
     * Mask 31 = 1+2+4+8+16 sets all five bits, so every field takes its default. The strings
     * become "", firstWordDuration becomes 0 and resultCode becomes -1.
     */
    public DisplayResultEvent displayResultEvent = new DisplayResultEvent(null, null, 0, 0, null, 31, null);
    /**
     * Mask 511 sets the nine low bits, so every field takes its default. The strings become "",
     * all five flags become false and the reference list becomes a new empty ArrayList.
     */
    public ResultResponseEvent resultResponseEvent = new ResultResponseEvent(null, null, false, false, false, false, false, null, null, 511, null);
    /**
     * Mask 3 sets both bits: currentTime becomes "" and errorCode becomes -1.
     */
    public StateChangedExceptionEvent stateChangedEvent = new StateChangedExceptionEvent(null, 0, 3, null);
    /**
     * Mask 7 sets all three bits, so queryId, cardType and cardStatus all start as "".
     */
    public StatusHandleEvent statusHandleEvent = new StatusHandleEvent(null, null, null, 7, null);
    public long startTime;

    public static final Lazy getLazyInstance() {
        return lazyInstance$delegate;
    }

    public static final void setCurrentQueryId(String id) {
        AskEventReporter.queryId = id;
    }

    public static final class DisplayResultEvent {
        private String durationTime;
        private String errorMessage;
        private long firstWordDuration;
        private String queryId;
        private int resultCode;

        public DisplayResultEvent(String queryId, String durationTime, long firstWordDuration, int resultCode, String errorMessage) {
            Intrinsics.checkNotNullParameter(queryId, "queryId");
            Intrinsics.checkNotNullParameter(durationTime, "durationTime");
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            this.queryId = queryId;
            this.durationTime = durationTime;
            this.firstWordDuration = firstWordDuration;
            this.resultCode = resultCode;
            this.errorMessage = errorMessage;
        }

        // Each set bit of mask replaces the matching argument with its default value.
        public DisplayResultEvent(String queryId, String durationTime, long firstWordDuration, int resultCode, String errorMessage, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : queryId, (mask & 2) != 0 ? "" : durationTime, (mask & 4) != 0 ? 0 : firstWordDuration, (mask & 8) != 0 ? -1 : resultCode, (mask & 16) != 0 ? "" : errorMessage);
        }

        public final String getDurationTime() {
            return this.durationTime;
        }

        public final String getErrorMessage() {
            return this.errorMessage;
        }

        public final long getFirstWordDuration() {
            return this.firstWordDuration;
        }

        public final String getQueryId() {
            return this.queryId;
        }

        public final int getResultCode() {
            return this.resultCode;
        }

        @Override
        public int hashCode() {
            // This hashes the same five fields equals compares, in the same order, with multiplier
            // 31. Any field added or removed must change both methods together.
            return (((((((this.queryId.hashCode() * 31) + this.durationTime.hashCode()) * 31) + Long.hashCode(this.firstWordDuration)) * 31) + Integer.hashCode(this.resultCode)) * 31) + this.errorMessage.hashCode();
        }

        public final void setDurationTime(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.durationTime = value;
        }

        public final void setErrorMessage(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.errorMessage = value;
        }

        public final void setFirstWordDuration(long value) {
            this.firstWordDuration = value;
        }

        public final void setResultCode(int value) {
            this.resultCode = value;
        }

        @Override
        public String toString() {
            return "DisplayResultEvent(queryId=" + this.queryId + ", durationTime=" + this.durationTime + ", firstWordDuration=" + this.firstWordDuration + ", resultCode=" + this.resultCode + ", errorMessage=" + this.errorMessage + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DisplayResultEvent)) {
                return false;
            }
            DisplayResultEvent displayResultEvent = (DisplayResultEvent) obj;
            if (!Intrinsics.areEqual(this.queryId, displayResultEvent.queryId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.durationTime, displayResultEvent.durationTime)) {
                return false;
            }
            if (this.firstWordDuration != displayResultEvent.firstWordDuration) {
                return false;
            }
            if (this.resultCode != displayResultEvent.resultCode) {
                return false;
            }
            if (!Intrinsics.areEqual(this.errorMessage, displayResultEvent.errorMessage)) {
                return false;
            }
            return true;
        }
    }

    public static final class ResultResponseEvent {
        private String durationTime;
        private boolean expand;
        private boolean copyOperate;
        private String queryId;
        private String queryListOperate;
        private List referenceOperate;
        private boolean selectOperate;
        private boolean shareOperate;
        private boolean summaryOperate;

        public ResultResponseEvent(String queryId, String durationTime, boolean expand, boolean summaryOperate, boolean copyOperate, boolean shareOperate, boolean selectOperate, List referenceOperate, String queryListOperate) {
            Intrinsics.checkNotNullParameter(queryId, "queryId");
            Intrinsics.checkNotNullParameter(durationTime, "durationTime");
            Intrinsics.checkNotNullParameter(referenceOperate, "referenceOperate");
            Intrinsics.checkNotNullParameter(queryListOperate, "queryListOperate");
            this.queryId = queryId;
            this.durationTime = durationTime;
            this.expand = expand;
            this.summaryOperate = summaryOperate;
            this.copyOperate = copyOperate;
            this.shareOperate = shareOperate;
            this.selectOperate = selectOperate;
            this.referenceOperate = referenceOperate;
            this.queryListOperate = queryListOperate;
        }

        // Each set bit of mask replaces the matching argument with its default value.
        public ResultResponseEvent(String queryId, String durationTime, boolean expand, boolean summaryOperate, boolean copyOperate, boolean shareOperate, boolean selectOperate, List referenceOperate, String queryListOperate, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : queryId, (mask & 2) != 0 ? "" : durationTime, (mask & 4) != 0 ? false : expand, (mask & 8) != 0 ? false : summaryOperate, (mask & 16) != 0 ? false : copyOperate, (mask & 32) != 0 ? false : shareOperate, (mask & 64) != 0 ? false : selectOperate, (mask & 128) != 0 ? new ArrayList() : referenceOperate, (mask & 256) != 0 ? "" : queryListOperate);
        }

        public final boolean copyOperate() {
            return this.copyOperate;
        }

        public final String getDurationTime() {
            return this.durationTime;
        }

        public final boolean getExpand() {
            return this.expand;
        }

        public final String getQueryId() {
            return this.queryId;
        }

        public final String getQueryListOperate() {
            return this.queryListOperate;
        }

        public final List getReferenceOperateList() {
            return this.referenceOperate;
        }

        public final boolean getSelectOperate() {
            return this.selectOperate;
        }

        public final boolean getShareOperate() {
            return this.shareOperate;
        }

        public final boolean getSummaryOperate() {
            return this.summaryOperate;
        }

        @Override
        public int hashCode() {
            // This hashes the same nine fields equals compares. It also hashes the reference
            // list's contents, so changing the list changes the hash.
            return (((((((((((((((this.queryId.hashCode() * 31) + this.durationTime.hashCode()) * 31) + Boolean.hashCode(this.expand)) * 31) + Boolean.hashCode(this.summaryOperate)) * 31) + Boolean.hashCode(this.copyOperate)) * 31) + Boolean.hashCode(this.shareOperate)) * 31) + Boolean.hashCode(this.selectOperate)) * 31) + this.referenceOperate.hashCode()) * 31) + this.queryListOperate.hashCode();
        }

        public final void setCopyOperate(boolean value) {
            this.copyOperate = value;
        }

        public final void setDurationTime(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.durationTime = value;
        }

        public final void setExpand(boolean value) {
            this.expand = value;
        }

        public final void setQueryId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.queryId = value;
        }

        public final void setQueryListOperate(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.queryListOperate = value;
        }

        public final void setReferenceOperate(List list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.referenceOperate = list;
        }

        public final void setSelectOperate(boolean value) {
            this.selectOperate = value;
        }

        public final void setShareOperate(boolean value) {
            this.shareOperate = value;
        }

        public final void setSummaryOperate(boolean value) {
            this.summaryOperate = value;
        }

        @Override
        public String toString() {
            return "ResultResponseEvent(queryId=" + this.queryId + ", durationTime=" + this.durationTime + ", expand=" + this.expand + ", summaryOperate=" + this.summaryOperate + ", copyOperate=" + this.copyOperate + ", shareOperate=" + this.shareOperate + ", selectOperate=" + this.selectOperate + ", referenceOperate=" + this.referenceOperate + ", queryListOperate=" + this.queryListOperate + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ResultResponseEvent)) {
                return false;
            }
            ResultResponseEvent resultResponseEvent = (ResultResponseEvent) obj;
            if (!Intrinsics.areEqual(this.queryId, resultResponseEvent.queryId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.durationTime, resultResponseEvent.durationTime)) {
                return false;
            }
            if (this.expand != resultResponseEvent.expand) {
                return false;
            }
            if (this.summaryOperate != resultResponseEvent.summaryOperate) {
                return false;
            }
            if (this.copyOperate != resultResponseEvent.copyOperate) {
                return false;
            }
            if (this.shareOperate != resultResponseEvent.shareOperate) {
                return false;
            }
            if (this.selectOperate != resultResponseEvent.selectOperate) {
                return false;
            }
            if (!Intrinsics.areEqual(this.referenceOperate, resultResponseEvent.referenceOperate)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.queryListOperate, resultResponseEvent.queryListOperate)) {
                return false;
            }
            return true;
        }
    }

    public static final class StateChangedExceptionEvent {
        private String currentTime;
        private int errorCode;

        public StateChangedExceptionEvent(String currentTime, int errorCode) {
            Intrinsics.checkNotNullParameter(currentTime, "currentTime");
            this.currentTime = currentTime;
            this.errorCode = errorCode;
        }

        // Each set bit of mask replaces the matching argument with its default value.
        public StateChangedExceptionEvent(String currentTime, int errorCode, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : currentTime, (mask & 2) != 0 ? -1 : errorCode);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals.
            return (this.currentTime.hashCode() * 31) + Integer.hashCode(this.errorCode);
        }

        @Override
        public String toString() {
            return "StateChangedExceptionEvent(currentTime=" + this.currentTime + ", errorCode=" + this.errorCode + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof StateChangedExceptionEvent)) {
                return false;
            }
            StateChangedExceptionEvent stateChangedExceptionEvent = (StateChangedExceptionEvent) obj;
            if (!Intrinsics.areEqual(this.currentTime, stateChangedExceptionEvent.currentTime)) {
                return false;
            }
            if (this.errorCode != stateChangedExceptionEvent.errorCode) {
                return false;
            }
            return true;
        }
    }

    public static final class StatusHandleEvent {
        private String cardStatus;
        private String cardType;
        private String queryId;

        public StatusHandleEvent(String queryId, String cardType, String cardStatus) {
            Intrinsics.checkNotNullParameter(queryId, "queryId");
            Intrinsics.checkNotNullParameter(cardType, "cardType");
            Intrinsics.checkNotNullParameter(cardStatus, "cardStatus");
            this.queryId = queryId;
            this.cardType = cardType;
            this.cardStatus = cardStatus;
        }

        // Each set bit of mask replaces the matching argument with its default value.
        public StatusHandleEvent(String queryId, String cardType, String cardStatus, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : queryId, (mask & 2) != 0 ? "" : cardType, (mask & 4) != 0 ? "" : cardStatus);
        }

        public final String getCardStatus() {
            return this.cardStatus;
        }

        public final String getCardType() {
            return this.cardType;
        }

        public final String getQueryId() {
            return this.queryId;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals.
            return (((this.queryId.hashCode() * 31) + this.cardType.hashCode()) * 31) + this.cardStatus.hashCode();
        }

        public final void setCardStatus(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.cardStatus = value;
        }

        public final void setCardType(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.cardType = value;
        }

        public final void setQueryId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.queryId = value;
        }

        @Override
        public String toString() {
            return "StatusHandleEvent(queryId=" + this.queryId + ", cardType=" + this.cardType + ", cardStatus=" + this.cardStatus + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof StatusHandleEvent)) {
                return false;
            }
            StatusHandleEvent statusHandleEvent = (StatusHandleEvent) obj;
            if (!Intrinsics.areEqual(this.queryId, statusHandleEvent.queryId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.cardType, statusHandleEvent.cardType)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.cardStatus, statusHandleEvent.cardStatus)) {
                return false;
            }
            return true;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * getInstance and fetchInstance both read the same lazy value. The cast is needed because
         * getValue is not typed to the reporter.
         */
        public final AskEventReporter fetchInstance() {
            return (AskEventReporter) AskEventReporter.getLazyInstance().getValue();
        }

        public final AskEventReporter getInstance() {
            return fetchInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * This rejects null before writing the shared static ID, which setCurrentQueryId itself
         * does not check.
         */
        public final void setQueryId(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AskEventReporter.setCurrentQueryId(value);
        }
    }

    /**
     * Returns the live event, not a copy. Setters called on it change what the next report sends.
     */
    public final DisplayResultEvent getDisplayResultEvent() {
        return this.displayResultEvent;
    }

    /**
     * Returns the live event. Callers fill it through its setters before reportResultResponse.
     */
    public final ResultResponseEvent getResultResponseEvent() {
        return this.resultResponseEvent;
    }

    // Reports each query's display result only once.
    public final void reportDisplayResult() {
        this.displayResultEvent.queryId = AskEventReporter.queryId;
        // Sends only when the event's query ID differs from the ID last sent, and records that ID
        // afterwards. Repeated calls for the same query are therefore dropped.
        if (!Intrinsics.areEqual(this.lastDisplayedQueryId, this.displayResultEvent.getQueryId())) {
            Bundle bundle = new Bundle();
            bundle.putString("buriedCategory", "DisplayResult");
            bundle.putString("queryId", this.displayResultEvent.getQueryId());
            bundle.putString("durationTime", this.displayResultEvent.getDurationTime());
            bundle.putLong("firstWordDuration", this.displayResultEvent.getFirstWordDuration());
            bundle.putInt("resultCode", this.displayResultEvent.getResultCode());
            bundle.putString("errorMessage", this.displayResultEvent.getErrorMessage());
            // The same version literal appears in all three report methods, so they change
            // together.
            bundle.putString("SDKVersion", "10206");
            // Only DisplayResult carries a send-time stamp, as wall-clock milliseconds in decimal
            // text.
            bundle.putString("displayFinishedTimeStamp", String.valueOf(System.currentTimeMillis()));
            DorleLixManager.Companion.getInstance().traceEvent(bundle);
            this.lastDisplayedQueryId = this.displayResultEvent.getQueryId();
            // This flag allows exactly one ResultResponse report to follow this display.
            this.displayed = true;
            // This clears the timing and the error message and sets the result code to 0, not the
            // -1 the event was built with. Later reads of getResultCode see 0 until a new code is
            // set.
            resetDisplayResult();
        }
    }

    public final void reportDisplayError(int resultCode, String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        this.displayResultEvent.setResultCode(resultCode);
        // The timing fields are cleared so an error report does not carry durations left from an
        // earlier query.
        this.displayResultEvent.setDurationTime("");
        this.displayResultEvent.setFirstWordDuration(0);
        this.displayResultEvent.setErrorMessage(errorMsg);
        // This goes through the same duplicate check, so the error is not sent if the event's
        // query ID equals the last ID sent.
        reportDisplayResult();
        this.displayed = false;
    }

    // Only sent after a successfully displayed result.
    public final void reportResultResponse() {
        // displayed is set only in reportDisplayResult and is cleared below, so each displayed
        // result permits at most one response report. The result code is read after
        // reportDisplayResult has already reset it, so it reflects whatever was set since then.
        if (this.displayed && this.displayResultEvent.getResultCode() == 0) {
            // The duration is endTime minus startTime, in whatever unit callers store, sent as
            // decimal text. For example, startTime 1000 and endTime 3500 give "2500".
            this.resultResponseEvent.setDurationTime(String.valueOf(this.endTime - this.startTime));
            Bundle bundle = new Bundle();
            bundle.putString("buriedCategory", "ResultResponse");
            bundle.putString("queryId", this.resultResponseEvent.getQueryId());
            bundle.putString("durationTime", this.resultResponseEvent.getDurationTime());
            bundle.putBoolean("expand", this.resultResponseEvent.getExpand());
            bundle.putBoolean("summaryOperate", this.resultResponseEvent.getSummaryOperate());
            bundle.putBoolean("copyOperate", this.resultResponseEvent.copyOperate());
            bundle.putBoolean("shareOperate", this.resultResponseEvent.getShareOperate());
            bundle.putBoolean("selectOperate", this.resultResponseEvent.getSelectOperate());
            // The list goes out as its toString text. The default empty ArrayList is sent as "[]".
            bundle.putString("referenceOperate", this.resultResponseEvent.getReferenceOperateList().toString());
            bundle.putString("queryListOperate", this.resultResponseEvent.getQueryListOperate());
            bundle.putString("SDKVersion", "10206");
            DorleLixManager.Companion.getInstance().traceEvent(bundle);
            // Cleared before the reset so a second call without a new display sends nothing.
            this.displayed = false;
            resetResultResponse();
        }
    }

    /**
     * Sends the current field values on every call, with no duplicate check.
     */
    public final void reportStatusHandle() {
        Bundle bundle = new Bundle();
        bundle.putString("buriedCategory", "StatusHandleEvent");
        bundle.putString("queryId", this.statusHandleEvent.getQueryId());
        bundle.putString("cardType", this.statusHandleEvent.getCardType());
        bundle.putString("cardStatus", this.statusHandleEvent.getCardStatus());
        bundle.putString("SDKVersion", "10206");
        DorleLixManager.Companion.getInstance().traceEvent(bundle);
    }

    /**
     * queryId is left as is, so the duplicate check in reportDisplayResult still matches the ID
     * just sent.
     */
    public final void resetDisplayResult() {
        this.displayResultEvent.setDurationTime("");
        this.displayResultEvent.setFirstWordDuration(0);
        this.displayResultEvent.setResultCode(0);
        this.displayResultEvent.setErrorMessage("");
    }

    /**
     * Unlike resetDisplayResult, this also clears queryId.
     */
    public final void resetResultResponse() {
        this.resultResponseEvent.setQueryId("");
        this.resultResponseEvent.setDurationTime("");
        this.resultResponseEvent.setExpand(false);
        this.resultResponseEvent.setSummaryOperate(false);
        this.resultResponseEvent.setCopyOperate(false);
        this.resultResponseEvent.setShareOperate(false);
        this.resultResponseEvent.setSelectOperate(false);
        // A fresh list replaces the old one instead of clearing it, so a list a caller got from
        // getReferenceOperateList keeps its contents and no longer feeds the next report.
        this.resultResponseEvent.setReferenceOperate(new ArrayList());
        this.resultResponseEvent.setQueryListOperate("");
    }

    /**
     * The stored value is used together with startTime to compute the ResultResponse duration.
     */
    public final void setEndTime(long time) {
        this.endTime = time;
    }

    /**
     * Fills all three fields, taking the query ID from the shared static, and sends at once.
     */
    public final void reportCardStatus(String cardType, String cardStatus) {
        Intrinsics.checkNotNullParameter(cardType, "cardType");
        Intrinsics.checkNotNullParameter(cardStatus, "cardStatus");
        // queryId here is the static field shared by every instance, read at send time rather than
        // stored per card.
        this.statusHandleEvent.setQueryId(queryId);
        this.statusHandleEvent.setCardType(cardType);
        this.statusHandleEvent.setCardStatus(cardStatus);
        reportStatusHandle();
    }
}
