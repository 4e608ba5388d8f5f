package com.oplus.solleto.seeding

import com.oplus.content.OplusFeatureConfigManager

/**
 * Features of the phone that change what the program does; each is a feature of the system's
 * feature list.
 */
enum class FeatureControl(private val feature: String) {
    /** The phone turns Bluetooth off by itself once sharing is idle (master switch). */
    MASTER_SW_SUPPORT("oplus.software.solleto.master_sw_support");

    fun isSupported(): Boolean = OplusFeatureConfigManager.getInstance().hasFeature(feature)
}
