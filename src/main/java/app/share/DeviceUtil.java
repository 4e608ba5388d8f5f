package app.share;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.OplusWifiManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.connection.softap.SoftApController;
import com.oplus.solleto.utils.AccountManger;
import com.oplus.pantanal.seedling.util.SeedlingTool;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import ble.AdvertiseFlags;

import app.solleto.device.SolletoDeviceHolder;

import feature.AppFeatureHelper;

import app.timeout.SolletoDevice;

/**
 * 设备与系统能力探测工具集合
 *
 * 模块说明：
 * - 设备识别：品牌、设备类型码、支持能力
 * - 无线/射频：Wi-Fi/P2P/SoftAP、频段判断、IP/MAC
 * - 存储/目录：路径选择、可用空间探测
 * - 系统能力：特性开关、包存在性、折叠态/任务栏
 * - 其他：随机串、名字截断、短暂休眠等
 */
public abstract class DeviceUtil {

    /** 缓存 oppo.version.exp 特性判定结果 */
    public static boolean sIsTestOs;
    /**
     * Guards sIsTestOs: once true, isExpVersion returns the stored value instead of computing it
     * again.
     */
    public static boolean sIsTestOsChecked;
    /** OplusWifiManager 实例（反射创建） */
    public static Object sWifiManager = createWifiManager();

    /** 将 long 安全转换为字符串表示 */
    public static String longToString(long value) {
        return String.valueOf(value);
    }

    /** Time stamps for the statistics reports: the same text as longToString */
    public static String formatTime(long time) {
        return longToString(time);
    }

    /** 获取默认内部存储路径；若为空则退化到固定值 */
    public static String getDefaultStoragePath() {
        // OSdkUtils may return null; the fixed path keeps the result non-null.
        File file = OSdkUtils.getMainExternalStorageDirectory();
        if (file == null) {
            file = new File("/storage/emulated/0");
        }
        return file.getAbsolutePath();
    }

    /** 从设备对象中拿到“传输速度/厂商编码” */
    public static int getVendor(SolletoDeviceHolder deviceExt) {
        SolletoDevice device = deviceExt instanceof SolletoDevice ? (SolletoDevice) deviceExt : null;
        if (device != null) {
            return device.getTransferSpeed();
        }
        // Holders that are not SolletoDevice report their device type instead; a null holder throws
        // inside this try and ends as 0.
        try {
            return deviceExt.getDeviceType();
        } catch (Exception e) {
            SolleToLog.logWarn("DeviceUtil", "can not get vender!");
            return 0;
        }
    }

    /** 标识是否为“占位 key”（如 xxx） */
    public static boolean isPlaceholderKey(String key) {
        // Null gives false; the match is exact and case-sensitive.
        return key != null && key.equals("xxx");
    }

    /**
     * 将字符串裁剪到指定的字节预算（UTF-8 估算），若超长则追加后缀。
     * 不处理代理对。
     */
    public static String truncateUtf8(String input, int budget, String ellipsis) {
        // Null gives "" with no ellipsis, and so does "", because the loop never runs.
        if (input == null) {
            return "";
        }
        char[] chars = input.toCharArray();
        // Example with budget 16 and "...": 13 bytes are usable. A 14-character ASCII name keeps
        // 13 characters plus "..." for 16 bytes. For 3-byte characters, four fit in 12 bytes and a
        // fifth would reach 15, so the output is four characters plus "...". A budget below the
        // ellipsis size leaves only the ellipsis.
        int usable = budget - ellipsis.getBytes(StandardCharsets.UTF_8).length;
        int used = 0;
        String result = "";
        int i;
        for (i = 0; i < chars.length; i++) {
            used += String.valueOf(chars[i]).getBytes(StandardCharsets.UTF_8).length;
            if (used > usable) {
                break;
            }
            result = result + chars[i];
        }
        // The ellipsis is added only when the loop stopped early; a string that fits exactly comes
        // back whole.
        return i < chars.length ? result + ellipsis : result;
    }

    /** 将名字截断到 16 字节内 */
    public static String truncate(String name) {
        return truncateUtf8(name, 16, "...");
    }

    /** 获取截断后的账号名 */
    public static String getTruncatedAccount() {
        return truncate(AccountManger.getInstance().getDisplayName());
    }

    /** 获取本地蓝牙设备名，若拿不到则退化到 Build.MODEL */
    public static String getBluetoothName(Context context) {
        if (context == null) {
            return "";
        }
        String bluetoothName = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // 读取蓝牙名前先确认已授予 BLUETOOTH_CONNECT
            if (adapter != null && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                bluetoothName = adapter.getName();
            } else {
                SolleToLog.logDebug("DeviceUtil", "should grant BLUETOOTH_CONNECT first");
            }
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", "getDeviceName: exception", e);
        }
        // Build.MODEL is used when there is no adapter, the permission is not granted (0 is
        // PackageManager.PERMISSION_GRANTED), the call threw, or the name is empty.
        return TextUtils.isEmpty(bluetoothName) ? Build.MODEL : bluetoothName;
    }

    /** 截断后的设备名 */
    public static String getTruncatedDeviceName(Context context) {
        return truncate(getBluetoothName(context));
    }

    /** 截断后的名字（优先账号，否则设备名） */
    public static String getDisplayName(Context context) {
        String account = getTruncatedAccount();
        return TextUtils.isEmpty(account) ? getTruncatedDeviceName(context) : account;
    }

    /** 未截断的名字（优先账号，否则设备名） */
    public static String getDeviceName(Context context) {
        String name = AccountManger.getInstance().getDisplayName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return getBluetoothName(context);
    }

    /** 转换为“安全名” */
    public static String toSafeName(String value) {
        return IdGenerator.generate(value);
    }

    /**
     * Frequencies in MHz with exclusive bounds: 2412 gives true, while 2400 and 2500 give false.
     */
    public static boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Exclusive bounds: 5180 gives true, while 4900 and 5900 give false.
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /** 将频段转成人类可读名字 */
    public static String bandName(int band) {
        // The 5 GHz test runs first. Any value outside both ranges, including 0, comes back as its
        // decimal text, e.g. 6115 gives "6115".
        return is5GHz(band) ? "5G" : is24GHz(band) ? "2.4G" : String.valueOf(band);
    }

    /**
     * 判定对端是否支持并发传输（5G concurrent）
     * 根据 BLE 广告 flag 以及 support-info
     */
    public static boolean canUseConcurrent(SolletoDevice device) {
        if (device == null) {
            SolleToLog.logInfo("DeviceUtil", "deviceExt is null");
            return false;
        }
        // Order matters here. Bit 20 wins even when bit 40 is also set. Only when neither flag is
        // present does support-info decide, and only the exact string "0" counts.
        if (AdvertiseFlags.hasBit20(device.getBleAdvFlags())) {
            SolleToLog.logInfo("DeviceUtil", "device is 5G available");
        } else if (AdvertiseFlags.hasBit40(device.getBleAdvFlags())) {
            SolleToLog.logInfo("DeviceUtil", "device is 2.4G available");
            return false;
        } else {
            SolleToLog.logInfo("DeviceUtil", "device not support concurrent flag");
            if (device.getSupportInfo().equals("0")) {
                SolleToLog.logInfo("DeviceUtil", "device is 5G support");
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 传入 Integer.MIN_VALUE 时取当前连接 Wi-Fi 的频率（取不到为 0），否则原样返回
     */
    public static int getFrequencyOrCurrent(int connectedFreq) {
        SolleToApplication.getContext();
        // Integer.MIN_VALUE is the sentinel for "use the current connection"; any other value,
        // including 0 or a negative, passes through unchanged.
        if (connectedFreq == Integer.MIN_VALUE) {
            WifiInfo wifiInfo = WifiUtils.getWifiInfo();
            if (wifiInfo != null) {
                connectedFreq = wifiInfo.getFrequency();
            }
            // Reached with the sentinel still set when there is no WifiInfo, so the result is 0
            // and never the sentinel.
            if (connectedFreq == Integer.MIN_VALUE) {
                connectedFreq = 0;
            }
        }
        return connectedFreq;
    }

    public static boolean isBrandOnePlus() {
        boolean result = false;
        try {
            // Case-insensitive match on Build.BRAND; any exception leaves the result false.
            if ("OnePlus".equalsIgnoreCase(Build.BRAND)) {
                result = true;
            }
        } catch (Exception e) {
            SolleToLog.logWarn("DeviceUtil", "isBrandPlus " + e.toString());
        }
        return result;
    }

    /** Partner brand: Build.BRAND is the brand that getDeviceType codes 42 */
    public static boolean isPartnerBrand() {
        return isBrandOnePlus();
    }

    /** Secondary brand: Build.BRAND is the brand that getDeviceType codes 11 */
    public static boolean isSecondaryBrand() {
        return isRealme();
    }

    /** 品牌判定且具备 oppo.version.exp 特性 */
    public static boolean isOnePlusExpDevice() {
        return isBrandOnePlus() && isExpVersion();
    }

    /** 是否具备 oppo.version.exp 系统特性（结果缓存） */
    public static boolean isExpVersion() {
        // Only the first call computes the result; later calls reuse it until sIsTestOsChecked is
        // cleared.
        if (sIsTestOsChecked) {
            return sIsTestOs;
        }
        if (!isSupported()) {
            sIsTestOs = false;
        } else {
            sIsTestOs = FileUtils.getPackageManager().hasSystemFeature("oppo.version.exp");
        }
        sIsTestOsChecked = true;
        return sIsTestOs;
    }

    /** Export (overseas) build: the system feature that isExpVersion checks */
    public static boolean isOversea(Context context) {
        return isExpVersion();
    }

    public static boolean isFoldDevice(Context context) {
        // All three must hold: fold hardware, display remap not disabled, and the folding-mode
        // setting equal to 1. An unset setting reads as -1 and counts as off.
        return (OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold") && !OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fold_remap_display_disabled")) && isFoldingModeOn(context);
    }

    public static boolean isFoldingModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1) == 1;
    }

    public static boolean isFoldingModeEnabled() {
        // Same setting as isFoldingModeOn, but read through the application context with default
        // 0; unset still means off.
        return Settings.Global.getInt(SolleToApplication.getContext().getContentResolver(), "oplus_system_folding_mode", 0) == 1;
    }

    public static boolean isRealmeMiniCapsule() {
        return isRealme() && supportsMiniCapsule();
    }

    /** 始终返回 true */
    public static boolean isSupported() {
        return true;
    }

    /** 折叠屏且禁用显示重映射 */
    public static boolean isFoldWithoutDisplayRemap() {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold") && OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fold_remap_display_disabled");
    }

    public static boolean isSpecialDevice(SolletoDeviceHolder deviceExt) {
        boolean isSolletoDevice = deviceExt instanceof SolletoDevice;
        // Only SolletoDevice instances qualify, and they need device type 42 and protocol version
        // 16 or higher.
        return isSolletoDevice && isCode42(((SolletoDevice) deviceExt).getDeviceType()) && ((SolletoDevice) deviceExt).getProtocolVersion() >= 16;
    }

    public static boolean isHighVersionDevice(SolletoDeviceHolder deviceExt) {
        boolean isSolletoDevice = deviceExt instanceof SolletoDevice;
        // Protocol version 16 is the lowest that counts; plain holders always give false.
        if (!isSolletoDevice || ((SolletoDevice) deviceExt).getProtocolVersion() < 16) {
            return false;
        }
        return true;
    }

    /**
     * 判定能否支持流体云（排除支持 Mini Capsule 的品牌机型）
     */
    public static boolean isFluidCloudSupported(Context context) {
        boolean support = true;
        // All three must hold. A device passing isRealmeMiniCapsule is excluded even when both
        // other checks pass.
        if (DeviceUtil.supportsFluidEntry() && SeedlingTool.isSupportFluidCloud(context) && !isRealmeMiniCapsule()) {
            support = true;
        } else {
            support = false;
        }
        SolleToLog.logDebug("DeviceUtil", "is support fluid cloud = " + support);
        return support;
    }

    /**
     * 判断是否支持任务栏（全面屏手势/折叠展开/启用任务栏/未启用临时入口）
     */
    public static boolean isTaskbarAvailable(Context context) {
        // An unset transient-entry setting defaults to 1, counts as enabled and makes the taskbar
        // unavailable. An unset taskbar setting defaults to -1 and counts as disabled.
        return isGestureNavigation(context) && isFoldDevice(context) && isTaskbarEnabled(context) && !isTransientEntryEnabled(context);
    }

    /**
     * 判断是否是全面屏手势
     */
    public static boolean isGestureNavigation(Context context) {
        // 2 is the gesture value of navigation_mode; an unset setting reads as 0 and so never
        // counts as gesture.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    /**
     * 判断是否是按键导航
     */
    public static boolean isButtonNavigation(Context context) {
        // An unset navigation_mode reads as 0, so it counts as button navigation.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 0;
    }

    /**
     * 判断定位是否关闭
     */
    public static boolean isLocationModeOff(Context context) {
        // 0 is LOCATION_MODE_OFF and also the default when the setting is missing.
        return Settings.Secure.getInt(context.getContentResolver(), "location_mode", 0) == 0;
    }

    /** 暗色模式判断 */
    public static boolean isDarkMode(Context context) {
        // 48 masks the night bits of uiMode (UI_MODE_NIGHT_MASK) and 32 is UI_MODE_NIGHT_YES; "no"
        // and "undefined" both give false.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    /** 多屏设备（折叠/平板）判断 */
    public static boolean isMultiScreenDevice() {
        // Checked first, so a fold device with remap disabled is never multi-screen, even if it
        // also reports the tablet feature.
        if (isFoldWithoutDisplayRemap()) {
            return false;
        }
        return isFoldingModeEnabled() || isTablet();
    }

    /** Large screen: an unfolded fold device or a tablet */
    public static boolean isLargeScreen() {
        return isMultiScreenDevice();
    }

    /** 是否启用 Task Bar */
    public static boolean isTaskbarEnabled(Context context) {
        // Only the value 1 enables it; unset (-1) counts as disabled.
        return Settings.System.getInt(context.getContentResolver(), "enable_launcher_taskbar", -1) == 1;
    }

    /** 是否启用工具临时入口 */
    public static boolean isTransientEntryEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "enable_launcher_tools_transient_entry", 1) == 1;
    }

    /** 平板设备 */
    public static boolean isTablet() {
        return OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet");
    }

    public static boolean isRealme() {
        boolean result = false;
        try {
            if ("Realme".equalsIgnoreCase(Build.BRAND)) {
                result = true;
            }
        } catch (Exception e) {
            SolleToLog.logWarn("DeviceUtil", "isRealme " + e.toString());
        }
        return result;
    }

    public static String getBrandName() {
        // isRealme is tested before isBrandOnePlus; every other brand gets the default name.
        if (isRealme()) {
            return "Realme";
        }
        if (isBrandOnePlus()) {
            return "OnePlus";
        }
        return "OPPO";
    }

    public static int getDeviceType() {
        // Same order as getBrandName. 42 is the code isCode42 and isSpecialDevice look for, and 10
        // and 11 are among those isNormalCode accepts.
        if (isRealme()) {
            return 11;
        }
        if (isBrandOnePlus()) {
            return 42;
        }
        return 10;
    }

    /** 是否为非保留的设备类型编码 */
    public static boolean isNonReservedCode(int deviceType) {
        // False for 0, 10–19 and 41–45; everything else is true, including negatives and 20–40.
        // Example: 42 gives false, 46 gives true.
        boolean hasNat = deviceType == 0;
        boolean in10To19 = deviceType >= 10 && deviceType < 20;
        boolean in41To45 = deviceType >= 41 && deviceType <= 45;
        return (hasNat || in10To19 || in41To45) ? false : true;
    }

    public static boolean isCode800(int deviceType) {
        return deviceType == 800;
    }

    public static boolean isCode801(int deviceType) {
        return deviceType == 801;
    }

    public static boolean supportsFluidEntry() {
        boolean hasFluidEntry;
        // The feature flag is read only when VersionUtils.isAndroid14OrLater() holds.
        if (VersionUtils.isAndroid14OrLater()) {
            hasFluidEntry = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.support_fluid_entry");
        } else {
            hasFluidEntry = false;
        }
        return hasFluidEntry;
    }

    public static boolean supportsMiniCapsule() {
        boolean result = false;
        if (VersionUtils.isAndroid14OrLater()) {
            // Read only when VersionUtils.isAndroid14OrLater() holds; otherwise false.
            result = AppFeatureHelper.isFeatureSupported(SolleToApplication.getContext().getContentResolver(), "com.oplus.software.support.mini_capsule");
        }
        return result;
    }

    public static boolean isCode42(int deviceType) {
        return deviceType == 42;
    }

    public static boolean isFiveGSupported(SolletoDeviceHolder deviceExt) {
        if (deviceExt instanceof SolletoDevice) {
            // The bit test is applied to getSessionCount(); non-SolletoDevice holders always give
            // false.
            return AdvertiseFlags.hasBit1Alt(((SolletoDevice) deviceExt).getSessionCount());
        }
        return false;
    }

    public static boolean isNormalCode(int deviceType) {
        return deviceType == 0 || deviceType == 10 || deviceType == 11;
    }

    public static boolean isSupportedDevice(SolletoDeviceHolder deviceExt) {
        if (deviceExt == null) {
            return false;
        }
        // True only when the vendor code (getVendor) is none of 0, 10, 11 or 800 and
        // isFiveGSupported is false; e.g. vendor 42 without that bit gives true.
        return (isNormalCode(getVendor(deviceExt)) || isCode800(getVendor(deviceExt)) || isFiveGSupported(deviceExt)) ? false : true;
    }

    public static void sleepBriefly() {
        try {
            // Fixed 100 ms pause; an interrupt ends it early and is only logged.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            Log.w("DeviceUtil", "exception: " + e);
        }
    }

    public static String getIpByInterface(String name) {
        String ip = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface iface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = iface.getInetAddresses();
                    // Interfaces with other names are skipped. On the matching one every IPv4
                    // address is visited and the last one wins; IPv6 is ignored. The result is ""
                    // when nothing is found or on an exception.
                    while (addresses.hasMoreElements() && iface.getName().equals(name)) {
                        InetAddress addr = addresses.nextElement();
                        if (addr instanceof Inet4Address) {
                            ip = addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", e.toString());
        }
        return ip;
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = FileUtils.getPackageManager();
        boolean result = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    public static boolean isPackageEnabled(String packageName) {
        PackageManager packageManager = FileUtils.getPackageManager();
        boolean result = false;
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = info.applicationInfo != null && info.applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    public static boolean hasFileManager() {
        return isPackageInstalled("com.coloros.filemanager") || isPackageInstalled("com.oneplus.filemanager");
    }

    public static boolean hasNoteApp() {
        return isPackageEnabled("com.nearme.note") || isPackageEnabled("com.coloros.note") || isPackageEnabled("com.oneplus.note");
    }

    public static boolean hasAppPlatform() {
        return isPackageEnabled("com.heytap.appplatform") || isPackageEnabled("com.oplus.appplatform");
    }

    public static String getP2pIp() {
        // Settings.Global "solleto_p2p_ip" points the P2P address at another interface (e.g.
        // 127.0.0.1 on a machine without p2p0, for tests); unset on a phone.
        String ip = Settings.Global.getString(SolleToApplication.getContext().getContentResolver(), "solleto_p2p_ip");
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        ip = "";
        int i = 0;
        while (true) {
            // Up to three back-to-back attempts with no pause; the result is "" if all fail.
            if (i >= 3) {
                break;
            }
            ip = getIpByInterface("p2p0");
            if (!TextUtils.isEmpty(ip)) {
                break;
            }
            i++;
        }
        if (ip.isEmpty()) {
            SolleToLog.logError("DeviceUtil", "getP2pIp failed!");
        }
        return ip;
    }

    public static String getWlanIp() {
        // The array order is the lookup priority. Each name gets three attempts before the next,
        // and the first IPv4 address found is returned.
        String[] networks = {"wlan0", "wlan2", "wlan1", "ap0"};
        String ip = "";
        for (String network : networks) {
            int i = 0;
            while (true) {
                if (i >= 3) {
                    break;
                }
                ip = getIpByInterface(network);
                if (!TextUtils.isEmpty(ip)) {
                    return ip;
                }
                i++;
            }
        }
        SolleToLog.logError("DeviceUtil", "get wlan ip failed");
        return "";
    }

    public static String getHotspotIp() {
        SoftApController softApController = SoftApController.getInstance();
        String network = softApController.getInterfaceName();
        String ip = "";
        if (network != null) {
            // Each attempt sleeps 100 ms first, so the SoftAP interface gets up to about 300 ms to
            // obtain an address.
            for (int i = 0; i < 3; i++) {
                sleepBriefly();
                ip = getIpByInterface(network);
                if (!TextUtils.isEmpty(ip)) {
                    return ip;
                }
            }
        }
        // Fallback names are tried three times each without sleeping.
        String[] networks = {"ap0", "wlan2", "wlan1"};
        for (String fallbackNetwork : networks) {
            int i = 0;
            while (true) {
                if (i >= 3) {
                    break;
                }
                ip = getIpByInterface(fallbackNetwork);
                if (!TextUtils.isEmpty(ip)) {
                    return ip;
                }
                i++;
            }
        }
        // Never returns empty; loopback when no interface has an IPv4 address.
        return "127.0.0.1";
    }

    public static String getP2pMac(Context context) {
        // getMacByInterface turns "unknown" and other short values into "02:00:00:00:00:00", so
        // only a zero-length hardware address gives empty and retries. "unknown" here means all
        // three attempts were empty.
        for (int i = 0; i < 3; i++) {
            String mac = getMacByInterface(context, "p2p0");
            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }
        }
        return "unknown";
    }

    public static String getMacByInterface(Context context, String network) {
        String macvalue = "unknown";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                List<NetworkInterface> all = Collections.list(interfaces);
                for (NetworkInterface iface : all) {
                    // Case-insensitive match; if several match, the last one's address is kept. A
                    // null hardware address throws inside the try and leaves "unknown".
                    if (iface.getName().equalsIgnoreCase(network)) {
                        byte[] mac = iface.getHardwareAddress();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte c : mac) {
                            // Each byte becomes two uppercase hex digits plus a colon. The
                            // trailing colon is dropped, so 6 bytes give 17 characters such as
                            // "AA:BB:CC:DD:EE:FF".
                            stringBuilder.append(String.format("%02X:", Byte.valueOf(c)));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        macvalue = stringBuilder.toString();
                    }
                }
            }
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", e.toString());
        }
        // Any non-empty value shorter than 12 characters, including the "unknown" default, becomes
        // "02:00:00:00:00:00"; an empty string passes through.
        if (!TextUtils.isEmpty(macvalue) && macvalue.length() < 12) {
            macvalue = "02:00:00:00:00:00";
        }
        return macvalue;
    }

    public static String getBtMacAddress() {
        String mac = "02:00:00:00:00:00";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                String address = adapter.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    // Colons are stripped, giving 12 hex digits, while the default keeps its
                    // colons, so callers can get either form.
                    mac = address.replace(":", "");
                }
            }
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", "getBtMac " + e.toString());
        }
        return mac;
    }

    public static String getDeviceId() {
        // 先拿本机设备 ID；为空时依次降级
        String id = P2pStateManager.getInstance().getLocalDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = SolleToApplication.getHostPackage();
            if (TextUtils.isEmpty(id)) {
                id = getBtMacAddress();
            }
        }
        return FormatUtils.padOrTrim(id);
    }

    /** The device id carried in BLE advertising and SoftAP names (12 characters) */
    public static String getAdvertiseDeviceId() {
        return getDeviceId();
    }

    public static Object createWifiManager() {
        // Runs from the static initializer of sWifiManager, so SolleToApplication.getContext() must
        // already be usable when DeviceUtil is first loaded. The result is null when the class
        // or constructor is missing or throws.
        Object omanager = null;
        Class[] constructor = {Context.class};
        Object[] paremeter = {SolleToApplication.getContext()};
        try {
            Class oplusWifiManager = Class.forName("android.net.wifi.OplusWifiManager");
            omanager = oplusWifiManager.getConstructor(constructor).newInstance(paremeter);
        } catch (Exception e) {
            SolleToLog.logDebug("DeviceUtil", e.toString());
        }
        return omanager;
    }

    /** 通过反射查询关闭 STA 时是否仍支持 D2D */
    public static boolean isD2dFeatureSupported() {
        try {
            Class<?> wifiManagerClass = Class.forName("android.net.wifi.OplusWifiManager");
            OplusWifiManager manager = new OplusWifiManager(SolleToApplication.getContext());
            // Looked up by name with no parameters; a missing class or method, or a failed call,
            // gives false.
            Method method = wifiManagerClass.getDeclaredMethod("isD2dSupportedWhenInfraStaDisabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (ClassNotFoundException e) {
            Log.e("DeviceUtil", " isD2dFeatureSupport class not found");
        } catch (NoSuchMethodException e) {
            Log.e("DeviceUtil", "isD2dFeatureSupport Method not found");
        } catch (IllegalAccessException e) {
            Log.e("DeviceUtil", "isD2dFeatureSupport IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e("DeviceUtil", "isD2dFeatureSupport InvocationTargetException");
        }
        return false;
    }

    public static String getDefaultExternalPath() {
        File file = OSdkUtils.getUserExternalStorageDirectory();
        if (file == null) {
            file = new File("/storage/emulated/0");
        }
        return file.getAbsolutePath();
    }

    public static String toAppPath(String uri, boolean isInternal) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        try {
            String result = "";
            // "/storage/emulated/" is 18 characters, so indexOf from 18 finds the slash after the
            // user id. Example: "/storage/emulated/0/DCIM/a.jpg" gives "/DCIM/a.jpg", which is
            // appended to the chosen base directory.
            if (uri.startsWith("/storage/emulated/")) {
                result = uri.substring(uri.indexOf("/", 18));
            }
            // A path without that prefix leaves result empty, so only the base directory is
            // returned. "/storage/emulated/0" with no later slash makes substring(-1) throw, and
            // the catch returns the uri unchanged.
            if (isInternal) {
                return getDefaultStoragePath() + result;
            }
            return getDefaultExternalPath() + result;
        } catch (Exception e) {
            SolleToLog.logDebug("DeviceUtil", e.toString());
            return uri;
        }
    }

    public static int randomPort() {
        // nextInt(16383) yields 0–16382, so ports fall in 49152–65534 inclusive, inside the
        // dynamic/private range.
        return new SecureRandom().nextInt(16383) + 49152;
    }

    public static int getRandomPort() {
        return randomPort();
    }

    /** Session port both sides use when none was negotiated (FileClient's DEFAULT_PORT) */
    public static int getDefaultSocketPort() {
        return 8959;
    }

    /** 由随机小数的字符串截取指定长度 */
    public static String randomString(int length) {
        Random random = new SecureRandom();
        // Double.toString gives text such as "0.7340592017"; the "0." and the exponent form for
        // small values count toward length. A second value is appended if the first is too short.
        // A length beyond both combined, or a negative length, throws
        // StringIndexOutOfBoundsException. Example: length 6 gives "0.7340".
        String value = "" + random.nextDouble();
        return (value.length() < length ? value + random.nextDouble() : value).substring(0, length);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            // Any exception from isInteractive is rethrown unchecked rather than mapped to false.
            return pm.isInteractive();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isSystemUser(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.isSystemUser();
    }

    public static boolean isBluetoothEnabled(Context context) {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                // A null adapter throws inside the try and gives false.
                return bluetoothManager.getAdapter().isEnabled();
            }
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", "isBluetoothEnable " + e.toString());
        }
        return false;
    }

    public static boolean isAdapterEnabled(BluetoothAdapter adapter) {
        try {
            if (adapter != null) {
                return adapter.isEnabled();
            }
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", "isBluetoothEnable " + e.toString());
        }
        return false;
    }

    public static long getFreeStorageSpace() {
        long available = 0;
        // Primary storage when it is selected, otherwise secondary if present; with neither the
        // result is 0.
        if (StorageSettings.getInstance().isPrimaryStorageSelected()) {
            available = getAvailableBytes(StorageEnvironment.getInternalPath());
        } else if (StorageEnvironment.isExternalMounted()) {
            available = getAvailableBytes(StorageEnvironment.getExternalPath());
        }
        SolleToLog.logDebug("DeviceUtil", "getFreeStorageSpace: available = " + FileUtils.maskText(String.valueOf(available)));
        return available;
    }

    public static long getAvailableBytes(String path) {
        long blockSize = 0;
        long blockCount = 0;
        try {
            StatFs fs = new StatFs(path);
            blockSize = fs.getBlockSizeLong();
            blockCount = fs.getAvailableBlocksLong();
            SolleToLog.logVerbose("DeviceUtil", "getStorageAvailableSize blockSize = " + FileUtils.maskText(String.valueOf(blockSize)) + " ,blockCount = " + blockCount);
        } catch (Exception e) {
            SolleToLog.logError("DeviceUtil", "getStorageAvailableSize exception catch");
            SolleToLog.logError("DeviceUtil", e.toString());
            blockSize = 0;
            blockCount = 0;
        }
        // Free bytes are block size × available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000.
        // Both are reset to 0 on failure, so an unreadable path reports 0.
        return blockSize * blockCount;
    }
}
