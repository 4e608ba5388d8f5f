package app.livephoto2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Describes the video embedded in a live photo by offset, length and realLength. videoStartUs and
 * videoEndUs are boxed so they can be null when absent.
 */
public final class MicroVideoInfo {
    public String mime;
    public long offset;
    public long length;
    public long realLength;
    public Long videoStartUs;
    public Long videoEndUs;

    public MicroVideoInfo(String mime, long offset, long length, long realLength, Long videoStartUs, Long videoEndUs) {
        this.mime = mime;
        this.offset = offset;
        this.length = length;
        this.realLength = realLength;
        this.videoStartUs = videoStartUs;
        this.videoEndUs = videoEndUs;
    }

    // Default-argument constructor: each set bit of mask replaces that argument with its default
    public MicroVideoInfo(String mime, long offset, long length, long realLength, Long videoStartUs, Long videoEndUs, int mask, DefaultConstructorMarker marker) {
        // Mask bits 1 to 32 map in order to mime, offset, length, realLength, videoStartUs and
        // videoEndUs. For example, mask 48 sets both times to null and keeps the rest.
        this((mask & 1) != 0 ? null : mime, (mask & 2) != 0 ? 0L : offset, (mask & 4) != 0 ? 0L : length,
                (mask & 8) != 0 ? 0L : realLength, (mask & 16) != 0 ? null : videoStartUs,
                (mask & 32) != 0 ? null : videoEndUs);
    }

    public final void setMime(String mime) {
        this.mime = mime;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final long getRealLength() {
        return this.realLength;
    }

    public final void setRealLength(long realLength) {
        this.realLength = realLength;
    }

    public final void setVideoStartUs(Long videoStartUs) {
        this.videoStartUs = videoStartUs;
    }

    public final void setVideoEndUs(Long videoEndUs) {
        this.videoEndUs = videoEndUs;
    }

    public String toString() {
        return ("MicroVideo(\n            mime=" + this.mime + ", offset=" + this.offset + ", length=" + this.length + ", realLength=" + this.realLength + ", videoStartUs=" + this.videoStartUs + ", videoEndUs=" + this.videoEndUs + "\n            )");
    }

    /**
     * Folds the six fields in declaration order, multiplying by 31 at each step. A null mime or
     * null time contributes 0. Any field added to equals must also be added here.
     */
    public int hashCode() {
        String mimeValue = this.mime;
        int mimeHash = (mimeValue != null ? mimeValue.hashCode() : 0) * 31;
        long value = this.offset;
        int offsetHash = (Long.hashCode(value) + mimeHash) * 31;
        value = this.length;
        int result = (Long.hashCode(value) + offsetHash) * 31;
        value = this.realLength;
        result = (Long.hashCode(value) + result) * 31;
        Long boxed = this.videoStartUs;
        result = (result + (boxed != null ? boxed.hashCode() : 0)) * 31;
        boxed = this.videoEndUs;
        return result + (boxed != null ? boxed.hashCode() : 0);
    }

    /**
     * length and realLength are compared separately. Two records that share offset and length but
     * differ in realLength are therefore not equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MicroVideoInfo)) {
            return false;
        } else {
            MicroVideoInfo that = (MicroVideoInfo)other;
            if (!Intrinsics.areEqual(this.mime, that.mime)) {
                return false;
            } else if (this.offset != that.offset) {
                return false;
            } else if (this.length != that.length) {
                return false;
            } else if (this.realLength != that.realLength) {
                return false;
            } else if (!Intrinsics.areEqual(this.videoStartUs, that.videoStartUs)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.videoEndUs, that.videoEndUs);
            }
        }
    }
}
