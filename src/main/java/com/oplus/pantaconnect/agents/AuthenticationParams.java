package com.oplus.pantaconnect.agents;

public final class AuthenticationParams extends
    com.google.protobuf.GeneratedMessageLite<
        AuthenticationParams, AuthenticationParams.Builder> {
  private AuthenticationParams() {
  }
  private com.oplus.pantaconnect.agents.InternalAgentClient client_;
  public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
    return client_ == null ? com.oplus.pantaconnect.agents.InternalAgentClient.getDefaultInstance() : client_;
  }
  private void setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
    value.getClass();
  client_ = value;
    }

  private boolean isAgree_;
  public boolean getIsAgree() {
    return isAgree_;
  }
  private void setIsAgree(boolean value) {
    isAgree_ = value;
  }

  public static com.oplus.pantaconnect.agents.AuthenticationParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.AuthenticationParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.AuthenticationParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
      return instance.getClient();
    }
    public Builder setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
      copyOnWrite();
      instance.setClient(value);
      return this;
      }

    public boolean getIsAgree() {
      return instance.getIsAgree();
    }
    public Builder setIsAgree(boolean value) {
      copyOnWrite();
      instance.setIsAgree(value);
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
        return new com.oplus.pantaconnect.agents.AuthenticationParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "client_",
            "isAgree_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u0007" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.AuthenticationParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.AuthenticationParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.AuthenticationParams>(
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

  private static final com.oplus.pantaconnect.agents.AuthenticationParams DEFAULT_INSTANCE;
  static {
    AuthenticationParams defaultInstance = new AuthenticationParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AuthenticationParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.AuthenticationParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AuthenticationParams> PARSER;

  public static com.google.protobuf.Parser<AuthenticationParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
