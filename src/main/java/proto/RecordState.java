/*
 * Maps the wire numbers 0 to 3 to record states and back. UNRECOGNIZED stands for any other number
 * read from the wire.
 */
package proto;

public enum RecordState
    implements com.google.protobuf.Internal.EnumLite {
  DISCOVERED(0),
  CONNECTED(1),
  DISCONNECTED(2),
  LOST(3),
  UNRECOGNIZED(-1),
  ;

  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static RecordState forNumber(int value) {
    switch (value) {
      case 0: return DISCOVERED;
      case 1: return CONNECTED;
      case 2: return DISCONNECTED;
      case 3: return LOST;
      // Unknown numbers give null here, and getNumber throws for UNRECOGNIZED, so it cannot be
      // written.
      default: return null;
    }
  }

  private final int value;

  private RecordState(int value) {
    this.value = value;
  }
}
