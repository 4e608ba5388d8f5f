package app.share;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Image/video checks used to count received and sent media: files by extension (OLiveUtil),
 * content uris by MIME type (FileTypes).
 */
public final class FileTypeChecker {
    private FileTypeChecker() {
    }

    public static boolean isImageFile(File file) {
        return OLiveUtil.INSTANCE.isImageFile(file);
    }

    public static boolean isVideoFile(File file) {
        return OLiveUtil.INSTANCE.isVideoFile(file);
    }

    public static boolean isImageUri(Context context, Uri uri) {
        return FileTypes.isImage(context, uri);
    }

    public static boolean isVideoUri(Context context, Uri uri) {
        return FileTypes.isVideo(context, uri);
    }
}
