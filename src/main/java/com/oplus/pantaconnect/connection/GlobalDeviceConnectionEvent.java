package com.oplus.pantaconnect.connection;

public final class GlobalDeviceConnectionEvent extends
    com.google.protobuf.GeneratedMessageLite<
        GlobalDeviceConnectionEvent, GlobalDeviceConnectionEvent.Builder> {
  private GlobalDeviceConnectionEvent() {
    displayDevice_ = com.google.protobuf.ByteString.EMPTY;
    result_ = com.google.protobuf.ByteString.EMPTY;
  }
  public enum EventType
      implements com.google.protobuf.Internal.EnumLite {
    CONNECTION_INIT(0),
    CONNECTION_SUCCESS(1),
    CONNECTION_FAIL(2),
    QR_CODE_INFO_REQUEST(3),
    UNRECOGNIZED(-1),
    ;

    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static EventType forNumber(int value) {
      switch (value) {
        case 0: return CONNECTION_INIT;
        case 1: return CONNECTION_SUCCESS;
        case 2: return CONNECTION_FAIL;
        case 3: return QR_CODE_INFO_REQUEST;
        default: return null;
      }
    }

    private final int value;

    private EventType(int value) {
      this.value = value;
    }
  }

  private int type_;
  public com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType getType() {
    com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType result = com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType.forNumber(type_);
    return result == null ? com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType.UNRECOGNIZED : result;
  }
  private void setType(com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType value) {
    type_ = value.getNumber();
  }

  private com.google.protobuf.ByteString displayDevice_;
  public com.google.protobuf.ByteString getDisplayDevice() {
    return displayDevice_;
  }
  private void setDisplayDevice(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    displayDevice_ = value;
  }

  private com.google.protobuf.ByteString result_;
  public com.google.protobuf.ByteString getResult() {
    return result_;
  }
  private void setResult(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    result_ = value;
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType getType() {
      return instance.getType();
    }
    public Builder setType(com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.EventType value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }

    public com.google.protobuf.ByteString getDisplayDevice() {
      return instance.getDisplayDevice();
    }
    public Builder setDisplayDevice(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDisplayDevice(value);
      return this;
    }

    public com.google.protobuf.ByteString getResult() {
      return instance.getResult();
    }
    public Builder setResult(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setResult(value);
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
        return new com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "type_",
            "displayDevice_",
            "result_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\n\u0003" +
              "\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent>(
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

  private static final com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent DEFAULT_INSTANCE;
  static {
    GlobalDeviceConnectionEvent defaultInstance = new GlobalDeviceConnectionEvent();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GlobalDeviceConnectionEvent.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GlobalDeviceConnectionEvent> PARSER;

  public static com.google.protobuf.Parser<GlobalDeviceConnectionEvent> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
