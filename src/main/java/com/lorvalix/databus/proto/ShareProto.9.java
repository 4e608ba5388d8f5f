package com.lorvalix.databus.proto;

import com.google.protobuf.AbstractMessageLite;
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
	public static final class CheckStatus extends GeneratedMessageLite<CheckStatus, CheckStatus.Builder> implements CheckStatusOrBuilder {
		public static final int AUTORECEIVE_FIELD_NUMBER = 3;
		private static volatile Parser<CheckStatus> PARSER;
		public static final int STEP_FIELD_NUMBER = 2;
		public static final int TASKID_FIELD_NUMBER = 1;
		private static final CheckStatus DEFAULT_INSTANCE;
		
		static {
			GeneratedMessageLite.registerDefaultInstance(CheckStatus.class, DEFAULT_INSTANCE = new CheckStatus());
		}
		
		private boolean autoReceive_;
		private int step_;
		private String taskId_;
		
		private CheckStatus() {
			this.taskId_ = "";
		}
		
		private void clearAutoReceive() {
			this.autoReceive_ = false;
		}
		
		private void clearStep() {
			this.step_ = 0;
		}
		
		private void clearTaskId() {
			this.taskId_ = getDefaultInstance().getTaskId();
		}
		
		@Override
		public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
			switch (method) {
				case BUILD_MESSAGE_INFO:
					return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\003\0\000\001\003\003\000\000\000\001\u0208\002\f\003\u0007", new Object[] {"taskId_", "step_", "autoReceive_"});
				case GET_DEFAULT_INSTANCE:
					return DEFAULT_INSTANCE;
				case GET_MEMOIZED_IS_INITIALIZED:
					return (byte) 1;
				case GET_PARSER:
					Parser<CheckStatus> parser = PARSER;
					if (parser == null) {
						synchronized (CheckStatus.class) {
							parser = PARSER;
							if (parser == null) {
								parser = new DefaultInstanceBasedParser<CheckStatus>(DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				case NEW_BUILDER:
					return new ShareProto.CheckStatus.Builder();
				case NEW_MUTABLE_INSTANCE:
					return new ShareProto.CheckStatus();
				case SET_MEMOIZED_IS_INITIALIZED:
					return null;
			}
			
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean getAutoReceive() {
			return this.autoReceive_;
		}
		
		@Override
		public Step getStep() {
			Step result = Step.forNumber(this.step_);
			return (result == null ? Step.UNRECOGNIZED : result);
		}
		
		@Override
		public int getStepValue() {
			return this.step_;
		}
		
		@Override
		public String getTaskId() {
			return this.taskId_;
		}
		
		@Override
		public ByteString getTaskIdBytes() {
			return ByteString.copyFromUtf8(this.taskId_);
		}
		
		private void setAutoReceive(boolean value) {
			this.autoReceive_ = value;
		}
		
		private void setStep(Step value) {
			this.step_ = value.getNumber();
		}
		
		private void setStepValue(int value) {
			this.step_ = value;
		}
		
		private void setTaskId(String value) {
			value.getClass();
			this.taskId_ = value;
		}
		
		private void setTaskIdBytes(ByteString value) {
			AbstractMessageLite.checkByteStringIsUtf8(value);
			this.taskId_ = value.toStringUtf8();
		}
		
		public static final class Builder extends GeneratedMessageLite.Builder<CheckStatus, ShareProto.CheckStatus.Builder> implements CheckStatusOrBuilder {
			private Builder() {
				super(CheckStatus.getBaseInstance());
			}
			
			public Builder clearAutoReceive() {
				copyOnWrite();
				CheckStatus.clearAutoReceiveOf(instance);
				return this;
			}
			
			public Builder clearStep() {
				copyOnWrite();
				CheckStatus.clearStepOf(instance);
				return this;
			}
			
			public Builder clearTaskId() {
				copyOnWrite();
				CheckStatus.clearTaskIdOf(instance);
				return this;
			}
			
			@Override
			public boolean getAutoReceive() {
				return ((CheckStatus) instance).getAutoReceive();
			}
			
			@Override
			public Step getStep() {
				return ((CheckStatus) instance).getStep();
			}
			
			@Override
			public int getStepValue() {
				return ((CheckStatus) instance).getStepValue();
			}
			
			@Override
			public String getTaskId() {
				return ((CheckStatus) instance).getTaskId();
			}
			
			@Override
			public ByteString getTaskIdBytes() {
				return ((CheckStatus) instance).getTaskIdBytes();
			}
			
			public Builder setAutoReceive(boolean value) {
				copyOnWrite();
				CheckStatus.setAutoReceiveOf(instance, value);
				return this;
			}
			
			public Builder setStep(Step value) {
				copyOnWrite();
				CheckStatus.setStepOf(instance, value);
				return this;
			}
			
			public Builder setStepValue(int value) {
				copyOnWrite();
				CheckStatus.setStepValueOf(instance, value);
				return this;
			}
			
			public Builder setTaskId(String value) {
				copyOnWrite();
				CheckStatus.setTaskIdOf(instance, value);
				return this;
			}
			
			public Builder setTaskIdBytes(ByteString value) {
				copyOnWrite();
				CheckStatus.setTaskIdBytesOf(instance, value);
				return this;
			}
		}
		
		public static void clearAutoReceiveOf(CheckStatus instance) {
			instance.clearAutoReceive();
		}
		
		public static void clearStepOf(CheckStatus instance) {
			instance.clearStep();
		}
		
		public static void clearTaskIdOf(CheckStatus instance) {
			instance.clearTaskId();
		}
		
		public static CheckStatus getBaseInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static CheckStatus getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static Parser<CheckStatus> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
		
		public static CheckStatus.Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}
		
		public static CheckStatus.Builder newBuilder(CheckStatus prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}
		
		public static CheckStatus parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}
		
		public static CheckStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static CheckStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static CheckStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static CheckStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static CheckStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static CheckStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static void setAutoReceiveOf(CheckStatus instance, boolean value) {
			instance.setAutoReceive(value);
		}
		
		public static void setStepOf(CheckStatus instance, Step value) {
			instance.setStep(value);
		}
		
		public static void setStepValueOf(CheckStatus instance, int value) {
			instance.setStepValue(value);
		}
		
		public static void setTaskIdOf(CheckStatus instance, String value) {
			instance.setTaskId(value);
		}
		
		public static void setTaskIdBytesOf(CheckStatus instance, ByteString value) {
			instance.setTaskIdBytes(value);
		}
	}
	
	public interface CheckStatusOrBuilder extends MessageLiteOrBuilder {
		boolean getAutoReceive();
		
		Step getStep();
		
		int getStepValue();
		
		String getTaskId();
		
		ByteString getTaskIdBytes();
	}
	
	public static final class NotifyStatus extends GeneratedMessageLite<NotifyStatus, NotifyStatus.Builder> implements NotifyStatusOrBuilder {
		public static final int AUTORECEIVE_FIELD_NUMBER = 4;
		private static volatile Parser<NotifyStatus> PARSER;
		public static final int STATUS_FIELD_NUMBER = 3;
		public static final int STEP_FIELD_NUMBER = 2;
		public static final int TASKID_FIELD_NUMBER = 1;
		private static final NotifyStatus DEFAULT_INSTANCE;
		
		static {
			GeneratedMessageLite.registerDefaultInstance(NotifyStatus.class, DEFAULT_INSTANCE = new NotifyStatus());
		}
		
		private boolean autoReceive_;
		private int status_;
		private int step_;
		private String taskId_;
		
		private NotifyStatus() {
			this.taskId_ = "";
		}
		
		private void clearAutoReceive() {
			this.autoReceive_ = false;
		}
		
		private void clearStatus() {
			this.status_ = 0;
		}
		
		private void clearStep() {
			this.step_ = 0;
		}
		
		private void clearTaskId() {
			this.taskId_ = getDefaultInstance().getTaskId();
		}
		
		@Override
		public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
			switch (method) {
				case BUILD_MESSAGE_INFO:
					return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\004\0\000\001\004\004\000\000\000\001\u0208\002\f\003\f\004\u0007", new Object[] {"taskId_", "step_", "status_", "autoReceive_"});
				case GET_DEFAULT_INSTANCE:
					return DEFAULT_INSTANCE;
				case GET_MEMOIZED_IS_INITIALIZED:
					return (byte) 1;
				case GET_PARSER:
					Parser<NotifyStatus> parser = PARSER;
					if (parser == null) {
						synchronized (NotifyStatus.class) {
							parser = PARSER;
							if (parser == null) {
								parser = new DefaultInstanceBasedParser<NotifyStatus>(DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				case NEW_BUILDER:
					return new ShareProto.NotifyStatus.Builder();
				case NEW_MUTABLE_INSTANCE:
					return new ShareProto.NotifyStatus();
				case SET_MEMOIZED_IS_INITIALIZED:
					return null;
			}
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean getAutoReceive() {
			return this.autoReceive_;
		}
		
		@Override
		public Status getStatus() {
			Status takeIf = Status.forNumber(this.status_);
			return (takeIf == null ? Status.UNRECOGNIZED : takeIf);
		}
		
		@Override
		public int getStatusValue() {
			return this.status_;
		}
		
		@Override
		public Step getStep() {
			Step takeIf = Step.forNumber(this.step_);
			return (takeIf == null ? Step.UNRECOGNIZED : takeIf);
		}
		
		@Override
		public int getStepValue() {
			return this.step_;
		}
		
		@Override
		public String getTaskId() {
			return this.taskId_;
		}
		
		@Override
		public ByteString getTaskIdBytes() {
			return ByteString.copyFromUtf8(this.taskId_);
		}
		
		private void setAutoReceive(boolean value) {
			this.autoReceive_ = value;
		}
		
		private void setStatus(Status value) {
			this.status_ = value.getNumber();
		}
		
		private void setStatusValue(int value) {
			this.status_ = value;
		}
		
		private void setStep(Step value) {
			this.step_ = value.getNumber();
		}
		
		private void setStepValue(int value) {
			this.step_ = value;
		}
		
		private void setTaskId(String value) {
			value.getClass();
			this.taskId_ = value;
		}
		
		private void setTaskIdBytes(ByteString value) {
			AbstractMessageLite.checkByteStringIsUtf8(value);
			this.taskId_ = value.toStringUtf8();
		}
		
		public static final class Builder extends GeneratedMessageLite.Builder<NotifyStatus, ShareProto.NotifyStatus.Builder> implements NotifyStatusOrBuilder {
			private Builder() {
				super(NotifyStatus.getBaseInstance());
			}
			
			public Builder clearAutoReceive() {
				copyOnWrite();
				NotifyStatus.clearAutoReceiveOf(instance);
				return this;
			}
			
			public Builder clearStatus() {
				copyOnWrite();
				NotifyStatus.clearStatusOf(instance);
				return this;
			}
			
			public Builder clearStep() {
				copyOnWrite();
				NotifyStatus.clearStepOf(instance);
				return this;
			}
			
			public Builder clearTaskId() {
				copyOnWrite();
				NotifyStatus.clearTaskIdOf(instance);
				return this;
			}
			
			@Override
			public boolean getAutoReceive() {
				return ((NotifyStatus) instance).getAutoReceive();
			}
			
			@Override
			public Status getStatus() {
				return ((NotifyStatus) instance).getStatus();
			}
			
			@Override
			public int getStatusValue() {
				return ((NotifyStatus) instance).getStatusValue();
			}
			
			@Override
			public Step getStep() {
				return ((NotifyStatus) instance).getStep();
			}
			
			@Override
			public int getStepValue() {
				return ((NotifyStatus) instance).getStepValue();
			}
			
			@Override
			public String getTaskId() {
				return ((NotifyStatus) instance).getTaskId();
			}
			
			public Builder setAutoReceive(boolean value) {
				copyOnWrite();
				NotifyStatus.setAutoReceiveOf(instance, value);
				return this;
			}
			
			public Builder setStatus(Status value) {
				copyOnWrite();
				NotifyStatus.setStatusOf(instance, value);
				return this;
			}
			
			public Builder setStatusValue(int value) {
				copyOnWrite();
				NotifyStatus.setStatusValueOf(instance, value);
				return this;
			}
			
			public Builder setStep(Step value) {
				copyOnWrite();
				NotifyStatus.setStepOf(instance, value);
				return this;
			}
			
			public Builder setStepValue(int value) {
				copyOnWrite();
				NotifyStatus.setStepValueOf(instance, value);
				return this;
			}
			
			public Builder setTaskId(String value) {
				copyOnWrite();
				NotifyStatus.setTaskIdOf(instance, value);
				return this;
			}
			
			@Override
			public ByteString getTaskIdBytes() {
				return ((NotifyStatus) instance).getTaskIdBytes();
			}
			
			public Builder setTaskIdBytes(ByteString value) {
				copyOnWrite();
				NotifyStatus.setTaskIdBytesOf(instance, value);
				return this;
			}
		}
		
		public static void clearAutoReceiveOf(NotifyStatus instance) {
			instance.clearAutoReceive();
		}
		
		public static void clearStatusOf(NotifyStatus instance) {
			instance.clearStatus();
		}
		
		public static void clearStepOf(NotifyStatus instance) {
			instance.clearStep();
		}
		
		public static void clearTaskIdOf(NotifyStatus instance) {
			instance.clearTaskId();
		}
		
		public static NotifyStatus getBaseInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static NotifyStatus getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static Parser<NotifyStatus> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
		
		public static NotifyStatus.Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}
		
		public static NotifyStatus.Builder newBuilder(NotifyStatus prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}
		
		public static NotifyStatus parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}
		
		public static NotifyStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static NotifyStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static NotifyStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static NotifyStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static NotifyStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static NotifyStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static void setAutoReceiveOf(NotifyStatus instance, boolean value) {
			instance.setAutoReceive(value);
		}
		
		public static void setStatusOf(NotifyStatus instance, Status value) {
			instance.setStatus(value);
		}
		
		public static void setStatusValueOf(NotifyStatus instance, int value) {
			instance.setStatusValue(value);
		}
		
		public static void setStepOf(NotifyStatus instance, Step value) {
			instance.setStep(value);
		}
		
		public static void setStepValueOf(NotifyStatus instance, int value) {
			instance.setStepValue(value);
		}
		
		public static void setTaskIdOf(NotifyStatus instance, String value) {
			instance.setTaskId(value);
		}
		
		public static void setTaskIdBytesOf(NotifyStatus instance, ByteString value) {
			instance.setTaskIdBytes(value);
		}
	}
	
	public interface NotifyStatusOrBuilder extends MessageLiteOrBuilder {
		boolean getAutoReceive();
		
		Status getStatus();
		
		int getStatusValue();
		
		Step getStep();
		
		int getStepValue();
		
		String getTaskId();
		
		ByteString getTaskIdBytes();
	}
}
