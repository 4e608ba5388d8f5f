/*
 * Outcome codes kept as protobuf enum numbers and converted both ways by forNumber and getNumber.
 */
package com.oplus.pantaconnect.sdk;

public enum ResultCode
    implements com.google.protobuf.Internal.EnumLite {
  SUCCESS(0),
  FAILURE(1),
  CANCELLED(2),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static ResultCode forNumber(int value) {
    switch (value) {
      case 0: return SUCCESS;
      case 1: return FAILURE;
      case 2: return CANCELLED;
      // Any number other than 0, 1 or 2, such as 5, gives null here, and SealedResult's getter
      // turns that null into UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private ResultCode(int value) {
    this.value = value;
  }
}
