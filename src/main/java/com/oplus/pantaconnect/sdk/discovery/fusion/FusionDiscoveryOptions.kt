package com.oplus.pantaconnect.sdk.discovery.fusion

import android.os.Parcel
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.fusionservice.DiscoveryFilterParams
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.logger.SdkLogger

const val FUSION_DISCOVERY_INTERVAL_HIGH = 100
const val FUSION_DISCOVERY_INTERVAL_LOW = 5
const val FUSION_DISCOVERY_INTERVAL_MEDIUM = 10

internal fun FusionDiscoveryOptions.toParams(client: InternalAgentClient): FusionDiscoveryParams {
    val wakeupParams = wakeup
    val discoveryFilterParams = discoveryFilter?.toParams()
    return FusionDiscoveryParams.newBuilder().apply {
        setClient(client)
        setDiscoveryStrategy(discoveryStrategy)
        setAcceptStickyResult(acceptStickyResult)
        setStickyTTL(stickyTTL)
        setScreenOffDiscoverable(screenOffDiscoverable)
        setCallbackType(callbackType.toParams())
        setDurationMillis(duration)
        setInterval(interval)
        setMinRssi(minRssi)
        // Optional fields are set only when present, because protobuf builder setters reject null.
        wakeupParams?.let { setWakeup(it) }
        discoveryFilterParams?.let { setDiscoveryFilter(it) }
    }.build()
}

internal fun Wakeup.toParams(): WakeupParams = WakeupParams.newBuilder()
    .setAction(action)
    .setPkg(pkg)
    .setComponentType(componentType)
    .build()


/**
 * There is no else branch, so a new ScanCallbackType constant must be mapped here before this
 * compiles.
 */
private fun ScanCallbackType.toParams(): ScanCallbackTypeParams = when(this) {
    ScanCallbackType.ALL_MATCHES -> ScanCallbackTypeParams.ALL_MATCHES
    ScanCallbackType.FIRST_MATCH -> ScanCallbackTypeParams.FIRST_MATCH
    ScanCallbackType.MATCH_LOST -> ScanCallbackTypeParams.MATCH_LOST
}

internal fun DiscoveryFilter.toParams(): DiscoveryFilterParams {
    // Each scan filter is sent as the bytes of its marshalled Parcel.
    val leScanFilters: List<ByteString>? = leScanFilter?.takeIf {
        it.isNotEmpty()
    }?.let { le ->
        val filters: ArrayList<ByteString> = ArrayList()
        le.forEach { filter ->
            val p: Parcel = Parcel.obtain()
            filter.writeToParcel(p, 0)
            filters.add(ByteString.copyFrom(p.marshall()))
        }

        filters
    }
    SdkLogger.getDefault("DiscoveryFilter").info(
        "DiscoveryFilter type: ${this.filterType.ordinal}, scan filter num: ${leScanFilters?.size} "
    )
    return DiscoveryFilterParams.newBuilder().run {
        // The filter type travels as its enum ordinal, so reordering or inserting constants in the
        // filter type enum changes the value the receiver sees.
        setFilterType(this@toParams.filterType.ordinal)
        if (leScanFilters != null) {
            addAllLeScanFilters(leScanFilters)
        }
        build()
    }
}
