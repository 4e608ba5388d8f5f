package app.proto;

public final class BytesMessage extends
    com.google.protobuf.GeneratedMessageLite<
        BytesMessage, BytesMessage.Builder> {
  private BytesMessage() {
    bytes_ = emptyProtobufList();
  }
  private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> bytes_;
  public java.util.List<com.google.protobuf.ByteString>
      getBytesList() {
    return bytes_;
  }
  private void ensureBytesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> tmp = bytes_;
    if (!tmp.isModifiable()) {
      bytes_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void addBytes(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureBytesIsMutable();
    bytes_.add(value);
  }

  public static app.proto.BytesMessage parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.proto.BytesMessage parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.proto.BytesMessage, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.util.List<com.google.protobuf.ByteString>
        getBytesList() {
      return java.util.Collections.unmodifiableList(
          instance.getBytesList());
    }
    public Builder addBytes(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addBytes(value);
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
        return new app.proto.BytesMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bytes_",
          };
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001c";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.proto.BytesMessage> parser = PARSER;
        if (parser == null) {
          synchronized (app.proto.BytesMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.proto.BytesMessage>(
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

  private static final app.proto.BytesMessage DEFAULT_INSTANCE;
  static {
    BytesMessage defaultInstance = new BytesMessage();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      BytesMessage.class, defaultInstance);
  }

  public static app.proto.BytesMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<BytesMessage> PARSER;

  public static com.google.protobuf.Parser<BytesMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
