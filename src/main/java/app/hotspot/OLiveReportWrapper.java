package app.hotspot;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CopyOnWriteArrayList;

public final class OLiveReportWrapper {
    @SerializedName("id")
    private final String id;

    @SerializedName("type")
    private final String type;

    @SerializedName("status")
    private String status;

    /**
     * The list is copy-on-write, so iteration works on a snapshot and never throws
     * ConcurrentModificationException while another thread adds entries.
     */
    @SerializedName("data")
    private final CopyOnWriteArrayList<OLiveReportBean> data;

    public OLiveReportWrapper(String id, String type, String status, CopyOnWriteArrayList<OLiveReportBean> data) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(data, "data");
        this.id = id;
        this.type = type;
        this.status = status;
        this.data = data;
    }

    /**
     * Returns the live list and not a copy. Changes made through it alter this wrapper's equals
     * and hashCode.
     */
    public final CopyOnWriteArrayList<OLiveReportBean> getData() {
        return this.data;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Null is rejected.
     */
    public final void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    public String toString() {
        return "OLiveReportWrapper(id=" + this.id + ", type=" + this.type + ", status=" + this.status + ", data=" + this.data + ")";
    }

    /**
     * hashCode includes the mutable status and data. A wrapper that changes after it is stored as
     * a hash key can no longer be found.
     */
    public int hashCode() {
        return (((((this.id.hashCode() * 31) + this.type.hashCode()) * 31) + this.status.hashCode()) * 31) + this.data.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OLiveReportWrapper)) {
            return false;
        }
        OLiveReportWrapper oLiveReportWrapper = (OLiveReportWrapper) obj;
        return Intrinsics.areEqual(this.id, oLiveReportWrapper.id) && Intrinsics.areEqual(this.type, oLiveReportWrapper.type) && Intrinsics.areEqual(this.status, oLiveReportWrapper.status) && Intrinsics.areEqual(this.data, oLiveReportWrapper.data);
    }
}
