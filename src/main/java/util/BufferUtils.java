package util;

/** Fields of the BLE ack dialog's preview packets: [type][4-byte offset][data]. */
public final class BufferUtils {
    private BufferUtils() {
    }

    /** The big-endian int at index; the caller checks that four bytes are there. */
    public static int readOffset(byte[] data, int index) {
        return ((data[index] & 0xff) << 24) | ((data[index + 1] & 0xff) << 16)
            | ((data[index + 2] & 0xff) << 8) | (data[index + 3] & 0xff);
    }
}
