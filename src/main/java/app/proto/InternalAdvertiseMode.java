/*
 * Numbers the advertise modes stored in InternalConnectParams.advertiseMode as ints 0 to 2, with
 * UNRECOGNIZED for any other stored number.
 */
package app.proto;

public enum InternalAdvertiseMode
    implements com.google.protobuf.Internal.EnumLite {
  LOW_POWER(0),
  BALANCED(1),
  LOW_LATENCY(2),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // UNRECOGNIZED has no wire number, so setAdvertiseMode(UNRECOGNIZED) throws here.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalAdvertiseMode forNumber(int value) {
    switch (value) {
      case 0: return LOW_POWER;
      case 1: return BALANCED;
      case 2: return LOW_LATENCY;
      default: return null;
    }
  }

  private final int value;

  private InternalAdvertiseMode(int value) {
    this.value = value;
  }
}
