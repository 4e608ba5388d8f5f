package model;

/**
 * Why the car could not create the extra channel, by the code its service sends.
 */
public enum ChannelFailReason {
    UNKNOWN(-1);

    public final int code;

    ChannelFailReason(int code) {
        this.code = code;
    }
}
