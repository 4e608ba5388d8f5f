package reference;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.dmp.sdk.aiask.data.QueryScope;

/**
 * A file detected in another app's package. pkg and fileName must be non-null, since hashCode
 * dereferences them without a check. The remaining fields may be null. detectTime is boxed so it
 * can be absent, though ReferenceFactory always passes a value, 0 when detect_time is missing.
 */
public final class ThirdFileReference extends Reference {
    public final String pkg;
    public final String fileName;
    public final Long detectTime;
    public final String sourceName;
    public final String appName;

    public ThirdFileReference(String pkg, String fileName, Long detectTime, String sourceName, String appName) {
        super(QueryScope.THIRD_FILE, 0, null, 6, null);
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.pkg = pkg;
        this.fileName = fileName;
        this.detectTime = detectTime;
        this.sourceName = sourceName;
        this.appName = appName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThirdFileReference)) {
            return false;
        }
        ThirdFileReference thirdFileReference = (ThirdFileReference) other;
        if (!Intrinsics.areEqual(this.pkg, thirdFileReference.pkg) || !Intrinsics.areEqual(this.fileName, thirdFileReference.fileName) || !Intrinsics.areEqual(this.detectTime, thirdFileReference.detectTime) || !Intrinsics.areEqual(this.sourceName, thirdFileReference.sourceName) || !Intrinsics.areEqual(this.appName, thirdFileReference.appName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Nullable fields below contribute 0, keeping the hash consistent with equals.
        int iHashCode = ((this.pkg.hashCode() * 31) + this.fileName.hashCode()) * 31;
        Long detectTime = this.detectTime;
        int iHashCode2 = (iHashCode + (detectTime == null ? 0 : detectTime.hashCode())) * 31;
        String sourceName = this.sourceName;
        int iHashCode3 = (iHashCode2 + (sourceName == null ? 0 : sourceName.hashCode())) * 31;
        String appName = this.appName;
        return iHashCode3 + (appName != null ? appName.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ThirdFileReference(pkg=" + this.pkg + ", fileName=" + this.fileName + ", detectTime=" + this.detectTime + ", sourceName=" + this.sourceName + ", appName=" + this.appName + ")";
    }
}
