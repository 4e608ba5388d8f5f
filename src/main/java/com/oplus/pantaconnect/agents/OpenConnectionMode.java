/*
 * Maps wire number 0 to CONNECT_AGENT, the only mode with a number.
 */
package com.oplus.pantaconnect.agents;

public enum OpenConnectionMode
    implements com.google.protobuf.Internal.EnumLite {
  CONNECT_AGENT(0),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // UNRECOGNIZED carries -1 only as a marker, so asking for its number throws.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static OpenConnectionMode forNumber(int value) {
    switch (value) {
      case 0: return CONNECT_AGENT;
      // Every number except 0 yields null.
      default: return null;
    }
  }

  private final int value;

  private OpenConnectionMode(int value) {
    this.value = value;
  }
}
