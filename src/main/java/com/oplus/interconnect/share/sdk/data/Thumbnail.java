package com.oplus.interconnect.share.sdk.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Thumbnail {
    private final byte[] byteArray;
    private final ThumbnailTemplate template;
    private final String uri;

    public Thumbnail() {
        this(null, null, null, 7, null);
    }

    public Thumbnail(byte[] byteArray, String uri, ThumbnailTemplate thumbnailTemplate) {
        this.byteArray = byteArray;
        this.uri = uri;
        this.template = thumbnailTemplate;
    }

    /**
     * Mask bits default the byte array (1) to empty, the uri (2) to empty and the template (4) to
     * THUMBNAIL_FULL_IMG. Mask 7 defaults all three.
     */
    public Thumbnail(byte[] byteArray, String uri, ThumbnailTemplate thumbnailTemplate, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new byte[0] : byteArray, (mask & 2) != 0 ? "" : uri, (mask & 4) != 0 ? ThumbnailTemplate.THUMBNAIL_FULL_IMG : thumbnailTemplate);
    }

    /**
     * Returns the stored array itself, so changes by the caller affect this thumbnail.
     */
    public final byte[] getByteArray() {
        return byteArray;
    }

    public final ThumbnailTemplate getTemplate() {
        return template;
    }

    public final String getUri() {
        return uri;
    }
}
