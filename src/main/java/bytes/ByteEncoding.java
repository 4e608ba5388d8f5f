package bytes;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public abstract class ByteEncoding {

    /**
     * Always returns exactly 4 bytes in the given order. For example, 0x01020304 gives 01 02 03 04
     * with BIG_ENDIAN and 04 03 02 01 with LITTLE_ENDIAN.
     */
    public static final byte[] intToBytes(int value, ByteOrder byteOrder) {
        Intrinsics.checkNotNullParameter(byteOrder, "byteOrder");
        byte[] array = ByteBuffer.allocate(4).order(byteOrder).putInt(value).array();
        Intrinsics.checkNotNullExpressionValue(array, "allocate(Int.SIZE_BYTES)\u2026der).putInt(this).array()");
        return array;
    }

    /**
     * Always returns exactly 2 bytes in the given order, the same way as intToBytes.
     */
    public static final byte[] shortToBytes(short value, ByteOrder byteOrder) {
        Intrinsics.checkNotNullParameter(byteOrder, "byteOrder");
        byte[] array = ByteBuffer.allocate(2).order(byteOrder).putShort(value).array();
        Intrinsics.checkNotNullExpressionValue(array, "allocate(Short.SIZE_BYTE\u2026r).putShort(this).array()");
        return array;
    }

    /**
     * There is no zero padding, and negative values come out as two's complement. For example, 255
     * gives "FF" and -1 gives "FFFFFFFF". Locale.ROOT keeps the uppercasing independent of the
     * device locale.
     */
    public static final String intToHex(int value) {
        String hexString = Integer.toHexString(value);
        Intrinsics.checkNotNullExpressionValue(hexString, "toHexString(this)");
        String upperCase = hexString.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        return upperCase;
    }

    /**
     * For example, -1 gives sixteen F characters.
     */
    public static final String longToHex(long value) {
        String hexString = Long.toHexString(value);
        Intrinsics.checkNotNullExpressionValue(hexString, "toHexString(this)");
        String upperCase = hexString.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        return upperCase;
    }
}
