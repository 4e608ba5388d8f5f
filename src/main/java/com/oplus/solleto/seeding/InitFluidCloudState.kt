package com.oplus.solleto.seeding

import app.share.DeviceUtil
import com.oplus.solleto.SolleToApplication

fun initFluidCloudState() {
    SolleToSeedlingManager.setFluidCloudSupported(
        DeviceUtil.isFluidCloudSupported(
            SolleToApplication.context
        )
    )
    // Marked initialized only after the support flag has been stored.
    SolleToSeedlingManager.setInitialized(true)
}
