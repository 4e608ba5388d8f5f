package com.oplus.pantaconnect.connection;

public final class GetModelIdResUriParams extends
    com.google.protobuf.GeneratedMessageLite<
        GetModelIdResUriParams, GetModelIdResUriParams.Builder> {
  private GetModelIdResUriParams() {
    modelId_ = "";
    packageName_ = "";
  }
  private int deviceType_;
  public int getDeviceType() {
    return deviceType_;
  }
  private void setDeviceType(int value) {
    deviceType_ = value;
  }

  private java.lang.String modelId_;
  public java.lang.String getModelId() {
    return modelId_;
  }
  private void setModelId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    modelId_ = value;
  }

  private java.lang.String packageName_;
  public java.lang.String getPackageName() {
    return packageName_;
  }
  private void setPackageName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    packageName_ = value;
  }

  public static com.oplus.pantaconnect.connection.GetModelIdResUriParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.GetModelIdResUriParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.GetModelIdResUriParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getDeviceType() {
      return instance.getDeviceType();
    }
    public Builder setDeviceType(int value) {
      copyOnWrite();
      instance.setDeviceType(value);
      return this;
    }

    public java.lang.String getModelId() {
      return instance.getModelId();
    }
    public Builder setModelId(
        java.lang.String value) {
      copyOnWrite();
      instance.setModelId(value);
      return this;
    }

    public java.lang.String getPackageName() {
      return instance.getPackageName();
    }
    public Builder setPackageName(
        java.lang.String value) {
      copyOnWrite();
      instance.setPackageName(value);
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
        return new com.oplus.pantaconnect.connection.GetModelIdResUriParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "deviceType_",
            "modelId_",
            "packageName_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0208" +
              "\u0003\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.GetModelIdResUriParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.GetModelIdResUriParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.GetModelIdResUriParams>(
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

  private static final com.oplus.pantaconnect.connection.GetModelIdResUriParams DEFAULT_INSTANCE;
  static {
    GetModelIdResUriParams defaultInstance = new GetModelIdResUriParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GetModelIdResUriParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.GetModelIdResUriParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GetModelIdResUriParams> PARSER;

  public static com.google.protobuf.Parser<GetModelIdResUriParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
