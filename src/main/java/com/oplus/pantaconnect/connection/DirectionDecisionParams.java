package com.oplus.pantaconnect.connection;

public final class DirectionDecisionParams extends
    com.google.protobuf.GeneratedMessageLite<
        DirectionDecisionParams, DirectionDecisionParams.Builder> {
  private DirectionDecisionParams() {
    macAddress_ = "";
    advFreq_ = "";
    remoteIp_ = "";
    ssid_ = "";
    tag_ = "";
    deviceId_ = "";
    kscAlias_ = "";
    deviceKsc_ = "";
    name_ = "";
    password_ = "";
  }
  private java.lang.String macAddress_;
  public java.lang.String getMacAddress() {
    return macAddress_;
  }
  private void setMacAddress(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    macAddress_ = value;
  }

  private java.lang.String advFreq_;
  public java.lang.String getAdvFreq() {
    return advFreq_;
  }
  private void setAdvFreq(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    advFreq_ = value;
  }

  private java.lang.String remoteIp_;
  public java.lang.String getRemoteIp() {
    return remoteIp_;
  }
  private void setRemoteIp(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    remoteIp_ = value;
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

  private java.lang.String tag_;
  public java.lang.String getTag() {
    return tag_;
  }
  private void setTag(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    tag_ = value;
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

  private java.lang.String kscAlias_;
  public java.lang.String getKscAlias() {
    return kscAlias_;
  }
  private void setKscAlias(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    kscAlias_ = value;
  }

  private java.lang.String deviceKsc_;
  public java.lang.String getDeviceKsc() {
    return deviceKsc_;
  }
  private void setDeviceKsc(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    deviceKsc_ = value;
  }

  private java.lang.String name_;
  public java.lang.String getName() {
    return name_;
  }
  private void setName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    name_ = value;
  }

  private java.lang.String password_;
  public java.lang.String getPassword() {
    return password_;
  }
  private void setPassword(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    password_ = value;
  }

  public static com.oplus.pantaconnect.connection.DirectionDecisionParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.DirectionDecisionParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.DirectionDecisionParams, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public java.lang.String getMacAddress() {
      return instance.getMacAddress();
    }
    public Builder setMacAddress(
        java.lang.String value) {
      copyOnWrite();
      instance.setMacAddress(value);
      return this;
    }

    public java.lang.String getAdvFreq() {
      return instance.getAdvFreq();
    }
    public Builder setAdvFreq(
        java.lang.String value) {
      copyOnWrite();
      instance.setAdvFreq(value);
      return this;
    }

    public java.lang.String getRemoteIp() {
      return instance.getRemoteIp();
    }
    public Builder setRemoteIp(
        java.lang.String value) {
      copyOnWrite();
      instance.setRemoteIp(value);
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

    public java.lang.String getTag() {
      return instance.getTag();
    }
    public Builder setTag(
        java.lang.String value) {
      copyOnWrite();
      instance.setTag(value);
      return this;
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

    public java.lang.String getKscAlias() {
      return instance.getKscAlias();
    }
    public Builder setKscAlias(
        java.lang.String value) {
      copyOnWrite();
      instance.setKscAlias(value);
      return this;
    }

    public java.lang.String getDeviceKsc() {
      return instance.getDeviceKsc();
    }
    public Builder setDeviceKsc(
        java.lang.String value) {
      copyOnWrite();
      instance.setDeviceKsc(value);
      return this;
    }

    public java.lang.String getName() {
      return instance.getName();
    }
    public Builder setName(
        java.lang.String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }

    public java.lang.String getPassword() {
      return instance.getPassword();
    }
    public Builder setPassword(
        java.lang.String value) {
      copyOnWrite();
      instance.setPassword(value);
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
        return new com.oplus.pantaconnect.connection.DirectionDecisionParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "macAddress_",
            "advFreq_",
            "remoteIp_",
            "ssid_",
            "tag_",
            "deviceId_",
            "kscAlias_",
            "deviceKsc_",
            "name_",
            "password_",
          };
          java.lang.String info =
              "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.DirectionDecisionParams> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.DirectionDecisionParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.DirectionDecisionParams>(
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

  private static final com.oplus.pantaconnect.connection.DirectionDecisionParams DEFAULT_INSTANCE;
  static {
    DirectionDecisionParams defaultInstance = new DirectionDecisionParams();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      DirectionDecisionParams.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.DirectionDecisionParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<DirectionDecisionParams> PARSER;

  public static com.google.protobuf.Parser<DirectionDecisionParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
