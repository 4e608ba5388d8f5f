package com.lorvalix.databus.proto;

// Nested enum types for text kinds, drag actions, file info offsets, transfer actions, status
// codes and steps, each with its number lookup, value map and verifier.
public final class ShareProto {
  /**
   * The entry numbered 0 is what an unset field reads as, so TYPE_NORMAL is the value seen when a
   * message never set this field. Renumbering any entry changes how peers built against the old
   * numbers decode it.
   */
  public enum TextType
      implements com.google.protobuf.Internal.EnumLite {
    TYPE_NORMAL(0),
    TYPE_ADDRESS(1),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>TYPE_NORMAL = 0;</code>
     */
    public static final int TYPE_NORMAL_VALUE = 0;
    /**
     * <code>TYPE_ADDRESS = 1;</code>
     */
    public static final int TYPE_ADDRESS_VALUE = 1;


    @java.lang.Override
    public final int getNumber() {
      // UNRECOGNIZED stands for any wire number this build does not list, so it has no number of
      // its own to write back. Asking for one throws rather than returning -1.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static TextType valueOf(int value) {
      // Overload beside the built-in valueOf(String). This one takes the wire number and, like
      // forNumber, returns null for an unlisted one.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static TextType forNumber(int value) {
      // Returns null, not UNRECOGNIZED, for an unlisted number. Callers that need a non-null
      // result must map null themselves.
      switch (value) {
        case 0: return TYPE_NORMAL;
        case 1: return TYPE_ADDRESS;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<TextType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * One shared, stateless instance that defers to forNumber, so lookups through the map and
     * through forNumber always agree.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        TextType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<TextType>() {
            @java.lang.Override
            public TextType findValueByNumber(int number) {
              return TextType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return TextTypeVerifier.INSTANCE;
    }

    public static final class TextTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            /**
             * Singleton; the private constructor below keeps this the only instance.
             */
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new TextTypeVerifier();
            private TextTypeVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              // The range comes entirely from forNumber, so adding a case there is enough to widen
              // it. For example, 0 and 1 are in range here and 2 is not.
              return TextType.forNumber(number) != null;
            }
          };

    private final int value;

    private TextType(int value) {
      this.value = value;
    }
  }

  /**
   * ACTION_CANCEL is the 0 entry, so an unset drag action reads as a cancel.
   */
  public enum DragAction
      implements com.google.protobuf.Internal.EnumLite {
    ACTION_CANCEL(0),
    ACTION_STARTED(1),
    ACTION_DROPPED(2),
    UNRECOGNIZED(-1),
    ;

    public static final int ACTION_CANCEL_VALUE = 0;
    public static final int ACTION_STARTED_VALUE = 1;
    public static final int ACTION_DROPPED_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static DragAction valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static DragAction forNumber(int value) {
      switch (value) {
        case 0: return ACTION_CANCEL;
        case 1: return ACTION_STARTED;
        case 2: return ACTION_DROPPED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DragAction>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DragAction> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DragAction>() {
            @java.lang.Override
            public DragAction findValueByNumber(int number) {
              return DragAction.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return DragActionVerifier.INSTANCE;
    }

    public static final class DragActionVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new DragActionVerifier();
            private DragActionVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return DragAction.forNumber(number) != null;
            }
          };

    private final int value;

    private DragAction(int value) {
      this.value = value;
    }
  }

  /**
   * Declaration order is 0, -1, -2, -3, so ordinal() differs from getNumber() for every entry
   * after the first. Store or compare getNumber(), never ordinal().
   */
  public enum FileInfoOffset
      implements com.google.protobuf.Internal.EnumLite {
    OFFSET_FIRST(0),
    /**
     * Negative numbers are legal but travel as ten-byte varints, since protobuf sign-extends a
     * negative int32 to 64 bits before encoding it. OFFSET_FIRST at 0 costs one byte.
     */
    OFFSET_FILE_END(-1),
    OFFSET_NO_EXIST(-2),
    OFFSET_FILE_START(-3),
    /**
     * UNRECOGNIZED stores -1, the same number as OFFSET_FILE_END. They stay apart because
     * getNumber throws for UNRECOGNIZED and forNumber(-1) yields only OFFSET_FILE_END, so a -1 on
     * the wire always reads back as OFFSET_FILE_END.
     */
    UNRECOGNIZED(-1),
    ;

    public static final int OFFSET_FIRST_VALUE = 0;
    public static final int OFFSET_FILE_END_VALUE = -1;
    public static final int OFFSET_NO_EXIST_VALUE = -2;
    public static final int OFFSET_FILE_START_VALUE = -3;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static FileInfoOffset valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static FileInfoOffset forNumber(int value) {
      // Value -1 resolves to OFFSET_FILE_END because UNRECOGNIZED has no case here. Every listed
      // number must appear as a case, or it reads as unknown even though an entry declares it.
      switch (value) {
        case 0: return OFFSET_FIRST;
        case -1: return OFFSET_FILE_END;
        case -2: return OFFSET_NO_EXIST;
        case -3: return OFFSET_FILE_START;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<FileInfoOffset>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        FileInfoOffset> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<FileInfoOffset>() {
            @java.lang.Override
            public FileInfoOffset findValueByNumber(int number) {
              return FileInfoOffset.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return FileInfoOffsetVerifier.INSTANCE;
    }

    public static final class FileInfoOffsetVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new FileInfoOffsetVerifier();
            private FileInfoOffsetVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return FileInfoOffset.forNumber(number) != null;
            }
          };

    private final int value;

    private FileInfoOffset(int value) {
      this.value = value;
    }
  }

  /**
   * DOWNLOAD sits at 0, so an unset action field reads as DOWNLOAD rather than as any of the
   * cancels.
   */
  public enum Action
      implements com.google.protobuf.Internal.EnumLite {
    DOWNLOAD(0),
    SEND_CANCEL(1),
    REC_CANCEL(2),
    TIMEOUT_CANCEL(3),
    UNRECOGNIZED(-1),
    ;

    public static final int DOWNLOAD_VALUE = 0;
    public static final int SEND_CANCEL_VALUE = 1;
    public static final int REC_CANCEL_VALUE = 2;
    public static final int TIMEOUT_CANCEL_VALUE = 3;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Action valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Action forNumber(int value) {
      switch (value) {
        case 0: return DOWNLOAD;
        case 1: return SEND_CANCEL;
        case 2: return REC_CANCEL;
        case 3: return TIMEOUT_CANCEL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Action>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Action> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Action>() {
            @java.lang.Override
            public Action findValueByNumber(int number) {
              return Action.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return ActionVerifier.INSTANCE;
    }

    public static final class ActionVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ActionVerifier();
            private ActionVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Action.forNumber(number) != null;
            }
          };

    private final int value;

    private Action(int value) {
      this.value = value;
    }
  }

  /**
   * Numbers run from 0 to 13 with no gaps. Each STATUS_*_VALUE constant below must equal the
   * number passed to its entry and its case in forNumber, or code switching on the constants will
   * disagree with decoded values.
   */
  public enum Status
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>STATUS_IDLE = 0;</code>
     */
    STATUS_IDLE(0),
    /**
     * <code>STATUS_BUSY = 1;</code>
     */
    STATUS_BUSY(1),
    /**
     * <code>STATUS_READY = 2;</code>
     */
    STATUS_READY(2),
    /**
     * <code>STATUS_TRANSFER_WAIT = 3;</code>
     */
    STATUS_TRANSFER_WAIT(3),
    /**
     * <code>STATUS_TRANSFERRING = 4;</code>
     */
    STATUS_TRANSFERRING(4),
    /**
     * <code>STATUS_CANCEL = 5;</code>
     */
    STATUS_CANCEL(5),
    /**
     * <code>STATUS_CANCEL_WAIT = 6;</code>
     */
    STATUS_CANCEL_WAIT(6),
    /**
     * <code>STATUS_CANCEL_BY_PEER = 7;</code>
     */
    STATUS_CANCEL_BY_PEER(7),
    /**
     * <code>STATUS_TRANSFER_SUCCESS = 8;</code>
     */
    STATUS_TRANSFER_SUCCESS(8),
    /**
     * <code>STATUS_TRANSFER_FAILED = 9;</code>
     */
    STATUS_TRANSFER_FAILED(9),
    /**
     * <code>STATUS_TRANSFER_REJECT = 10;</code>
     */
    STATUS_TRANSFER_REJECT(10),
    /**
     * <code>STATUS_TRANSFER_TIMEOUT = 11;</code>
     */
    STATUS_TRANSFER_TIMEOUT(11),
    /**
     * <code>STATUS_SPACE_NOT_ENOUGH = 12;</code>
     */
    STATUS_SPACE_NOT_ENOUGH(12),
    /**
     * <code>STATUS_SELF_BUSY = 13;</code>
     */
    STATUS_SELF_BUSY(13),
    UNRECOGNIZED(-1),
    ;

    public static final int STATUS_IDLE_VALUE = 0;
    public static final int STATUS_BUSY_VALUE = 1;
    public static final int STATUS_READY_VALUE = 2;
    public static final int STATUS_TRANSFER_WAIT_VALUE = 3;
    public static final int STATUS_TRANSFERRING_VALUE = 4;
    public static final int STATUS_CANCEL_VALUE = 5;
    public static final int STATUS_CANCEL_WAIT_VALUE = 6;
    public static final int STATUS_CANCEL_BY_PEER_VALUE = 7;
    public static final int STATUS_TRANSFER_SUCCESS_VALUE = 8;
    public static final int STATUS_TRANSFER_FAILED_VALUE = 9;
    public static final int STATUS_TRANSFER_REJECT_VALUE = 10;
    public static final int STATUS_TRANSFER_TIMEOUT_VALUE = 11;
    public static final int STATUS_SPACE_NOT_ENOUGH_VALUE = 12;
    public static final int STATUS_SELF_BUSY_VALUE = 13;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Status valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Status forNumber(int value) {
      // A status above 13 sent by a peer yields null here, not an entry.
      switch (value) {
        case 0: return STATUS_IDLE;
        case 1: return STATUS_BUSY;
        case 2: return STATUS_READY;
        case 3: return STATUS_TRANSFER_WAIT;
        case 4: return STATUS_TRANSFERRING;
        case 5: return STATUS_CANCEL;
        case 6: return STATUS_CANCEL_WAIT;
        case 7: return STATUS_CANCEL_BY_PEER;
        case 8: return STATUS_TRANSFER_SUCCESS;
        case 9: return STATUS_TRANSFER_FAILED;
        case 10: return STATUS_TRANSFER_REJECT;
        case 11: return STATUS_TRANSFER_TIMEOUT;
        case 12: return STATUS_SPACE_NOT_ENOUGH;
        case 13: return STATUS_SELF_BUSY;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Status>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Status> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Status>() {
            @java.lang.Override
            public Status findValueByNumber(int number) {
              return Status.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return StatusVerifier.INSTANCE;
    }

    public static final class StatusVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new StatusVerifier();
            private StatusVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Status.forNumber(number) != null;
            }
          };

    private final int value;

    private Status(int value) {
      this.value = value;
    }
  }

  /**
   * PREPARE is the 0 entry and therefore the value of an unset step.
   */
  public enum Step
      implements com.google.protobuf.Internal.EnumLite {
    PREPARE(0),
    TRANSFERRING(1),
    TRANSFERRED(2),
    UNRECOGNIZED(-1),
    ;

    public static final int PREPARE_VALUE = 0;
    public static final int TRANSFERRING_VALUE = 1;
    public static final int TRANSFERRED_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Step valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Step forNumber(int value) {
      // Unlisted numbers, including negatives, return null.
      switch (value) {
        case 0: return PREPARE;
        case 1: return TRANSFERRING;
        case 2: return TRANSFERRED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Step>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Step> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Step>() {
            @java.lang.Override
            public Step findValueByNumber(int number) {
              return Step.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return StepVerifier.INSTANCE;
    }

    public static final class StepVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new StepVerifier();
            private StepVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Step.forNumber(number) != null;
            }
          };

    private final int value;

    private Step(int value) {
      this.value = value;
    }
  }

}
