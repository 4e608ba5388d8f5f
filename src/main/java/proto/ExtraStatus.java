/*
 * Maps the wire numbers 0 to 2 to scan modes and back. UNRECOGNIZED stands for any other number
 * read from the wire.
 */
package proto;

public enum ExtraStatus
    implements com.google.protobuf.Internal.EnumLite {
  SCAN_MODE_LOW_POWER(0),
  SCAN_MODE_BALANCED(1),
  SCAN_MODE_LOW_LATENCY(2),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static ExtraStatus forNumber(int value) {
    switch (value) {
      case 0: return SCAN_MODE_LOW_POWER;
      case 1: return SCAN_MODE_BALANCED;
      case 2: return SCAN_MODE_LOW_LATENCY;
      // Callers turn this null into UNRECOGNIZED, and getNumber throws for UNRECOGNIZED, so it
      // cannot be written back.
      default: return null;
    }
  }

  private final int value;

  private ExtraStatus(int value) {
    this.value = value;
  }
}
