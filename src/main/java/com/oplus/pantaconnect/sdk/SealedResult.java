package com.oplus.pantaconnect.sdk;

public final class SealedResult extends
    com.google.protobuf.GeneratedMessageLite<
        SealedResult, SealedResult.Builder> {
  private SealedResult() {
    message_ = "";
    data_ = com.google.protobuf.ByteString.EMPTY;
  }
  public enum ErrorCode
      implements com.google.protobuf.Internal.EnumLite {
    NO_ERROR(0),
    NOT_FOUND(1),
    NOT_SUPPORTED(2),
    UNRECOGNIZED(-1),
    ;

    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static ErrorCode forNumber(int value) {
      switch (value) {
        case 0: return NO_ERROR;
        case 1: return NOT_FOUND;
        case 2: return NOT_SUPPORTED;
        default: return null;
      }
    }

    private final int value;

    private ErrorCode(int value) {
      this.value = value;
    }
  }

  private int resultCode_;
  public com.oplus.pantaconnect.sdk.ResultCode getResultCode() {
    com.oplus.pantaconnect.sdk.ResultCode result = com.oplus.pantaconnect.sdk.ResultCode.forNumber(resultCode_);
    return result == null ? com.oplus.pantaconnect.sdk.ResultCode.UNRECOGNIZED : result;
  }
  private void setResultCode(com.oplus.pantaconnect.sdk.ResultCode value) {
    resultCode_ = value.getNumber();
  }

  private int errorCode_;
  public com.oplus.pantaconnect.sdk.SealedResult.ErrorCode getErrorCode() {
    com.oplus.pantaconnect.sdk.SealedResult.ErrorCode result = com.oplus.pantaconnect.sdk.SealedResult.ErrorCode.forNumber(errorCode_);
    return result == null ? com.oplus.pantaconnect.sdk.SealedResult.ErrorCode.UNRECOGNIZED : result;
  }
  private void setErrorCode(com.oplus.pantaconnect.sdk.SealedResult.ErrorCode value) {
    errorCode_ = value.getNumber();
  }

  private java.lang.String message_;
  public java.lang.String getMessage() {
    return message_;
  }
  private void setMessage(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    message_ = value;
  }

  private com.google.protobuf.ByteString data_;
  public com.google.protobuf.ByteString getData() {
    return data_;
  }
  private void setData(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    data_ = value;
  }

  public static com.oplus.pantaconnect.sdk.SealedResult parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.sdk.SealedResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.sdk.SealedResult, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.sdk.ResultCode getResultCode() {
      return instance.getResultCode();
    }
    public Builder setResultCode(com.oplus.pantaconnect.sdk.ResultCode value) {
      copyOnWrite();
      instance.setResultCode(value);
      return this;
    }

    public com.oplus.pantaconnect.sdk.SealedResult.ErrorCode getErrorCode() {
      return instance.getErrorCode();
    }
    public Builder setErrorCode(com.oplus.pantaconnect.sdk.SealedResult.ErrorCode value) {
      copyOnWrite();
      instance.setErrorCode(value);
      return this;
    }

    public java.lang.String getMessage() {
      return instance.getMessage();
    }
    public Builder setMessage(
        java.lang.String value) {
      copyOnWrite();
      instance.setMessage(value);
      return this;
    }

    public com.google.protobuf.ByteString getData() {
      return instance.getData();
    }
    public Builder setData(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setData(value);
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
        return new com.oplus.pantaconnect.sdk.SealedResult();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "resultCode_",
            "errorCode_",
            "message_",
            "data_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\f\u0003" +
              "\u0208\u0004\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.sdk.SealedResult> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.sdk.SealedResult.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.sdk.SealedResult>(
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

  private static final com.oplus.pantaconnect.sdk.SealedResult DEFAULT_INSTANCE;
  static {
    SealedResult defaultInstance = new SealedResult();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      SealedResult.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.sdk.SealedResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<SealedResult> PARSER;

  public static com.google.protobuf.Parser<SealedResult> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
