/*
 * Turns an SDK text line into its protobuf form, writing the line type and alignment as their
 * values and converting the icon through ThumbnailKt.
 */
package com.oplus.interconnect.share.sdk.data;

import com.oplus.interconnect.share.InternalSharedTextLineParams;
import com.oplus.interconnect.share.InternalThumbnailParams;

public final class TextLineKt {
    /**
     * A line without content or icon gets an empty content and the default icon message.
     */
    public static final InternalSharedTextLineParams toInternalTextLineParams(TextLine textLine) {
        // Content and icon are nullable, so each is read once here; passing null to the builder's
        // setters would throw, because they null-check their argument.
        String content = textLine.getContent();
        Thumbnail icon = textLine.getIcon();
        return InternalSharedTextLineParams.newBuilder()
                .setLineType(textLine.getLineType().getValue())
                .setContent(content != null ? content : "")
                .setIcon(icon != null ? ThumbnailKt.toInternalThumbnailParams(icon) : InternalThumbnailParams.getDefaultInstance())
                .setAlignment(textLine.getAlignment().getValue())
                .build();
    }
}
