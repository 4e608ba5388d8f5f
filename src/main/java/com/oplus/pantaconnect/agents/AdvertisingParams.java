package com.oplus.pantaconnect.agents;

public final class AdvertisingParams extends
    com.google.protobuf.GeneratedMessageLite<
        AdvertisingParams, AdvertisingParams.Builder> {
  private AdvertisingParams() {
  }
  private int strategy_;
  public com.oplus.pantaconnect.agents.StrategyType getStrategy() {
    com.oplus.pantaconnect.agents.StrategyType result = com.oplus.pantaconnect.agents.StrategyType.forNumber(strategy_);
    return result == null ? com.oplus.pantaconnect.agents.StrategyType.UNRECOGNIZED : result;
  }
  private void setStrategy(com.oplus.pantaconnect.agents.StrategyType value) {
    strategy_ = value.getNumber();
  }

  private com.oplus.pantaconnect.agents.ExtensionArgs extension_;
  public com.oplus.pantaconnect.agents.ExtensionArgs getExtension() {
    return extension_ == null ? com.oplus.pantaconnect.agents.ExtensionArgs.getDefaultInstance() : extension_;
  }
  private void setExtension(com.oplus.pantaconnect.agents.ExtensionArgs value) {
    value.getClass();
  extension_ = value;
    }

  private com.oplus.pantaconnect.agents.InternalAgentClient client_;
  public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
    return client_ == null ? com.oplus.pantaconnect.agents.InternalAgentClient.getDefaultInstance() : client_;
  }
  private void setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
    value.getClass();
  client_ = value;
    }

  private com.oplus.pantaconnect.agents.WakeupParams wakeup_;
  public com.oplus.pantaconnect.agents.WakeupParams getWakeup() {
    return wakeup_ == null ? com.oplus.pantaconnect.agents.WakeupParams.getDefaultInstance() : wakeup_;
  }
  private void setWakeup(com.oplus.pantaconnect.agents.WakeupParams value) {
    value.getClass();
  wakeup_ = value;
    }

  private int discoverableDeviceLevel_;
  public com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel getDiscoverableDeviceLevel() {
    com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel result = com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel.forNumber(discoverableDeviceLevel_);
    return result == null ? com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel.UNRECOGNIZED : result;
  }
  private void setDiscoverableDeviceLevel(com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel value) {
    discoverableDeviceLevel_ = value.getNumber();
  }

  public static com.oplus.pantaconnect.agents.AdvertisingParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.AdvertisingParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.AdvertisingParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.agents.StrategyType getStrategy() {
      return instance.getStrategy();
    }
    public Builder setStrategy(com.oplus.pantaconnect.agents.StrategyType value) {
      copyOnWrite();
      instance.setStrategy(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.ExtensionArgs getExtension() {
      return instance.getExtension();
    }
    public Builder setExtension(com.oplus.pantaconnect.agents.ExtensionArgs value) {
      copyOnWrite();
      instance.setExtension(value);
      return this;
      }

    public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
      return instance.getClient();
    }
    public Builder setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
      copyOnWrite();
      instance.setClient(value);
      return this;
      }

    public com.oplus.pantaconnect.agents.WakeupParams getWakeup() {
      return instance.getWakeup();
    }
    public Builder setWakeup(com.oplus.pantaconnect.agents.WakeupParams value) {
      copyOnWrite();
      instance.setWakeup(value);
      return this;
      }

    public com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel getDiscoverableDeviceLevel() {
      return instance.getDiscoverableDeviceLevel();
    }
    public Builder setDiscoverableDeviceLevel(com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel value) {
      copyOnWrite();
      instance.setDiscoverableDeviceLevel(value);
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
        return new com.oplus.pantaconnect.agents.AdvertisingParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "strategy_",
            "extension_",
            "client_",
            "wakeup_",
            "discoverableDeviceLevel_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\f\u0002\t\u0003" +
              "\t\u0004\t\u0005\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.AdvertisingParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.AdvertisingParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.AdvertisingParams>(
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

  private static final com.oplus.pantaconnect.agents.AdvertisingParams DEFAULT_INSTANCE;
  static {
    AdvertisingParams defaultInstance = new AdvertisingParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AdvertisingParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.AdvertisingParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AdvertisingParams> PARSER;

  public static com.google.protobuf.Parser<AdvertisingParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
