package com.oplus.pantaconnect.connection;

public enum InternalPairAction
    implements com.google.protobuf.Internal.EnumLite {
  ACCEPT(0),
  REJECT(1),
  PIN_AUTH(2),
  CUSTOMIZE_AUTH(3),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // UNRECOGNIZED holds -1 only as a marker, so asking for its number throws instead of returning
    // -1.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalPairAction forNumber(int value) {
    switch (value) {
      case 0: return ACCEPT;
      case 1: return REJECT;
      case 2: return PIN_AUTH;
      case 3: return CUSTOMIZE_AUTH;
      // Any other number, -1 included, gives null; PairActionParams.getPairAction turns that null
      // into UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private InternalPairAction(int value) {
    this.value = value;
  }
}
