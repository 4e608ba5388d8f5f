package com.oplus.pantaconnect.connection;

public final class P2PPhysicalSupportedResult extends
    com.google.protobuf.GeneratedMessageLite<
        P2PPhysicalSupportedResult, P2PPhysicalSupportedResult.Builder> {
  private P2PPhysicalSupportedResult() {
  }
  private int code_;
  public int getCode() {
    return code_;
  }
  private void setCode(int value) {
    code_ = value;
  }

  private boolean state_;
  public boolean getState() {
    return state_;
  }
  private void setState(boolean value) {
    state_ = value;
  }

  public static com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getCode() {
      return instance.getCode();
    }
    public Builder setCode(int value) {
      copyOnWrite();
      instance.setCode(value);
      return this;
    }

    public boolean getState() {
      return instance.getState();
    }
    public Builder setState(boolean value) {
      copyOnWrite();
      instance.setState(value);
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
        return new com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "code_",
            "state_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0007" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult>(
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

  private static final com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult DEFAULT_INSTANCE;
  static {
    P2PPhysicalSupportedResult defaultInstance = new P2PPhysicalSupportedResult();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      P2PPhysicalSupportedResult.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<P2PPhysicalSupportedResult> PARSER;

  public static com.google.protobuf.Parser<P2PPhysicalSupportedResult> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
