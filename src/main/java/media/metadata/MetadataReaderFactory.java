package media.metadata;

import android.content.Context;
import android.net.Uri;

import util.FormatUtils;

public abstract class MetadataReaderFactory {
    public static MetadataReader fromUri(Context context, Uri uri) {
        return fromMimeType(FormatUtils.getMimeType(context, uri));
    }

    /**
     * Matching is exact and case-sensitive; image/heic and image/heif share one factory. Any other
     * type, or null, throws IllegalArgumentException.
     */
    public static MetadataReader fromMimeType(String str) {
        MetadataReader.Factory jpegFactory;
        if ("image/jpeg".equals(str)) {
            jpegFactory = new readers.AuthCallback.JpegFactory();
        } else if ("image/heic".equals(str)) {
            jpegFactory = new readers.AuthApi.HeifFactory();
        } else if ("image/heif".equals(str)) {
            jpegFactory = new readers.AuthApi.HeifFactory();
        } else {
            throw new IllegalArgumentException("Unsupported mime type: " + str);
        }
        return jpegFactory.create();
    }
}
