/*
 * Maps the protobuf wire numbers 0 and 1 to device-level constants, and back.
 */
package com.oplus.pantaconnect.agents;

public enum InternalDiscoverableDeviceLevel
    implements com.google.protobuf.Internal.EnumLite {
  ALL_DEVICE(0),
  SAME_ACCOUNT_DEVICE(1),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // UNRECOGNIZED has no real wire number, so this throws rather than return -1.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalDiscoverableDeviceLevel forNumber(int value) {
    switch (value) {
      case 0: return ALL_DEVICE;
      case 1: return SAME_ACCOUNT_DEVICE;
      // Any other number, even -1, gives null, not UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private InternalDiscoverableDeviceLevel(int value) {
    this.value = value;
  }
}
