package com.oplus.pantaconnect.sdk.connectionservice.connection

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem
import com.oplus.pantaconnect.connection.GlobalDeviceConnections
import com.oplus.pantaconnect.connection.QrCodeRequestParams
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.VLinkType
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import proto.DiscoveredDeviceList
import app.proto.InternalAdvertiseMode
import app.proto.InternalAdvertiseType
import app.proto.InternalConnectParams
import app.proto.InternalDiscoveryStrategy
import app.proto.InternalReconnectType

/**
 * Adapter from the public SDK option and listener types to the internal bridges. Each call
 * converts its arguments and forwards them, and keeps no state of its own.
 */
internal class ConnectionServiceClientsImpl : ConnectionServiceClients {
    override fun startDiscover(options: DeviceDiscoveringOptions) {
        options
            .toParams()
            .asInternalBridge()
            .startDiscover()
    }

    override fun stopDiscover() {
        SystemService.stopDiscover(Process.myPid().toString())
    }

    override fun onConnection(deviceId: String, listener: ConnectionServiceListener) {
        // Only connectListener is supplied. Message, vLink and generic callbacks and the timeout
        // are left null, so those events are not routed to the SDK listener.
        NativeServiceBridgeImpl.onConnection(
            deviceId = deviceId,
            callback = null,
            messageListener = null,
            connectListener = listener.createInternalBridge(),
            vLinkConnectListener = null,
            connectTimeout = null
        )
    }

    override fun offConnection(deviceId: String) {
        NativeServiceBridgeImpl.offConnection(deviceId)
    }

    override fun reconnect(deviceId: String, listener: ConnectionServiceListener) {
        NativeServiceBridgeImpl.reconnect(
            deviceId = deviceId,
            callback = null,
            messageListener = null,
            connectListener = listener.createInternalBridge(),
            vLinkConnectListener = null,
            connectTimeout = null
        )
    }

    override fun delFastPairDevice(deviceId: String) {
        ConnectLinkManager.delFastPairDevice(deviceId)
    }

    override fun onGlobalListener(
        deviceRecordListener: ConnectionServiceRecordListener?,
        deviceConnectionListener: ConnectionServiceConnectionListener?
    ) {
        // A null argument stays null, so only the listeners that were given are wrapped and
        // forwarded.
        ConnectLinkManager.onGlobalListener(
            deviceRecordListener = deviceRecordListener?.let { listener ->
                object : InternalRecordListener {
                    override fun onConnectRecord(record: String) {
                        listener.onConnectRecord(record)
                    }
                }
            },
            deviceConnectionListener = deviceConnectionListener?.let { listener ->
                object : InternalDeviceConnectionListener {
                    override fun onGlobalDeviceConnection(
                        connections: GlobalDeviceConnections
                    ) {
                        // Each item goes through toInfo, so one item with an unknown channelType
                        // makes this whole callback throw.
                        val list = connections.toDeviceConnectionList()
                        listener.onGlobalDeviceConnection(list)
                    }
                }
            }
        )
    }

    override fun startNativeDiscovery(
        options: DeviceDiscoveringOptions,
        listener: ConnectionServiceDiscoveryListener?
    ) {
        com.oplus.pantaconnect.connection.NativeDiscoveryRequestParams
            .newBuilder()
            .apply {
                discoveryStrategy = toInternalGlobalDiscoveryStrategy(options.discoveryStrategy)
                deviceType = major(options.deviceType)
                modelId = options.modelId
                timeout = options.timeout
                // The stop calls send the same process-ID string, so start and stop requests from
                // this process carry matching identifiers.
                pid = Process.myPid().toString()
            }
            .build()
            .startNativeDiscovery(
                extension = DEVICE_DISCOVERY_EXTENSION_TYPE,
                onDeviceDiscovery = if (listener != null) {
                    NativeDiscoveryListener { data ->
                        val devices = data.toDisplayDeviceList()
                        listener.onDeviceDiscovery(devices)
                    }
                } else {
                    null
                }
            )
    }

    /**
     * The params are rebuilt from options the same way as in startNativeDiscovery. Pass the
     * options used to start so the two requests match.
     */
    override fun stopNativeDiscovery(options: DeviceDiscoveringOptions) {
        com.oplus.pantaconnect.connection.NativeDiscoveryRequestParams
            .newBuilder()
            .apply {
                discoveryStrategy = toInternalGlobalDiscoveryStrategy(options.discoveryStrategy)
                deviceType = major(options.deviceType)
                modelId = options.modelId
                timeout = options.timeout
                pid = Process.myPid().toString()
            }
            .build()
            .stopNativeDiscovery()
    }

    override fun registerNativeDiscoveryListener(
        listener: ConnectionServiceDiscoveryListener,
        discoveryStrategy: DiscoveryStrategy
    ) {
        // AUTO is rejected before anything is registered, so no listener is left half-installed.
        if (discoveryStrategy == DiscoveryStrategy.AUTO) {
            throw IllegalArgumentException("Auto discovery strategy is not supported")
        }
        ClientStub.createNativeDiscovery().registerNativeDiscoveryListener(
            listener = object : NativeDiscoveryProxy.Listener {
                override fun onDiscovery(discoveries: List<NativeDiscovery>) {
                    val devices = discoveries.map { l ->
                        l.toDisplayDevice()
                    }
                    listener.onDeviceDiscovery(devices)
                }
            },
            extension = GLOBAL_DEVICE_LISTENER_ID,
            strategy = toInternalGlobalDiscoveryStrategy(discoveryStrategy)
        )
        // The P2P physical event listener is only added on API 33 and above. Below that, callers
        // get native discovery results only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerP2pPhysicalEventListener(listener = listener)
        }
    }

    override fun unregisterNativeDiscoveryListener(
        listener: ConnectionServiceDiscoveryListener,
        discoveryStrategy: DiscoveryStrategy
    ) {
        if (discoveryStrategy == DiscoveryStrategy.AUTO) {
            throw IllegalArgumentException("Auto discovery strategy is not supported")
        }
        // Unregistration is keyed only by GLOBAL_DEVICE_LISTENER_ID and the strategy, not by the
        // listener instance. A second registration with the same strategy is therefore removed by
        // the same call.
        ClientStub.createNativeDiscovery().unregisterNativeDiscoveryListener(
            extension = GLOBAL_DEVICE_LISTENER_ID,
            strategy = toInternalGlobalDiscoveryStrategy(discoveryStrategy)
        )
        // This guard must match the one in registerNativeDiscoveryListener so that only a listener
        // that was added gets removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            unregisterP2pPhysicalEventListener(listener = listener)
        }
    }

    override fun getGlobalSystemService(): ConnectionServiceGlobalSystemService {
        // ServiceManager is a hidden platform class, so it is reached by reflection. Reflection
        // failures propagate to the caller.
        val clazz = Class.forName("android.os.ServiceManager")
        val getService = clazz.getDeclaredMethod("getService", String::class.java)
        val result = getService.invoke(null, GLOBAL_DEVICE_SYSTEM_SERVICE_ID)
        // If no service is registered under the ID, getService returns null and this non-null cast
        // throws.
        val globalSystemService = result as IBinder
        return object : ConnectionServiceGlobalSystemService {
            override val remoteObj = globalSystemService
        }
    }

    override fun startNativeTcpProbe(
        options: DeviceDiscoveringOptions,
        listener: ConnectionServiceDiscoveryListener?
    ) {
        com.oplus.pantaconnect.connection.NativeDiscoveryRequestParams
            .newBuilder()
            .apply {
                discoveryStrategy = toInternalGlobalDiscoveryStrategy(options.discoveryStrategy)
                deviceType = major(options.deviceType)
                modelId = options.modelId
                timeout = options.timeout
                pid = Process.myPid().toString()
            }
            .build()
            .startNativeTcpProbe(DEVICE_DISCOVERY_EXTENSION_TYPE) { record ->
                val devices = record.toDisplayDeviceList()
                listener?.onDeviceDiscovery(devices)
            }
    }

    override fun stopNativeTcpProbe() {
        Process.myPid()
            .toString()
            .stopNativeTcpProbe()
    }

    override fun getQrCode(option: QrCodeRequestOption): String {
        return option.asInternalBridge().getQrCode()
    }

    override fun setInternalNativeRelayInfo(info: ServiceConnectionRelayInfo) {
        NativeServiceBridgeImpl.setInternalNativeRelayInfo(info.asInternalBridge())
    }

    override fun registerInternalNativeRelayListener(
        remoteBluetoothAddress: String,
        listener: ConnectionServiceRelayListener?,
    ) {
        val internalListener = listener?.createInternalBridge()
        // A null listener is forwarded as a null relayListener; logger and vLink-disconnect
        // callbacks are never set here.
        NativeServiceBridgeImpl.registerInternalNativeRelayListener(
            remoteBluetoothAddress = remoteBluetoothAddress,
            loggerCallback = null,
            relayListener = internalListener,
            onVLinkDisconnect = null,
        )
    }

    override fun unRegisterInternalNativeRelayListener(remoteBluetoothAddress: String) {
        NativeServiceBridgeImpl.unRegisterInternalNativeRelayListener(remoteBluetoothAddress)
    }

    /**
     * TargetApi only silences lint. Both callers check SDK_INT before calling.
     */
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private fun registerP2pPhysicalEventListener(listener: ConnectionServiceDiscoveryListener) {
        val tag = ClassUtil.getShortName(
            this,
            "registerP2pPhysicalEventListener"
        )
        ClientStub.createSystemService()
            .registerP2PSupportSystemEventListener(
                listener = object : P2PSupportSystemEventProxy.Listener {
                    override fun onEvent(type: Int, data: Bundle) {
                        // The code is used as the period as it is. A missing key reads as 0 and
                        // gives 0.
                        val period = data.getInt(P2P_PHYSICAL_SUPPORT_CODE)
                        val supportType = data.getString(P2P_PHYSICAL_SUPPORT_STATE)
                        when (type) {
                            P2P_PHYSICAL_EVENT_TYPE_CONNECT -> {
                                val devices = supportType.likeArray(
                                    initializer = { size ->
                                        arrayOfNulls(size)
                                    },
                                )
                                val displayDevices = devices.map { device ->
                                    device.toP2pPhysConnectDisplayDevice(period = period)
                                }
                                listener.onDeviceDiscovery(devices = displayDevices)
                            }

                            // A disconnect reports an empty list, so the listener sees no P2P
                            // physical devices rather than a stale set.
                            P2P_PHYSICAL_EVENT_TYPE_DISCONNECT
                                -> listener.onDeviceDiscovery(listOf())

                            else -> {
                                // Any event type other than connect or disconnect throws from the
                                // callback. The message carries the tag, the parsed period and the
                                // raw state string.
                                throw IllegalArgumentException(
                                    "$tag invalid type: $type, $period, $supportType"
                                )
                            }
                        }
                    }
                },
                listenerId = P2P_PHYSICAL_EVENT_LISTENER_ID
            )
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private fun unregisterP2pPhysicalEventListener(listener: ConnectionServiceDiscoveryListener) {
        ClientStub.createSystemService()
            .unregisterP2PSupportSystemEventListener(
                listenerId = P2P_PHYSICAL_EVENT_LISTENER_ID
            )
    }
}
