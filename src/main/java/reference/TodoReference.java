package reference;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.dmp.sdk.aiask.data.QueryScope;

public final class TodoReference extends Reference {
    public final String localId;
    public final String content;
    public final StringHighlight contentHighlight;
    public final long finishTime;

    public final long alarmTime;

    public TodoReference(String localId, String content, StringHighlight stringHighlight, long finishTime, long alarmTime) {
        super(QueryScope.TODO, 0, null, 6, null);
        Intrinsics.checkNotNullParameter(localId, "localId");
        Intrinsics.checkNotNullParameter(content, "content");
        this.localId = localId;
        this.content = content;
        this.contentHighlight = stringHighlight;
        this.finishTime = finishTime;
        this.alarmTime = alarmTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TodoReference)) {
            return false;
        }
        TodoReference todoReference = (TodoReference) other;
        if (!Intrinsics.areEqual(this.localId, todoReference.localId) || !Intrinsics.areEqual(this.content, todoReference.content) || !Intrinsics.areEqual(this.contentHighlight, todoReference.contentHighlight) || this.finishTime != todoReference.finishTime || this.alarmTime != todoReference.alarmTime) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int iHashCode = ((this.localId.hashCode() * 31) + this.content.hashCode()) * 31;
        StringHighlight stringHighlight = this.contentHighlight;
        // Long.hashCode folds in the upper 32 bits, so times differing only there still hash
        // differently.
        return ((((iHashCode + (stringHighlight == null ? 0 : stringHighlight.hashCode())) * 31) + Long.hashCode(this.finishTime)) * 31) + Long.hashCode(this.alarmTime);
    }

    @Override
    public String toString() {
        return "TodoReference(localId=" + this.localId + ", content=" + this.content + ", contentHighlight=" + this.contentHighlight + ", finishTime=" + this.finishTime + ", alarmTime=" + this.alarmTime + ")";
    }
}
