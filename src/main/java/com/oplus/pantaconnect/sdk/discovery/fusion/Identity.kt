package com.oplus.pantaconnect.sdk.discovery.fusion

/**
 * A plain holder of three strings. Equality compares all three fields.
 */
data class Identity(
    val accountHash: String,
    val accountGroup: String,
    val contactHash: String
)
