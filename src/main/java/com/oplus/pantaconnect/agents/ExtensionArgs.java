package com.oplus.pantaconnect.agents;

public final class ExtensionArgs extends
    com.google.protobuf.GeneratedMessageLite<
        ExtensionArgs, ExtensionArgs.Builder> {
  private ExtensionArgs() {
    type_ = "";
    args_ = com.google.protobuf.ByteString.EMPTY;
  }
  private java.lang.String type_;
  public java.lang.String getType() {
    return type_;
  }
  private void setType(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    type_ = value;
  }

  private com.google.protobuf.ByteString args_;
  public com.google.protobuf.ByteString getArgs() {
    return args_;
  }
  private void setArgs(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    args_ = value;
  }

  public static com.oplus.pantaconnect.agents.ExtensionArgs parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.ExtensionArgs parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.ExtensionArgs, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getType() {
      return instance.getType();
    }
    public Builder setType(
        java.lang.String value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }

    public com.google.protobuf.ByteString getArgs() {
      return instance.getArgs();
    }
    public Builder setArgs(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setArgs(value);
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
        return new com.oplus.pantaconnect.agents.ExtensionArgs();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "type_",
            "args_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\n" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.ExtensionArgs> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.ExtensionArgs.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.ExtensionArgs>(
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

  private static final com.oplus.pantaconnect.agents.ExtensionArgs DEFAULT_INSTANCE;
  static {
    ExtensionArgs defaultInstance = new ExtensionArgs();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ExtensionArgs.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.ExtensionArgs getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ExtensionArgs> PARSER;

  public static com.google.protobuf.Parser<ExtensionArgs> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
