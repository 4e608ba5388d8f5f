package com.oplus.interconnect.share.sdk.data

/**
 * Defaults to an empty map, so no button descriptions are supplied.
 */
data class ButtonOptions(
    /**
     * 卡片上按钮的信息
     * key:按钮的标记
     * value:按钮描述，用于暗屏时语音播报，是本地化的信息
     */
    val buttonExtras: Map<String, String> = emptyMap()
)
