package com.oplus.pantaconnect.connection;

public final class GlobalDeviceConnectParams extends
    com.google.protobuf.GeneratedMessageLite<
        GlobalDeviceConnectParams, GlobalDeviceConnectParams.Builder> {
  private GlobalDeviceConnectParams() {
    displayDevice_ = com.google.protobuf.ByteString.EMPTY;
  }
  private com.google.protobuf.ByteString displayDevice_;
  public com.google.protobuf.ByteString getDisplayDevice() {
    return displayDevice_;
  }
  private void setDisplayDevice(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    displayDevice_ = value;
  }

  private int connectType_;
  public int getConnectType() {
    return connectType_;
  }
  private void setConnectType(int value) {
    connectType_ = value;
  }

  private int channelType_;
  public int getChannelType() {
    return channelType_;
  }
  private void setChannelType(int value) {
    channelType_ = value;
  }

  private com.oplus.pantaconnect.connection.ConnectExtensionArgs extra_;
  public com.oplus.pantaconnect.connection.ConnectExtensionArgs getExtra() {
    return extra_ == null ? com.oplus.pantaconnect.connection.ConnectExtensionArgs.getDefaultInstance() : extra_;
  }
  private void setExtra(com.oplus.pantaconnect.connection.ConnectExtensionArgs value) {
    value.getClass();
  extra_ = value;
    }

  private com.oplus.pantaconnect.connection.DirectionDecisionParams directDecision_;
  public com.oplus.pantaconnect.connection.DirectionDecisionParams getDirectDecision() {
    return directDecision_ == null ? com.oplus.pantaconnect.connection.DirectionDecisionParams.getDefaultInstance() : directDecision_;
  }
  private void setDirectDecision(com.oplus.pantaconnect.connection.DirectionDecisionParams value) {
    value.getClass();
  directDecision_ = value;
    }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.GlobalDeviceConnectParams, Builder> {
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

    public int getConnectType() {
      return instance.getConnectType();
    }
    public Builder setConnectType(int value) {
      copyOnWrite();
      instance.setConnectType(value);
      return this;
    }

    public int getChannelType() {
      return instance.getChannelType();
    }
    public Builder setChannelType(int value) {
      copyOnWrite();
      instance.setChannelType(value);
      return this;
    }

    public com.oplus.pantaconnect.connection.ConnectExtensionArgs getExtra() {
      return instance.getExtra();
    }
    public Builder setExtra(com.oplus.pantaconnect.connection.ConnectExtensionArgs value) {
      copyOnWrite();
      instance.setExtra(value);
      return this;
      }

    public com.oplus.pantaconnect.connection.DirectionDecisionParams getDirectDecision() {
      return instance.getDirectDecision();
    }
    public Builder setDirectDecision(com.oplus.pantaconnect.connection.DirectionDecisionParams value) {
      copyOnWrite();
      instance.setDirectDecision(value);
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
        return new com.oplus.pantaconnect.connection.GlobalDeviceConnectParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "displayDevice_",
            "connectType_",
            "channelType_",
            "extra_",
            "directDecision_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\n\u0002\u0004" +
              "\u0003\u0004\u0004\t\u0005\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.GlobalDeviceConnectParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.GlobalDeviceConnectParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.GlobalDeviceConnectParams>(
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

  private static final com.oplus.pantaconnect.connection.GlobalDeviceConnectParams DEFAULT_INSTANCE;
  static {
    GlobalDeviceConnectParams defaultInstance = new GlobalDeviceConnectParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GlobalDeviceConnectParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GlobalDeviceConnectParams> PARSER;

  public static com.google.protobuf.Parser<GlobalDeviceConnectParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
