/*
 * Converts connection type numbers 0 through 9 to enum constants and back; ConnectParams stores
 * these numbers in its connectType_ field.
 */
package com.oplus.pantaconnect.agents;

public enum ConnectType
    implements com.google.protobuf.Internal.EnumLite {
  CONNECT_TYPE_UNKNOWN(0),
  CONNECT_TYPE_BLE(1),
  CONNECT_TYPE_BT(2),
  CONNECT_TYPE_BT_INSECURE(3),
  CONNECT_TYPE_P2P(4),
  CONNECT_TYPE_LAN(5),
  CONNECT_TYPE_USB(6),
  CONNECT_TYPE_NETWORK_CONNECT(7),
  CONNECT_TYPE_TV_WLAN_P2P(8),
  CONNECT_TYPE_RTC(9),
  /**
   * UNRECOGNIZED carries -1, but getNumber throws instead of returning it, so passing UNRECOGNIZED
   * to ConnectParams.setConnectType throws too.
   */
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static ConnectType forNumber(int value) {
    switch (value) {
      case 0: return CONNECT_TYPE_UNKNOWN;
      case 1: return CONNECT_TYPE_BLE;
      case 2: return CONNECT_TYPE_BT;
      case 3: return CONNECT_TYPE_BT_INSECURE;
      case 4: return CONNECT_TYPE_P2P;
      case 5: return CONNECT_TYPE_LAN;
      case 6: return CONNECT_TYPE_USB;
      case 7: return CONNECT_TYPE_NETWORK_CONNECT;
      case 8: return CONNECT_TYPE_TV_WLAN_P2P;
      case 9: return CONNECT_TYPE_RTC;
      // Numbers outside 0..9, such as 10 or -1, return null; ConnectParams.getConnectType turns
      // that null into UNRECOGNIZED.
      default: return null;
    }
  }

  private final int value;

  private ConnectType(int value) {
    this.value = value;
  }
}
