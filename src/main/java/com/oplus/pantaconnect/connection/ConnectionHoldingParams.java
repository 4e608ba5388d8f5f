package com.oplus.pantaconnect.connection;

public final class ConnectionHoldingParams extends
    com.google.protobuf.GeneratedMessageLite<
        ConnectionHoldingParams, ConnectionHoldingParams.Builder> {
  private ConnectionHoldingParams() {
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

  private int connectType_;
  public int getConnectType() {
    return connectType_;
  }
  private void setConnectType(int value) {
    connectType_ = value;
  }

  private boolean isForcedHolding_;
  public boolean getIsForcedHolding() {
    return isForcedHolding_;
  }
  private void setIsForcedHolding(boolean value) {
    isForcedHolding_ = value;
  }

  private int pid_;
  public int getPid() {
    return pid_;
  }
  private void setPid(int value) {
    pid_ = value;
  }

  public static com.oplus.pantaconnect.connection.ConnectionHoldingParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.ConnectionHoldingParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.ConnectionHoldingParams, Builder> {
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

    public int getConnectType() {
      return instance.getConnectType();
    }
    public Builder setConnectType(int value) {
      copyOnWrite();
      instance.setConnectType(value);
      return this;
    }

    public boolean getIsForcedHolding() {
      return instance.getIsForcedHolding();
    }
    public Builder setIsForcedHolding(boolean value) {
      copyOnWrite();
      instance.setIsForcedHolding(value);
      return this;
    }

    public int getPid() {
      return instance.getPid();
    }
    public Builder setPid(int value) {
      copyOnWrite();
      instance.setPid(value);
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
        return new com.oplus.pantaconnect.connection.ConnectionHoldingParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "deviceId_",
            "connectType_",
            "isForcedHolding_",
            "pid_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0004" +
              "\u0003\u0007\u0004\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.ConnectionHoldingParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.ConnectionHoldingParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.ConnectionHoldingParams>(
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

  private static final com.oplus.pantaconnect.connection.ConnectionHoldingParams DEFAULT_INSTANCE;
  static {
    ConnectionHoldingParams defaultInstance = new ConnectionHoldingParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConnectionHoldingParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.ConnectionHoldingParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ConnectionHoldingParams> PARSER;

  public static com.google.protobuf.Parser<ConnectionHoldingParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
