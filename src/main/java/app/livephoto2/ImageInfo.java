package app.livephoto2;

import app.io2.StreamUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Describes one image stored inside a live photo file by byte offset and size. The mime and
 * semantic fields may be null.
 */
public final class ImageInfo {
    public String mime;
    public String semantic;
    public long offset;
    public long size;

    public ImageInfo(String mime, String semantic, long offset, long size) {
        this.mime = mime;
        this.semantic = semantic;
        this.offset = offset;
        this.size = size;
    }

    // Default-argument constructor: each set bit of mask replaces that argument with its default
    public ImageInfo(String mime, String semantic, long offset, long size, int mask, DefaultConstructorMarker marker) {
        // Mask bits 1, 2, 4 and 8 map to mime, semantic, offset and size. For example, mask 5
        // gives a null mime and offset 0, and keeps semantic and size.
        this((mask & 1) != 0 ? null : mime, (mask & 2) != 0 ? null : semantic, (mask & 4) != 0 ? 0L : offset,
                (mask & 8) != 0 ? 0L : size);
    }

    public final InputStream openImageStream(InputStream livePhotoInputStream) throws IOException {
        Intrinsics.checkNotNullParameter(livePhotoInputStream, "livePhotoInputStream");
        // The whole range is held in memory before the stream is returned. size is cast to int, so
        // it must not exceed Integer.MAX_VALUE.
        byte[] imageBytes = StreamUtils.readBytesRange(livePhotoInputStream, this.offset, (int)this.size);
        return new BufferedInputStream((InputStream)(new ByteArrayInputStream(imageBytes)));
    }

    public final void setMime(String mime) {
        this.mime = mime;
    }

    public final String getSemantic() {
        return this.semantic;
    }

    public final void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getSize() {
        return this.size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public String toString() {
        return ("Image(\n            mime=" + this.mime + ", semantic=" + this.semantic + ", offset=" + this.offset + ", size=" + this.size + "\n            )");
    }

    /**
     * Folds the same four fields that equals compares, so equal objects hash alike. A null string
     * contributes 0.
     */
    public int hashCode() {
        String value = this.mime;
        int mimeHash = (value != null ? value.hashCode() : 0) * 31;
        value = this.semantic;
        int result = (value != null ? value.hashCode() : 0) + mimeHash;
        result = result * 31 + Long.hashCode(this.offset);
        result = result * 31 + Long.hashCode(this.size);
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ImageInfo)) {
            return false;
        } else {
            ImageInfo that = (ImageInfo)other;
            if (!Intrinsics.areEqual(this.mime, that.mime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.semantic, that.semantic)) {
                return false;
            } else if (this.offset != that.offset) {
                return false;
            } else {
                return this.size == that.size;
            }
        }
    }
}
