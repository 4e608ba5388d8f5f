package com.oplus.pantaconnect.agents;

public final class WakeupParams extends
    com.google.protobuf.GeneratedMessageLite<
        WakeupParams, WakeupParams.Builder> {
  private WakeupParams() {
    action_ = "";
    pkg_ = "";
  }
  private java.lang.String action_;
  public java.lang.String getAction() {
    return action_;
  }
  private void setAction(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    action_ = value;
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

  private int componentType_;
  public int getComponentType() {
    return componentType_;
  }
  private void setComponentType(int value) {
    componentType_ = value;
  }

  public static com.oplus.pantaconnect.agents.WakeupParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.WakeupParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.WakeupParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getAction() {
      return instance.getAction();
    }
    public Builder setAction(
        java.lang.String value) {
      copyOnWrite();
      instance.setAction(value);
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

    public int getComponentType() {
      return instance.getComponentType();
    }
    public Builder setComponentType(int value) {
      copyOnWrite();
      instance.setComponentType(value);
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
        return new com.oplus.pantaconnect.agents.WakeupParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "action_",
            "pkg_",
            "componentType_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.WakeupParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.WakeupParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.WakeupParams>(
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

  private static final com.oplus.pantaconnect.agents.WakeupParams DEFAULT_INSTANCE;
  static {
    WakeupParams defaultInstance = new WakeupParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      WakeupParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.WakeupParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<WakeupParams> PARSER;

  public static com.google.protobuf.Parser<WakeupParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
