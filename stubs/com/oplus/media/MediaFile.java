/*
 * Checks run in a fixed order, so the first kind that matches wins: playlist, audio, video, image
 * and APK by MIME type, then archive by extension ahead of document by MIME type. An "apk"
 * extension, in any letter case, replaces the looked-up MIME type. A null path, or a type that
 * matches none of these, gives null.
 */
package com.oplus.media;

import java.util.Locale;

/**
 * Stand-in for the phone maker's media file table: sorts a file, by its name's extension or by a
 * MIME type, into audio, video, image, playlist, document, APK and archive kinds. MIME types come
 * from the platform's android.media.MediaFile table.
 */
public class MediaFile {
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_IMAGE = 3;
    public static final int FILE_TYPE_PLAYLIST = 4;
    public static final int FILE_TYPE_DOC = 5;
    public static final int FILE_TYPE_APK = 6;
    public static final int FILE_TYPE_COMPRESS = 7;

    private static final String APK_MIME = "application/vnd.android.package-archive";

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        public MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** The kind of a path, file name or URI by its extension, or null when it has none known. */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return null;
        }
        String mimeType = android.media.MediaFile.getMimeTypeForFile(path);
        String ext = android.media.MediaFile.getFileExtension(path);
        ext = ext == null ? "" : ext.toLowerCase(Locale.ROOT);
        if ("apk".equals(ext)) {
            mimeType = APK_MIME;
        }
        int type = fileTypeOf(mimeType, ext);
        return type == 0 ? null : new MediaFileType(type, mimeType);
    }

    public static String getMimeType(String path, int formatCode) {
        return android.media.MediaFile.getMimeType(path, formatCode);
    }

    private static int fileTypeOf(String mimeType, String ext) {
        if (isPlayListMimeType(mimeType)) {
            return FILE_TYPE_PLAYLIST;
        } else if (isAudioMimeType(mimeType)) {
            return FILE_TYPE_AUDIO;
        } else if (isVideoMimeType(mimeType)) {
            return FILE_TYPE_VIDEO;
        } else if (isImageMimeType(mimeType)) {
            return FILE_TYPE_IMAGE;
        } else if (APK_MIME.equals(mimeType)) {
            return FILE_TYPE_APK;
        } else if (isCompressExtension(ext)) {
            return FILE_TYPE_COMPRESS;
        } else if (isDocMimeType(mimeType)) {
            return FILE_TYPE_DOC;
        }
        return 0;
    }

    private static boolean isCompressExtension(String ext) {
        switch (ext) {
            case "zip": case "rar": case "7z": case "tar": case "gz": case "tgz": case "bz2": case "xz": case "jar":
                return true;
            default:
                return false;
        }
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }

    public static boolean isDocFileType(int fileType) {
        return fileType == FILE_TYPE_DOC;
    }

    public static boolean isApkFileType(int fileType) {
        return fileType == FILE_TYPE_APK;
    }

    public static boolean isCompressFileType(int fileType) {
        return fileType == FILE_TYPE_COMPRESS;
    }

    public static boolean isAudioMimeType(String mimeType) {
        return android.media.MediaFile.isAudioMimeType(mimeType);
    }

    public static boolean isVideoMimeType(String mimeType) {
        return android.media.MediaFile.isVideoMimeType(mimeType);
    }

    public static boolean isImageMimeType(String mimeType) {
        return android.media.MediaFile.isImageMimeType(mimeType);
    }

    public static boolean isPlayListMimeType(String mimeType) {
        return android.media.MediaFile.isPlayListMimeType(mimeType);
    }

    /** Text, PDF and office documents. */
    public static boolean isDocMimeType(String mimeType) {
        return android.media.MediaFile.isDocumentMimeType(mimeType);
    }
}
