package com.oplus.pantaconnect.agents;

public final class ProbeDeviceParams extends
    com.google.protobuf.GeneratedMessageLite<
        ProbeDeviceParams, ProbeDeviceParams.Builder> {
  private ProbeDeviceParams() {
  }
  private com.oplus.pantaconnect.agents.InternalAgentClient client_;
  public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
    return client_ == null ? com.oplus.pantaconnect.agents.InternalAgentClient.getDefaultInstance() : client_;
  }
  private void setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
    value.getClass();
  client_ = value;
    }

  private com.oplus.pantaconnect.agents.ExtensionArgs extension_;
  public com.oplus.pantaconnect.agents.ExtensionArgs getExtension() {
    return extension_ == null ? com.oplus.pantaconnect.agents.ExtensionArgs.getDefaultInstance() : extension_;
  }
  private void setExtension(com.oplus.pantaconnect.agents.ExtensionArgs value) {
    value.getClass();
  extension_ = value;
    }

  public static com.oplus.pantaconnect.agents.ProbeDeviceParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.ProbeDeviceParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.ProbeDeviceParams, Builder> {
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
        return new com.oplus.pantaconnect.agents.ProbeDeviceParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "client_",
            "extension_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.ProbeDeviceParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.ProbeDeviceParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.ProbeDeviceParams>(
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

  private static final com.oplus.pantaconnect.agents.ProbeDeviceParams DEFAULT_INSTANCE;
  static {
    ProbeDeviceParams defaultInstance = new ProbeDeviceParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ProbeDeviceParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.ProbeDeviceParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ProbeDeviceParams> PARSER;

  public static com.google.protobuf.Parser<ProbeDeviceParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
