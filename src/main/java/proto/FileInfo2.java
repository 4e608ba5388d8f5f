package proto;

public final class FileInfo2 extends
    com.google.protobuf.GeneratedMessageLite<
        FileInfo2, FileInfo2.Builder> {
  private FileInfo2() {
    agentId_ = "";
    deviceTypes_ = emptyIntList();
  }
  private java.lang.String agentId_;
  public java.lang.String getAgentId() {
    return agentId_;
  }
  private void setAgentId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    agentId_ = value;
  }

  private long durationMillis_;
  public long getDurationMillis() {
    return durationMillis_;
  }
  private void setDurationMillis(long value) {
    durationMillis_ = value;
  }

  private int scanMode_;
  public proto.ExtraStatus getScanMode() {
    proto.ExtraStatus result = proto.ExtraStatus.forNumber(scanMode_);
    return result == null ? proto.ExtraStatus.UNRECOGNIZED : result;
  }
  private void setScanMode(proto.ExtraStatus value) {
    scanMode_ = value.getNumber();
  }

  private com.google.protobuf.Internal.IntList deviceTypes_;
  public java.util.List<java.lang.Integer>
      getDeviceTypesList() {
    return deviceTypes_;
  }
  private int deviceTypesMemoizedSerializedSize = -1;
  private void ensureDeviceTypesIsMutable() {
    com.google.protobuf.Internal.IntList tmp = deviceTypes_;
    if (!tmp.isModifiable()) {
      deviceTypes_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void addDeviceTypes(int value) {
    ensureDeviceTypesIsMutable();
    deviceTypes_.addInt(value);
  }

  private int discoveryStrategy_;
  public app.proto.InternalDiscoveryStrategy getDiscoveryStrategy() {
    app.proto.InternalDiscoveryStrategy result = app.proto.InternalDiscoveryStrategy.forNumber(discoveryStrategy_);
    return result == null ? app.proto.InternalDiscoveryStrategy.UNRECOGNIZED : result;
  }
  private void setDiscoveryStrategy(app.proto.InternalDiscoveryStrategy value) {
    discoveryStrategy_ = value.getNumber();
  }

  public static proto.FileInfo2 parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static proto.FileInfo2 parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        proto.FileInfo2, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getAgentId() {
      return instance.getAgentId();
    }
    public Builder setAgentId(
        java.lang.String value) {
      copyOnWrite();
      instance.setAgentId(value);
      return this;
    }

    public long getDurationMillis() {
      return instance.getDurationMillis();
    }
    public Builder setDurationMillis(long value) {
      copyOnWrite();
      instance.setDurationMillis(value);
      return this;
    }

    public proto.ExtraStatus getScanMode() {
      return instance.getScanMode();
    }
    public Builder setScanMode(proto.ExtraStatus value) {
      copyOnWrite();
      instance.setScanMode(value);
      return this;
    }

    public java.util.List<java.lang.Integer>
        getDeviceTypesList() {
      return java.util.Collections.unmodifiableList(
          instance.getDeviceTypesList());
    }
    public Builder addDeviceTypes(int value) {
      copyOnWrite();
      instance.addDeviceTypes(value);
      return this;
    }

    public app.proto.InternalDiscoveryStrategy getDiscoveryStrategy() {
      return instance.getDiscoveryStrategy();
    }
    public Builder setDiscoveryStrategy(app.proto.InternalDiscoveryStrategy value) {
      copyOnWrite();
      instance.setDiscoveryStrategy(value);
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
        return new proto.FileInfo2();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "agentId_",
            "durationMillis_",
            "scanMode_",
            "deviceTypes_",
            "discoveryStrategy_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002\u0002" +
              "\u0003\f\u0004\'\u0005\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<proto.FileInfo2> parser = PARSER;
        if (parser == null) {
          synchronized (proto.FileInfo2.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<proto.FileInfo2>(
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

  private static final proto.FileInfo2 DEFAULT_INSTANCE;
  static {
    FileInfo2 defaultInstance = new FileInfo2();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      FileInfo2.class, defaultInstance);
  }

  public static proto.FileInfo2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<FileInfo2> PARSER;

  public static com.google.protobuf.Parser<FileInfo2> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
