package app.protocol;

/**
 * The side that built a share message.
 */
public enum DeviceType {
    PHONE(1),
    CAR(2);

    public final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public static DeviceType fromValue(int value) {
        return value == 2 ? CAR : PHONE;
    }
}
