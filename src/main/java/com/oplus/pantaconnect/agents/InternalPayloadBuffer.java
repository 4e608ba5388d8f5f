package com.oplus.pantaconnect.agents;

public final class InternalPayloadBuffer extends
    com.google.protobuf.GeneratedMessageLite<
        InternalPayloadBuffer, InternalPayloadBuffer.Builder> {
  private InternalPayloadBuffer() {
    data_ = com.google.protobuf.ByteString.EMPTY;
  }
  public enum TransferStatus
      implements com.google.protobuf.Internal.EnumLite {
    IN_PROGRESS(0),
    SUCCESS(1),
    FAILURE(2),
    CANCELED(3),
    UNRECOGNIZED(-1),
    ;

    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static TransferStatus forNumber(int value) {
      switch (value) {
        case 0: return IN_PROGRESS;
        case 1: return SUCCESS;
        case 2: return FAILURE;
        case 3: return CANCELED;
        default: return null;
      }
    }

    private final int value;

    private TransferStatus(int value) {
      this.value = value;
    }
  }

  private int type_;
  public com.oplus.pantaconnect.agents.InternalPayloadType getType() {
    com.oplus.pantaconnect.agents.InternalPayloadType result = com.oplus.pantaconnect.agents.InternalPayloadType.forNumber(type_);
    return result == null ? com.oplus.pantaconnect.agents.InternalPayloadType.UNRECOGNIZED : result;
  }
  private void setType(com.oplus.pantaconnect.agents.InternalPayloadType value) {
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

  private int id_;
  public int getId() {
    return id_;
  }
  private void setId(int value) {
    id_ = value;
  }

  private com.google.protobuf.ByteString data_;
  public com.google.protobuf.ByteString getData() {
    return data_;
  }
  private void setData(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    data_ = value;
  }

  private long totalLength_;
  public long getTotalLength() {
    return totalLength_;
  }
  private void setTotalLength(long value) {
    totalLength_ = value;
  }

  private long transferredLength_;
  public long getTransferredLength() {
    return transferredLength_;
  }
  private void setTransferredLength(long value) {
    transferredLength_ = value;
  }

  private int status_;
  public com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus getStatus() {
    com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus result = com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus.forNumber(status_);
    return result == null ? com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus.UNRECOGNIZED : result;
  }
  private void setStatus(com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus value) {
    status_ = value.getNumber();
  }

  public static com.oplus.pantaconnect.agents.InternalPayloadBuffer parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.agents.InternalPayloadBuffer parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.agents.InternalPayloadBuffer, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public com.oplus.pantaconnect.agents.InternalPayloadType getType() {
      return instance.getType();
    }
    public Builder setType(com.oplus.pantaconnect.agents.InternalPayloadType value) {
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

    public int getId() {
      return instance.getId();
    }
    public Builder setId(int value) {
      copyOnWrite();
      instance.setId(value);
      return this;
    }

    public com.google.protobuf.ByteString getData() {
      return instance.getData();
    }
    public Builder setData(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setData(value);
      return this;
    }

    public long getTotalLength() {
      return instance.getTotalLength();
    }
    public Builder setTotalLength(long value) {
      copyOnWrite();
      instance.setTotalLength(value);
      return this;
    }

    public long getTransferredLength() {
      return instance.getTransferredLength();
    }
    public Builder setTransferredLength(long value) {
      copyOnWrite();
      instance.setTransferredLength(value);
      return this;
    }

    public com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus getStatus() {
      return instance.getStatus();
    }
    public Builder setStatus(com.oplus.pantaconnect.agents.InternalPayloadBuffer.TransferStatus value) {
      copyOnWrite();
      instance.setStatus(value);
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
        return new com.oplus.pantaconnect.agents.InternalPayloadBuffer();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "type_",
            "client_",
            "id_",
            "data_",
            "totalLength_",
            "transferredLength_",
            "status_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\f\u0002\t\u0003" +
              "\u0004\u0004\n\u0005\u0002\u0006\u0002\u0007\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.agents.InternalPayloadBuffer> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.agents.InternalPayloadBuffer.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.agents.InternalPayloadBuffer>(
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

  private static final com.oplus.pantaconnect.agents.InternalPayloadBuffer DEFAULT_INSTANCE;
  static {
    InternalPayloadBuffer defaultInstance = new InternalPayloadBuffer();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      InternalPayloadBuffer.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.agents.InternalPayloadBuffer getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InternalPayloadBuffer> PARSER;

  public static com.google.protobuf.Parser<InternalPayloadBuffer> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
