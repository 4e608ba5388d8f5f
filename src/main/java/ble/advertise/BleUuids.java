package ble.advertise;

import java.util.UUID;

/**
 * Constants are named by their 16-bit short value. Most sit on the Bluetooth base UUID, so
 * uuidFromShort can rebuild them from the short value.
 */
public abstract class BleUuids
{
    public static final UUID UUID_9985 = UUID.fromString("00009985-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9986 = UUID.fromString("00009986-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9987 = UUID.fromString("00009987-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9989 = UUID.fromString("00009989-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9988 = UUID.fromString("00009988-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9999 = UUID.fromString("00009999-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9998 = UUID.fromString("00009998-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9997 = UUID.fromString("00009997-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9996 = UUID.fromString("00009996-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9995 = UUID.fromString("00009995-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9994 = UUID.fromString("00009994-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9993 = UUID.fromString("00009993-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9992 = UUID.fromString("00009992-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9991 = UUID.fromString("00009991-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9990 = UUID.fromString("00009990-0000-1000-8000-00805f9b34fb");

    /**
     * buildStringAdvertise falls back to UUID_3333 when neither alternative UUID applies.
     */
    public static final UUID UUID_3333 = UUID.fromString("00003333-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_6666 = UUID.fromString("00006666-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_3334 = UUID.fromString("00003334-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9981 = UUID.fromString("00009981-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_6667 = UUID.fromString("00006667-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_6668 = UUID.fromString("00006668-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_6669 = UUID.fromString("00006669-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_9898 = UUID.fromString("00009898-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9897 = UUID.fromString("00009897-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9896 = UUID.fromString("00009896-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9895 = UUID.fromString("00009895-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9894 = UUID.fromString("00009894-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9892 = UUID.fromString("00009892-0000-1000-8000-00805f9b34fb");

    /**
     * 0x2902 is the standard Client Characteristic Configuration Descriptor, written to turn GATT
     * notifications or indications on.
     */
    public static final UUID UUID_2902 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_8881 = UUID.fromString("00008881-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_8181         = UUID.fromString("00008181-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_8182         = UUID.fromString("00008182-0000-1000-8000-00805f9b34fb");

    /**
     * UUID_3331 and UUID_8083 use a different tail from the base UUID, so uuidFromShort cannot
     * produce them. parseScanResult only parses records whose service UUIDs include UUID_3331.
     */
    public static final UUID UUID_3331 = UUID.fromString("00003331-0000-1000-8000-008123456789");
    public static final UUID UUID_8083 = UUID.fromString("00008083-0000-1000-8000-008123456789");
    /**
     * The characteristic both iBeacon ends write and notify on (IBeaconDevice, IBeaconDeviceManager):
     * UUID_8083, which nothing else uses.
     */
    public static final UUID CHARACTERISTIC_UUID_IBEACON = UUID_8083;

    public static final UUID UUID_9955 = UUID.fromString("00009955-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9954 = UUID.fromString("00009954-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_9953 = UUID.fromString("00009953-0000-1000-8000-00805f9b34fb");
}
