package com.oplus.pantaconnect.connection;

public final class FetchDeviceStatusParams extends
    com.google.protobuf.GeneratedMessageLite<
        FetchDeviceStatusParams, FetchDeviceStatusParams.Builder> {
  private FetchDeviceStatusParams() {
    deviceId_ = "";
    featureKey_ = "";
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

  private java.lang.String featureKey_;
  public java.lang.String getFeatureKey() {
    return featureKey_;
  }
  private void setFeatureKey(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    featureKey_ = value;
  }

  public static com.oplus.pantaconnect.connection.FetchDeviceStatusParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.FetchDeviceStatusParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.FetchDeviceStatusParams, Builder> {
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

    public java.lang.String getFeatureKey() {
      return instance.getFeatureKey();
    }
    public Builder setFeatureKey(
        java.lang.String value) {
      copyOnWrite();
      instance.setFeatureKey(value);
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
        return new com.oplus.pantaconnect.connection.FetchDeviceStatusParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "deviceId_",
            "featureKey_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.FetchDeviceStatusParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.FetchDeviceStatusParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.FetchDeviceStatusParams>(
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

  private static final com.oplus.pantaconnect.connection.FetchDeviceStatusParams DEFAULT_INSTANCE;
  static {
    FetchDeviceStatusParams defaultInstance = new FetchDeviceStatusParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      FetchDeviceStatusParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.FetchDeviceStatusParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<FetchDeviceStatusParams> PARSER;

  public static com.google.protobuf.Parser<FetchDeviceStatusParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
