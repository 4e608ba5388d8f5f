/*
 * Holds the option types and enums the connection service reads for advertising, QR code requests
 * and discovery. DeviceAdvertisingOptions and QrCodeRequestOption both implement the sealed
 * DeviceBaseOption, so one parameter of that type can take either.
 */
package com.oplus.pantaconnect.sdk.connectionservice.connection

import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

/** What the phone advertises: either itself for reconnection, or a QR code. */
sealed interface DeviceBaseOption

/**
 * Only modelId, durationMillis and deviceType are required; the defaults ask for a P2P link,
 * model-id advertising in balanced mode, recent-device reconnection through a dialog, an empty
 * reconnect list, BLE, and every flag false.
 */
data class DeviceAdvertisingOptions(
    val modelId: String,
    val durationMillis: Long,
    val deviceType: DeviceType,
    val connectType: ConnectionType = ConnectionType.P2P,
    val advertiseType: AdvertiseType = AdvertiseType.DISCOVERY_MODEL_ID,
    val advertiseMode: AdvertiseMode = AdvertiseMode.BALANCED,
    val reconnectType: ReconnectType = ReconnectType.DIALOG_RECENT,
    val reconnectDeviceIdList: List<String> = emptyList(),
    val isGattSlow: Boolean = false,
    val hide: Boolean = false,
    val discoveryStrategy: DiscoveryStrategy = DiscoveryStrategy.BLE,
    val isOnlyPairConnect: Boolean = false,
) : DeviceBaseOption

data class QrCodeRequestOption(
    val qrCodeType: QrCodeType,
    val deviceType: DeviceType,
    val modelId: String,
) : DeviceBaseOption

/**
 * Without deviceTypes, discovery asks for DeviceType.ALL with a balanced BLE scan.
 */
data class DeviceDiscoveryOptions(
    val durationMillis: Long,
    val deviceTypes: List<DeviceType> = listOf(DeviceType.ALL),
    val scanMode: ScanMode = ScanMode.BALANCED,
    val discoveryStrategy: DiscoveryStrategy = DiscoveryStrategy.BLE,
)

enum class ScanMode { LOW_POWER, BALANCED, LOW_LATENCY }

enum class QrCodeType { CONNECT_PARAMS_P2P_MAC, CONNECT_PARAMS_P2P_BT_MAC }

enum class ReconnectType { DIALOG_RECENT, SILENT_CUSTOM, DIALOG_CUSTOM, DIALOG_ALL, SILENT_ALL, SILENT_RECENT }

enum class PairAction { ACCEPT, REJECT, PIN_AUTH, CUSTOMIZE_AUTH }

/** Why Wi-Fi P2P is busy, on this phone or the peer. */
enum class P2pStatus {
    IDLE,
    WLAN_UNAVAILABLE,
    REMOTE_WLAN_UNAVAILABLE,
    WLAN_TETHERING_ON,
    REMOTE_WLAN_TETHERING_ON,
    EXTERNAL_P2P_USED,
    INTERNAL_P2P_USED,
    REMOTE_EXTERNAL_P2P_USED,
    REMOTE_INTERNAL_P2P_USED,
}

/** The link type the advertising announces; [type] is its wire code (the agents' ConnectType). */
enum class AdvConnectType(val type: Int) {
    /**
     * Wire codes are not contiguous: CONNECT_TYPE_NETWORK_CONNECT has ordinal 6 but type 7, and no
     * constant has code 6, so the ordinal cannot stand in for the code.
     */
    CONNECT_TYPE_UNKNOWN(0),
    CONNECT_TYPE_BLE(1),
    CONNECT_TYPE_BT(2),
    CONNECT_TYPE_BT_INSECURE(3),
    CONNECT_TYPE_P2P(4),
    CONNECT_TYPE_LAN(5),
    CONNECT_TYPE_NETWORK_CONNECT(7),
}
