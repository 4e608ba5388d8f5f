package app.protocol;

/**
 * The side that built a share message.
 */
public enum DeviceType2 {
    PHONE(1),
    CAR(2);

    public final int value;

    DeviceType2(int value) {
        this.value = value;
    }

    public static DeviceType2 fromValue(int value) {
        return value == 2 ? CAR : PHONE;
    }
}
