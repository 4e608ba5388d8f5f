package com.oplus.interconnect.share.sdk.data

/**
 * The nullable fields default to empty values rather than null. Leaving an option out is therefore
 * not the same as passing null. The title is never null.
 */
data class CardOptions(
    /**
     * 卡片类型
     */
    val cardType: CardType = CardType.DEFAULT,

    /**
     * 分享标题
     */
    val title: String = "",

    /**
     * 标题的对齐方式。
     */
    val titleAlignment: Alignment = Alignment.LEFT,

    /**
     * 卡片描述，用于暗屏时语音播报，是本地化的信息
     */
    val description: String? = "",

    /**
     * 按钮选项
     */
    val buttonOptions: ButtonOptions? = ButtonOptions(),

    /**
     * 卡片正文内容。
     */
    val cardContent: CardContent? = CardContent(),

    /**
     * 缩略图。
     */
    val thumbnail: ThumbnailContent? = ThumbnailContent(),

    /**
     * 应用附加数据
     * key：由调用方指定
     * value：具体内容包含的属性，比如文本内容、图片的Thumbnail。
     */
    val extraData: Map<String, String>? = emptyMap()
)
