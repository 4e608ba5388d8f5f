package app.webfile;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.io.FileNameUtils;

import com.oplus.media.MediaFile;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Maps extensions, MIME types and paths to category strings such as "image", "music", "doc",
 * "files" or "unknown".
 */
public final class MimeTypeUtils {

    /**
     * These are checked before the platform MimeTypeMap. Keys are matched exactly as passed, with
     * no lowercasing.
     */
    public static Map<String, String> mimeTypeMap = new LinkedHashMap();

    /**
     * These categories are checked before any MIME lookup, so they win where both maps have a key.
     * "ebk2" gives "other" here, even though its MIME entry, text/plain, would give "txt".
     */
    public static Map<String, String> extensionCategoryMap = new LinkedHashMap();
    public static final MimeTypeUtils INSTANCE = new MimeTypeUtils();

    public static final String getTypeByMimeType(String mimeType) {
        return mimeType.startsWith("image/") ? "image" : mimeType.startsWith("video/") ? "video" : mimeType.startsWith("audio/") ? "music" : mimeType.startsWith("text/") ? "txt" : "unknown";
    }

    public static final String getTypeByExtension(String extension) {
        if (extension == null || extension.length() == 0) {
            return "unknown";
        }
        Locale locale = Locale.US;
        // Locale.US keeps the lowercasing independent of the device locale.
        String lowerCase = extension.toLowerCase(locale);
        if (extensionCategoryMap.containsKey(lowerCase)) {
            String category = extensionCategoryMap.get(lowerCase);
            Objects.requireNonNull(category);
            return category;
        }
        String mimeType = resolveMimeTypeByExtension(lowerCase);
        if (mimeType != null) {
            return getTypeByMimeType(mimeType);
        }
        return "unknown";
    }

    public static final String getMediaType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "unknown";
        }
        String mediaType = "unknown";
        // MediaFile classifies by path, and only audio, image and video are taken; any other
        // recognized type stays "unknown".
        MediaFile.MediaFileType fileType = MediaFile.getFileType(path);
        if (fileType == null) {
            return mediaType;
        }
        if (MediaFile.isAudioFileType(fileType.fileType)) {
            mediaType = "music";
        } else if (MediaFile.isImageFileType(fileType.fileType)) {
            mediaType = "image";
        } else if (MediaFile.isVideoFileType(fileType.fileType)) {
            mediaType = "video";
        }
        return mediaType;
    }

    public static final String resolveMimeTypeByExtension(String input) {
        String resolved;
        if (input == null || input.length() == 0) {
            return "*/*";
        }
        if (mimeTypeMap.containsKey(input)) {
            return mimeTypeMap.get(input);
        }
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        Locale locale = Locale.US;
        String lowerCase = input.toLowerCase(locale);
        String mimeType = singleton.getMimeTypeFromExtension(lowerCase);
        if (mimeType == null || mimeType.length() == 0) {
            resolved = "*/*";
        } else {
            resolved = mimeType;
        }
        return resolved;
    }

    /**
     * Checks the extension tables first, then MediaFile by path; an existing directory still
     * "unknown" after both becomes "files". Example: "a.XLSX" gives "excl", and a null path gives
     * "unknown".
     */
    public static final String getFileType(String path) {
        if (path == null) {
            return "unknown";
        }
        File file = new File(path);
        String type = getTypeByExtension(FileNameUtils.getExtension(file));
        if (Objects.equals(type, "unknown")) {
            type = getMediaType(path);
        }
        // The filesystem is touched only when both lookups fail. A path that does not exist stays
        // "unknown".
        return (Objects.equals(type, "unknown") && file.exists()) ? file.isDirectory() ? "files" : "unknown" : type;
    }

    static {
        mimeTypeMap.put("7z", "application/x-7z-compressed");
        mimeTypeMap.put("ogg", "audio/ogg");
        mimeTypeMap.put("jar", "application/java-archive");
        mimeTypeMap.put("ape", "audio/ape");
        mimeTypeMap.put("lrc", "application/lrc");
        mimeTypeMap.put("ebk2", "text/plain");
        mimeTypeMap.put("ebk3", "text/plain");
        mimeTypeMap.put("dm", "application/x-android-drm-fl");
        mimeTypeMap.put("dcf", "application/x-android-drm-fl");
        mimeTypeMap.put("rm", "*/*");
        extensionCategoryMap.put("doc", "doc");
        extensionCategoryMap.put("html", "html");
        extensionCategoryMap.put("htm", "html");
        extensionCategoryMap.put("epub", "other");
        extensionCategoryMap.put("lrc", "lrc");
        extensionCategoryMap.put("dat", "other");
        extensionCategoryMap.put("csv", "other");
        extensionCategoryMap.put("vcf", "other");
        extensionCategoryMap.put("ics", "other");
        extensionCategoryMap.put("vcs", "other");
        extensionCategoryMap.put("apk", "apk");
        extensionCategoryMap.put("theme", "other");
        extensionCategoryMap.put("db", "other");
        extensionCategoryMap.put("docx", "doc");
        extensionCategoryMap.put("xls", "excl");
        extensionCategoryMap.put("xlsx", "excl");
        extensionCategoryMap.put("ppt", "ppt");
        extensionCategoryMap.put("pptx", "ppt");
        extensionCategoryMap.put("pdf", "pdf");
        extensionCategoryMap.put("txt", "txt");
        extensionCategoryMap.put("wav", "music");
        extensionCategoryMap.put("amr", "music");
        extensionCategoryMap.put("vmsg", "other");
        extensionCategoryMap.put("torrent", "other");
        extensionCategoryMap.put("chm", "other");
        extensionCategoryMap.put("p12", "other");
        extensionCategoryMap.put("cer", "other");
        extensionCategoryMap.put("ebk2", "other");
        extensionCategoryMap.put("ebk3", "other");
        extensionCategoryMap.put("ico", "image");
        extensionCategoryMap.put("rar", "rar");
        extensionCategoryMap.put("zip", "zip");
        extensionCategoryMap.put("ozip", "zip");
        extensionCategoryMap.put("jar", "jar");
        extensionCategoryMap.put("7z", "7z");
    }
}
