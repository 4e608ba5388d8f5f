package app.share;

import android.content.Context;

import app.solleto.device.SolletoDeviceHolder;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import r3.FileSizeFormatter;

/**
 * Stateless formatting and parsing helpers. The parse and format methods log failures and return a
 * fallback rather than throwing.
 */
public final class FormatUtils {
    private static final String TAG = "FormatUtils";
    public static final FormatUtils INSTANCE = new FormatUtils();

    public static final int clampPercent(int percent) {
        return percent < 0 ? 0 : Math.min(percent, 100);
    }

    /**
     * The result is always exactly 12 characters for non-null input. "abc" gets 9 trailing spaces,
     * longer strings are cut, and null gives "".
     */
    public static final String padOrTrim(String s) {
        String result;
        /* 最大长度，格式化后的长度 设置为12 */
        int maxLength = 12;
        // 获取字符串长度
        if (s != null) {
            int length = s.length();
            if (length > maxLength) {
                result = s.substring(0, maxLength);
            } else {
                StringBuilder builder = new StringBuilder(s);
                for (int i = length; i < maxLength; i++) {
                    builder.append(" ");
                }
                result = builder.toString();
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * If formatting throws, the size shown falls back to the formatted zero size. A throw from
     * that second call is not caught.
     */
    public static final String formatFileSize(Context context, long size) {
        String formatSize = "";
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(context);
        Throwable throwable = null;
        try {
            formatSize = fileSizeFormatter.format(size);
        } catch (Throwable t) {
            throwable = t;
        }

        if (throwable != null) {
            SolleToLog.logError(TAG, throwable.toString());
            formatSize = fileSizeFormatter.format(0L);
        }
        return formatSize;
    }

    public static final String formatIpAddress(int ipaddress) {
        String result = String.format("%d.%d.%d.%d", Arrays.copyOf(
                new Object[]{Integer.valueOf((ipaddress & 255) << 0 >> 0), Integer.valueOf((ipaddress & 65280) >> 8), Integer.valueOf((ipaddress & 16711680) >> 16), Integer.valueOf((ipaddress >> 24) & 255)}, 4));
        return result;
    }

    // Minutes within the hour and seconds within the minute, prefixed with a left-to-right mark
    public static final String formatDuration(long seconds) {
        long day = seconds / 86400;
        long hour = seconds / 3600;
        long minite = seconds / 60;
        long secondss = seconds - (minite * 60);
        long minites = (minite - ((24 * 60) * day)) - ((hour - (24 * day)) * 60);
        String result = secondss + "";
        return "\u200e" + minites + " : " + (secondss < 10 ? "0" + secondss : result + "");
    }

    /**
     * macString must not be null. If it has any colon it is returned unchanged. Otherwise a colon
     * goes after every odd index except the last, so "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
     */
    public static final String formatMacAddress(String macString) {
        int i = 0;
        if (macString.contains(":")) {
            return macString;
        }
        char[] chars = macString.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (char item : chars) {
            buffer.append(item);
            if (i % 2 != 0 && i != chars.length - 1) {
                buffer.append(":");
            }
            i++;
        }
        return buffer.toString();
    }

    /**
     * Strips colons before measuring, so "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF". Null gives "".
     */
    public static final String normalizeMac(String macAddr) {
        int maxLength = 12;
        String macStr = macAddr != null ? macAddr.replace(":", "") : "";
        if (macStr.length() > maxLength) {
            return macStr.substring(0, maxLength);
        }
        return macStr;
    }

    public static final String formatDeviceName(SolletoDeviceHolder solletoDeviceHolder) {
        if (solletoDeviceHolder == null) {
            return "";
        }
        String deviceMac = solletoDeviceHolder.getBleMac();
        int maxLength = 12;

        // A normal vendor code or a special device always gets its MAC with colons removed.
        if (!DeviceUtil.isNormalCode(solletoDeviceHolder.getVender())) {
            if (!DeviceUtil.isSpecialDevice(solletoDeviceHolder)) {
                if (deviceMac.replace(":", "").length() > maxLength) {
                    return deviceMac.substring(0, maxLength);
                }

                return deviceMac;
            }
        }
        return deviceMac.replace(":", "");
    }

    public static final boolean parseBooleanSafe(String value, boolean defaultValue) {
        try {
            return Boolean.parseBoolean(value);
        } catch (Throwable t) {
            SolleToLog.logError(TAG, "parseInt error value:" + value);
        }

        return defaultValue;
    }

    public static final int parseIntSafe(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * Null returns defaultValue without logging. Only a parse failure is logged.
     */
    public static final int parseIntOrDefault(String value, int defaultValue) {
        Throwable throwable = null;
        try {
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Throwable t) {
            throwable = t;
        }

        if (throwable != null) {
            SolleToLog.logError(TAG, "parseInt error value:" + value);
        }
        return defaultValue;
    }

    /**
     * For example ("ff", 16, 0) returns 255, while "zz" logs and returns 0.
     */
    public static final int parseIntWithRadix(String value, int radix, int defaultValue) {
        Throwable throwable = null;
        try {
            if (value != null) {
                return Integer.parseInt(value, radix);
            }
        } catch (Throwable t) {
            throwable = t;
        }

        Throwable ex = throwable;
        if (ex != null) {
            SolleToLog.logError(TAG, "parseInt error value:" + value);
        }
        return defaultValue;
    }

    /**
     * Formats with the default locale's digits. If that throws, the plain String.valueOf result is
     * kept.
     */
    public static final String formatLocalizedInt(int value) {
        String result = String.valueOf(value);
        Throwable throwable = null;
        try {
            Locale locale = Locale.getDefault();
            String pattern = "%d";
            Object[] args = new Object[]{Integer.valueOf(value)};
            result = String.format(locale, pattern, Arrays.copyOf(args, 1));
        } catch (Throwable t) {
            throwable = t;
        }

        if (throwable != null) {
            SolleToLog.logError(TAG, throwable.toString());
        }
        return result;
    }

    /**
     * 45 becomes 0.45 and formats as "45%". Only a plain space before the percent sign is removed.
     */
    public static final String formatPercent(int value){
        Locale defaultLocale = Locale.getDefault();
        double originPercent = value / 100.0;
        String formattedString = NumberFormat.getPercentInstance(defaultLocale).format(originPercent);
        formattedString = formattedString.replace(" %", "%");
        return formattedString;
    }

    /**
     * The mime type of the video at path, read from its ISO media "ftyp" box: video/quicktime,
     * video/3gpp or video/mp4; "unknown" for another container.
     */
    public static String getVideoFormat(String path) throws java.io.IOException {
        byte[] head = new byte[12];
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(path))) {
            in.readFully(head);
        } catch (java.io.EOFException e) {
            return "unknown";
        }
        if (!"ftyp".equals(new String(head, 4, 4, java.nio.charset.StandardCharsets.US_ASCII))) {
            return "unknown";
        }
        String brand = new String(head, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
        if (brand.equals("qt  ")) {
            return "video/quicktime";
        }
        return brand.startsWith("3g") ? "video/3gpp" : "video/mp4";
    }
}
