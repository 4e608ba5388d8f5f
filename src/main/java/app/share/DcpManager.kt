package app.share

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServerCallback
import android.content.pm.PackageManager
import android.os.Bundle
import ble.AdvertiseFlags
import app.ibeacon.IBeaconDeviceManager
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import com.oplus.solleto.SolleToApplication
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.dcp.context.ContextAuthType
import com.oplus.pantaconnect.sdk.dcp.context.ContextInfoType
import com.oplus.pantaconnect.sdk.dcp.context.DCPBusinessInfo
import com.oplus.pantaconnect.sdk.dcp.interfaces.IDistributedContextService
import com.oplus.pantaconnect.sdk.dcp.subscribe.ContextSubscribeCallback
import com.oplus.pantaconnect.sdk.ipc.ServerDeathRecipient
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class DcpManager {
    private var contextService: IDistributedContextService? = null
    private val mScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    val scope: CoroutineScope
        get() = mScope

    private val mDiscoverySubscribed = AtomicBoolean(false)
    private val mIBeaconSubscribed = AtomicBoolean(false)
    private val mIBeaconRegistered = AtomicBoolean(false)
    private val mSupportChecked = AtomicBoolean(false)
    private val mIsSupportedByEngineering = AtomicBoolean(false)
    private var mIsContactAlwaysOnEnable = AtomicBoolean(false)
    private val mContactDiscoveredDeviceAddressSet = ConcurrentHashMap.newKeySet<String>()
    /**
     * The flag is cleared before resubscribing because startDiscovery returns early while it is
     * set. Nothing is resubscribed if discovery was not active at death.
     */
    private val mOnDeath = {
        SolleToLog.logError(TAG, "onDeath")

        if (mDiscoverySubscribed.get()) {
            mDiscoverySubscribed.set(false)
            startDiscovery()
        }
    }

    private val mOnIBeaconDeath = {
        SolleToLog.logError(TAG, "IBeacon onDeath")

        if (mIBeaconRegistered.get()) {
            // Unregistering clears mIBeaconRegistered, which lets the re-register below pass its
            // already-registered guard.
            unregisterIBeaconCallback()
            registerIBeaconCallback(IBeaconDeviceManager.gattServerCallback)
        }

        if (mIBeaconSubscribed.get()) {
            // Cleared first for the same reason as in mOnDeath, otherwise startIBeacon would
            // return without subscribing.
            mIBeaconSubscribed.set(false)
            startIBeacon()
        }
    }

    companion object {
        private const val TAG = "DcpManager"

        @JvmStatic
        val instance: DcpManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DcpManager()
        }
    }

    private val mIBeaconSubscribeCallback = object : ContextSubscribeCallback {
        override fun onContextInfoAged(contextType: ContextInfoType, deviceId: String) {
            SolleToLog.logDebug(TAG, "IBeacon onContextInfoAged $deviceId")
        }

        override fun onContextSubscribed(params: Bundle?, contextType: ContextInfoType) {
            SolleToLog.logDebug(TAG, "IBeacon onContextSubscribed")
        }
    }

    private val mSubscribeCallback = object : ContextSubscribeCallback {
        override fun onContextInfoAged(contextType: ContextInfoType, deviceId: String) {
            SolleToLog.logDebug(TAG, "onContextInfoAged $deviceId")
        }

        override fun onContextSubscribed(params: Bundle?, contextType: ContextInfoType) {
            if (params != null) {
                val relationship = params.getInt("identity_relationship")
                val device = SolletoDevice()
                device.isSameAccount = params.getBoolean("is_same_account")
                val deviceId = params.getString("device_id")
                if (deviceId != null) {
                    device.bleMac = FormatUtils.formatMacAddress(deviceId)
                }

                // Skip non-contacts and unconnectable local contacts unless they share the account
                val dev = DeviceManager.getInstance().getDevice(device.bleMac) as? SolletoDevice
                // && binds tighter than ||, so this reads NONE_CONTACT, or LOCAL_CONTACT with no
                // known connectable entry. Either case is dropped unless the peer shares the
                // account.
                if (relationship == ContextAuthType.NONE_CONTACT.authValue || relationship == ContextAuthType.LOCAL_CONTACT.authValue && (dev == null || !dev.isConnectable)) {
                    if (!device.isSameAccount) {
                        return
                    }
                }

                val timestamp = params.getLong("last_discovery_timestamp")
                // Remaining age in seconds, counted from the last discovery
                val age = 11 - (System.currentTimeMillis() - timestamp) / 1000
                // getLong returns 0 when the key is missing, so the aged check only applies to a
                // real timestamp. Example: a discovery 4000 ms ago gives age 7, and one 12000 ms
                // ago gives age -1 and is dropped.
                if (timestamp > 0L && age <= 0L) {
                    SolleToLog.logError(TAG, "aged device")
                    return
                }
                // A missing timestamp gets the full 11 seconds.
                device.virtual = if (age > 0L) age.toInt() else 11
                device.contactAuthType = relationship
                device.isFlagX = true
                device.secondaryName = DeviceUtil.truncate(params.getString("device_name"))
                val oppoAccountName = DeviceUtil.truncate(params.getString("oppo_account_name"))!!
                // An empty account name falls back to the truncated device name.
                device.name = if (oppoAccountName.isEmpty()) device.secondaryName else oppoAccountName
                device.supportInfo = if (params.getBoolean("is_support_5g")) "0" else "1"
                // AdvertiseFlags is shared state, so it is reset before this device's flag is set.
                // Without the reset, one peer's flags would carry into the next peer's
                // bleAdvFlags.
                AdvertiseFlags.resetMode()
                AdvertiseFlags.enableFlag4(params.getBoolean("is_support_5g160m"))
                device.bleAdvFlags = AdvertiseFlags.getFlags()
                // Only PAD maps to 2; every other type maps to 1, which the icon lookup below
                // tests.
                device.deviceType = if (params.getInt("device_type") == DeviceType.PAD.type) 2 else 1
                device.phoneSalt = params.getByteArray("phone_number_salt")
                // Blank hashes count as missing. The order is phone hash 1, then phone hash 2,
                // then the account hash followed by the salt in hex.
                device.hashPhone = params.getString("phone_number_1_hash")
                    ?.takeIf { it.isNotBlank() }
                    ?: params.getString("phone_number_2_hash")
                        ?.takeIf { it.isNotBlank() }
                    ?: "${params.getString("account_number_hash") + ByteUtils.toHexString(device.phoneSalt)}"
                device.protocolVersion = 0x10
                device.vender = params.getInt("vendor_brand")
                device.bluetoothDevice = params.getParcelable("bluetooth_device")
                device.headIconUrl = DeviceIcons.getDeviceIconUriByLayout(
                    device.vender,
                    device.deviceType == 2
                )
                device.isScreenOn = params.getBoolean("is_screen_on")
                // Devices from context discovery are always marked not connectable, whatever the
                // earlier entry held.
                device.isConnectable = false
                device.contactName = DeviceIcons.getDeviceIconUri(
                    device.vender,
                )
                if (device.vender == 42) {
                    device.sessionCount = 1
                }

                DeviceManager.getInstance().addOrUpdateDevice(device.bleMac, device)
                SolleToLog.logDebug(TAG, "onContextSubscribed updateDevice $device")
            }
        }
    }

    fun startIBeacon() {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "startIBeacon")
        if (!BluetoothHelper.getInstance().isBluetoothEnabled) {
            SolleToLog.logError(TAG, "startIBeacon Bluetooth is not enabled")
            return
        }
        if (mIBeaconSubscribed.get()) {
            SolleToLog.logDebug(TAG, "startIBeacon has already subscribed")
            return
        }
        mIBeaconSubscribed.set(true)
        getService()?.subscribeContextInfo(
            ContextInfoType.SOLLETO_IBEACON_START,
            mIBeaconSubscribeCallback,
            SolleToApplication.getContext().packageName
        )
        // The death recipient lives only while subscribed; stopIBeacon removes it again.
        ServerDeathRecipient.registerDeathRecipientCallback(mOnIBeaconDeath)
    }

    fun restartIBeacon() {
        // Runs on Dispatchers.Default with a 50 ms gap between stop and start. SupervisorJob keeps
        // one failed launch from cancelling the scope.
        scope.launch {
            stopIBeacon()
            delay(50)
            startIBeacon()
        }
    }

    fun stopIBeacon() {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "stopIBeacon")
        mIBeaconSubscribed.set(false)
        getService()?.stopSubscribeContextInfo(
            ContextInfoType.SOLLETO_IBEACON_START,
            SolleToApplication.getContext().packageName
        )
        ServerDeathRecipient.unRegisterDeathRecipientCallback(mOnIBeaconDeath)
    }

    fun startDiscovery() {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "startDiscovery")
        if (mDiscoverySubscribed.get()) {
            SolleToLog.logDebug(TAG, "startDiscovery but had subscribed")
            return
        }
        mDiscoverySubscribed.set(true)
        getService()?.subscribeContextInfo(
            ContextInfoType.SOLLETO_DISCOVERED_MODE,
            mSubscribeCallback,
            SolleToApplication.getContext().packageName
        )
        ServerDeathRecipient.registerDeathRecipientCallback(mOnDeath)
    }

    fun stopDiscovery() {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "stopDiscovery")
        mDiscoverySubscribed.set(false)
        getService()?.stopSubscribeContextInfo(
            ContextInfoType.SOLLETO_DISCOVERED_MODE,
            SolleToApplication.getContext().packageName
        )
        ServerDeathRecipient.unRegisterDeathRecipientCallback(mOnDeath)
    }

    fun unregisterIBeaconCallback() {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "unRegisterDcpIBeaconCallback")
        mIBeaconRegistered.set(false)
        getService()?.unregisterIBeaconGattServerCallback(SolleToApplication.getContext().packageName)
    }

    fun unregisterDcpCallback() {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "unRegisterDcpCallback")
        getService()?.unregisterDcpGattServerCallback(SolleToApplication.getContext().packageName)
    }

    fun checkSupport(): Boolean {
        // The result is computed once and cached for the life of the instance. A failed lookup, a
        // disabled package or absent meta data leaves it false and still marks it checked, so it
        // is never retried.
        if (mSupportChecked.get()) return mIsSupportedByEngineering.get()

        runCatching {
            val metaData = SolleToApplication.getContext().packageManager.getApplicationInfo(
                "com.heytap.accessory", PackageManager.GET_META_DATA
            ).takeIf { it.enabled }?.metaData
                ?: return@runCatching

            // Both the meta data flag and AppFeatures must agree. A missing key counts as false.
            mIsSupportedByEngineering.set(metaData.getBoolean("supportSolleToContactFeature", false) && AppFeatures.isFeatureSupported())
        }.onFailure {
            SolleToLog.logError(TAG, it)
        }.also {
            mSupportChecked.set(true)
        }
        if (!mIsSupportedByEngineering.get()) {
            SolleToLog.logError(TAG, "checkIsSupport result: false")
        } else {
            SolleToLog.logDebug(TAG, "checkIsSupport result: true")
        }
        return mIsSupportedByEngineering.get()
    }

    fun setContactAlwaysOnEnable(enable: Boolean) {
        mIsContactAlwaysOnEnable.set(enable)
    }

    private fun getService(): IDistributedContextService? {
        // Creation is retried on every call while create() yields null. Each caller uses ?. and
        // silently does nothing without a service.
        if (contextService == null) {
            contextService = IDistributedContextService.create()
        }
        return contextService
    }

    fun recordContactAlwaysOnPeer(bluetoothDevice: BluetoothDevice?) {
        // Peers are tracked only while always-on is enabled. Null devices and empty addresses are
        // ignored, and duplicate adds are no-ops.
        if (bluetoothDevice == null || !isContactAlwaysOnEnabled()) return
        val deviceMac = bluetoothDevice.address
        if (deviceMac.isNullOrEmpty()) return

        if (mContactDiscoveredDeviceAddressSet.add(deviceMac)) {
            SolleToLog.logDebug(
                TAG,
                "recordContactAlwaysOnPeer: ${FileUtils.maskText(deviceMac)}, size = ${mContactDiscoveredDeviceAddressSet.size}"
            )
        }
    }

    fun clearContactAlwaysOnIfMatched(bluetoothDevice: BluetoothDevice?, reason: String) {
        if (bluetoothDevice == null || !isContactAlwaysOnEnabled()) return
        val deviceMac = bluetoothDevice.address
        if (deviceMac.isNullOrEmpty()) return

        if (mContactDiscoveredDeviceAddressSet.remove(deviceMac)) {
            SolleToLog.logDebug(
                TAG,
                "clearContactAlwaysOnIfMatched: ${FileUtils.maskText(deviceMac)}, size = ${mContactDiscoveredDeviceAddressSet.size}"
            )
            // Always-on is torn down only when the last tracked peer leaves. The reason gets a
            // "_last_peer" suffix.
            if (mContactDiscoveredDeviceAddressSet.isNotEmpty()) return
            clearContactAlwaysOnState("${reason}_last_peer")
        }
    }

    fun clearContactAlwaysOnState(reason: String) {
        // The set is always emptied, but the flag and the callback are only touched when always-on
        // was enabled.
        mContactDiscoveredDeviceAddressSet.clear()
        if (isContactAlwaysOnEnabled()) {
            SolleToLog.logDebug(TAG, "clearContactAlwaysOnState, reason = $reason")
            // The flag is cleared before unregistering, so later record or clear calls become
            // no-ops right away.
            setContactAlwaysOnEnable(false)
            unregisterDcpCallback()
        }
    }

    fun isContactAlwaysOnEnabled(): Boolean {
        return mIsContactAlwaysOnEnable.get()
    }

    fun registerIBeaconCallback(callback: BluetoothGattServerCallback) {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "registerDcpIBeaconCallback")
        if (mIBeaconRegistered.get()) {
            SolleToLog.logDebug(TAG, "DcpIBeaconCallback has already registered")
            return
        }
        mIBeaconRegistered.set(true)
        getService()?.registerIBeaconGattServerCallback(
            DCPBusinessInfo.SOLLETO_IBEACON_BUSINESS, callback
        )
    }

    fun registerDcpCallback(callback: BluetoothGattServerCallback) {
        if (!checkSupport()) return
        SolleToLog.logDebug(TAG, "registerDcpCallback")
        getService()?.registerDcpGattServerCallback(
            SolleToApplication.getContext().packageName,
            DCPBusinessInfo.SOLLETO_ALWAYS_ON_BUSINESS,
            callback
        )
    }

    fun notifyCharacteristicChanged(
        device: BluetoothDevice,
        characteristic: UUID,
        confirm: Boolean,
        value: ByteArray
    ) {
        if (!checkSupport()) return
        // The payload is logged as UTF-8 text.
        SolleToLog.logDebug(TAG, "notifyCharacteristicChanged ${String(value, Charsets.UTF_8)}")
        getService()?.notifyCharacteristicChangedByGattServer(
            device, characteristic, value, confirm
        )
    }

    fun sendResponse(
        device: BluetoothDevice,
        requestId: Int,
        status: Int,
        offset: Int,
        value: ByteArray?
    ): Boolean? {
        // Returns false when the feature is unsupported and null when no service exists, so
        // callers must treat both as failure.
        if (!checkSupport()) return false
        SolleToLog.logDebug(TAG, "sendResponseByGattServer")
        return getService()?.sendResponseByGattServer(
            device, requestId, status, offset, value
        )
    }

    fun getLocalContactHash(): String? {
        if (!checkSupport()) return null
        try {
            val contactHash = getService()?.localContactHash?.get() as ByteArray?
            SolleToLog.logDebug(TAG, "getLocalContactHash localContactHash.size: ${contactHash?.size}")
            // Only a 16-byte hash is accepted. Any other size, null or thrown error yields null.
            if (contactHash != null && contactHash.size == 16) {
                return ByteUtils.toHexString(contactHash)
            }
        } catch (t: Throwable) {
            SolleToLog.logError(TAG, t)
        }
        return null
    }

}
