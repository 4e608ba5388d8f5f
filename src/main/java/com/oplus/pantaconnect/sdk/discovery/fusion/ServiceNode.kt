package com.oplus.pantaconnect.sdk.discovery.fusion

import android.os.Bundle

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.ActivityConfig
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IdentityParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.ServiceConfig
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.fusionservice.ServiceLaunchType
import com.oplus.pantaconnect.fusionservice.ServiceNodeParams
import com.oplus.pantaconnect.fusionservice.TerminalInfoParams
import com.oplus.pantaconnect.sdk.toDeviceType

fun ServiceInfoParams.parse(): ServiceInfo = ServiceInfo(serviceId, serviceData.toByteArray())

fun ServiceNodeParams.toServiceNode(): ServiceNode = ServiceNode(
    serviceId, serviceInfo.parse(), terminalInfo.parse(), discoveryType
)

fun TerminalInfoParams.parse(): TerminalInfo = TerminalInfo(
    deviceId, deviceName, deviceType.toDeviceType(),
    connectState.toByteArray(), identity.parse(), deviceAddress, rssi
)

/**
 * Returns null when serviceId, the serviceInfo bundle, its serviceId, or the terminalInfo bundle
 * is absent, or when any exception is thrown. Other missing fields default to empty values.
 */
fun Bundle.toServiceNode(): ServiceNode? = try {
    val serviceId = this.getString("serviceId") ?: return null
    val discoveryTypeInt = this.getInt("strategyType", -1)
    // Strategy is looked up by position in StrategyType.entries, not by a proto field number. A
    // missing key gives -1, and any index outside the list falls back to UNRECOGNIZED rather than
    // failing.
    val discoveryType = StrategyType.entries.getOrNull(discoveryTypeInt) ?: StrategyType.UNRECOGNIZED
    val serviceInfoBundle = this.getBundle("serviceInfo") ?: return null
    val serviceInfo = ServiceInfo(
        serviceInfoBundle.getString("serviceId") ?: return null,
        serviceInfoBundle.getByteArray("serviceData") ?: byteArrayOf()
    )

    val terminalInfoBundle = this.getBundle("terminalInfo") ?: return null
    val terminalInfo = TerminalInfo(
        terminalInfoBundle.getString("deviceId") ?: "",
        terminalInfoBundle.getString("deviceName") ?: "",
        terminalInfoBundle.getInt("deviceType", -1).toDeviceType(),
        terminalInfoBundle.getByteArray("connectState") ?: byteArrayOf(),
        terminalInfoBundle.getBundle("identity")?.let {
            Identity(
                it.getString("accountHash") ?: "",
                it.getString("accountGroup") ?: "",
                it.getString("contactHash") ?: ""
            )
        },
        terminalInfoBundle.getString("deviceAddress") ?: "",
        terminalInfoBundle.getString("rssi") ?: ""
    )
    ServiceNode(serviceId, serviceInfo, terminalInfo, discoveryType)
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * contactSim1Hash fills Identity's third slot, the one the Bundle path reads from "contactHash".
 */
fun IdentityParams.parse(): Identity = Identity(accountHash, accountGroup, contactSim1Hash)

/**
 * ByteString.copyFrom copies the array, so changing serviceData later does not alter the built
 * message.
 */
fun ServiceInfo.toParam(): ServiceInfoParams = ServiceInfoParams.newBuilder()
    .setServiceId(serviceId)
    .setServiceData(ByteString.copyFrom(serviceData))
    .build()

fun getDefaultActivityWakeup(packageName: String, action: String): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setActivityConfig(
        ActivityConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder()
                .setPackageName(packageName)
                .setAction(action).build()
        ).build()
    ).build()
}

fun getDefaultBroadcastWakeup(packageName: String, action: String): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setBroadcastConfig(
        BroadcastConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder()
                .setPackageName(packageName)
                .setAction(action).build()
        ).build()
    ).build()
}

fun getDefaultStartServiceWakeup(packageName: String, action: String): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setServiceConfig(
        ServiceConfig.newBuilder().setIntentParams(
            IntentParams.newBuilder()
                .setPackageName(packageName)
                .setAction(action).build()
        ).build()
    ).build()
}

/**
 * The default unbind delay is 60*1000 = 60000 ms, which is one minute.
 */
fun getDefaultBindServiceWakeup(packageName: String, action: String, unbindDelayMilli: Long = 60*1000): FusionWakeupParams {
    return FusionWakeupParams.newBuilder().setServiceConfig(
        ServiceConfig.newBuilder()
            .setIntentParams(
                IntentParams.newBuilder()
                .setPackageName(packageName)
                .setAction(action).build())
            .setLaunchType(ServiceLaunchType.BIND_SERVICE)
            .setUnbindDelayMs(unbindDelayMilli)
            .build()
    ).build()
}
