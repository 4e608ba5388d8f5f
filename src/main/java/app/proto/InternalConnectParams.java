package app.proto;

public final class InternalConnectParams extends
    com.google.protobuf.GeneratedMessageLite<
        InternalConnectParams, InternalConnectParams.Builder> {
  private InternalConnectParams() {
    uuid_ = "";
    modelId_ = "";
    pid_ = "";
    reconnectDeviceId_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
  }
  private java.lang.String uuid_;
  public java.lang.String getUuid() {
    return uuid_;
  }
  private void setUuid(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    uuid_ = value;
  }

  private int connectType_;
  public int getConnectType() {
    return connectType_;
  }
  private void setConnectType(int value) {
    connectType_ = value;
  }

  private int advertiseType_;
  public app.proto.InternalAdvertiseType getAdvertiseType() {
    app.proto.InternalAdvertiseType result = app.proto.InternalAdvertiseType.forNumber(advertiseType_);
    return result == null ? app.proto.InternalAdvertiseType.UNRECOGNIZED : result;
  }
  private void setAdvertiseType(app.proto.InternalAdvertiseType value) {
    advertiseType_ = value.getNumber();
  }

  private int advertiseMode_;
  public app.proto.InternalAdvertiseMode getAdvertiseMode() {
    app.proto.InternalAdvertiseMode result = app.proto.InternalAdvertiseMode.forNumber(advertiseMode_);
    return result == null ? app.proto.InternalAdvertiseMode.UNRECOGNIZED : result;
  }
  private void setAdvertiseMode(app.proto.InternalAdvertiseMode value) {
    advertiseMode_ = value.getNumber();
  }

  private long timeout_;
  public long getTimeout() {
    return timeout_;
  }
  private void setTimeout(long value) {
    timeout_ = value;
  }

  private boolean isSlowGatt_;
  public boolean getIsSlowGatt() {
    return isSlowGatt_;
  }
  private void setIsSlowGatt(boolean value) {
    isSlowGatt_ = value;
  }

  private boolean isHide_;
  public boolean getIsHide() {
    return isHide_;
  }
  private void setIsHide(boolean value) {
    isHide_ = value;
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

  private int deviceType_;
  public int getDeviceType() {
    return deviceType_;
  }
  private void setDeviceType(int value) {
    deviceType_ = value;
  }

  private int reconnectType_;
  public app.proto.InternalReconnectType getReconnectType() {
    app.proto.InternalReconnectType result = app.proto.InternalReconnectType.forNumber(reconnectType_);
    return result == null ? app.proto.InternalReconnectType.UNRECOGNIZED : result;
  }
  private void setReconnectType(app.proto.InternalReconnectType value) {
    reconnectType_ = value.getNumber();
  }

  private int discoveryStrategy_;
  public app.proto.InternalDiscoveryStrategy getDiscoveryStrategy() {
    app.proto.InternalDiscoveryStrategy result = app.proto.InternalDiscoveryStrategy.forNumber(discoveryStrategy_);
    return result == null ? app.proto.InternalDiscoveryStrategy.UNRECOGNIZED : result;
  }
  private void setDiscoveryStrategy(app.proto.InternalDiscoveryStrategy value) {
    discoveryStrategy_ = value.getNumber();
  }

  private boolean isOpenRemindUi_;
  public boolean getIsOpenRemindUi() {
    return isOpenRemindUi_;
  }
  private void setIsOpenRemindUi(boolean value) {
    isOpenRemindUi_ = value;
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

  private com.google.protobuf.Internal.ProtobufList<java.lang.String> reconnectDeviceId_;
  public java.util.List<java.lang.String> getReconnectDeviceIdList() {
    return reconnectDeviceId_;
  }
  private void ensureReconnectDeviceIdIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp =
        reconnectDeviceId_;  if (!tmp.isModifiable()) {
      reconnectDeviceId_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void addReconnectDeviceId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureReconnectDeviceIdIsMutable();
    reconnectDeviceId_.add(value);
  }
  private void addReconnectDeviceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureReconnectDeviceIdIsMutable();
    reconnectDeviceId_.add(value.toStringUtf8());
  }

  public static app.proto.InternalConnectParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.proto.InternalConnectParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.proto.InternalConnectParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getUuid() {
      return instance.getUuid();
    }
    public Builder setUuid(
        java.lang.String value) {
      copyOnWrite();
      instance.setUuid(value);
      return this;
    }

    public int getConnectType() {
      return instance.getConnectType();
    }
    public Builder setConnectType(int value) {
      copyOnWrite();
      instance.setConnectType(value);
      return this;
    }

    public app.proto.InternalAdvertiseType getAdvertiseType() {
      return instance.getAdvertiseType();
    }
    public Builder setAdvertiseType(app.proto.InternalAdvertiseType value) {
      copyOnWrite();
      instance.setAdvertiseType(value);
      return this;
    }

    public app.proto.InternalAdvertiseMode getAdvertiseMode() {
      return instance.getAdvertiseMode();
    }
    public Builder setAdvertiseMode(app.proto.InternalAdvertiseMode value) {
      copyOnWrite();
      instance.setAdvertiseMode(value);
      return this;
    }

    public long getTimeout() {
      return instance.getTimeout();
    }
    public Builder setTimeout(long value) {
      copyOnWrite();
      instance.setTimeout(value);
      return this;
    }

    public boolean getIsSlowGatt() {
      return instance.getIsSlowGatt();
    }
    public Builder setIsSlowGatt(boolean value) {
      copyOnWrite();
      instance.setIsSlowGatt(value);
      return this;
    }

    public boolean getIsHide() {
      return instance.getIsHide();
    }
    public Builder setIsHide(boolean value) {
      copyOnWrite();
      instance.setIsHide(value);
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

    public int getDeviceType() {
      return instance.getDeviceType();
    }
    public Builder setDeviceType(int value) {
      copyOnWrite();
      instance.setDeviceType(value);
      return this;
    }

    public app.proto.InternalReconnectType getReconnectType() {
      return instance.getReconnectType();
    }
    public Builder setReconnectType(app.proto.InternalReconnectType value) {
      copyOnWrite();
      instance.setReconnectType(value);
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

    public boolean getIsOpenRemindUi() {
      return instance.getIsOpenRemindUi();
    }
    public Builder setIsOpenRemindUi(boolean value) {
      copyOnWrite();
      instance.setIsOpenRemindUi(value);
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

    public java.util.List<java.lang.String>
        getReconnectDeviceIdList() {
      return java.util.Collections.unmodifiableList(
          instance.getReconnectDeviceIdList());
    }
    public Builder addReconnectDeviceId(
        java.lang.String value) {
      copyOnWrite();
      instance.addReconnectDeviceId(value);
      return this;
    }
    public Builder addReconnectDeviceIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addReconnectDeviceIdBytes(value);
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
        return new app.proto.InternalConnectParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "uuid_",
            "connectType_",
            "advertiseType_",
            "advertiseMode_",
            "timeout_",
            "isSlowGatt_",
            "isHide_",
            "modelId_",
            "deviceType_",
            "reconnectType_",
            "discoveryStrategy_",
            "isOpenRemindUi_",
            "pid_",
            "reconnectDeviceId_",
          };
          java.lang.String info =
              "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0001\u0000\u0001\u0208\u0002\u0004" +
              "\u0003\f\u0004\f\u0005\u0002\u0006\u0007\u0007\u0007\b\u0208\t\u0004\n\f\u000b\f" +
              "\f\u0007\r\u0208\u000e\u021a";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.proto.InternalConnectParams> parser = PARSER;
        if (parser == null) {
          synchronized (app.proto.InternalConnectParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.proto.InternalConnectParams>(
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

  private static final app.proto.InternalConnectParams DEFAULT_INSTANCE;
  static {
    InternalConnectParams defaultInstance = new InternalConnectParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      InternalConnectParams.class, defaultInstance);
  }

  public static app.proto.InternalConnectParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InternalConnectParams> PARSER;

  public static com.google.protobuf.Parser<InternalConnectParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
