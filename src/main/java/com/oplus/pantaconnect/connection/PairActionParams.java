package com.oplus.pantaconnect.connection;

public final class PairActionParams extends
    com.google.protobuf.GeneratedMessageLite<
        PairActionParams, PairActionParams.Builder> {
  private PairActionParams() {
    displayDevice_ = com.google.protobuf.ByteString.EMPTY;
  }
  public enum ConfirmType
      implements com.google.protobuf.Internal.EnumLite {
    CONFIRM_FOR_ADVERTISE(0),
    CONFIRM_FOR_QR_CODE(1),
    CONFIRM_FOR_QR_CODE_COMPAT_P2P(2),
    UNRECOGNIZED(-1),
    ;

    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static ConfirmType forNumber(int value) {
      switch (value) {
        case 0: return CONFIRM_FOR_ADVERTISE;
        case 1: return CONFIRM_FOR_QR_CODE;
        case 2: return CONFIRM_FOR_QR_CODE_COMPAT_P2P;
        default: return null;
      }
    }

    private final int value;

    private ConfirmType(int value) {
      this.value = value;
    }
  }

  private com.google.protobuf.ByteString displayDevice_;
  public com.google.protobuf.ByteString getDisplayDevice() {
    return displayDevice_;
  }
  private void setDisplayDevice(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    displayDevice_ = value;
  }

  private int pairAction_;
  public com.oplus.pantaconnect.connection.InternalPairAction getPairAction() {
    com.oplus.pantaconnect.connection.InternalPairAction result = com.oplus.pantaconnect.connection.InternalPairAction.forNumber(pairAction_);
    return result == null ? com.oplus.pantaconnect.connection.InternalPairAction.UNRECOGNIZED : result;
  }
  private void setPairAction(com.oplus.pantaconnect.connection.InternalPairAction value) {
    pairAction_ = value.getNumber();
  }

  private int confirmType_;
  public com.oplus.pantaconnect.connection.PairActionParams.ConfirmType getConfirmType() {
    com.oplus.pantaconnect.connection.PairActionParams.ConfirmType result = com.oplus.pantaconnect.connection.PairActionParams.ConfirmType.forNumber(confirmType_);
    return result == null ? com.oplus.pantaconnect.connection.PairActionParams.ConfirmType.UNRECOGNIZED : result;
  }
  private void setConfirmType(com.oplus.pantaconnect.connection.PairActionParams.ConfirmType value) {
    confirmType_ = value.getNumber();
  }

  public static com.oplus.pantaconnect.connection.PairActionParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.PairActionParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.PairActionParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.google.protobuf.ByteString getDisplayDevice() {
      return instance.getDisplayDevice();
    }
    public Builder setDisplayDevice(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDisplayDevice(value);
      return this;
    }

    public com.oplus.pantaconnect.connection.InternalPairAction getPairAction() {
      return instance.getPairAction();
    }
    public Builder setPairAction(com.oplus.pantaconnect.connection.InternalPairAction value) {
      copyOnWrite();
      instance.setPairAction(value);
      return this;
    }

    public com.oplus.pantaconnect.connection.PairActionParams.ConfirmType getConfirmType() {
      return instance.getConfirmType();
    }
    public Builder setConfirmType(com.oplus.pantaconnect.connection.PairActionParams.ConfirmType value) {
      copyOnWrite();
      instance.setConfirmType(value);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.oplus.pantaconnect.connection.PairActionParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "displayDevice_",
            "pairAction_",
            "confirmType_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\f\u0003" +
              "\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.PairActionParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.PairActionParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.PairActionParams>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }

  private static final com.oplus.pantaconnect.connection.PairActionParams DEFAULT_INSTANCE;
  static {
    PairActionParams defaultInstance = new PairActionParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PairActionParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.PairActionParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PairActionParams> PARSER;

  public static com.google.protobuf.Parser<PairActionParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
