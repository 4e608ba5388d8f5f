package com.oplus.solleto.seeding

/**
 * Takes no arguments; what gets refreshed comes from the companion's own state.
 */
fun refreshCardAfterStart() {
    com.oplus.solleto.seeding.SeedlingCardBuilder.Companion.refreshSendingCard()
}
