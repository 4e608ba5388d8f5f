package com.oplus.pantaconnect.sdk.connectionservice.connection

import android.os.Bundle
import com.google.protobuf.Int32Value
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.connection.GlobalDeviceConnections
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.ResultCode.SUCCESS
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connectionservice.connection.ConfirmType.CONFIRM_FOR_QR_CODE
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletableFuture.supplyAsync

/**
 * Adapts ConnectionServiceClients to the ConnectionService API. Most calls turn a client reply
 * into a boolean or a parsed value; non-SUCCESS replies become ServerRemoteException failures.
 */
internal class ConnectionServiceImpl(
    private val connectionServiceClients: ConnectionServiceClients = createConnectionServiceClients(),
) : ConnectionService {
    override fun startGlobalDeviceAdvertising(
        options: DeviceAdvertisingOptions,
        callback: GlobalDeviceConnectionCallback
    ): CompletableFuture<Boolean> {
        // Checks run before any client call, so bad options return an already-failed future and
        // nothing reaches the service.
        if (!options.modelId.isValidModelId()) {
            return CompletableFuture<Boolean>()
                .apply { completeExceptionally(IllegalArgumentException("modelId is invalid, must be a hexadecimal string, converted into a ByteArray with a length of 3")) }
        }
        // Advertising may last at most three hours
        if (options.durationMillis <= 0L || options.durationMillis > 10_800_000L) {
            // Zero is rejected as well; exactly 10_800_000 ms (3 × 3600 × 1000) still passes.
            return CompletableFuture<Boolean>()
                .apply { completeExceptionally(IllegalArgumentException("startGlobalDeviceAdvertising failed, advertise duration, less than or equal to 0 or greater than three hours")) }
        }
        // Device IDs are checked only for the custom reconnect types; for other types the list is
        // not validated.
        if (options.reconnectType == ReconnectType.SILENT_CUSTOM || options.reconnectType == ReconnectType.DIALOG_CUSTOM) {
            options.reconnectDeviceIdList.forEach { deviceId ->
                if (!deviceId.isValidDeviceId()) {
                    // forEach is inline, so this return leaves startGlobalDeviceAdvertising at the
                    // first invalid ID and skips the remaining IDs.
                    return CompletableFuture<Boolean>()
                        .apply { completeExceptionally(IllegalArgumentException("deviceId of the device you want to connect back to is invalid, must be a hexadecimal string, converted into a ByteArray with a length of 6")) }
                }
            }
        }

        // The caller gets a separate future. exceptionally is attached after thenAcceptAsync, so
        // errors from the client future and from the completion step both go to failureHandler
        // with this future.
        val future = CompletableFuture<Boolean>()
        connectionServiceClients.startGlobalDeviceAdvertising(options, callback)
            .thenAcceptAsync {
                // A SUCCESS reply yields true; any other reply fails the future.
                if (it.resultCode != SUCCESS) {
                    future.completeExceptionally(ServerRemoteException(it.errorCode.number, it.message))
                } else {
                    future.complete(true)
                }
            }.exceptionally(failureHandler(future))
        return future
    }

    override fun startGlobalDeviceAdvertising(
        option: QrCodeRequestOption,
        callback: GlobalDeviceConnectionCallback
    ): CompletableFuture<String> {
        val future = CompletableFuture<String>()
        // The QR variant passes CONFIRM_FOR_QR_CODE, and its reply data must parse as a protobuf
        // StringValue. A parse error fails the future through failureHandler.
        connectionServiceClients.startGlobalDeviceAdvertising(option, callback, CONFIRM_FOR_QR_CODE)
            .thenAcceptAsync {
                val result = StringValue.parseFrom(it.data)
                future.complete(result.value)
            }.exceptionally(failureHandler(future))
        return future
    }

    override fun enableConnectionHolding(
        connectionId: String,
        connectionType: ConnectionType,
        isHold: Boolean
    ): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        connectionServiceClients.enableConnectionHolding(connectionId, connectionType, isHold)
            .thenAcceptAsync {
                // A non-SUCCESS reply completes with false rather than failing. Only transport or
                // handler errors fail the future.
                future.complete(it.resultCode == SUCCESS)
            }.exceptionally(failureHandler(future))
        return future
    }

    /**
     * supplyAsync runs the blocking client call on the common ForkJoinPool. The thrown
     * ServerRemoteException reaches callers as the cause of the future's failure.
     */
    override fun unregisterDisplayDeviceStateListener(): CompletableFuture<Boolean> =
        supplyAsync {
            val result = connectionServiceClients.unregisterDisplayDeviceStateListener()
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    override fun startGlobalDeviceDiscovery(
        options: DeviceDiscoveryOptions,
        callback: GlobalDeviceDiscoveryCallback
    ): CompletableFuture<Boolean> {
        // Discovery has only a lower bound; unlike advertising there is no three-hour cap.
        if (options.durationMillis <= 0L) {
            return CompletableFuture<Boolean>()
                .apply { completeExceptionally(IllegalArgumentException("startDeviceDiscovery failed, scan duration time, less than or equal to 0")) }
        }
        return supplyAsync {
            val result = connectionServiceClients.startGlobalDeviceDiscovery(options, callback)
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }
    }

    override fun stopGlobalDeviceAdvertising(): CompletableFuture<Boolean> =
        supplyAsync {
            val result = connectionServiceClients.stopGlobalDeviceAdvertising()
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    override fun stopGlobalDeviceQrCode(): CompletableFuture<Boolean> =
        supplyAsync {
            // QR codes are stopped through the advertising stop call with the flag set to true.
            val result = connectionServiceClients.stopGlobalDeviceAdvertising(true)
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    override fun stopGlobalDeviceDiscovery(): CompletableFuture<Boolean> =
        supplyAsync {
            val result = connectionServiceClients.stopGlobalDeviceDiscovery()
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    override fun cancelConnection(device: DisplayDevice): CompletableFuture<Boolean> =
        supplyAsync {
            val result = connectionServiceClients.cancelConnection(device)
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    override fun closeConnection(device: DisplayDevice, options: GlobalDeviceConnectOptions): CompletableFuture<Boolean> =
        supplyAsync {
            val result = connectionServiceClients.closeConnection(device, options)
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    /**
     * There is no future here; any outcome must arrive through other callbacks.
     */
    override fun confirmConnection(
        device: DisplayDevice,
        action: PairAction,
        confirmType: ConfirmType
    ) {
        connectionServiceClients.confirmConnection(device, action, confirmType)
    }

    /**
     * The result is reported only through callback, so this method returns nothing.
     */
    override fun requestConnection(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        callback: GlobalDeviceConnectionCallback
    ) {
        connectionServiceClients.requestConnection(device, options, callback)
    }

    override fun getConnectionList(
        packageName: String?,
        type: ConnectionType?
    ): CompletableFuture<List<GlobalDeviceConnectionInfo>> {
        val future = CompletableFuture<List<GlobalDeviceConnectionInfo>>()
        connectionServiceClients.getConnectionList(packageName, type)
            .thenAcceptAsync {
                // Reply data must be a serialized GlobalDeviceConnections message.
                val list = GlobalDeviceConnections.parseFrom(it.data)
                future.complete(list.toDeviceConnectionList())
            }.exceptionally(failureHandler(future))
        return future
    }

    override fun getDisplayDeviceList(): CompletableFuture<List<DisplayDevice>> =
        connectionServiceClients.getDisplayDeviceList()

    override fun getLocalDeviceInfo(): CompletableFuture<DisplayDevice> =
        connectionServiceClients.getLocalDeviceInfo()

    override fun getModelId(): CompletableFuture<String> {
        val future = CompletableFuture<String>()
        connectionServiceClients.getModelId()
            .thenAcceptAsync {
                val result = StringValue.parseFrom(it.data)
                future.complete(result.value)
            }.exceptionally(failureHandler(future))
        return future
    }

    override fun getP2pStatus(address: String?): CompletableFuture<P2pStatus> {
        val future = CompletableFuture<P2pStatus>()
        connectionServiceClients.getP2pStatus(address)
            .thenAcceptAsync {
                // In proto3 an Int32Value holding 0 serializes to no bytes, so empty data means
                // status 0 and is treated as IDLE.
                if (it.data.isEmpty) {
                    future.complete(P2pStatus.IDLE)
                } else {
                    // Codes outside 1..8 (for example 0, 9 or negative values) also map to IDLE,
                    // so a new code from the service is read as idle instead of failing.
                    val resultValue = when (Int32Value.parseFrom(it.data).value) {
                        1 -> P2pStatus.WLAN_UNAVAILABLE
                        2 -> P2pStatus.REMOTE_WLAN_UNAVAILABLE
                        3 -> P2pStatus.WLAN_TETHERING_ON
                        4 -> P2pStatus.REMOTE_WLAN_TETHERING_ON
                        5 -> P2pStatus.EXTERNAL_P2P_USED
                        6 -> P2pStatus.INTERNAL_P2P_USED
                        7 -> P2pStatus.REMOTE_EXTERNAL_P2P_USED
                        8 -> P2pStatus.REMOTE_INTERNAL_P2P_USED
                        else -> P2pStatus.IDLE
                    }
                    future.complete(resultValue)
                }
            }.exceptionally(failureHandler(future))
        return future
    }

    override fun getModelIdResUri(resId: Int, packageName: String, resName: String): CompletableFuture<String> {
        val future = CompletableFuture<String>()
        connectionServiceClients.getModelIdResUri(resId, packageName, resName)
            .thenAcceptAsync {
                val result = StringValue.parseFrom(it.data)
                future.complete(result.value)
            }.exceptionally(failureHandler(future))
        return future
    }

    override fun getAvailableDevices(): CompletableFuture<List<DisplayDevice>> =
        connectionServiceClients.getAvailableDevices()

    override fun getBlacklist(): List<String> =
        connectionServiceClients.getBlacklist()

    override fun getOSVersion(address: String): Int =
        connectionServiceClients.getOSVersion(address)

    override fun isCellularStatus(): Boolean =
        connectionServiceClients.isCellularStatus()

    override fun fetchDeviceStatus(address: String?, feature: String): Int =
        connectionServiceClients.fetchDeviceStatus(address, feature)

    override fun unbindDevice(deviceId: String): Boolean =
        connectionServiceClients.unbindDevice(deviceId)

    override fun enableDiscoverability(
        deviceType: DeviceType,
        isDiscoverable: Boolean,
        durationMillis: Long
    ): CompletableFuture<Boolean> =
        supplyAsync {
            val result = connectionServiceClients.enableDiscoverability(
                deviceType,
                isDiscoverable,
                durationMillis
            )
            if (result.resultCode != SUCCESS) {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
            true
        }

    override fun isP2pPhysicalSupported(address: String): CompletableFuture<Bundle> =
        connectionServiceClients.isP2pPhysicalSupported(address)

    override fun probeDevices(
        devices: List<DisplayDevice>,
        callback: GlobalDeviceDiscoveryCallback
    ): CompletableFuture<Boolean> {
        // An empty list is rejected before any client call, and the returned future is already
        // failed.
        if (devices.isEmpty()) {
            return CompletableFuture<Boolean>()
                .apply { completeExceptionally(IllegalArgumentException("probe failed, The list of devices to be probe is empty")) }
        }
        return supplyAsync {
            val result = connectionServiceClients.probeDevices(devices, callback)
            if (result.resultCode != SUCCESS) throw ServerRemoteException(
                result.errorCode.number,
                result.message
            )
            true
        }
    }

    override fun registerDisplayDeviceStateListener(callback: DisplayDeviceChangedCallback) {
        connectionServiceClients.registerDisplayDeviceStateListener(callback)
    }

    override fun registerP2PPhysicalCallback(callback: P2PPhysicalCallback) {
        connectionServiceClients.registerP2PPhysicalCallback(callback)
    }

    override fun unregisterP2PPhysicalCallback() {
        connectionServiceClients.unregisterP2PPhysicalCallback()
    }


    override fun registerPhyLinkUpdateCallback(callback: PhyLinkUpdateCallback) {
        connectionServiceClients.registerPhyLinkUpdateCallback(callback)
    }

    override fun unregisterPhyLinkUpdateCallback() {
        connectionServiceClients.unregisterPhyLinkUpdateCallback()
    }
}
