/*
 * Numbers the discovery strategies stored in InternalConnectParams.discoveryStrategy as ints 0 to
 * 7, with forNumber and getNumber converting between an int and a constant.
 */
package app.proto;

public enum InternalDiscoveryStrategy
    implements com.google.protobuf.Internal.EnumLite {
  BLE(0),
  NSD(1),
  BASED_CONNECT(2),
  RTC(3),
  AUTO(4),
  LAN(5),
  NFC(6),
  USB(7),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalDiscoveryStrategy forNumber(int value) {
    switch (value) {
      case 0: return BLE;
      case 1: return NSD;
      case 2: return BASED_CONNECT;
      case 3: return RTC;
      case 4: return AUTO;
      case 5: return LAN;
      case 6: return NFC;
      case 7: return USB;
      // Numbers outside 0 to 7 give null here and read back through getDiscoveryStrategy as
      // UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private InternalDiscoveryStrategy(int value) {
    this.value = value;
  }
}
