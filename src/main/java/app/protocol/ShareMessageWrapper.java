/*
 * Converts a ShareMessage to and from a single byte packet with a fixed 12-byte header of three
 * big-endian ints, and rejects packets whose header does not fit.
 */
package app.protocol;

import java.nio.ByteBuffer;

/**
 * Wire form of a ShareMessage, one packet: method type (int), device type (int), body length
 * (int), body.
 */
public final class ShareMessageWrapper {

    /**
     * Three 4-byte ints: a 5-byte body gives a 17-byte packet.
     */
    public static final int HEADER_SIZE = 12;

    private ShareMessageWrapper() {
    }

    public static byte[] wrap(ShareMessage message) {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + message.data.length);
        buffer.putInt(message.methodType);
        buffer.putInt(message.deviceType.value);
        buffer.putInt(message.data.length);
        buffer.put(message.data);
        return buffer.array();
    }

    public static ShareMessage unwrap(byte[] packet) {
        if (packet == null || packet.length < HEADER_SIZE) {
            throw new ShareParseException("packet too short");
        }
        ByteBuffer buffer = ByteBuffer.wrap(packet);
        int methodType = buffer.getInt();
        // Any device value other than 2 reads as PHONE.
        DeviceType deviceType = DeviceType.fromValue(buffer.getInt());
        int length = buffer.getInt();
        // The body must fill the rest of the packet exactly, so trailing bytes or a negative
        // length both fail.
        if (length != buffer.remaining()) {
            throw new ShareParseException("packet body length " + length + " != " + buffer.remaining());
        }
        byte[] data = new byte[length];
        buffer.get(data);
        return new ShareMessage(methodType, deviceType, data);
    }
}
