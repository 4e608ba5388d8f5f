package ble;

/**
 * Static state shared by every caller without locking. buildAdvertiseName resets it and rebuilds
 * it on each call.
 */
public abstract class AdvertiseFlags {

    public static boolean sIsMovOpen = true;

    /**
     * Bit 0 is set initially and again by every resetMode, so it is present after each rebuild.
     */
    public static int sFlags = 0x01;

    /**
     * Value 1 sets 0x40 and value 2 sets 0x20. Other values add nothing. Bits are only ever ORed
     * in, and only resetMode or setFlags clears them.
     */
    public static void applyModeFlag(int state) {
        switch (state) {
            case 1:
                sFlags |= 0x40;
                break;
            case 2:
                sFlags |= 0x20;
                break;
            default:

                break;
        }
    }

    /**
     * The Boolean is unboxed on assignment, so null throws NullPointerException.
     */
    public static void setMovSwitch(Boolean mIsMovOpen) {
        AdvertiseFlags.sIsMovOpen = mIsMovOpen;
    }

    public static void setFlags(int oFlags) {
        AdvertiseFlags.sFlags = oFlags;
    }

    public static boolean isMovSwitchEnabled() {
        return AdvertiseFlags.sIsMovOpen;
    }

    public static int getFlags() {
        return AdvertiseFlags.sFlags;
    }

    /**
     * Each hasBit method is named by the hex mask it tests, so hasBit40 tests 0x40. The Alt,
     * Second and Third variants test the same masks as their plain forms.
     */
    public static boolean hasBit40(int flags) {
        return !((flags & 0x40) != 0x40);
    }

    public static boolean hasBit8(int flags) {
        return !((flags & 0x08) != 0x08);
    }

    public static boolean hasBit20(int flags) {
        return !((flags & 0x20) != 0x20);
    }

    public static boolean hasBit2(int data) {
        return !((data & 0x02) != 0x02);
    }

    public static boolean hasBit10(int flags) {
        return !((flags & 0x10) != 0x10);
    }

    public static boolean hasBit4(int flags) {
        return !((flags & 0x04) != 0x04);
    }

    public static boolean hasBit4Alt(int flags) {
        return !((flags & 0x04) != 0x04);
    }

    public static boolean hasBit1(int data) {
        return !((data & 0x01) != 0x01);
    }

    public static boolean hasBit40Alt(int data) {
        return !((data & 0x40) != 0x40);
    }

    public static boolean hasBit8Alt(int data) {
        return !((data & 0x08) != 0x08);
    }

    public static boolean hasBit4Second(int data) {
        return !((data & 0x04) != 0x04);
    }

    public static boolean hasBit8Second(int data) {
        return !((data & 0x08) != 0x08);
    }

    public static boolean hasBit2Alt(int data) {
        return !((data & 0x02) != 0x02);
    }

    public static boolean hasBit20Alt(int data) {
        return !((data & 0x20) != 0x20);
    }

    public static boolean hasBit10Alt(int data) {
        return !((data & 0x10) != 0x10);
    }

    public static boolean hasBit1Alt(int data) {
        return !((data & 0x01) != 0x01);
    }

    public static boolean hasBit1Second(int data) {
        return !((data & 0x01) != 0x01);
    }

    /**
     * True when either mode bit from applyModeFlag is present.
     */
    public static boolean hasBit40OrBit20(int data) {
        return hasBit40(data) || hasBit20(data);
    }

    public static boolean hasBit1Third(int data) {
        return !((data & 0x01) != 0x01);
    }

    /**
     * 重设标志位
     */
    public static void resetMode() {
        setFlags(0x01);
    }


    /**
     * 标志位置于8
     *
     * @param flags
     */
    public static void enableFlag8(boolean flags) {
        if (flags) {
            sFlags |= 0x08;
        }
    }


    /**
     * 标志位置于2
     *
     * @param flags
     */
    public static void enableFlag2(boolean flags) {
        if (flags) {
            sFlags |= 0x02;
        }
    }

    /**
     * 标志位置于10
     *
     * @param flags
     */
    public static void enableFlag10(boolean flags) {
        if (flags) {
            sFlags |= 0x10;
        }
    }


    /**
     * 标志位置于4
     *
     * @param flags
     */
    public static void enableFlag4(boolean flags) {
        if (flags) {
            sFlags |= 0x04;
        }
    }


}
