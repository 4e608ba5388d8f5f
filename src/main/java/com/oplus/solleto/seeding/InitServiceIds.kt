package com.oplus.solleto.seeding

import app.share.SolleToLog
import com.oplus.pantanal.seedling.util.SeedlingTool

/**
 * Each card type gets its own newly generated instance id. Calling this again replaces all three
 * ids.
 */
fun initServiceIds() {
    SolleToSeedlingManager.serviceIds.put(
        SolleToSeedlingManager.SeedlingCardType.PHONE, SeedlingTool.genServiceInstanceId())
    SolleToSeedlingManager.serviceIds.put(
        SolleToSeedlingManager.SeedlingCardType.MAC_RECEIVE, SeedlingTool.genServiceInstanceId())
    SolleToSeedlingManager.serviceIds.put(
        SolleToSeedlingManager.SeedlingCardType.MAC_SENDING, SeedlingTool.genServiceInstanceId())
    SolleToLog.logDebug("SolleToSeedlingManager", "init service id success")
}
