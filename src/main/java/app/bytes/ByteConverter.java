package app.bytes;

import io.netty.util.CharsetUtil;
import io.netty.util.internal.PlatformDependent;

/**
 * Stateless static helpers that turn numbers and character pairs into byte arrays.
 */
public abstract class ByteConverter {
  public static byte[] toAsciiBytes(long value) {
    // Long.toString yields only digits and an optional '-', so ASCII always encodes it fully. For
    // example, -42 becomes 3 bytes.
    return Long.toString(value).getBytes(CharsetUtil.US_ASCII);
  }

  /**
   * Chars must fit in 8 bits, or the high bits overlap the other char. On little-endian, ('-',
   * '1') gives 0x2D31.
   */
  public static short packChars(char first, char second) {
    return PlatformDependent.BIG_ENDIAN_NATIVE_ORDER
            ? (short) (first | (second << 8))
            : (short) ((first << 8) | second);
  }

  /**
   * This is the inverse of packChars: shortToBytes(packChars(a, b)) is {a, b} in either native
   * order.
   */
  public static byte[] shortToBytes(short value) {
    byte[] bytes = new byte[2];

    if (PlatformDependent.BIG_ENDIAN_NATIVE_ORDER) {
      bytes[0] = (byte) (value & 0xFF);
      bytes[1] = (byte) ((value >> 8) & 0xFF);
    } else {
      bytes[0] = (byte) ((value >> 8) & 0xFF);
      bytes[1] = (byte) (value & 0xFF);
    }
    return bytes;
  }
}
