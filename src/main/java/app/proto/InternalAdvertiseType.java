/*
 * Numbers the advertise types stored in InternalConnectParams.advertiseType as ints 0 to 3;
 * UNRECOGNIZED is what getAdvertiseType returns for any other stored number.
 */
package app.proto;

public enum InternalAdvertiseType
    implements com.google.protobuf.Internal.EnumLite {
  DISCOVERY_MODEL_ID(0),
  FAST_PAIR_MODEL_ID(1),
  FAST_PAIR_ACCOUNT(2),
  FAST_PAIR_DEVICE_ID(3),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalAdvertiseType forNumber(int value) {
    switch (value) {
      case 0: return DISCOVERY_MODEL_ID;
      case 1: return FAST_PAIR_MODEL_ID;
      case 2: return FAST_PAIR_ACCOUNT;
      case 3: return FAST_PAIR_DEVICE_ID;
      // Any other number, such as 4, gives null, which getAdvertiseType replaces with
      // UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private InternalAdvertiseType(int value) {
    this.value = value;
  }
}
