/*
 * Maps wire numbers 0 and 1 to the Seeker and Provider roles for protobuf lite messages.
 */
package com.oplus.pantaconnect.agents;

public enum Role
    implements com.google.protobuf.Internal.EnumLite {
  Seeker(0),
  Provider(1),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // Throws so that the -1 marker is never treated as a role number.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static Role forNumber(int value) {
    switch (value) {
      case 0: return Seeker;
      case 1: return Provider;
      // Unknown numbers, including -1, give null.
      default: return null;
    }
  }

  private final int value;

  private Role(int value) {
    this.value = value;
  }
}
