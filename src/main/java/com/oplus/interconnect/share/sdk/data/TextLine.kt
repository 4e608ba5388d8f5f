package com.oplus.interconnect.share.sdk.data

/**
 * lineType and alignment have no defaults, so callers must always pass them.
 */
data class TextLine(
    /**
     * 正文信息类型
     */
    val lineType: LineType,

    /**
     * 正文内容
     */
    val content: String? = "",

    /**
     * 正文内容如果包含图标的话，携带的图标.
     * 如果没有图标信息，则不会显示
     */
    val icon: Thumbnail? = Thumbnail(),

    val alignment: Alignment
)
