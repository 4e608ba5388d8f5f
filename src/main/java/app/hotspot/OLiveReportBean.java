package app.hotspot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class OLiveReportBean {
    /**
     * Serialization skips this field, yet equals, hashCode and toString still use it.
     */
    @Expose(serialize = false)
    @SerializedName("uriString")
    private final String uriString;

    @Expose
    @SerializedName("isOLive")
    private final boolean isOLive;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * All three values must be non-null. A null uriString or status throws here at construction.
     */
    public OLiveReportBean(String uriString, boolean isOLive, String status) {
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        Intrinsics.checkNotNullParameter(status, "status");
        this.uriString = uriString;
        this.isOLive = isOLive;
        this.status = status;
    }

    public String toString() {
        return "OLiveReportBean(uriString=" + this.uriString + ", isOLive=" + this.isOLive + ", status=" + this.status + ")";
    }

    public int hashCode() {
        // This is a 31-based combination of the same three fields that equals compares, so the two
        // stay consistent.
        return (((this.uriString.hashCode() * 31) + Boolean.hashCode(this.isOLive)) * 31) + this.status.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OLiveReportBean)) {
            return false;
        }
        OLiveReportBean oLiveReportBean = (OLiveReportBean) obj;
        return Intrinsics.areEqual(this.uriString, oLiveReportBean.uriString) && this.isOLive == oLiveReportBean.isOLive && Intrinsics.areEqual(this.status, oLiveReportBean.status);
    }
}
