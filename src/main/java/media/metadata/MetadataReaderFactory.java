package media.metadata;

import android.content.Context;
import android.net.Uri;

import app.share.SandBoxFileUtils;

public abstract class MetadataReaderFactory {
    public static MetadataReader fromUri(Context context, Uri uri) {
        return fromMimeType(SandBoxFileUtils.getUriMimeType(context, uri));
    }

    /**
     * Matching is exact and case-sensitive; image/heic and image/heif share one factory. Any other
     * type, or null, throws IllegalArgumentException.
     */
    public static MetadataReader fromMimeType(String mimeType) {
        MetadataReader.Factory jpegFactory;
        if ("image/jpeg".equals(mimeType)) {
            jpegFactory = new JpegMetadataReader.JpegFactory();
        } else if ("image/heic".equals(mimeType)) {
            jpegFactory = new HeifMetadataReader.HeifFactory();
        } else if ("image/heif".equals(mimeType)) {
            jpegFactory = new HeifMetadataReader.HeifFactory();
        } else {
            throw new IllegalArgumentException("Unsupported mime type: " + mimeType);
        }
        return jpegFactory.create();
    }
}
