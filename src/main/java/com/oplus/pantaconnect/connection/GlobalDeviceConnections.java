package com.oplus.pantaconnect.connection;

public final class GlobalDeviceConnections extends
    com.google.protobuf.GeneratedMessageLite<
        GlobalDeviceConnections, GlobalDeviceConnections.Builder> {
  private GlobalDeviceConnections() {
    data_ = emptyProtobufList();
  }
  private com.google.protobuf.Internal.ProtobufList<com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem> data_;
  public java.util.List<com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem> getDataList() {
    return data_;
  }
  private void ensureDataIsMutable() {
    com.google.protobuf.Internal.ProtobufList<com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem> tmp = data_;
    if (!tmp.isModifiable()) {
      data_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  private void addData(com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem value) {
    value.getClass();
  ensureDataIsMutable();
    data_.add(value);
  }
  private void removeData(int index) {
    ensureDataIsMutable();
    data_.remove(index);
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnections parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.GlobalDeviceConnections parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.GlobalDeviceConnections, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.util.List<com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem> getDataList() {
      return java.util.Collections.unmodifiableList(
          instance.getDataList());
    }
    public Builder addData(com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem value) {
      copyOnWrite();
      instance.addData(value);
      return this;
    }
    public Builder removeData(int index) {
      copyOnWrite();
      instance.removeData(index);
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
        return new com.oplus.pantaconnect.connection.GlobalDeviceConnections();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "data_",
            com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem.class,
          };
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.GlobalDeviceConnections> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.GlobalDeviceConnections.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.GlobalDeviceConnections>(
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

  private static final com.oplus.pantaconnect.connection.GlobalDeviceConnections DEFAULT_INSTANCE;
  static {
    GlobalDeviceConnections defaultInstance = new GlobalDeviceConnections();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GlobalDeviceConnections.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnections getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GlobalDeviceConnections> PARSER;

  public static com.google.protobuf.Parser<GlobalDeviceConnections> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
