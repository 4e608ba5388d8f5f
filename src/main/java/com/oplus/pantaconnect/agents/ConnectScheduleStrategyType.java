/*
 * Converts schedule strategy numbers to enum constants and back; only 0 maps to a known constant,
 * FIFO.
 */
package com.oplus.pantaconnect.agents;

public enum ConnectScheduleStrategyType
    implements com.google.protobuf.Internal.EnumLite {
  FIFO(0),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static ConnectScheduleStrategyType forNumber(int value) {
    switch (value) {
      case 0: return FIFO;
      // Any other number yields null, which ConnectParams.getScheduleType then reports as
      // UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private ConnectScheduleStrategyType(int value) {
    this.value = value;
  }
}
