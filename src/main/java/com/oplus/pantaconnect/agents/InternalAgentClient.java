package com.oplus.pantaconnect.agents;

public final class InternalAgentClient extends
    com.google.protobuf.GeneratedMessageLite<
        InternalAgentClient, InternalAgentClient.Builder> {
  private InternalAgentClient() {
    agentId_ = "";
    pkg_ = "";
    channelName_ = "";
    appName_ = "";
  }
  private java.lang.String agentId_;
  public java.lang.String getAgentId() {
    return agentId_;
  }
  private void setAgentId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    agentId_ = value;
  }

  private java.lang.String pkg_;
  public java.lang.String getPkg() {
    return pkg_;
  }
  private void setPkg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    pkg_ = value;
  }

  private int pid_;
  public int getPid() {
    return pid_;
  }
  private void setPid(int value) {
    pid_ = value;
  }

  private java.lang.String channelName_;
  public java.lang.String getChannelName() {
    return channelName_;
  }
  private void setChannelName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    channelName_ = value;
  }

  private java.lang.String appName_;
  public java.lang.String getAppName() {
    return appName_;
  }
  private void setAppName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    appName_ = value;
  }

  private int role_;
  public com.oplus.pantaconnect.agents.Role getRole() {
    com.oplus.pantaconnect.agents.Role result = com.oplus.pantaconnect.agents.Role.forNumber(role_);
    return result == null ? com.oplus.pantaconnect.agents.Role.UNRECOGNIZED : result;
  }
  private void setRole(com.oplus.pantaconnect.agents.Role value) {
    role_ = value.getNumber();
  }

  private long connectionId_;
  public long getConnectionId() {
    return connectionId_;
  }
  private void setConnectionId(long value) {
    connectionId_ = value;
  }

  public static com.oplus.pantaconnect.agents.InternalAgentClient parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.InternalAgentClient parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.InternalAgentClient, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getAgentId() {
      return instance.getAgentId();
    }
    public Builder setAgentId(
        java.lang.String value) {
      copyOnWrite();
      instance.setAgentId(value);
      return this;
    }

    public java.lang.String getPkg() {
      return instance.getPkg();
    }
    public Builder setPkg(
        java.lang.String value) {
      copyOnWrite();
      instance.setPkg(value);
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

    public java.lang.String getChannelName() {
      return instance.getChannelName();
    }
    public Builder setChannelName(
        java.lang.String value) {
      copyOnWrite();
      instance.setChannelName(value);
      return this;
    }

    public java.lang.String getAppName() {
      return instance.getAppName();
    }
    public Builder setAppName(
        java.lang.String value) {
      copyOnWrite();
      instance.setAppName(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.Role getRole() {
      return instance.getRole();
    }
    public Builder setRole(com.oplus.pantaconnect.agents.Role value) {
      copyOnWrite();
      instance.setRole(value);
      return this;
    }

    public long getConnectionId() {
      return instance.getConnectionId();
    }
    public Builder setConnectionId(long value) {
      copyOnWrite();
      instance.setConnectionId(value);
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
        return new com.oplus.pantaconnect.agents.InternalAgentClient();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "agentId_",
            "pkg_",
            "pid_",
            "channelName_",
            "appName_",
            "role_",
            "connectionId_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0004\u0004\u0208\u0005\u0208\u0006\f\u0007\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.InternalAgentClient> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.InternalAgentClient.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.InternalAgentClient>(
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

  private static final com.oplus.pantaconnect.agents.InternalAgentClient DEFAULT_INSTANCE;
  static {
    InternalAgentClient defaultInstance = new InternalAgentClient();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      InternalAgentClient.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.InternalAgentClient getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InternalAgentClient> PARSER;

  public static com.google.protobuf.Parser<InternalAgentClient> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
