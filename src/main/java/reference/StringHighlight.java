package reference;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * A highlighted snippet: the text plus the integer positions parsed from a space-separated string.
 * content and position may be null. All four fields take part in equality and hashing.
 */
public final class StringHighlight {
    public final String content;
    public final List<Integer> position;
    public final boolean hasPrefix;
    public final boolean hasSuffix;

    public StringHighlight(String content, List<Integer> position, boolean hasPrefix, boolean hasSuffix) {
        this.content = content;
        this.position = position;
        this.hasPrefix = hasPrefix;
        this.hasSuffix = hasSuffix;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StringHighlight)) {
            return false;
        }
        StringHighlight stringHighlight = (StringHighlight) other;
        if (!Intrinsics.areEqual(this.content, stringHighlight.content) || !Intrinsics.areEqual(this.position, stringHighlight.position) || this.hasPrefix != stringHighlight.hasPrefix || this.hasSuffix != stringHighlight.hasSuffix) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String content = this.content;
        // Null content or position each contribute 0, matching equals, which treats two nulls as
        // equal.
        int result = (content == null ? 0 : content.hashCode()) * 31;
        List<Integer> position = this.position;
        return ((((result + (position != null ? position.hashCode() : 0)) * 31) + Boolean.hashCode(this.hasPrefix)) * 31) + Boolean.hashCode(this.hasSuffix);
    }

    @Override
    public String toString() {
        return "StringHighlight(content=" + this.content + ", position=" + this.position + ", hasPrefix=" + this.hasPrefix + ", hasSuffix=" + this.hasSuffix + ")";
    }
}
