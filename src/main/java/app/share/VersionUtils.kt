package app.share

import android.content.Context
import android.os.Build
import com.oplus.os.OplusBuild
import com.oplus.solleto.SolleToApplication
import feature.AppFeatureHelper

/**
 * Build and feature checks; the results of initVersionInfo and getDeviceInfo are computed once per
 * process.
 */
object VersionUtils {

    private var exVersionEnabled = false
    private var versionInitialized = false
    private var deviceInfo: VersionInfo? = null

    @JvmStatic
    fun getSdkInt() = Build.VERSION.SDK_INT
    @JvmStatic
    fun getOsVersion() = OplusBuild.getOplusOSVERSION()

    @JvmStatic
    fun getPlaceholderVersion() = 0

    @JvmStatic
    val isExVersionEnabled: Boolean
        get() {
            // Computed on first read only, so later property changes are not seen.
            if (!versionInitialized) {
                initVersionInfo()
            }
            return exVersionEnabled
        }

    @JvmStatic
    fun isEnabledByDefault() = true

    @JvmStatic
    fun isSupportedOnDevice() = true

    @JvmStatic
    fun isAndroid12OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    @JvmStatic
    fun isAndroid13OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    @JvmStatic
    fun isAndroid14OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    @JvmStatic
    fun isAndroid15OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    @JvmStatic
    fun initVersionInfo() {
        // A missing property reads as 0, which fails the first-API check below.
        val firstApiLevel = StorageDirs.getSystemPropertyInt("ro.product.first_api_level", 0)
        if (DeviceUtil.isExpVersion()) {
            // Requires DeviceUtil.isExpVersion(), plus either the OnePlus brand or API 35+ on
            // hardware that first shipped with API 34 or later. A device that shipped at 33 and
            // was upgraded to 35 stays disabled unless the brand check holds.
            if (DeviceUtil.isBrandOnePlus() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && firstApiLevel >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                exVersionEnabled = true
            }
        }
        Logger2.logDebug("VersionUtils", "first Version: $firstApiLevel ; current Version: ${Build.VERSION.SDK_INT}; Ex Version: ${DeviceUtil.isExpVersion()}")
        versionInitialized = true
    }

    @JvmStatic
    @Synchronized
    fun getDeviceInfo(context: Context): VersionInfo {
        var versionInfo = deviceInfo
        if (versionInfo == null) {
            versionInfo = VersionInfo().apply {
                setModel(Build.MODEL)
                setAppVersion(getSdkInt())
                setClientVersion(getOsVersion())
                setTransferVersion(1001)
                setFeatureFlag(getPlaceholderVersion())
            }
            deviceInfo = versionInfo
        }
        return versionInfo
    }

    @JvmStatic
    fun isNfcWithIosSupported(): Boolean {
        // Tablets are decided only by the settings flag; the vendor probe below is not consulted.
        if (DeviceUtil.isTablet()) {
            val isNFCWithIOSSupport = AppFeatureHelper.isFeatureSupported(
                SolleToApplication.getAppContext().contentResolver,
                "oplus.ptc.nfc.ios.settings"
            )
            Logger2.logDebug("VersionUtils", "isNFCWithIOSSupport $isNFCWithIOSSupport")
            return isNFCWithIOSSupport
        }
        if (DeviceUtil.isExpVersion() || SettingUtils.isNfcPhoneShareSupported()) {
            var hasVendorFeature = false
            // The vendor adapter is reached by reflection. A missing class or method, or a null or
            // non-Boolean result, throws here and counts as unsupported.
            try {
                val vendorNfcAdapterClass = Class.forName("com.vendor.nfc.VendorNfcAdapter")
                val getVendorNfcAdapter = vendorNfcAdapterClass.getMethod("getVendorNfcAdapter")
                val nfcAdapter = getVendorNfcAdapter.invoke(null)
                val hasFeature = vendorNfcAdapterClass.getMethod("hasFeature", String::class.java)
                val featureResult = hasFeature.invoke(nfcAdapter, "TAP_TO_SHARE_WITH_IOS")
                hasVendorFeature = featureResult as Boolean
            } catch (e: Exception) {
                Logger2.logError("VersionUtils", "check vendor nfc feature error: ${e.message}")
            }

            if (!hasVendorFeature) {
                Logger2.logWarn("isNFCWithIOSSupport false, vendor nfc feature not support")
                return false
            }
            return true
        } else {
            Logger2.logDebug("VersionUtils", "isNFCWithIOSSupport false, domestic and nfc share is not support")
            return false
        }
    }

    @JvmStatic
    fun isOplusNfcSupported(): Boolean {
        // All three must hold: API 33+, OS version 26 or higher, and DeviceUtil.isExpVersion().
        return isAndroid13OrLater() && getOsVersion() >= 26 && DeviceUtil.isExpVersion()
    }

    @JvmStatic
    fun isNewOsVersion(): Boolean {
        val osVersion = getOsVersion()
        Logger2.logDebug("VersionUtils", "isOplusVersion=$osVersion")
        return osVersion > 21
    }
}
