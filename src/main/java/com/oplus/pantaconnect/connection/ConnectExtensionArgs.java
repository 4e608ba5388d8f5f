package com.oplus.pantaconnect.connection;

public final class ConnectExtensionArgs extends
    com.google.protobuf.GeneratedMessageLite<
        ConnectExtensionArgs, ConnectExtensionArgs.Builder> {
  private ConnectExtensionArgs() {
    pkg_ = "";
  }
  private boolean force_;
  public boolean getForce() {
    return force_;
  }
  private void setForce(boolean value) {
    force_ = value;
  }

  private boolean addBlacklist_;
  public boolean getAddBlacklist() {
    return addBlacklist_;
  }
  private void setAddBlacklist(boolean value) {
    addBlacklist_ = value;
  }

  private boolean isCloseAll_;
  public boolean getIsCloseAll() {
    return isCloseAll_;
  }
  private void setIsCloseAll(boolean value) {
    isCloseAll_ = value;
  }

  private int pid_;
  public int getPid() {
    return pid_;
  }
  private void setPid(int value) {
    pid_ = value;
  }

  private java.lang.String pkg_;
  public java.lang.String getPkg() {
    return pkg_;
  }
  private void setPkg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    pkg_ = value;
  }

  public static com.oplus.pantaconnect.connection.ConnectExtensionArgs parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.oplus.pantaconnect.connection.ConnectExtensionArgs parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.oplus.pantaconnect.connection.ConnectExtensionArgs, Builder> {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    public boolean getForce() {
      return instance.getForce();
    }
    public Builder setForce(boolean value) {
      copyOnWrite();
      instance.setForce(value);
      return this;
    }

    public boolean getAddBlacklist() {
      return instance.getAddBlacklist();
    }
    public Builder setAddBlacklist(boolean value) {
      copyOnWrite();
      instance.setAddBlacklist(value);
      return this;
    }

    public boolean getIsCloseAll() {
      return instance.getIsCloseAll();
    }
    public Builder setIsCloseAll(boolean value) {
      copyOnWrite();
      instance.setIsCloseAll(value);
      return this;
    }

    public int getPid() {
      return instance.getPid();
    }
    public Builder setPid(int value) {
      copyOnWrite();
      instance.setPid(value);
      return this;
    }

    public java.lang.String getPkg() {
      return instance.getPkg();
    }
    public Builder setPkg(
        java.lang.String value) {
      copyOnWrite();
      instance.setPkg(value);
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
        return new com.oplus.pantaconnect.connection.ConnectExtensionArgs();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "force_",
            "addBlacklist_",
            "isCloseAll_",
            "pid_",
            "pkg_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0007\u0002\u0007" +
              "\u0003\u0007\u0004\u0004\u0005\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.oplus.pantaconnect.connection.ConnectExtensionArgs> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.pantaconnect.connection.ConnectExtensionArgs.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.oplus.pantaconnect.connection.ConnectExtensionArgs>(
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

  private static final com.oplus.pantaconnect.connection.ConnectExtensionArgs DEFAULT_INSTANCE;
  static {
    ConnectExtensionArgs defaultInstance = new ConnectExtensionArgs();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConnectExtensionArgs.class, defaultInstance);
  }

  public static com.oplus.pantaconnect.connection.ConnectExtensionArgs getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ConnectExtensionArgs> PARSER;

  public static com.google.protobuf.Parser<ConnectExtensionArgs> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
