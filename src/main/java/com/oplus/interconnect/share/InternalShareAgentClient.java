package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InternalShareAgentClient extends
    GeneratedMessageLite<InternalShareAgentClient, InternalShareAgentClient.Builder> implements
    InternalShareAgentClientOrBuilder {
  private InternalShareAgentClient() {
  }

  public static final int AGENTID_FIELD_NUMBER = 1;

  private String agentId_ = "";

  public String getAgentId() {
    return this.agentId_;
  }

  public ByteString getAgentIdBytes() {
    return ByteString.copyFromUtf8(this.agentId_);
  }

  private void setAgentId(String value) {
    value.getClass();
    this.agentId_ = value;
  }

  private void clearAgentId() {
    this.agentId_ = getDefaultInstance().getAgentId();
  }

  private void setAgentIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    this.agentId_ = value.toStringUtf8();
  }

  public static final int PKG_FIELD_NUMBER = 2;

  private String pkg_ = "";

  public String getPkg() {
    return this.pkg_;
  }

  public ByteString getPkgBytes() {
    return ByteString.copyFromUtf8(this.pkg_);
  }

  private void setPkg(String value) {
    value.getClass();
    this.pkg_ = value;
  }

  private void clearPkg() {
    this.pkg_ = getDefaultInstance().getPkg();
  }

  private void setPkgBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    this.pkg_ = value.toStringUtf8();
  }

  public static final int PID_FIELD_NUMBER = 3;

  private int pid_;

  public int getPid() {
    return this.pid_;
  }

  private void setPid(int value) {
    this.pid_ = value;
  }

  private void clearPid() {
    this.pid_ = 0;
  }

  public static final int APPNAME_FIELD_NUMBER = 4;

  private String appName_ = "";

  public String getAppName() {
    return this.appName_;
  }

  public ByteString getAppNameBytes() {
    return ByteString.copyFromUtf8(this.appName_);
  }

  private void setAppName(String value) {
    value.getClass();
    this.appName_ = value;
  }

  private void clearAppName() {
    this.appName_ = getDefaultInstance().getAppName();
  }

  private void setAppNameBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    this.appName_ = value.toStringUtf8();
  }

  public static InternalShareAgentClient parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static InternalShareAgentClient parseFrom(ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static InternalShareAgentClient parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static InternalShareAgentClient parseFrom(ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static InternalShareAgentClient parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }

  public static InternalShareAgentClient parseFrom(byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static InternalShareAgentClient parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static InternalShareAgentClient parseFrom(InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static InternalShareAgentClient parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static InternalShareAgentClient parseDelimitedFrom(InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static InternalShareAgentClient parseFrom(CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }

  public static InternalShareAgentClient parseFrom(CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static Builder newBuilder(InternalShareAgentClient prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code InternalShareAgentClient}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<InternalShareAgentClient, Builder> implements
      InternalShareAgentClientOrBuilder {
    // Construct using com.oplus.interconnect.share.InternalShareAgentClient.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public String getAgentId() {
      return instance.getAgentId();
    }

    @Override
    public ByteString getAgentIdBytes() {
      return instance.getAgentIdBytes();
    }

    public Builder setAgentId(String value) {
      copyOnWrite();
      instance.setAgentId(value);
      return this;
    }

    public Builder clearAgentId() {
      copyOnWrite();
      instance.clearAgentId();
      return this;
    }

    public Builder setAgentIdBytes(ByteString value) {
      copyOnWrite();
      instance.setAgentIdBytes(value);
      return this;
    }

    @Override
    public String getPkg() {
      return instance.getPkg();
    }

    @Override
    public ByteString getPkgBytes() {
      return instance.getPkgBytes();
    }

    public Builder setPkg(String value) {
      copyOnWrite();
      instance.setPkg(value);
      return this;
    }

    public Builder clearPkg() {
      copyOnWrite();
      instance.clearPkg();
      return this;
    }

    public Builder setPkgBytes(ByteString value) {
      copyOnWrite();
      instance.setPkgBytes(value);
      return this;
    }

    @Override
    public int getPid() {
      return instance.getPid();
    }

    public Builder setPid(int value) {
      copyOnWrite();
      instance.setPid(value);
      return this;
    }

    public Builder clearPid() {
      copyOnWrite();
      instance.clearPid();
      return this;
    }

    @Override
    public String getAppName() {
      return instance.getAppName();
    }

    @Override
    public ByteString getAppNameBytes() {
      return instance.getAppNameBytes();
    }

    public Builder setAppName(String value) {
      copyOnWrite();
      instance.setAppName(value);
      return this;
    }

    public Builder clearAppName() {
      copyOnWrite();
      instance.clearAppName();
      return this;
    }

    public Builder setAppNameBytes(ByteString value) {
      copyOnWrite();
      instance.setAppNameBytes(value);
      return this;
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InternalShareAgentClient();
      }
      case NEW_BUILDER: {
        return new InternalShareAgentClient.Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
            "agentId_",
            "pkg_",
            "pid_",
            "appName_",
          };
        String info =
            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208"
            + "\u0003\u0004\u0004\u0208";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Check again if PARSER is null within a synchronized statement
        Parser<InternalShareAgentClient> parser = PARSER;
        if (parser == null) {
          synchronized (com.oplus.interconnect.share.InternalShareAgentClient.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<InternalShareAgentClient>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
    }
    throw new NullPointerException();
  }

  private static final InternalShareAgentClient DEFAULT_INSTANCE;
  static {
    InternalShareAgentClient defaultInstance = new InternalShareAgentClient();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(InternalShareAgentClient.class, defaultInstance);
  }

  public static InternalShareAgentClient getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<InternalShareAgentClient> PARSER;

  public static Parser<InternalShareAgentClient> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
