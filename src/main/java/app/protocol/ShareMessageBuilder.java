package app.protocol;

import com.google.protobuf.MessageLite;

/**
 * Builds a ShareMessage from a ShareProto body.
 */
public final class ShareMessageBuilder {

    public DeviceType deviceType = DeviceType.PHONE;
    public int methodType;

    public ShareMessage build(MessageLite body) {
        return new ShareMessage(methodType, deviceType, body.toByteArray());
    }
}
