package com.lorvalix.databus.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareProto {

  private ShareProto() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public interface DragTextOrBuilder extends
      MessageLiteOrBuilder {

    String getUniqueId();
    ByteString
        getUniqueIdBytes();

    int getTextTypeValue();
    TextType getTextType();

    String getDragText();
    ByteString
        getDragTextBytes();

    String getTargetText();
    ByteString
        getTargetTextBytes();

    int getX();

    int getY();
  }

  public  static final class DragText extends
      GeneratedMessageLite<
          DragText, DragText.Builder> implements
      DragTextOrBuilder {
    private DragText() {
      uniqueId_ = "";
      dragText_ = "";
      targetText_ = "";
    }
    public static final int UNIQUEID_FIELD_NUMBER = 1;
    private String uniqueId_;
    public String getUniqueId() {
      return uniqueId_;
    }
    public ByteString
        getUniqueIdBytes() {
      return ByteString.copyFromUtf8(uniqueId_);
    }
    private void setUniqueId(
        String value) {
      value.getClass();
    
      uniqueId_ = value;
    }
    private void clearUniqueId() {
      
      uniqueId_ = getDefaultInstance().getUniqueId();
    }
    private void setUniqueIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      uniqueId_ = value.toStringUtf8();
      
    }
  
    public static final int TEXTTYPE_FIELD_NUMBER = 2;
    private int textType_;
    public int getTextTypeValue() {
      return textType_;
    }
    public TextType getTextType() {
      TextType result = TextType.forNumber(textType_);
      return result == null ? TextType.UNRECOGNIZED : result;
    }
    private void setTextTypeValue(int value) {
      textType_ = value;
    }
    private void setTextType(TextType value) {
      textType_ = value.getNumber();
      
    }
    private void clearTextType() {
      
      textType_ = 0;
    }
  
    public static final int DRAGTEXT_FIELD_NUMBER = 3;
    private String dragText_;
    public String getDragText() {
      return dragText_;
    }
    public ByteString
        getDragTextBytes() {
      return ByteString.copyFromUtf8(dragText_);
    }
    private void setDragText(
        String value) {
      value.getClass();
    
      dragText_ = value;
    }
    private void clearDragText() {
      
      dragText_ = getDefaultInstance().getDragText();
    }
    private void setDragTextBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      dragText_ = value.toStringUtf8();
      
    }
  
    public static final int TARGETTEXT_FIELD_NUMBER = 4;
    private String targetText_;
    public String getTargetText() {
      return targetText_;
    }
    public ByteString
        getTargetTextBytes() {
      return ByteString.copyFromUtf8(targetText_);
    }
    private void setTargetText(
        String value) {
      value.getClass();
    
      targetText_ = value;
    }
    private void clearTargetText() {
      
      targetText_ = getDefaultInstance().getTargetText();
    }
    private void setTargetTextBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      targetText_ = value.toStringUtf8();
      
    }
  
    public static final int X_FIELD_NUMBER = 5;
    private int x_;
    public int getX() {
      return x_;
    }
    private void setX(int value) {
      
      x_ = value;
    }
    private void clearX() {
      
      x_ = 0;
    }
  
    public static final int Y_FIELD_NUMBER = 6;
    private int y_;
    public int getY() {
      return y_;
    }
    private void setY(int value) {
      
      y_ = value;
    }
    private void clearY() {
      
      y_ = 0;
    }
  
    public static DragText parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DragText parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DragText parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DragText parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DragText parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DragText parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DragText parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DragText parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DragText parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DragText parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DragText parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DragText parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DragText prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DragText, Builder> implements
        DragTextOrBuilder {
      // Construct using com.lorvalix.databus.proto.ShareProto.DragText.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public String getUniqueId() {
        return instance.getUniqueId();
      }
      public ByteString
          getUniqueIdBytes() {
        return instance.getUniqueIdBytes();
      }
      public Builder setUniqueId(
          String value) {
        copyOnWrite();
        instance.setUniqueId(value);
        return this;
      }
      public Builder clearUniqueId() {
        copyOnWrite();
        instance.clearUniqueId();
        return this;
      }
      public Builder setUniqueIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUniqueIdBytes(value);
        return this;
      }
  
  
      public int getTextTypeValue() {
        return instance.getTextTypeValue();
      }
      public Builder setTextTypeValue(int value) {
        copyOnWrite();
        instance.setTextTypeValue(value);
        return this;
      }
      public TextType getTextType() {
        return instance.getTextType();
      }
      public Builder setTextType(TextType value) {
        copyOnWrite();
        instance.setTextType(value);
        return this;
      }
      public Builder clearTextType() {
        copyOnWrite();
        instance.clearTextType();
        return this;
      }
  
  
      public String getDragText() {
        return instance.getDragText();
      }
      public ByteString
          getDragTextBytes() {
        return instance.getDragTextBytes();
      }
      public Builder setDragText(
          String value) {
        copyOnWrite();
        instance.setDragText(value);
        return this;
      }
      public Builder clearDragText() {
        copyOnWrite();
        instance.clearDragText();
        return this;
      }
      public Builder setDragTextBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDragTextBytes(value);
        return this;
      }
  
  
      public String getTargetText() {
        return instance.getTargetText();
      }
      public ByteString
          getTargetTextBytes() {
        return instance.getTargetTextBytes();
      }
      public Builder setTargetText(
          String value) {
        copyOnWrite();
        instance.setTargetText(value);
        return this;
      }
      public Builder clearTargetText() {
        copyOnWrite();
        instance.clearTargetText();
        return this;
      }
      public Builder setTargetTextBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTargetTextBytes(value);
        return this;
      }
  
  
      public int getX() {
        return instance.getX();
      }
      public Builder setX(int value) {
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      public Builder clearX() {
        copyOnWrite();
        instance.clearX();
        return this;
      }
  
  
      public int getY() {
        return instance.getY();
      }
      public Builder setY(int value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DragText();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "uniqueId_",
              "textType_",
              "dragText_",
              "targetText_",
              "x_",
              "y_",
            };
            String info =
                "\0\u0006\0\0\u0001\u0006\u0006\0\0\0\u0001\u0208\u0002" +
                "\f\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<DragText> parser = PARSER;
          if (parser == null) {
            synchronized (DragText.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<DragText>(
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


    private static final DragText DEFAULT_INSTANCE;
    static {
      DragText defaultInstance = new DragText();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        DragText.class, defaultInstance);
    }

    public static DragText getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<DragText> PARSER;

    public static com.google.protobuf.Parser<DragText> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

}
