package com.oplus.pantaconnect.connection;

public final class P2PPhysicalEvent extends
    com.google.protobuf.GeneratedMessageLite<
        P2PPhysicalEvent, P2PPhysicalEvent.Builder> {
  private P2PPhysicalEvent() {
    device_ = com.google.protobuf.ByteString.EMPTY;
    result_ = com.google.protobuf.ByteString.EMPTY;
  }
  private int eventType_;
  public int getEventType() {
    return eventType_;
  }
  private void setEventType(int value) {
    eventType_ = value;
  }

  private com.google.protobuf.ByteString device_;
  public com.google.protobuf.ByteString getDevice() {
    return device_;
  }
  private void setDevice(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    device_ = value;
  }

  private com.google.protobuf.ByteString result_;
  public com.google.protobuf.ByteString getResult() {
    return result_;
  }
  private void setResult(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    result_ = value;
  }

  public static com.oplus.pantaconnect.connection.P2PPhysicalEvent parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.P2PPhysicalEvent parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.P2PPhysicalEvent, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getEventType() {
      return instance.getEventType();
    }
    public Builder setEventType(int value) {
      copyOnWrite();
      instance.setEventType(value);
      return this;
    }

    public com.google.protobuf.ByteString getDevice() {
      return instance.getDevice();
    }
    public Builder setDevice(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDevice(value);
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
        return new com.oplus.pantaconnect.connection.P2PPhysicalEvent();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "eventType_",
            "device_",
            "result_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\n" +
              "\u0003\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.P2PPhysicalEvent> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.P2PPhysicalEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.P2PPhysicalEvent>(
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

  private static final com.oplus.pantaconnect.connection.P2PPhysicalEvent DEFAULT_INSTANCE;
  static {
    P2PPhysicalEvent defaultInstance = new P2PPhysicalEvent();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      P2PPhysicalEvent.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.P2PPhysicalEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<P2PPhysicalEvent> PARSER;

  public static com.google.protobuf.Parser<P2PPhysicalEvent> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
