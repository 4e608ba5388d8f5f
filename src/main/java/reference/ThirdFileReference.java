package reference;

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
        fh.l_2.f(pkg, "pkg");
        fh.l_2.f(fileName, "fileName");
        super(QueryScope.THIRD_FILE, 0, null, 6, null);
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
        if (!fh.l_2.a(this.pkg, thirdFileReference.pkg) || !fh.l_2.a(this.fileName, thirdFileReference.fileName) || !fh.l_2.a(this.detectTime, thirdFileReference.detectTime) || !fh.l_2.a(this.sourceName, thirdFileReference.sourceName) || !fh.l_2.a(this.appName, thirdFileReference.appName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Nullable fields below contribute 0, keeping the hash consistent with equals.
        int iHashCode = ((this.pkg.hashCode() * 31) + this.fileName.hashCode()) * 31;
        Long l2 = this.detectTime;
        int iHashCode2 = (iHashCode + (l2 == null ? 0 : l2.hashCode())) * 31;
        String str = this.sourceName;
        int iHashCode3 = (iHashCode2 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.appName;
        return iHashCode3 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ThirdFileReference(pkg=" + this.pkg + ", fileName=" + this.fileName + ", detectTime=" + this.detectTime + ", sourceName=" + this.sourceName + ", appName=" + this.appName + ")";
    }
}
