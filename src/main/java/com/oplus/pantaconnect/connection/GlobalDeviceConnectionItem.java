package com.oplus.pantaconnect.connection;

public final class GlobalDeviceConnectionItem extends
    com.google.protobuf.GeneratedMessageLite<
        GlobalDeviceConnectionItem, GlobalDeviceConnectionItem.Builder> {
  private GlobalDeviceConnectionItem() {
    address_ = "";
    ip_ = "";
    ssid_ = "";
  }
  private int connectType_;
  public int getConnectType() {
    return connectType_;
  }
  private void setConnectType(int value) {
    connectType_ = value;
  }

  private int channelType_;
  public int getChannelType() {
    return channelType_;
  }
  private void setChannelType(int value) {
    channelType_ = value;
  }

  private java.lang.String address_;
  public java.lang.String getAddress() {
    return address_;
  }
  private void setAddress(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    address_ = value;
  }

  private java.lang.String ip_;
  public java.lang.String getIp() {
    return ip_;
  }
  private void setIp(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    ip_ = value;
  }

  private java.lang.String ssid_;
  public java.lang.String getSsid() {
    return ssid_;
  }
  private void setSsid(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    ssid_ = value;
  }

  private int vLinkType_;
  public int getVLinkType() {
    return vLinkType_;
  }
  private void setVLinkType(int value) {
    vLinkType_ = value;
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getConnectType() {
      return instance.getConnectType();
    }
    public Builder setConnectType(int value) {
      copyOnWrite();
      instance.setConnectType(value);
      return this;
    }

    public int getChannelType() {
      return instance.getChannelType();
    }
    public Builder setChannelType(int value) {
      copyOnWrite();
      instance.setChannelType(value);
      return this;
    }

    public java.lang.String getAddress() {
      return instance.getAddress();
    }
    public Builder setAddress(
        java.lang.String value) {
      copyOnWrite();
      instance.setAddress(value);
      return this;
    }

    public java.lang.String getIp() {
      return instance.getIp();
    }
    public Builder setIp(
        java.lang.String value) {
      copyOnWrite();
      instance.setIp(value);
      return this;
    }

    public java.lang.String getSsid() {
      return instance.getSsid();
    }
    public Builder setSsid(
        java.lang.String value) {
      copyOnWrite();
      instance.setSsid(value);
      return this;
    }

    public int getVLinkType() {
      return instance.getVLinkType();
    }
    public Builder setVLinkType(int value) {
      copyOnWrite();
      instance.setVLinkType(value);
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
        return new com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "connectType_",
            "channelType_",
            "address_",
            "ip_",
            "ssid_",
            "vLinkType_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0004\u0002\u0004" +
              "\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem>(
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

  private static final com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem DEFAULT_INSTANCE;
  static {
    GlobalDeviceConnectionItem defaultInstance = new GlobalDeviceConnectionItem();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GlobalDeviceConnectionItem.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GlobalDeviceConnectionItem> PARSER;

  public static com.google.protobuf.Parser<GlobalDeviceConnectionItem> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
