package com.oplus.solleto.seeding

object SeedlingHelper {
    /** Cards take the place of the dialogs when the card service can show them. */
    @JvmStatic
    fun isSeedlingActive(): Boolean = SolleToSeedlingManager.isSupported()
}
