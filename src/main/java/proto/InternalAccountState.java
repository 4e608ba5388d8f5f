/*
 * Maps the wire numbers 0 to 2 to account states and back. UNRECOGNIZED stands for any other
 * number read from the wire.
 */
package proto;

public enum InternalAccountState
    implements com.google.protobuf.Internal.EnumLite {
  NO_ACCOUNT(0),
  DIFFERENT_ACCOUNT(1),
  SAME_ACCOUNT(2),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalAccountState forNumber(int value) {
    switch (value) {
      case 0: return NO_ACCOUNT;
      case 1: return DIFFERENT_ACCOUNT;
      case 2: return SAME_ACCOUNT;
      // Unknown numbers give null here, and getNumber throws for UNRECOGNIZED, so it has no number
      // to write.
      default: return null;
    }
  }

  private final int value;

  private InternalAccountState(int value) {
    this.value = value;
  }
}
