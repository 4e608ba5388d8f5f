package app.share

import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.ios.nfc.NfcIosManager
import com.oplus.solleto.nfc.NfcTransferManager
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connectionservice.connection.ChannelType
import com.oplus.pantaconnect.sdk.connectionservice.connection.ConnectionService
import com.oplus.pantaconnect.sdk.connectionservice.connection.DeviceState
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDevice
import com.oplus.pantaconnect.sdk.connectionservice.connection.GlobalDeviceConnectOptions
import com.oplus.pantaconnect.sdk.connectionservice.connection.GlobalDeviceConnectionCallback
import com.oplus.pantaconnect.sdk.connectionservice.connection.GlobalDeviceConnectionInfo
import com.oplus.pantaconnect.sdk.connectionservice.connection.OptionExtensionArgs
import com.oplus.pantaconnect.sdk.connectionservice.connection.P2PPhysicalCallback
import com.oplus.pantaconnect.sdk.ipc.ServerDeathRecipient
import java.util.concurrent.TimeUnit

/**
 * Singleton over the connection service for P2P links. Every operation except init does nothing,
 * or returns a default, until init has confirmed platform support.
 */
class P2pStateManager {

    private var localDeviceId = ""
    private var connectionService: ConnectionService? = null
    /**
     * Set by init only when the platform reports PTC support. It is never cleared afterwards, even
     * when the service process dies.
     */
    private var connected = false

    /**
     * Requests a physical-channel P2P connection after enabling holding for the target. Results
     * arrive later on ConnectionCallback2; exceptions are logged, not thrown.
     */
    fun connect(device: DisplayDevice?) {
        if (!connected) return
        Logger2.logDebug("OnetP2PStateManager", "connect")
        runCatching {
            val options = GlobalDeviceConnectOptions(
                ConnectionType.P2P,
                ChannelType.CHANNEL_TYPE_PHYSICAL,
                OptionExtensionArgs(true)
            )

            if (device == null) {
                Logger2.logDebug("OnetP2PStateManager", "target is null")
            } else {
                enableConnectionHolding(true, device.protocolDeviceId)
                val service = getConnectionService()
                if (service == null) {
                    Logger2.logDebug("OnetP2PStateManager", "target is null")
                } else {
                    service.requestConnection(device, options, ConnectionCallback2())
                }
            }
        }.onFailure {
            Logger2.logError("OnetP2PStateManager", "connect $it")
        }
    }

    fun disconnect(device: DisplayDevice?) {
        if (!connected) return

        device?.let {
            Logger2.logDebug("OnetP2PStateManager", "disconnect")
            runCatching {
                val options = GlobalDeviceConnectOptions(
                    ConnectionType.P2P,
                    ChannelType.CHANNEL_TYPE_PHYSICAL
                )
                getConnectionService()?.closeConnection(it, options)
            }.onFailure {
                Logger2.logError("OnetP2PStateManager", "disconnect $it")
            }
        } ?: Logger2.logDebug("OnetP2PStateManager", "disconnect target device is null")
    }

    fun enableConnectionHolding(enabled: Boolean, deviceId: String?) {
        if (!connected) return

        runCatching {
            Logger2.logDebug("OnetP2PStateManager", "enableConnectionHolding $enabled $deviceId")
            deviceId?.let {
                getConnectionService()?.enableConnectionHolding(it, ConnectionType.P2P, enabled)
            }
        }.onFailure {
            Logger2.logError("OnetP2PStateManager", "enableConnectionHolding $it")
        }
    }

    /**
     * The field is assigned only in registerCallbacks, which init posts to TaskExecutor. Until
     * that task has run, and again after a service death until it reruns, this returns null.
     */
    fun getConnectionService(): ConnectionService? {
        var service = connectionService
        if (service == null) {
            runCatching {
                ConnectionService.create()
            }.onFailure {
                Logger2.logError("OnetP2PStateManager", it)
            }
            // The instance created above is not kept; only the registered one is returned.
            service = connectionService
        }
        return service
    }

    /**
     * Blocks the caller for up to 2000 ms. If the query throws, including on timeout, the NFC-iOS
     * device ID is used only when no ID is cached yet. A missing service throws nothing and keeps
     * the cached value.
     */
    fun getLocalDeviceId(): String {
        if (!connected) {
            return localDeviceId
        }
        Logger2.logDebug("OnetP2PStateManager", "GET")
        runCatching {
            val localDeviceInfo = getConnectionService()?.getLocalDeviceInfo()
            val deviceInfo = localDeviceInfo?.get(2000, TimeUnit.MILLISECONDS)
            deviceInfo?.apply {
                localDeviceId = protocolDeviceId
                Logger2.logDebug("OnetP2PStateManager", "localDeviceId $localDeviceId")
            }
        }.onFailure {
            Logger2.logError("OnetP2PStateManager", it.toString())
            if (localDeviceId.isEmpty()) {
                localDeviceId = NfcIosManager.getInstance().getDeviceId()
            }
        }
        return localDeviceId
    }

    /**
     * Waits at most 100 ms for the list; a timeout or error yields an empty list rather than an
     * exception.
     */
    fun getOnlineDevices(): List<DisplayDevice> {
        val devices = mutableListOf<DisplayDevice>()
        runCatching {
            // runCatching is inline, so this returns from getOnlineDevices itself.
            if (!connected) return devices
            val deviceList = getConnectionService()?.getDisplayDeviceList()
            val deviceInfos = deviceList?.get(100, TimeUnit.MILLISECONDS)
            deviceInfos?.apply {
                devices.addAll(deviceInfos)
                Logger2.logDebug("OnetP2PStateManager", "getDisplayDeviceList " + devices.size)
            }
        }.onFailure {
            Logger2.logError("getOnlineDevice $it")
        }
        return devices
    }

    /**
     * A failed platform initialization is only logged; isSupportPTC alone decides whether the
     * manager becomes active. deathCallback also reruns this after the service process dies.
     */
    fun init() {
        runCatching {
            PlatformInitialization.init(SolleToApplication.getAppContext())
        }.onFailure {
            Logger2.logDebug("OnetP2PStateManager", "PlatformInitialization init $it")
        }
        if (!PlatformInitialization.isSupportPTC()) {
            Logger2.logDebug("OnetP2PStateManager", "not Support PTC")
            return
        }
        connected = true
        Logger2.logDebug("OnetP2PStateManager", "init")
        // Registration runs off the calling thread, so calls made right after init may still see
        // no service.
        TaskExecutor.post { registerCallbacks(this) }
    }

    /**
     * Returns false for a null ID, an inactive manager, a missing service, or no answer within 100
     * ms.
     */
    fun isP2pPhysicalSupported(deviceId: String?): Boolean {
        var isSupported = false
        runCatching {
            if (!connected) return false
            deviceId?.let {
                Logger2.logDebug("OnetP2PStateManager", "check isP2pPhysicalSupported $deviceId")
                getConnectionService()
                    ?.isP2pPhysicalSupported(it)
                    ?.get(100, TimeUnit.MILLISECONDS)
                    ?.also { bundle ->
                        bundle.getInt("P2P_PHYSICAL_SUPPORT_CODE")
                        isSupported = bundle.getBoolean("P2P_PHYSICAL_SUPPORT_STATE")
                        Logger2.logDebug(
                            "OnetP2PStateManager",
                            "isP2pPhysicalSupported forceChange $isSupported"
                        )
                    }
            }
        }.onFailure {
            Logger2.logError("OnetP2PStateManager", "isP2pPhysicalSupported $it")
        }
        return isSupported
    }

    private class P2pPhysicalListener : P2PPhysicalCallback {
        override fun onDeviceConnect(
            device: DisplayDevice,
            info: GlobalDeviceConnectionInfo
        ) {
            val types = device.connectedTypes
            val state = device.deviceState
            Logger2.logDebug("OnetP2PStateManager", "onDeviceConnect $types $state")
            // Only links that include P2P and are fully connected are forwarded. Disconnects below
            // are forwarded unconditionally.
            if (device.connectedTypes.contains(ConnectionType.P2P)
                && device.deviceState == DeviceState.CONNECTED
            ) {
                NfcTransferManager.get().onP2pDeviceConnected(device, info)
            }

        }

        override fun onDeviceDisconnect(device: DisplayDevice) {
            val types = device.connectedTypes
            val state = device.deviceState
            Logger2.logDebug("OnetP2PStateManager", "onDeviceDisconnect $types $state")
            NfcTransferManager.get().onDeviceDisconnected(device)
        }
    }

    /**
     * Per-request callback for connect. Failures are only logged; success reports to ExtraStatus
     * the same way as the physical listener.
     */
    private class ConnectionCallback2 : GlobalDeviceConnectionCallback {
        override fun onConnectionFailure(device: DisplayDevice?, error: Throwable) {
            Logger2.logError("OnetP2PStateManager", "onConnectionFailure error")
        }

        override fun onConnectionInitiated(device: DisplayDevice) {
            Logger2.logDebug("OnetP2PStateManager", "onConnectionInitiated")
        }

        override fun onConnectionSuccess(
            device: DisplayDevice,
            connectionInfo: GlobalDeviceConnectionInfo,
        ) {
            Logger2.logDebug("OnetP2PStateManager", "onConnectionSuccess")
            NfcTransferManager.get().onP2pDeviceConnected(device, connectionInfo)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first callers share one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            create()
        }
        val INSTANCE: P2pStateManager
            get() = lazyInstance.value

        @JvmStatic
        fun getInstance(): P2pStateManager = INSTANCE

        private fun registerCallbacks(manager: P2pStateManager) {
            runCatching {

                // The service is created and the death recipient registered together, once per
                // service lifetime. After deathCallback clears the field, the next registration
                // makes a fresh service.
                if (manager.connectionService == null) {
                    manager.connectionService = ConnectionService.create()
                    ServerDeathRecipient.registerDeathRecipientCallback(manager.deathCallback)
                }

                Logger2.logDebug("OnetP2PStateManager", "registerP2PPhysicalCallback")
                // The physical callback is registered on every call, including re-registration
                // after a service death.
                val listener = manager.p2pCallback
                manager.connectionService?.registerP2PPhysicalCallback(listener)
            }.onFailure {
                Logger2.logDebug("OnetP2PStateManager", "init $it")
            }
        }

        private fun create() = P2pStateManager()

    }

    /**
     * Clearing the dead service lets the registration posted by init create a new one; init also
     * rechecks PTC support.
     */
    private val deathCallback: () -> Unit = {
        Logger2.logError("OnetP2PStateManager", "death")
        connectionService = null
        init()
    }

    private val p2pCallback = P2pPhysicalListener()
}
