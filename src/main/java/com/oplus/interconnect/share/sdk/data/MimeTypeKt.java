package com.oplus.interconnect.share.sdk.data;

public final class MimeTypeKt {
    /**
     * The MimeType whose value equals the given type string; any other string, such as "text/html",
     * becomes UNKNOWN.
     */
    public static final MimeType toMimeType(String type) {
        for (MimeType mimeType : MimeType.values()) {
            if (mimeType.getValue().equals(type)) {
                return mimeType;
            }
        }
        return MimeType.UNKNOWN;
    }
}
