package proto;

public final class DiscoveredDeviceList extends
    com.google.protobuf.GeneratedMessageLite<
        DiscoveredDeviceList, DiscoveredDeviceList.Builder> {
  private DiscoveredDeviceList() {
    devices_ = emptyProtobufList();
  }
  private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> devices_;
  public java.util.List<com.google.protobuf.ByteString>
      getDevices() {
    return devices_;
  }
  private void ensureDevicesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> tmp = devices_;
    if (!tmp.isModifiable()) {
      devices_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void addDevices(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureDevicesIsMutable();
    devices_.add(value);
  }

  public static proto.DiscoveredDeviceList parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static proto.DiscoveredDeviceList parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        proto.DiscoveredDeviceList, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.util.List<com.google.protobuf.ByteString>
        getDevices() {
      return java.util.Collections.unmodifiableList(
          instance.getDevices());
    }
    public Builder addDevices(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addDevices(value);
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
        return new proto.DiscoveredDeviceList();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "devices_",
          };
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001c";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<proto.DiscoveredDeviceList> parser = PARSER;
        if (parser == null) {
          synchronized (proto.DiscoveredDeviceList.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<proto.DiscoveredDeviceList>(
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

  private static final proto.DiscoveredDeviceList DEFAULT_INSTANCE;
  static {
    DiscoveredDeviceList defaultInstance = new DiscoveredDeviceList();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      DiscoveredDeviceList.class, defaultInstance);
  }

  public static proto.DiscoveredDeviceList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<DiscoveredDeviceList> PARSER;

  public static com.google.protobuf.Parser<DiscoveredDeviceList> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
