package app.protocol;

/**
 * One message of the file share channel: the method type (the ShareProto.ShareIndex field number
 * of its body), the side that sent it, and the serialized ShareProto body.
 */
public final class ShareMessage {

    public final int methodType;
    public final DeviceType deviceType;
    public final byte[] data;

    public ShareMessage(int methodType, DeviceType deviceType, byte[] data) {
        this.methodType = methodType;
        this.deviceType = deviceType;
        this.data = data != null ? data : new byte[0];
    }

    public int getMethodType() {
        return methodType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ShareMessage(methodType=" + methodType + ", deviceType=" + deviceType + ", size=" + data.length + ")";
    }
}
