package app.share3;

import android.net.Uri;

import app.files.AppContextHolder;
import app.files.FileTypeUtils;
import app.files.FileUtils;
import app.share.Logger2;
import app.files.UriUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public abstract class CustomFileFactory {
    /**
     * Returns null for a missing file or a directory. Otherwise the stored path is absolute, and
     * the size is read from that path.
     */
    public static CustomFile fromFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        if (!file.exists()) {
            Logger2.warn("CustomFile", "createFrom file is null or not exists :" + file);
            return null;
        } else if (file.isDirectory()) {
            Logger2.warn("CustomFile", "createFrom file is directory");
            return null;
        } else {
            CustomFile customFile = new CustomFile();
            customFile.setPath(file.getAbsolutePath());
            customFile.setUri(UriUtils.getFileUri(file));
            customFile.setName(file.getName());
            customFile.setMimeType(FileTypeUtils.getMimeTypeFromExtension(FileTypeUtils.getFileExtension(file)));
            customFile.setSize(FileUtils.INSTANCE.getFileLength(file.getAbsolutePath()));
            Logger2.info("CustomFile", "createFrom file, mimeType: " + customFile.getMimeType() + ", size: " + customFile.getSize());
            return customFile;
        }
    }

    public static CustomFile fromUri(Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        // Only uris that UriUtils accepts as file uris are read. Any other uri gives null.
        if (!UriUtils.isFileUri(AppContextHolder.getContext(), fileUri)) {
            Logger2.error("CustomFile", "createFrom uri is not fileUri, uri: " + fileUri);
            return null;
        } else {
            CustomFile customFile = new CustomFile();
            customFile.setUri(fileUri);
            CustomFile result = null;

            try {
                // Any exception while reading the name, type or size yields null rather than a
                // partly filled file.
                customFile.setName(FileUtils.INSTANCE.getFileName(AppContextHolder.getContext(), fileUri));
                customFile.setMimeType(FileUtils.INSTANCE.getMimeType(AppContextHolder.getContext(), fileUri));
                // Must run after the mime type is set, because the size lookup takes it as input.
                customFile.setSize(FileUtils.INSTANCE.getFileSize(AppContextHolder.getContext(), fileUri, customFile.getMimeType()));
                Logger2.info("CustomFile", "createFrom uri, mimeType: " + customFile.getMimeType() + ", size: " + customFile.getSize() + ", name: " + customFile.getName());
                result = customFile;
            } catch (Exception e) {
                Logger2.error("CustomFile", "createFrom uri exception, uri: " + fileUri, e);
            }

            return result;
        }
    }
}
