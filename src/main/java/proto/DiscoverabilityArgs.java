package proto;

public final class DiscoverabilityArgs extends
    com.google.protobuf.GeneratedMessageLite<
        DiscoverabilityArgs, DiscoverabilityArgs.Builder> {
  private DiscoverabilityArgs() {
  }
  private int deviceType_;
  public int getDeviceType() {
    return deviceType_;
  }
  private void setDeviceType(int value) {
    deviceType_ = value;
  }

  private boolean enabled_;
  public boolean getEnabled() {
    return enabled_;
  }
  private void setEnabled(boolean value) {
    enabled_ = value;
  }

  private long timeoutMillis_;
  public long getTimeoutMillis() {
    return timeoutMillis_;
  }
  private void setTimeoutMillis(long value) {
    timeoutMillis_ = value;
  }

  public static proto.DiscoverabilityArgs parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static proto.DiscoverabilityArgs parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        proto.DiscoverabilityArgs, Builder> {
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

    public boolean getEnabled() {
      return instance.getEnabled();
    }
    public Builder setEnabled(boolean value) {
      copyOnWrite();
      instance.setEnabled(value);
      return this;
    }

    public long getTimeoutMillis() {
      return instance.getTimeoutMillis();
    }
    public Builder setTimeoutMillis(long value) {
      copyOnWrite();
      instance.setTimeoutMillis(value);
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
        return new proto.DiscoverabilityArgs();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "deviceType_",
            "enabled_",
            "timeoutMillis_",
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0007" +
              "\u0003\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<proto.DiscoverabilityArgs> parser = PARSER;
        if (parser == null) {
          synchronized (proto.DiscoverabilityArgs.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<proto.DiscoverabilityArgs>(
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

  private static final proto.DiscoverabilityArgs DEFAULT_INSTANCE;
  static {
    DiscoverabilityArgs defaultInstance = new DiscoverabilityArgs();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      DiscoverabilityArgs.class, defaultInstance);
  }

  public static proto.DiscoverabilityArgs getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<DiscoverabilityArgs> PARSER;

  public static com.google.protobuf.Parser<DiscoverabilityArgs> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
