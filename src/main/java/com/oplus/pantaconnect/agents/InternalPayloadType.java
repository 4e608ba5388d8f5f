/*
 * Maps wire numbers 0 to 2 to payload kinds; InternalPayloadBuffer.getType turns a null lookup
 * into UNRECOGNIZED.
 */
package com.oplus.pantaconnect.agents;

public enum InternalPayloadType
    implements com.google.protobuf.Internal.EnumLite {
  BYTES(0),
  FILE(1),
  STREAM(2),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // Throws for UNRECOGNIZED so that -1 is never written as a real number.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalPayloadType forNumber(int value) {
    switch (value) {
      case 0: return BYTES;
      case 1: return FILE;
      case 2: return STREAM;
      // For example, forNumber(3) returns null.
      default: return null;
    }
  }

  private final int value;

  private InternalPayloadType(int value) {
    this.value = value;
  }
}
