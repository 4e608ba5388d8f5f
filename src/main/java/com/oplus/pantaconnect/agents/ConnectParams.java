package com.oplus.pantaconnect.agents;

public final class ConnectParams extends
    com.google.protobuf.GeneratedMessageLite<
        ConnectParams, ConnectParams.Builder> {
  private ConnectParams() {
    extras_ = com.google.protobuf.ByteString.EMPTY;
  }
  private int connectType_;
  public com.oplus.pantaconnect.agents.ConnectType getConnectType() {
    com.oplus.pantaconnect.agents.ConnectType result = com.oplus.pantaconnect.agents.ConnectType.forNumber(connectType_);
    return result == null ? com.oplus.pantaconnect.agents.ConnectType.UNRECOGNIZED : result;
  }
  private void setConnectType(com.oplus.pantaconnect.agents.ConnectType value) {
    connectType_ = value.getNumber();
  }

  private int openConnectionMode_;
  public com.oplus.pantaconnect.agents.OpenConnectionMode getOpenConnectionMode() {
    com.oplus.pantaconnect.agents.OpenConnectionMode result = com.oplus.pantaconnect.agents.OpenConnectionMode.forNumber(openConnectionMode_);
    return result == null ? com.oplus.pantaconnect.agents.OpenConnectionMode.UNRECOGNIZED : result;
  }
  private void setOpenConnectionMode(com.oplus.pantaconnect.agents.OpenConnectionMode value) {
    openConnectionMode_ = value.getNumber();
  }

  private com.oplus.pantaconnect.agents.InternalAgentClient client_;
  public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
    return client_ == null ? com.oplus.pantaconnect.agents.InternalAgentClient.getDefaultInstance() : client_;
  }
  private void setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
    value.getClass();
  client_ = value;
    }

  private int pairAction_;
  public com.oplus.pantaconnect.connection.InternalPairAction getPairAction() {
    com.oplus.pantaconnect.connection.InternalPairAction result = com.oplus.pantaconnect.connection.InternalPairAction.forNumber(pairAction_);
    return result == null ? com.oplus.pantaconnect.connection.InternalPairAction.UNRECOGNIZED : result;
  }
  private void setPairAction(com.oplus.pantaconnect.connection.InternalPairAction value) {
    pairAction_ = value.getNumber();
  }

  private int scheduleType_;
  public com.oplus.pantaconnect.agents.ConnectScheduleStrategyType getScheduleType() {
    com.oplus.pantaconnect.agents.ConnectScheduleStrategyType result = com.oplus.pantaconnect.agents.ConnectScheduleStrategyType.forNumber(scheduleType_);
    return result == null ? com.oplus.pantaconnect.agents.ConnectScheduleStrategyType.UNRECOGNIZED : result;
  }
  private void setScheduleType(com.oplus.pantaconnect.agents.ConnectScheduleStrategyType value) {
    scheduleType_ = value.getNumber();
  }

  private com.oplus.pantaconnect.agents.WakeupParams wakeup_;
  public com.oplus.pantaconnect.agents.WakeupParams getWakeup() {
    return wakeup_ == null ? com.oplus.pantaconnect.agents.WakeupParams.getDefaultInstance() : wakeup_;
  }
  private void setWakeup(com.oplus.pantaconnect.agents.WakeupParams value) {
    value.getClass();
  wakeup_ = value;
    }

  private com.google.protobuf.ByteString extras_;
  public com.google.protobuf.ByteString getExtras() {
    return extras_;
  }
  private void setExtras(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    extras_ = value;
  }

  private com.oplus.pantaconnect.agents.ExtensionArgs extension_;
  public com.oplus.pantaconnect.agents.ExtensionArgs getExtension() {
    return extension_ == null ? com.oplus.pantaconnect.agents.ExtensionArgs.getDefaultInstance() : extension_;
  }
  private void setExtension(com.oplus.pantaconnect.agents.ExtensionArgs value) {
    value.getClass();
  extension_ = value;
    }

  public static com.oplus.pantaconnect.agents.ConnectParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.ConnectParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.ConnectParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.agents.ConnectType getConnectType() {
      return instance.getConnectType();
    }
    public Builder setConnectType(com.oplus.pantaconnect.agents.ConnectType value) {
      copyOnWrite();
      instance.setConnectType(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.OpenConnectionMode getOpenConnectionMode() {
      return instance.getOpenConnectionMode();
    }
    public Builder setOpenConnectionMode(com.oplus.pantaconnect.agents.OpenConnectionMode value) {
      copyOnWrite();
      instance.setOpenConnectionMode(value);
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

    public com.oplus.pantaconnect.connection.InternalPairAction getPairAction() {
      return instance.getPairAction();
    }
    public Builder setPairAction(com.oplus.pantaconnect.connection.InternalPairAction value) {
      copyOnWrite();
      instance.setPairAction(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.ConnectScheduleStrategyType getScheduleType() {
      return instance.getScheduleType();
    }
    public Builder setScheduleType(com.oplus.pantaconnect.agents.ConnectScheduleStrategyType value) {
      copyOnWrite();
      instance.setScheduleType(value);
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

    public com.google.protobuf.ByteString getExtras() {
      return instance.getExtras();
    }
    public Builder setExtras(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExtras(value);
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
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.oplus.pantaconnect.agents.ConnectParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "connectType_",
            "openConnectionMode_",
            "client_",
            "pairAction_",
            "scheduleType_",
            "wakeup_",
            "extras_",
            "extension_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\f\u0002\f\u0003\t\u0004\f" +
              "\u0005\f\u0006\t\u0007\n\b\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.ConnectParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.ConnectParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.ConnectParams>(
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

  private static final com.oplus.pantaconnect.agents.ConnectParams DEFAULT_INSTANCE;
  static {
    ConnectParams defaultInstance = new ConnectParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConnectParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.ConnectParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ConnectParams> PARSER;

  public static com.google.protobuf.Parser<ConnectParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
