package app.zipstream;

import java.io.ByteArrayOutputStream;

// 继承 ByteArrayOutputStream，暴露内部 buf 数组
public class ExposedByteStream extends ByteArrayOutputStream {
    public ExposedByteStream(int size) {
        super(size);
    }

    /**
     * Returns the live internal array, not a copy. Only the first getCount() bytes are valid.
     */
    public byte[] getBuffer() {
        return buf;
    }

    public int getCount() {
        return count;
    }
}
