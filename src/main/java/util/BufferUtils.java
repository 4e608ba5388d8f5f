package util;

/**
 * Reads the numbers that BLE packets carry in their header bytes.
 */
public final class BufferUtils {
    private BufferUtils() {
    }

    /**
     * The 4-byte offset stored at {@code start}, most significant byte first.
     */
    public static int readOffset(byte[] data, int start) {
        return ((data[start] & 0xFF) << 24) | ((data[start + 1] & 0xFF) << 16)
                | ((data[start + 2] & 0xFF) << 8) | (data[start + 3] & 0xFF);
    }
}
