package app.bytes;

public abstract class ByteConstants {
  /**
   * These are packed so that shortToBytes yields '-','1' and CR,LF in that order.
   */
  public static final short DASH_AND_ONE = ByteConverter.packChars('-', '1');
  public static final short CRLF = ByteConverter.packChars('\r', '\n');
}
