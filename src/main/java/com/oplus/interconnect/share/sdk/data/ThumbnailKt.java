package com.oplus.interconnect.share.sdk.data;

import com.google.protobuf.ByteString;
import com.oplus.interconnect.share.InternalThumbnailParams;

public final class ThumbnailKt {
    /**
     * Protobuf setters reject null, so a missing byte array, uri or template becomes an empty value.
     */
    public static final InternalThumbnailParams toInternalThumbnailParams(Thumbnail thumbnail) {
        byte[] bytes = thumbnail.getByteArray();
        String uri = thumbnail.getUri();
        ThumbnailTemplate template = thumbnail.getTemplate();
        return InternalThumbnailParams.newBuilder()
                .setByteArray(ByteString.copyFrom(bytes != null ? bytes : new byte[0]))
                .setUri(uri != null ? uri : "")
                .setTemplate(template != null ? template.getValue() : "")
                .build();
    }
}
