package app.jpeg;

import bytes.ByteEncoding;

import kotlin.jvm.internal.Intrinsics;

public final class JpegSection {
    public int marker;
    public int length;
    public int offset;
    public byte[] data;

    public JpegSection() {
    }

    /**
     * Throws UninitializedPropertyAccessException while data is still null; the trailing return
     * null is never reached.
     */
    public final byte[] getData() {
        byte[] data = this.data;
        if (data != null) {
            return data;
        }
        Intrinsics.throwUninitializedPropertyAccessException("data");
        return null;
    }

    public final int getLength() {
        return this.length;
    }

    public final int getMarker() {
        return this.marker;
    }

    public final int getOffset() {
        return this.offset;
    }

    /**
     * Rejects null, so once set through here, data stays non-null unless the public field is
     * assigned directly.
     */
    public final void setData(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "<set-?>");
        this.data = data;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final void setMarker(int marker) {
        this.marker = marker;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        // Marker is shown in hex; length and offset in decimal.
        return "Section(\" \n            marker=" + ByteEncoding.intToHex(this.marker) + ", \n            length=" + this.length + ", \n            offset=" + this.offset + ",\n            )";
    }
}
