package com.oplus.pantaconnect.connection;

public final class QrCodeRequestParams extends
    com.google.protobuf.GeneratedMessageLite<
        QrCodeRequestParams, QrCodeRequestParams.Builder> {
  private QrCodeRequestParams() {
    modelId_ = "";
    pid_ = "";
  }
  public enum InternalQrCodeType
      implements com.google.protobuf.Internal.EnumLite {
    CONNECT_PARAMS_P2P_MAC(0),
    CONNECT_PARAMS_P2P_BT_MAC(1),
    UNRECOGNIZED(-1),
    ;

    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static InternalQrCodeType forNumber(int value) {
      switch (value) {
        case 0: return CONNECT_PARAMS_P2P_MAC;
        case 1: return CONNECT_PARAMS_P2P_BT_MAC;
        default: return null;
      }
    }

    private final int value;

    private InternalQrCodeType(int value) {
      this.value = value;
    }
  }

  private int qrCodeType_;
  public com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType getQrCodeType() {
    com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType result = com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType.forNumber(qrCodeType_);
    return result == null ? com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType.UNRECOGNIZED : result;
  }
  private void setQrCodeType(com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType value) {
    qrCodeType_ = value.getNumber();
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

  private java.lang.String pid_;
  public java.lang.String getPid() {
    return pid_;
  }
  private void setPid(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    pid_ = value;
  }

  public static com.oplus.pantaconnect.connection.QrCodeRequestParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.QrCodeRequestParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.QrCodeRequestParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType getQrCodeType() {
      return instance.getQrCodeType();
    }
    public Builder setQrCodeType(com.oplus.pantaconnect.connection.QrCodeRequestParams.InternalQrCodeType value) {
      copyOnWrite();
      instance.setQrCodeType(value);
      return this;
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

    public java.lang.String getPid() {
      return instance.getPid();
    }
    public Builder setPid(
        java.lang.String value) {
      copyOnWrite();
      instance.setPid(value);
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
        return new com.oplus.pantaconnect.connection.QrCodeRequestParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "qrCodeType_",
            "deviceType_",
            "modelId_",
            "pid_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\u0004" +
              "\u0003\u0208\u0004\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.QrCodeRequestParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.QrCodeRequestParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.QrCodeRequestParams>(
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

  private static final com.oplus.pantaconnect.connection.QrCodeRequestParams DEFAULT_INSTANCE;
  static {
    QrCodeRequestParams defaultInstance = new QrCodeRequestParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      QrCodeRequestParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.QrCodeRequestParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<QrCodeRequestParams> PARSER;

  public static com.google.protobuf.Parser<QrCodeRequestParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
