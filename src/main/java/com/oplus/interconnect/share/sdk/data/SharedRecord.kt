package com.oplus.interconnect.share.sdk.data

/**
 * Only type is required. Content, uri and extraData default to empty values, not null.
 */
data class SharedRecord(

    /**
     * 分享内容的mime type
     * 当前分享内容包括纯文本、文字+URL、文字+URI、图片、文件、URI
     */
    val type: MimeType,

    /**
     * 文本内容
     */
    val content: String? = "",

    /**
     * 文本url
     */
    val uri: String? = "",


    /**
     * 应用自行扩展的字段
     */
    val extraData: ByteArray? = byteArrayOf(),
)
