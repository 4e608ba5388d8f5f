package app.share

import android.app.Activity
import android.app.OplusActivityManager
import android.app.OplusWhiteListManager
import android.app.StatusBarManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.OplusWifiManager
import android.net.wifi.WifiManager
import android.net.wifi.oplus.p2p.OplusWifiP2pManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.storage.StorageManager
import android.os.storage.StorageVolume

import com.oplus.content.OplusFeatureConfigManager
import com.oplus.solleto.SolleToApplication
import com.oplus.wrapper.app.IActivityManager
import com.oplus.wrapper.bluetooth.BluetoothAdapter
import com.oplus.wrapper.os.Environment
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.os.SystemProperties
import com.oplus.wrapper.os.UserHandle
import com.oplus.wrapper.os.storage.DiskInfo
import com.oplus.wrapper.os.storage.VolumeInfo
import com.oplus.wrapper.view.IWindowManager

import java.io.File
import java.util.ArrayList

/**
 * Wrappers around Oplus SDK calls that log failures and fall back to default values.
 */
object OSdkUtils {


    @JvmStatic
    fun setWifiP2pChannels(originP2pManager: WifiP2pManager, channel: WifiP2pManager.Channel?, lc: Int, oc: Int, actionListener: WifiP2pManager.ActionListener) {
        // Every Android 13 gated helper catches Throwable, not just Exception. A missing SDK class
        // or method surfaces as an Error, and this keeps it from crashing the caller. On older
        // versions and on failure, actionListener is never called.
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                com.oplus.wrapper.net.wifi.p2p.WifiP2pManager(originP2pManager).setWifiP2pChannels(channel, lc, oc, actionListener)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "setWifiP2pChannels ${e.message}")
            }
        }
    }

    @JvmStatic
    fun stopTethering(type: Int) {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                // The application context is used rather than a caller's context, so this can be
                // called from anywhere without an Activity.
                val mgr = SolleToApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val manager = com.oplus.wrapper.net.ConnectivityManager(mgr)
                manager.stopTethering(type)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "stopTethering ${e.message}")
            }

        }
    }


    @JvmStatic
    fun addStageProtectInfo(context: Context?, packageName: String, timeout: Long) {
        if (VersionUtils.isAndroid13OrLater()) {
            // Failures here, and in removeStageProtectInfo and keepServiceAlive, are logged at
            // debug level, unlike the error level used elsewhere.
            try {
                val manager: OplusWhiteListManager = OplusWhiteListManager(context)
                manager.addStageProtectInfo(packageName, timeout)
            } catch (e: Throwable) {
                Logger2.logDebug("OSdkUtils", "addStageProtectInfo  ${e.message}")
            }
        }
    }

    @JvmStatic
    fun collapsePanels() {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                val mgr = SolleToApplication.getContext().getSystemService("statusbar") as StatusBarManager
                val manager = com.oplus.wrapper.app.StatusBarManager(mgr)
                manager.collapsePanels()
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "collapsePanels ${e.message}")
            }

        }
    }

    @JvmStatic
    fun deletePersistentGroup(channel: WifiP2pManager.Channel?, gpid: Int, actionListener: WifiP2pManager.ActionListener) {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                val wifiP2pMgr = SolleToApplication.getContext().getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
                val p2pManager = com.oplus.wrapper.net.wifi.p2p.WifiP2pManager(wifiP2pMgr)
                p2pManager.deletePersistentGroup(channel, gpid, actionListener)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "deletePersistentGroup ${e.message}")
            }

        }
    }

    @JvmStatic
    fun enableNoAutoConnect(): Boolean {
        // false covers three cases: older versions, failures, and the SDK itself returning false.
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val adapter = BluetoothAdapter(android.bluetooth.BluetoothAdapter.getDefaultAdapter())
                adapter.enableNoAutoConnect()
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "enableNoAutoConnect ${e.message}")
                false
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun getFsUuid(): String? {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val storageMgr = SolleToApplication.getContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val manage = com.oplus.wrapper.os.storage.StorageManager(storageMgr)
                val volumes = manage.volumes
                for (info in volumes) {
                    // Null entries are skipped, as are volumes without a disk. The first volume on
                    // an SD disk wins, and its fsUuid may itself be null. If no SD volume is
                    // found, the result is null.
                    var volume: VolumeInfo = info?:continue
                    val disk: DiskInfo? = volume.disk
                    if (disk != null) {
                        if (disk.isSd) {
                            return volume.fsUuid
                        }
                    }
                }
                null
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getFsUuid ${e.message}")
                null
            }

        } else {
            null
        }
    }

    @JvmStatic
    fun getInitialDisplayDensity(displayId: Int): Int {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                // -1 is returned on older versions or failure. It is outside the range of real
                // densities, so it can serve as a "no value" sentinel.
                IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE)).getInitialDisplayDensity(displayId)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getInitialDisplayDensity ${e.message}")
                -1
            }
        } else {
            -1
        }
    }

    @JvmStatic
    fun getLaunchedFromPackage(activity: Activity): String? {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val am = IActivityManager.Stub.asInterface(ServiceManager.getService(Context.ACTIVITY_SERVICE))
                // Returns null when the activity service interface is null or the call yields
                // null, but "" on older versions or failure. Callers must handle both.
                am?.getLaunchedFromPackage(com.oplus.wrapper.app.Activity(activity).activityToken)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getLaunchedFromPackage ${e.message}")
                ""
            }
        } else {
            ""
        }
    }

    @JvmStatic
    fun getMainExternalStorageDirectory(): File? {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                // Always resolves for the system user, not the calling process's user. Compare
                // getUserExternalStorageDirectory.
                Environment.UserEnvironment(UserHandle.USER_SYSTEM).externalStorageDirectory
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getMainExternalStorageDirectory ${e.message}")
                null
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun getVolumePath(storageVolume: StorageVolume): String {
        // "" is returned on older versions or failure, so an empty path means "unknown", never a
        // real mount point.
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val volume = com.oplus.wrapper.os.storage.StorageVolume(storageVolume)
                volume.path
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getPath ${e.message}")
                ""
            }
        } else {
            ""
        }
    }


    @JvmStatic
    fun getSapP2pConcurrentSupported(context: Context?, cmd: Int, param1: Int, param2: Int): Int {
        return try {
            val wifiManager = OplusWifiManager(context)
            val result = wifiManager.getSapP2pConcurrentSupported(cmd, param1, param2)
            Logger2.logInfo("OSdkUtils", "getSapP2pConcurrentSupported, result = $result")
            result
        } catch (e: Throwable) {
            Logger2.logError("OSdkUtils", "getSapP2pConcurrentSupported  ${e.message}")
            -1
        }
    }

    @JvmStatic
    fun getSystemPropertyInt(propertiesName: String, defaultValue: Int): Int {
        // defaultValue is returned unchanged on older versions and on failure, so callers always
        // get a usable value. The same holds for getSystemProperty and getSystemPropertyBoolean.
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                SystemProperties.getInt(propertiesName, defaultValue)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getSystemProperties ${e.message}")
                defaultValue
            }
        } else {
            defaultValue
        }
    }

    @JvmStatic
    fun getSystemProperty(propertiesName: String, default: String): String {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                SystemProperties.get(propertiesName, default)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getSystemProperties ${e.message}")
                default
            }
        } else {
            default
        }
    }

    @JvmStatic
    fun getSystemPropertyBoolean(propertiesName: String, defaultValue: Boolean): Boolean {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                SystemProperties.getBoolean(propertiesName, defaultValue)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getSystemProperties ${e.message}")
                defaultValue
            }
        } else {
            defaultValue
        }
    }

    @JvmStatic
    fun getUserExternalStorageDirectory(): File? {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                // Resolves for the user this process runs as. On a secondary user this differs
                // from getMainExternalStorageDirectory.
                Environment.UserEnvironment(UserHandle.myUserId()).externalStorageDirectory
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getUserExternalStorageDirectory ${e.message}")
                null
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun getVolumeList(): Array<StorageVolume>? {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val storageMgr = SolleToApplication.getContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val manage = com.oplus.wrapper.os.storage.StorageManager(storageMgr)
                manage.volumeList
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getVolumeList ${e.message}")
                null
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun getWifiApState(realManager: android.net.wifi.WifiManager): Int {
        // 0 is returned on older versions or failure. Callers cannot tell this fallback from a
        // state the SDK reports as 0.
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val manager = com.oplus.wrapper.net.wifi.WifiManager(realManager)
                manager.wifiApState
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getWifiApState ${e.message}")
                0
            }
        } else {
            0
        }
    }

    @JvmStatic
    fun is5GBandAvailable(context: Context?): Boolean {
        // The query always passes 101, 1, 1. Unlike most helpers here,
        // getSapP2pConcurrentSupported has no Android 13 check, so this result can come from any
        // version.
        val sapP2pConcurrentSupported = getSapP2pConcurrentSupported(context, 101, 1, 1)
        Logger2.logInfo("OSdkUtils", "is5GBandAvailable, sapP2pConcurrentSupported = $sapP2pConcurrentSupported")
        // -1 means the concurrency query failed, so fall back to the P2P 5G capability check
        return if (sapP2pConcurrentSupported == -1) {
            isP2p5GSupported(context)
        } else if (sapP2pConcurrentSupported == 2 || sapP2pConcurrentSupported == 7) {
            Logger2.logInfo("OSdkUtils", "5G Band available")
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun isP2p5GSupported(context: Context?): Boolean {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val wifiManager = OplusWifiManager(context)
                val result = wifiManager.isP2p5GSupported()
                result
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "isP2p5GSupported ${e.message}")
                // On failure this falls back to the platform WifiManager's 5 GHz band check, so
                // the result reflects general band support rather than the Oplus P2P answer.
                // Anything thrown here is not caught.
                val mWifiManager: WifiManager? =  context?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                mWifiManager!!.is5GHzBandSupported()
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun isDBSSupported(): Boolean {
        return if (VersionUtils.isAndroid13OrLater()) {
            try {
                val manager = OplusFeatureConfigManager.getInstance()
                // Feature lookups count as unsupported (false) on older versions and on failure.
                manager.hasFeature("oplus.software.wlan.dbs")
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "isDBSSupported ${e.message}")
                false
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun keepServiceAlive() {
        // The whitelist holds only this app's package name. The same name is also passed as the
        // target package.
        val whiteLists: ArrayList<String> = ArrayList<String>()
        val packageName: String = SolleToApplication.getContext().getPackageName()
        whiteLists.add(packageName)
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                val oplusAm = OplusActivityManager()
                oplusAm.addBackgroundRestrictedInfo(packageName, whiteLists)
            } catch (e: Throwable) {
                Logger2.logDebug("OSdkUtils", "keep service error! ${e.message}")
            }
        }
    }

    @JvmStatic
    fun removeBond(device: BluetoothDevice) {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                val wrapperDevice = com.oplus.wrapper.bluetooth.BluetoothDevice(device)
                wrapperDevice.removeBond()
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "removeBond ${e.message}")
            }
        }
    }

    @JvmStatic
    fun removeStageProtectInfo(context: Context?, packageName: String) {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                val manager: OplusWhiteListManager = OplusWhiteListManager(context)
                manager.removeStageProtectInfo(packageName)
            } catch (e: Throwable) {
                Logger2.logDebug("OSdkUtils", "removeStageProtectInfo  ${e.message}")
            }
        }
    }

    @JvmStatic
    fun requestPersistentGroupInfo(originP2pManager: WifiP2pManager, channel: WifiP2pManager.Channel?, listener: com.oplus.wrapper.net.wifi.p2p.WifiP2pManager.PersistentGroupInfoListener) {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                val p2pManager = com.oplus.wrapper.net.wifi.p2p.WifiP2pManager(originP2pManager)
                p2pManager.requestPersistentGroupInfo(channel, listener)
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "requestPersistentGroupInfo ${e.message}")
            }
        }
    }

    @JvmStatic
    fun saveP2pAddress(context: Context?, address: String?) {
        // A null address is dropped silently, on every version.
        if (address != null && VersionUtils.isAndroid13OrLater()) {
            try {
                OplusWifiP2pManager(context).saveExternalPeerAddress(address)
                Logger2.logWarn("OSdkUtils", "saveP2pAddress ok ")
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "getSystemProperties ${e.message}")
            }

        }
    }

    @JvmStatic
    fun setNfcTriggered(enable: Boolean) {
        if (VersionUtils.isAndroid13OrLater()) {
            try {
                OplusWifiP2pManager(SolleToApplication.getContext()).setNfcTriggered(enable)
                Logger2.logWarn("OSdkUtils", "setNfcTriggered $enable")
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "setNfcTriggered ${e.message}")
            }

        }
    }

    @JvmStatic
    fun setSolletoEnabled(enable: Boolean, frequency: Int, bIsNeeded5gHotspot: Boolean, active: Boolean, switchToWps: Boolean) {
        if (VersionUtils.isAndroid13OrLater()) {
            // On Android 13 or later, switchToWps returns before the SDK call, so enable,
            // frequency and active are not applied. On older versions the method does nothing,
            // whatever the flags.
            if (switchToWps) {
                Logger2.logDebug("OSdkUtils", "setSolletoEnabled, go origin wps!")
                return
            }
            try {
                OplusWifiP2pManager(SolleToApplication.getContext()).setSolletoEnabled(enable, frequency, bIsNeeded5gHotspot, active)
                Logger2.logWarn("OSdkUtils", "setSolletoEnabled enable=$enable freq = $frequency")
            } catch (e: Throwable) {
                Logger2.logError("OSdkUtils", "setSolletoEnabled ${e.message}")
            }
        }
    }
}

/** The former name of OSdkUtils, still used by VersionUtils. */
typealias StorageDirs = OSdkUtils
