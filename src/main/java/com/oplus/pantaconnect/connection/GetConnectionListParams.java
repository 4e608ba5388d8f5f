package com.oplus.pantaconnect.connection;

public final class GetConnectionListParams extends
    com.google.protobuf.GeneratedMessageLite<
        GetConnectionListParams, GetConnectionListParams.Builder> {
  private GetConnectionListParams() {
    deviceId_ = "";
  }
  private java.lang.String deviceId_;
  public java.lang.String getDeviceId() {
    return deviceId_;
  }
  private void setDeviceId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    deviceId_ = value;
  }

  private int connectorType_;
  public int getConnectorType() {
    return connectorType_;
  }
  private void setConnectorType(int value) {
    connectorType_ = value;
  }

  public static com.oplus.pantaconnect.connection.GetConnectionListParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.GetConnectionListParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.GetConnectionListParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getDeviceId() {
      return instance.getDeviceId();
    }
    public Builder setDeviceId(
        java.lang.String value) {
      copyOnWrite();
      instance.setDeviceId(value);
      return this;
    }

    public int getConnectorType() {
      return instance.getConnectorType();
    }
    public Builder setConnectorType(int value) {
      copyOnWrite();
      instance.setConnectorType(value);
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
        return new com.oplus.pantaconnect.connection.GetConnectionListParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "deviceId_",
            "connectorType_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0004" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.GetConnectionListParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.GetConnectionListParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.GetConnectionListParams>(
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

  private static final com.oplus.pantaconnect.connection.GetConnectionListParams DEFAULT_INSTANCE;
  static {
    GetConnectionListParams defaultInstance = new GetConnectionListParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GetConnectionListParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.GetConnectionListParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GetConnectionListParams> PARSER;

  public static com.google.protobuf.Parser<GetConnectionListParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
