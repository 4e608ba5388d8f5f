/*
 * Numbers the reconnect types stored in InternalConnectParams.reconnectType as ints 0 to 5; the
 * numbers follow declaration order, so dialog and silent kinds alternate rather than sit in
 * separate ranges.
 */
package app.proto;

public enum InternalReconnectType
    implements com.google.protobuf.Internal.EnumLite {
  DIALOG_RECENT(0),
  SILENT_CUSTOM(1),
  DIALOG_CUSTOM(2),
  DIALOG_ALL(3),
  SILENT_ALL(4),
  SILENT_RECENT(5),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    // UNRECOGNIZED only marks an unknown stored number on read, so passing it to setReconnectType
    // throws here.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static InternalReconnectType forNumber(int value) {
    switch (value) {
      case 0: return DIALOG_RECENT;
      case 1: return SILENT_CUSTOM;
      case 2: return DIALOG_CUSTOM;
      case 3: return DIALOG_ALL;
      case 4: return SILENT_ALL;
      case 5: return SILENT_RECENT;
      default: return null;
    }
  }

  private final int value;

  private InternalReconnectType(int value) {
    this.value = value;
  }
}
