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
                        // The code is read as text and written twice before parsing, so 7 becomes
                        // 77 and 12 becomes 1212. A missing key reads as 0 and gives 0. A negative
                        // code such as -5 gives "-5-5", and a code whose doubled text exceeds
                        // Int.MAX_VALUE (21475 gives 2147521475) cannot be parsed; both make toInt
                        // throw NumberFormatException inside this callback.
                        val period = "${data.getInt(P2P_PHYSICAL_SUPPORT_CODE)}".repeat(2)
                            .toInt()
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

fun DeviceAdvertisingOptions.toParams(deviceId: String): InternalConnectParams {
    // Starting from the default instance means the reconnect ID list is empty before the loop
    // below.
    return InternalConnectParams.getDefaultInstance().toBuilder().apply {
        uuid = deviceId
        connectType = toAdvConnectType(this@toParams.connectType).type
        advertiseType = toInternalGlobalAdvertiseType(this@toParams.advertiseType)
        advertiseMode = toInternalGlobalAdvertiseMode(this@toParams.advertiseMode)
        timeout = durationMillis
        isSlowGatt = isGattSlow
        isHide = this@toParams.hide
        modelId = this@toParams.modelId
        deviceType = major(this@toParams.deviceType)
        reconnectType = toInternalGlobalReconnectType(this@toParams.reconnectType)
        discoveryStrategy = toInternalGlobalDiscoveryStrategy(this@toParams.discoveryStrategy)
        isOpenRemindUi = isOnlyPairConnect
        pid = Process.myPid().toString()
        // IDs are appended in list order, and duplicates are kept.
        this@toParams.reconnectDeviceIdList.forEach { reconnectDeviceId ->
            addReconnectDeviceId(reconnectDeviceId)
        }
    }.build()
}

internal fun toParams(option: QrCodeRequestOption): QrCodeRequestParams {
    return QrCodeRequestParams.newBuilder()
        .setQrCodeType(toInternalType(option.qrCodeType))
        .setDeviceType(major(option.deviceType))
        .setModelId(option.modelId)
        .setPid(Process.myPid().toString())
        .build()
}

/**
 * Each call returns a new instance. Instances hold no state, so sharing one is equivalent.
 */
fun createConnectionServiceClients(): ConnectionServiceClients {
    return ConnectionServiceClientsImpl()
}

/**
 * The when is exhaustive, so adding a DeviceType value fails compilation until it is mapped here.
 */
fun major(type: DeviceType): Int {
    return when (type) {
        DeviceType.ALL -> MAJOR_CLASS_ALL

        DeviceType.NECK_MOUNTED_HEADPHONES -> MAJOR_CLASS_NECK_MOUNTED_HEADPHONES

        DeviceType.TWS_HEADPHONES -> MAJOR_CLASS_TWS_HEADPHONES

        DeviceType.SMART_WATCH -> MAJOR_CLASS_SMART_WATCH

        DeviceType.BRACELET -> MAJOR_CLASS_BRACELET

        DeviceType.PHONE -> MAJOR_CLASS_MOBILE_PHONE

        DeviceType.PAD -> MAJOR_CLASS_PAD

        DeviceType.IMAC -> MAJOR_CLASS_IMAC

        DeviceType.IPHONE -> MAJOR_CLASS_IPHONE

        DeviceType.MACBOOK -> MAJOR_CLASS_MACBOOK

        DeviceType.APPLE_WATCH -> MAJOR_CLASS_APPLE_WATCH

        DeviceType.TV -> MAJOR_CLASS_SMART_TV

        DeviceType.PC -> MAJOR_CLASS_COMPUTER

        DeviceType.UNSPECIFIED -> MAJOR_CLASS_UNKNOWN
    }
}

fun GlobalDeviceConnections.toDeviceConnectionList(): List<GlobalDeviceConnectionInfo> {
    return dataList.map { item -> toInfo(item) }
}

/**
 * This is not the inverse of major() for every type. major(IPHONE) is 13, but toDeviceType(13)
 * returns UNSPECIFIED, and the same holds for APPLE_WATCH and the unknown code.
 */
fun toDeviceType(type: Int): DeviceType {
    when (type) {
        MAJOR_CLASS_NECK_MOUNTED_HEADPHONES -> {
            return DeviceType.NECK_MOUNTED_HEADPHONES
        }

        MAJOR_CLASS_ALL -> {
            return DeviceType.ALL
        }

        MAJOR_CLASS_TWS_HEADPHONES -> {
            return DeviceType.TWS_HEADPHONES
        }

        MAJOR_CLASS_SMART_WATCH -> {
            return DeviceType.SMART_WATCH
        }

        MAJOR_CLASS_SMART_TV -> {
            return DeviceType.TV
        }

        MAJOR_CLASS_COMPUTER -> {
            return DeviceType.PC
        }

        MAJOR_CLASS_BRACELET -> {
            return DeviceType.BRACELET
        }

        MAJOR_CLASS_MOBILE_PHONE -> {
            return DeviceType.PHONE
        }

        MAJOR_CLASS_PAD -> {
            return DeviceType.PAD
        }

        MAJOR_CLASS_MACBOOK -> {
            return DeviceType.MACBOOK
        }

        MAJOR_CLASS_IMAC -> {
            return DeviceType.IMAC
        }

        else -> {
            return DeviceType.UNSPECIFIED
        }
    }
}

fun toDiscoveryStrategy(strategy: InternalDiscoveryStrategy): DiscoveryStrategy {
    return when (strategy) {
        InternalDiscoveryStrategy.BLE -> DiscoveryStrategy.BLE

        InternalDiscoveryStrategy.NSD -> DiscoveryStrategy.NSD

        InternalDiscoveryStrategy.RTC -> DiscoveryStrategy.RTC

        InternalDiscoveryStrategy.AUTO -> DiscoveryStrategy.AUTO

        InternalDiscoveryStrategy.BASED_CONNECT -> DiscoveryStrategy.BASED_CONNECT

        InternalDiscoveryStrategy.LAN -> DiscoveryStrategy.LAN

        InternalDiscoveryStrategy.NFC -> DiscoveryStrategy.NFC

        InternalDiscoveryStrategy.USB -> DiscoveryStrategy.USB

        // any value without a counterpart falls back to BLE
        else -> DiscoveryStrategy.BLE
    }
}

fun DiscoveredDeviceList.toDisplayDeviceList(): List<DisplayDevice> {
    return devices.map { device -> device.toDisplayDevice() }
}

fun toInfo(item: GlobalDeviceConnectionItem): GlobalDeviceConnectionInfo {
    val logger = SdkLogger.getDefault("GlobalDeviceConnectionInfoTransform")
    val connectType = run {
        val types = ConnectionType.values()
        // connectType is an ordinal index into ConnectionType, so reordering that enum changes the
        // mapping. Any index outside 0 until values().size is logged and becomes NONE.
        return@run if (item.connectType in (types.indices)) {
            types[item.connectType]
        } else {
            logger.warning(
                "wrong connectType index:${item.connectType}, " +
                        "length:${ConnectionType.values().size}"
            )
            ConnectionType.NONE
        }
    }
    val vLinkType = run {
        val types = VLinkType.values()
        // Same ordinal rule as connectType. An out-of-range index is logged and becomes UNKNOWN.
        return@run if (item.vLinkType in (types.indices)) {
            types[item.vLinkType]
        } else {
            logger.warning(
                "wrong VLinkType index:${item.vLinkType}, " +
                        "length:${VLinkType.values().size}"
            )
            VLinkType.UNKNOWN
        }
    }
    // Unlike the two lookups above, there is no fallback here. A channelType with no matching
    // ChannelType.type throws NoSuchElementException.
    val channelType = ChannelType.values().first { type -> type.type == item.channelType }
    return GlobalDeviceConnectionInfo(
        connectType = connectType,
        channelType = channelType,
        address = item.address,
        ip = item.ip,
        ssid = item.ssid,
        vLinkType = vLinkType
    )
}

private fun toInternalGlobalAdvertiseMode(mode: AdvertiseMode): InternalAdvertiseMode {
    return when (mode) {
        AdvertiseMode.LOW_POWER -> InternalAdvertiseMode.LOW_POWER

        AdvertiseMode.BALANCED -> InternalAdvertiseMode.BALANCED

        AdvertiseMode.LOW_LATENCY -> InternalAdvertiseMode.LOW_LATENCY
    }
}

private fun toInternalGlobalAdvertiseType(type: AdvertiseType): InternalAdvertiseType {
    when (type) {
        AdvertiseType.DISCOVERY_MODEL_ID -> {
            return InternalAdvertiseType.DISCOVERY_MODEL_ID
        }

        AdvertiseType.FAST_PAIR_MODEL_ID -> {
            return InternalAdvertiseType.FAST_PAIR_MODEL_ID
        }

        AdvertiseType.FAST_PAIR_ACCOUNT -> {
            return InternalAdvertiseType.FAST_PAIR_ACCOUNT
        }

        AdvertiseType.FAST_PAIR_DEVICE_ID -> {
            return InternalAdvertiseType.FAST_PAIR_DEVICE_ID
        }
    }
}

fun toInternalGlobalDiscoveryStrategy(strategy: DiscoveryStrategy): InternalDiscoveryStrategy {
    return when (strategy) {
        DiscoveryStrategy.AUTO -> InternalDiscoveryStrategy.AUTO

        DiscoveryStrategy.BLE -> InternalDiscoveryStrategy.BLE

        DiscoveryStrategy.NSD -> InternalDiscoveryStrategy.NSD

        DiscoveryStrategy.USB -> InternalDiscoveryStrategy.USB

        DiscoveryStrategy.RTC -> InternalDiscoveryStrategy.RTC

        DiscoveryStrategy.LAN -> InternalDiscoveryStrategy.LAN

        DiscoveryStrategy.NFC -> InternalDiscoveryStrategy.NFC

        DiscoveryStrategy.BASED_CONNECT -> InternalDiscoveryStrategy.BASED_CONNECT
    }
}

private fun toInternalGlobalReconnectType(type: ReconnectType): InternalReconnectType {
    return when (type) {
        ReconnectType.DIALOG_RECENT -> InternalReconnectType.DIALOG_RECENT

        ReconnectType.SILENT_CUSTOM -> InternalReconnectType.SILENT_CUSTOM

        ReconnectType.DIALOG_CUSTOM -> InternalReconnectType.DIALOG_CUSTOM

        ReconnectType.DIALOG_ALL -> InternalReconnectType.DIALOG_ALL

        ReconnectType.SILENT_ALL -> InternalReconnectType.SILENT_ALL

        ReconnectType.SILENT_RECENT -> InternalReconnectType.SILENT_RECENT
    }
}

private fun toInternalType(type: QrCodeType): QrCodeRequestParams.InternalQrCodeType {
    return when (type) {
        QrCodeType.CONNECT_PARAMS_P2P_MAC -> QrCodeRequestParams.InternalQrCodeType.CONNECT_PARAMS_P2P_MAC

        QrCodeType.CONNECT_PARAMS_P2P_BT_MAC -> QrCodeRequestParams.InternalQrCodeType.CONNECT_PARAMS_P2P_BT_MAC
    }
}

private const val GLOBAL_DEVICE_SYSTEM_SERVICE_ID =
    "com.oplus.pantaconnect.globaldevice.discovery"
/**
 * Used by both register and unregister of native discovery. Changing it on one side orphans the
 * other side's registration.
 */
private const val GLOBAL_DEVICE_LISTENER_ID =
    "com.oplus.pantaconnect.globaldevice.listener"
private const val GLOBAL_DEVICE_TCP_PROBE_ID =
    "com.oplus.pantaconnect.globaldevice.tcp.probe"
private const val DEVICE_DISCOVERY_EXTENSION_TYPE =
    "device-discovery-sdk-extension-v1"
private const val MAJOR_CLASS_ALL = 0

private const val MAJOR_CLASS_SMART_WATCH = 1

private const val MAJOR_CLASS_TWS_HEADPHONES = 3

private const val MAJOR_CLASS_NECK_MOUNTED_HEADPHONES = 4

private const val MAJOR_CLASS_SMART_TV = 5

private const val MAJOR_CLASS_COMPUTER = 6

private const val MAJOR_CLASS_BRACELET = 7

private const val MAJOR_CLASS_MOBILE_PHONE = 8

private const val MAJOR_CLASS_PAD = 10

private const val MAJOR_CLASS_MACBOOK = 11

private const val MAJOR_CLASS_IMAC = 12

private const val MAJOR_CLASS_IPHONE = 13

private const val MAJOR_CLASS_APPLE_WATCH = 14

private const val MAJOR_CLASS_UNKNOWN = -82

private const val UNKNOWN = -1

private const val P2P_PHYSICAL_EVENT_LISTENER_ID =
    "p2p-physical-event-listener"

/**
 * Event types outside these two make the P2P callback throw.
 */
private const val P2P_PHYSICAL_EVENT_TYPE_CONNECT = 1

private const val P2P_PHYSICAL_EVENT_TYPE_DISCONNECT = 2

/**
 *支持物理的设备信息
 */
const val P2P_PHYSICAL_SUPPORT_CODE = "P2P_PHYSICAL_SUPPORT_CODE"

const val P2P_PHYSICAL_SUPPORT_STATE = "P2P_PHYSICAL_SUPPORT_STATE"
