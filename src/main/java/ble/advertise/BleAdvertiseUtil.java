package ble.advertise;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseData.Builder;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.text.TextUtils;

import app.share.DeviceUtil;
import app.share.SolleToLog;
import ble.BleData;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import static ble.advertise.BleUuids.UUID_3331;
import static ble.advertise.BleUuids.UUID_3333;
import static ble.advertise.BleUuids.UUID_3334;
import static ble.advertise.BleUuids.UUID_6666;
import static ble.advertise.BleUuids.UUID_6667;
import static ble.advertise.BleUuids.UUID_6668;
import static ble.advertise.BleUuids.UUID_6669;
import static ble.advertise.BleUuids.UUID_8181;
import static ble.advertise.BleUuids.UUID_8182;

public abstract class BleAdvertiseUtil
{
    /**
     * Left-pads a single hex digit to two, so "a" becomes "0a". Null gives "00", and longer
     * strings come back unchanged.
     */
    public static String padHex(String hex)
    {
        if (hex == null) {
            return "00";
        }
        return hex.length() == 1 ? "0" + hex : hex;
    }

    //region ---- 解析蓝牙广播内容 ----
    public static BleData parseScanResult(ScanResult result)
    {
        // Callers get null, not this empty object, whenever the checks below fail.
        BleData bleData = new BleData("", "", "");
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
        byte[] bytes = scanRecord.getBytes();
        // Byte 61 is the last index read below, so 61 bytes or fewer are rejected.
        if (serviceUuids == null || bytes == null || bytes.length <= 61) {
            return null;
        }
        // 广播的服务UUID中包含这个UUID，才认为是需要解析的内容
        ParcelUuid deiveInfoUuid = new ParcelUuid(UUID_3331);
        if (!serviceUuids.contains(deiveInfoUuid)) {
            return null;
        }
        bleData.setVender(Byte.toUnsignedInt(bytes[23]));
        // The flag is read signed, unlike vender, so values above 0x7f come out negative.
        bleData.setBleFlag((int)bytes[24]);
        // 设备类型由两个字节拼成16进制字符串
        int bleDeviceType1 = Byte.toUnsignedInt(bytes[33]);
        int bleDeviceType2 = Byte.toUnsignedInt(bytes[34]);

        // Each byte is converted without padding, so the type is 2 to 4 chars. For example,
        // 0x0a,0x05 gives "a5", while 0x1a,0x25 gives "1a25".
        String deviceTypeStr1 = Integer.toHexString(bleDeviceType1);
        String deviceTypeStr2 = Integer.toHexString(bleDeviceType2);
        String deviceType = deviceTypeStr1 + deviceTypeStr2;
        bleData.setDeviceType(deviceType);
        // 从第25字节起取6个字节
        String idTop6ByteString = new String(bytes, 25, 6, StandardCharsets.UTF_8);
        // 从第35字节起取10个字节
        String idEnd10ByteString = new String(bytes, 35, 10, StandardCharsets.UTF_8);
        // 拼接后去掉首尾空白
        bleData.setDeviceId((idTop6ByteString + idEnd10ByteString).trim());
        String deviceName = extractName(bytes);
        bleData.setDeviceName(deviceName);
        // The version is also read as a signed byte.
        int deviceVersion = bytes[61];
        bleData.setDeviceVersion(deviceVersion);
        return bleData;
    }
    //endregion

    public static ParcelUuid uuidFromShort(String shortUuidStr)
    {
        // The short value must be four hex digits. For example, "012a" gives
        // 0000012a-0000-1000-8000-00805f9b34fb.
        String baseUuid = "0000xxxx-0000-1000-8000-00805f9b34fb";
        String fullUuid = baseUuid.replace("xxxx", shortUuidStr);
        return new ParcelUuid(UUID.fromString(fullUuid));
    }

    /**
     * Reads bytes 45 to 60, so at least 61 bytes are required. trim also strips NUL padding, since
     * it removes every char up to U+0020. The tab test looks at the untrimmed text, so only a tab
     * decoded from byte 60 adds the ellipsis.
     */
    public static String extractName(byte[] bytes)
    {
        // 从第45字节起取16个字节作为设备名称
        String deviceName = new String(bytes, 45, 16, StandardCharsets.UTF_8);
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        // trim掉空格，以制表符结尾时追加省略号
        return deviceName.endsWith("\t") ? deviceName.trim() + "..." : deviceName.trim();
    }

    /**
     * This builder and those below return null for null or empty input. The 6668 and 6666 variants
     * add service data without listing the UUID as a service UUID.
     */
    public static AdvertiseData buildRawData(byte[] data)
    {
        return (null == data || data.length == 0) ? null
                : (new Builder()).addServiceData(new ParcelUuid(UUID_6668), data).build();
    }

    public static AdvertiseData buildBytesDataT(byte[] data)
    {
        return (null != data && data.length > 0) ? (new Builder())
                .addServiceData(new ParcelUuid(UUID_6667), data)
                .addServiceUuid(new ParcelUuid(UUID_6667))
                .build() : null;
    }

    public static AdvertiseData buildDataWithUuidV(byte[] data)
    {
        return (null != data && data.length > 0) ? (new Builder())
                .addServiceData(new ParcelUuid(UUID_6669), data)
                .addServiceUuid(new ParcelUuid(UUID_6669))
                .build(): null;
    }

    public static AdvertiseData buildStringDataR(String text)
    {
        return !TextUtils.isEmpty(text) ? (new Builder())
                .addServiceData(new ParcelUuid(UUID_3334), text.getBytes(StandardCharsets.UTF_8))
                .addServiceUuid(new ParcelUuid(UUID_3334))
                .build(): null;
    }

    public static AdvertiseData buildBytesDataQ(byte[] data)
    {
        return (null == data || data.length == 0) ? null
                : (new Builder()).addServiceData(new ParcelUuid(UUID_6666), data).build();
    }

    /**
     * UUID_3333 is the default. When DeviceUtil.isBrandOnePlus() is true it becomes UUID_8181;
     * otherwise it becomes UUID_8182 if oneplusUuid is set. On that second path oneplusUuid is
     * unboxed, so it must not be null.
     */
    public static AdvertiseData buildStringAdvertise(String data, Boolean oneplusUuid)
    {
        AdvertiseData advertiseData = null;

        if (!TextUtils.isEmpty(data))
        {
            advertiseData = (new Builder())
                    .addServiceData(new ParcelUuid(UUID_3333), data.getBytes(StandardCharsets.UTF_8))
                    .addServiceUuid(new ParcelUuid(UUID_3333))
                    .build();
            if (DeviceUtil.isBrandOnePlus())
            {
                advertiseData = (new Builder())
                        .addServiceData(new ParcelUuid(UUID_8181), data.getBytes(StandardCharsets.UTF_8))
                        .addServiceUuid(new ParcelUuid(UUID_8181))
                        .build();
            } else {
                if (oneplusUuid) {
                    advertiseData = (new Builder())
                            .addServiceData(new ParcelUuid(UUID_8182), data.getBytes(StandardCharsets.UTF_8))
                            .addServiceUuid(new ParcelUuid(UUID_8182))
                            .build();
                }
            }
        }
        return advertiseData;
    }

    /**
     * The short UUID is flag then vender as two-digit hex, so flag 0x01 and vender 0x2a give
     * "012a". The payload is the 6-byte id head. It lists UUID_3331, which parseScanResult
     * requires.
     */
    public static AdvertiseData buildCompatAdvertise(BleData bleData)
    {
        AdvertiseData advertiseData = null;

        if (null != bleData) {
            String flagStrB = Integer.toHexString(bleData.getBleFlag());
            flagStrB = padHex(flagStrB);

            String venderStrB = Integer.toHexString(bleData.getVender());
            venderStrB = padHex(venderStrB);

            String data = splitPayload(bleData)[0];
            if (!TextUtils.isEmpty(data)) {

                advertiseData = (new Builder())
                        .addServiceData(uuidFromShort(flagStrB + venderStrB), data.getBytes(StandardCharsets.UTF_8))
                        .addServiceUuid(new ParcelUuid(UUID_3331))
                        .build();
            }
        }
        return advertiseData;
    }

    /**
     * The device type halves are swapped, so "1a25" gives the short UUID "251a". getDeviceType
     * must be at least 4 chars or substring throws. The payload is the 27-byte block.
     */
    public static AdvertiseData buildCompatAdvertiseB(BleData bleData)
    {
        AdvertiseData advertiseData = null;

        if (null != bleData) {
            String data = splitPayload(bleData)[1];
            if (!TextUtils.isEmpty(data)) {
                advertiseData = (new Builder())
                        .addServiceData(uuidFromShort(bleData.getDeviceType().substring(2, 4) + bleData.getDeviceType().substring(0, 2)), data.getBytes(StandardCharsets.UTF_8))
                        .build();
            }
        }
        return advertiseData;
    }

    public static String[] splitPayload(BleData bleData)
    {
        if (null == bleData) {
            return null;
        }
        // The version is narrowed to one byte, keeping only its low 8 bits.
        return splitPayloadBytes(bleData.getDeviceId().getBytes(StandardCharsets.UTF_8), bleData.getDeviceName().getBytes(StandardCharsets.UTF_8), (byte) bleData.getDeviceVersion());
    }

    /**
     * Produces a 6-byte id head and a 27-byte block: id bytes 6 to 15 go at 0 to 9, name bytes at
     * 10 to 25 and the version at 26. Short input is zero-padded and long input is cut. A null or
     * empty id returns {null, null}.
     */
    public static String[] splitPayloadBytes(byte[] bytes, byte[] name, byte versionValue)
    {
        String[] result = new String[2];
        byte[] idHead = new byte[6];
        byte[] block = new byte[27];
        if (null == bytes || bytes.length < 1) {
            return result;
        }
        try
        {
            for (int i = 0; i < idHead.length; ++i)
            {
                if (bytes.length - 1 < i) {
                    idHead[i] = 0;
                } else {
                    idHead[i] = bytes[i];
                }
            }
            // block.length - 17 is 10, the length of the id tail.
            for (int i = 0; i < block.length - 17; ++i)
            {
                if (bytes.length > i + 6) {
                    block[i] = bytes[i + 6];
                } else {
                    block[i] = 0;
                }
            }
            for (int i = 0; i < 16; ++i)
            {
                if (i < name.length) {
                    block[i + 10] = name[i];
                } else {
                    block[i + 10] = 0;
                }
            }
            block[26] = versionValue;
            // Bytes that are not valid UTF-8 become replacement chars, so these strings need not
            // re-encode to the same bytes.
            result[0] = new String(idHead, StandardCharsets.UTF_8);
            result[1] = new String(block, StandardCharsets.UTF_8);
        } catch (Exception e) {
            SolleToLog.logError("BleAdvertiserManager", "get data form ble adv error!");
        }
        return result;
    }
}
