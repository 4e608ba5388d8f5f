package com.oplus.pantaconnect.agents;

public final class AgentEvent extends
    com.google.protobuf.GeneratedMessageLite<
        AgentEvent, AgentEvent.Builder> {
  private AgentEvent() {
    displayName_ = "";
  }
  public enum EventType
      implements com.google.protobuf.Internal.EnumLite {
    AGENT_FOUND(0),
    AGENT_LOST(1),
    AGENT_CONNECTED(2),
    AGENT_DISCONNECTED(3),
    EXTENSION_EVENT(4),
    PAYLOAD_RECEIVE(5),
    PAYLOAD_REQUEST(6),
    PAYLOAD_UPDATE(7),
    UNRECOGNIZED(-1),
    ;

    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static EventType forNumber(int value) {
      switch (value) {
        case 0: return AGENT_FOUND;
        case 1: return AGENT_LOST;
        case 2: return AGENT_CONNECTED;
        case 3: return AGENT_DISCONNECTED;
        case 4: return EXTENSION_EVENT;
        case 5: return PAYLOAD_RECEIVE;
        case 6: return PAYLOAD_REQUEST;
        case 7: return PAYLOAD_UPDATE;
        default: return null;
      }
    }

    private final int value;

    private EventType(int value) {
      this.value = value;
    }
  }

  private int type_;
  public com.oplus.pantaconnect.agents.AgentEvent.EventType getType() {
    com.oplus.pantaconnect.agents.AgentEvent.EventType result = com.oplus.pantaconnect.agents.AgentEvent.EventType.forNumber(type_);
    return result == null ? com.oplus.pantaconnect.agents.AgentEvent.EventType.UNRECOGNIZED : result;
  }
  private void setType(com.oplus.pantaconnect.agents.AgentEvent.EventType value) {
    type_ = value.getNumber();
  }

  private com.oplus.pantaconnect.agents.InternalAgentClient client_;
  public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
    return client_ == null ? com.oplus.pantaconnect.agents.InternalAgentClient.getDefaultInstance() : client_;
  }
  private void setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
    value.getClass();
  client_ = value;
    }

  private java.lang.String displayName_;
  public java.lang.String getDisplayName() {
    return displayName_;
  }
  private void setDisplayName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    displayName_ = value;
  }

  private com.oplus.pantaconnect.agents.ExtensionArgs extension_;
  public com.oplus.pantaconnect.agents.ExtensionArgs getExtension() {
    return extension_ == null ? com.oplus.pantaconnect.agents.ExtensionArgs.getDefaultInstance() : extension_;
  }
  private void setExtension(com.oplus.pantaconnect.agents.ExtensionArgs value) {
    value.getClass();
  extension_ = value;
    }

  private com.oplus.pantaconnect.agents.InternalPayloadBuffer payload_;
  public com.oplus.pantaconnect.agents.InternalPayloadBuffer getPayload() {
    return payload_ == null ? com.oplus.pantaconnect.agents.InternalPayloadBuffer.getDefaultInstance() : payload_;
  }
  private void setPayload(com.oplus.pantaconnect.agents.InternalPayloadBuffer value) {
    value.getClass();
  payload_ = value;
    }

  private int errorCode_;
  public int getErrorCode() {
    return errorCode_;
  }
  private void setErrorCode(int value) {
    errorCode_ = value;
  }

  public static com.oplus.pantaconnect.agents.AgentEvent parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.AgentEvent parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.AgentEvent, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.agents.AgentEvent.EventType getType() {
      return instance.getType();
    }
    public Builder setType(com.oplus.pantaconnect.agents.AgentEvent.EventType value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.InternalAgentClient getClient() {
      return instance.getClient();
    }
    public Builder setClient(com.oplus.pantaconnect.agents.InternalAgentClient value) {
      copyOnWrite();
      instance.setClient(value);
      return this;
      }

    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    public Builder setDisplayName(
        java.lang.String value) {
      copyOnWrite();
      instance.setDisplayName(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.ExtensionArgs getExtension() {
      return instance.getExtension();
    }
    public Builder setExtension(com.oplus.pantaconnect.agents.ExtensionArgs value) {
      copyOnWrite();
      instance.setExtension(value);
      return this;
      }

    public com.oplus.pantaconnect.agents.InternalPayloadBuffer getPayload() {
      return instance.getPayload();
    }
    public Builder setPayload(com.oplus.pantaconnect.agents.InternalPayloadBuffer value) {
      copyOnWrite();
      instance.setPayload(value);
      return this;
      }

    public int getErrorCode() {
      return instance.getErrorCode();
    }
    public Builder setErrorCode(int value) {
      copyOnWrite();
      instance.setErrorCode(value);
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
        return new com.oplus.pantaconnect.agents.AgentEvent();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "type_",
            "client_",
            "displayName_",
            "extension_",
            "payload_",
            "errorCode_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\f\u0002\t\u0003" +
              "\u0208\u0004\t\u0005\t\u0006\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.AgentEvent> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.AgentEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.AgentEvent>(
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

  private static final com.oplus.pantaconnect.agents.AgentEvent DEFAULT_INSTANCE;
  static {
    AgentEvent defaultInstance = new AgentEvent();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AgentEvent.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.AgentEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AgentEvent> PARSER;

  public static com.google.protobuf.Parser<AgentEvent> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
