package com.oplus.interconnect.share.sdk.data

/**
 * Defaults to no text lines, and an empty list is accepted.
 */
data class CardContent(
    val textLines: List<TextLine> = emptyList(),
)
