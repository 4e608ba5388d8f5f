package app.file;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * @Desc: 自定义的可变缓存
 * 1、getBuffer + getCount 不会导致copy
 *  ByteArrayOutputStream 必须调用toByteArray 才能转换拿到结果，存在copy操作
 * 2、大小可扩展
 */
public class ResizableBuffer extends ByteArrayOutputStream {

    public ResizableBuffer(int capacity) {
        super(capacity);
    }

    /**
     * Returns the live backing array, not a copy; only the first getCount() bytes are valid.
     */
    public byte[] getBuffer() {
        return buf;
    }

    public int getCount() {
        return count;
    }

    public synchronized boolean setCapacity(int capacity) {
        if (capacity < 0) {
            return false;
        }

        buf = Arrays.copyOf(buf, Math.max(capacity, count));
        return true;
    }

}
