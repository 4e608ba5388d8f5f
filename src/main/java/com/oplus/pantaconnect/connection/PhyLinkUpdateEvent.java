package com.oplus.pantaconnect.connection;

public final class PhyLinkUpdateEvent extends
    com.google.protobuf.GeneratedMessageLite<
        PhyLinkUpdateEvent, PhyLinkUpdateEvent.Builder> {
  private PhyLinkUpdateEvent() {
    netDevice_ = "";
  }
  private int linkState_;
  public int getLinkState() {
    return linkState_;
  }
  private void setLinkState(int value) {
    linkState_ = value;
  }

  private int linkType_;
  public int getLinkType() {
    return linkType_;
  }
  private void setLinkType(int value) {
    linkType_ = value;
  }

  private int linkFreq_;
  public int getLinkFreq() {
    return linkFreq_;
  }
  private void setLinkFreq(int value) {
    linkFreq_ = value;
  }

  private java.lang.String netDevice_;
  public java.lang.String getNetDevice() {
    return netDevice_;
  }
  private void setNetDevice(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    netDevice_ = value;
  }

  public static com.oplus.pantaconnect.connection.PhyLinkUpdateEvent parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.PhyLinkUpdateEvent parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.PhyLinkUpdateEvent, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public int getLinkState() {
      return instance.getLinkState();
    }
    public Builder setLinkState(int value) {
      copyOnWrite();
      instance.setLinkState(value);
      return this;
    }

    public int getLinkType() {
      return instance.getLinkType();
    }
    public Builder setLinkType(int value) {
      copyOnWrite();
      instance.setLinkType(value);
      return this;
    }

    public int getLinkFreq() {
      return instance.getLinkFreq();
    }
    public Builder setLinkFreq(int value) {
      copyOnWrite();
      instance.setLinkFreq(value);
      return this;
    }

    public java.lang.String getNetDevice() {
      return instance.getNetDevice();
    }
    public Builder setNetDevice(
        java.lang.String value) {
      copyOnWrite();
      instance.setNetDevice(value);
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
        return new com.oplus.pantaconnect.connection.PhyLinkUpdateEvent();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "linkState_",
            "linkType_",
            "linkFreq_",
            "netDevice_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0004" +
              "\u0003\u0004\u0004\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.PhyLinkUpdateEvent> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.PhyLinkUpdateEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.PhyLinkUpdateEvent>(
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

  private static final com.oplus.pantaconnect.connection.PhyLinkUpdateEvent DEFAULT_INSTANCE;
  static {
    PhyLinkUpdateEvent defaultInstance = new PhyLinkUpdateEvent();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PhyLinkUpdateEvent.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.PhyLinkUpdateEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PhyLinkUpdateEvent> PARSER;

  public static com.google.protobuf.Parser<PhyLinkUpdateEvent> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
