package app.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.media.MediaFile;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.nfc.SuperTouchManager;

import app.util.FileHelpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.fileserver.FileInfo2;

public abstract class SandBoxFileUtils {
    /**
     * Lower-case and compared case-sensitively, so "A.DWG" does not match. Matching names are
     * stored under Downloads.
     */
    public static final String[] specialExtensions = {
            "dwg", "pgb", "dxf", "tif", "psd", "svg" };

    /**
     * Uses the path whenever the URI is null or the device check fails. The result may be null for
     * an empty path.
     */
    public static String resolveMimeType(Context context, String filePath, Uri uri) {
        if (context == null) {
            return null;
        }
        return uri == null || !VersionUtils.isSupportedOnDevice() ? getMimeTypeFromPath(filePath) : getUriMimeType(context, uri);
    }

    /**
     * Returns fileName, or the first free "name (n).ext" in the same relative path. With
     * "photo.jpg" and "photo (1).jpg" present, it returns "photo (2).jpg". On any query error the
     * name comes back unchanged.
     */
    public static String getUniqueFileName(Context context, Uri uri, String path, String fileName) {
        ContentResolver contentResolver = context.getContentResolver();
        int dotPos = fileName.lastIndexOf(".");
        // A dot at index 0 does not start an extension, so ".nomedia" is treated as a base name
        // without one.
        String extension = dotPos > 0 ? fileName.substring(dotPos) : "";
        String preFileName = fileName.replace(extension, "");
        String[] projection = { MediaStore.Images.Media.DISPLAY_NAME };
        String orderBy = MediaStore.Images.Media.DISPLAY_NAME;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projection, MediaStore.Images.Media.RELATIVE_PATH + "=? ",
                    new String[] { path + File.separator }, orderBy);
            Set<String> set = new HashSet<>();
            while (cursor != null && cursor.moveToNext()) {
                String displayName = cursor.getString(0);
                // Only names sharing the base name can collide with the numbered candidates, so
                // only those are kept.
                if (displayName.startsWith(preFileName)) {
                    set.add(displayName);
                }
            }
            int suffixNum = 0;
            while (set.contains(fileName)) {
                suffixNum += 1;
                fileName = preFileName + " (" + suffixNum + ")" + extension;
            }
        } catch (Exception exception) {
            SolleToLog.error("SandBoxFileUtils", exception.toString());
        } finally {
            ContentUtils.closeQuietly(cursor);
        }
        return fileName;
    }

    /**
     * With an empty id, this reports whether any API download task exists at all.
     */
    public static boolean isApiTaskDownload(String taskId) {
        return !TextUtils.isEmpty(taskId)
                ? SolleToGlobalUtils.getInstance().isActiveTask(taskId)
                : SolleToGlobalUtils.getInstance().hasActiveTasks();
    }

    /**
     * Only checks that the URI can be opened for reading; the descriptor is closed at once.
     * Security and other errors are caught by the outer handler and also give false.
     */
    public static boolean canOpenUri(Context context, Uri uri) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
            } catch (FileNotFoundException exception) {
                SolleToLog.error("SandBoxFileUtils", "file is not found: exception = " + exception.getMessage());
            }
            if (assetFileDescriptor == null) {
                return false;
            }
            try {
                assetFileDescriptor.close();
            } catch (IOException exception) {
                /* ignored */
            }
            return true;
        } catch (Exception exception) {
            SolleToLog.error("SandBoxFileUtils", "open file fail: exception = " + exception.getMessage());
            return false;
        }
    }

    /**
     * True when the app is not running in legacy external storage mode.
     */
    public static boolean isScopedStorage() {
        return !Environment.isExternalStorageLegacy();
    }

    /**
     * The input must be non-null. A name with no dot, or only a leading one, has no extension and
     * never matches.
     */
    public static boolean isSpecialExtension(final String name) {
        int indexOf = name.lastIndexOf(".");
        final String substring = indexOf > 0 ? name.substring(indexOf + 1) : "";
        for (String extension : specialExtensions) {
            if (extension.equals(substring)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears IS_PENDING so the item becomes visible. If the update fails, it retries once with a
     * unique display name in the folder derived from the URI's MIME type. Pending stays 0 in that
     * retry.
     */
    public static void setUriNotPending(Context context, Uri uri) {
        if (uri == null) {
            SolleToLog.debug("SandBoxFileUtils", "uri is null");
            return;
        }
        SolleToLog.debug("SandBoxFileUtils", "updateUriPending uri:" + FileUtils.maskUri(uri));
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.update(uri, contentValues, null, null);
        } catch (Exception exception) {
            SolleToLog.debug("SandBoxFileUtils", "updateUriPending error " + exception.toString());
            String[] projection = { MediaStore.MediaColumns.DISPLAY_NAME };
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, projection, null, null, null);
                // A null cursor or an empty result throws here and ends in the catch below, so the
                // row keeps its pending state.
                cursor.moveToFirst();
                String displayName = cursor.getString(0);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                        getUniqueFileName(context, getMediaContentUri(displayName),
                                getRelativePathForUri(uri), displayName));
                contentResolver.update(uri, contentValues, null, null);
            } catch (Exception ex) {
                SolleToLog.error("SandBoxFileUtils", ex.toString());
            } finally {
                ContentUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Mirrors setUriNotPending but marks the item pending. On failure it retries once under a
     * unique display name.
     */
    public static void setUriPending(Context context, Uri uri) {
        if (uri == null) {
            SolleToLog.debug("SandBoxFileUtils", "uri is null");
            return;
        }
        SolleToLog.debug("SandBoxFileUtils", "updateUriPending uri:" + FileUtils.maskUri(uri));
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.update(uri, contentValues, null, null);
        } catch (Exception exception) {
            SolleToLog.debug("SandBoxFileUtils", "updateUriPending error " + exception.toString());
            String[] projection = { MediaStore.MediaColumns.DISPLAY_NAME };
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, projection, null, null, null);
                cursor.moveToFirst();
                String displayName = cursor.getString(0);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                        getUniqueFileName(context, getMediaContentUri(displayName),
                                getRelativePathForUri(uri), displayName));
                contentResolver.update(uri, contentValues, null, null);
            } catch (Exception ex) {
                SolleToLog.error("SandBoxFileUtils", ex.toString());
            } finally {
                ContentUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * A URI takes precedence over a path; the path is used only when the URI is null.
     */
    public static void deleteFileInfo(Context context, FileInfo2 fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (fileInfo.getUri() != null) {
            deleteFileByUri(context, fileInfo.getUri());
        } else if (fileInfo.getPath() != null) {
            deleteFileByPath(fileInfo.getPath());
        }
    }

    public static void deleteFileByPath(String path) {
        SolleToLog.info("SandBoxFileUtils", "deleteFileByPath" + FileUtils.maskPath(path));
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // A missing file is not a failure. A failed delete is only logged.
                if (file.exists() && !file.delete()) {
                    SolleToLog.debug("SandBoxFileUtils", "deleteFileByPath delete file failed.");
                }
            }
        } catch (Exception unused) {
            SolleToLog.debug("SandBoxFileUtils", "deleteFileByPath delete file failed.");
        }
    }

    public static void deleteFileByUri(Context context, Uri uri) {
        SolleToLog.info("SandBoxFileUtils", "deleteFileByUri" + FileUtils.maskUri(uri));
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception ex) {
            SolleToLog.error("SandBoxFileUtils", "can not delete uri = " + FileUtils.maskUri(uri));
        }
    }

    /**
     * Picks the collection from the MIME type guessed from the name. Anything not image, video,
     * audio or document maps to Downloads.
     */
    public static Uri getMediaContentUri(final String name) {
        final String mimeType = getMimeType(name);
        if (MediaFile.isImageMimeType(mimeType)) {
            return SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Images.Media.getContentUri(getExternalVolumeName()) :
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (MediaFile.isVideoMimeType(mimeType)) {
            return SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Video.Media.getContentUri(getExternalVolumeName()) :
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (MediaFile.isAudioMimeType(mimeType)) {
            return SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Audio.Media.getContentUri(getExternalVolumeName()) :
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        if (MediaFile.isDocMimeType(mimeType)) {
            return SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Files.getContentUri(getExternalVolumeName()) :
                    MediaStore.Files.getContentUri("external");
        }
        return SolleToGlobalUtils.getInstance().isEnabled() ?
                MediaStore.Downloads.getContentUri(getExternalVolumeName()) :
                MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }

    /**
     * Returns the size in bytes, or 0 when nothing could be opened. Content URIs use the
     * descriptor length or a counted stream, file URIs use File.length, and any other scheme goes
     * to the plain-stream fallback.
     */
    public static long getFileSize(Context context, Uri uri) {
        long length = 0;
        ContentResolver contentResolver = context.getContentResolver();
        String uriAuthority = uri.getScheme();
        AssetFileDescriptor assetFileDescriptor = null;
        FileInputStream fileInputStream = null;
        if ("content".equals(uriAuthority)) {
            try {
                if (context.checkUriPermission(uri, Process.myPid(),
                        FileUtils.getPackageUid(context), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        != PackageManager.PERMISSION_GRANTED) {
                    context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
                if (assetFileDescriptor == null) {
                    SolleToLog.error("SandBoxFileUtils", "fd is NULL");
                    return 0;
                }
                long descriptorLength = assetFileDescriptor.getLength();
                // Any positive descriptor length is trusted and returned at once, because length
                // is still 0 here. Only 0 or a negative unknown length falls through to counting
                // the stream.
                if (descriptorLength != length && descriptorLength > 0) {
                    SolleToLog.error("SandBoxFileUtils", "Content provider length is wrong " + "(" +
                            Long.toString(length) + "), using stat length (" + Long.toString(descriptorLength) + ")");
                    return descriptorLength;
                }
                fileInputStream = assetFileDescriptor.createInputStream();
                // Counting reads the stream to its end, so the size costs a full read of the
                // content.
                length = countStreamBytes(fileInputStream);
                SolleToLog.warn("SandBoxFileUtils", "File length not provided. Length from stream = " + length);
                // The reopened stream keeps the fallback below from running
                fileInputStream.close();
                assetFileDescriptor.close();
                assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
                fileInputStream = assetFileDescriptor.createInputStream();
            } catch (FileNotFoundException ignored) {
            } catch (IllegalStateException d) {
                SolleToLog.errorWithThrowable("SandBoxFileUtils", "Error generateFileInfo ", d);
            } catch (Exception e) {
                SolleToLog.error("SandBoxFileUtils", "open assert error " + e.toString());
            } finally {
                if (assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        SolleToLog.error("SandBoxFileUtils", e.toString());
                    }
                }
            }
        } else if ("file".equals(uriAuthority)) {
            if (uri.getPath() == null) {
                SolleToLog.error("SandBoxFileUtils", "Invalid URI path: " + FileUtils.maskUri(uri));
                return length;
            }
            return new File(uri.getPath()).length();
        }
        // Reached for schemes other than content and file, or when the content branch failed
        // before a stream was assigned.
        if (fileInputStream == null) {
            try {
                // A stream that is not a FileInputStream throws ClassCastException here; the catch
                // below swallows it and 0 is returned.
                fileInputStream = (FileInputStream) contentResolver.openInputStream(uri);
                // Counting happens only when no length was found yet, so a count from the content
                // branch is never redone.
                if (fileInputStream != null && 0 == length) {
                    length = countStreamBytes(fileInputStream);
                }
            } catch (Exception ignored) {
                /* ignored */
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ie) {
                        SolleToLog.debug("SandBoxFileUtils", "close file error " + ie.toString());
                    }
                }
            }
        }
        return length;
    }

    /**
     * The channel belongs to a read-only input stream, so it cannot write. Closing the channel is
     * left to the caller.
     */
    public static FileChannel openFileChannel(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
            if (assetFileDescriptor != null) {
                return assetFileDescriptor.createInputStream().getChannel();
            }
            return null;
        } catch (IOException e) {
            SolleToLog.error("SandBoxFileUtils", e.getMessage());
            return null;
        }
    }

    /**
     * Opens in "w" mode and retries once after 500 ms. Returns null when both attempts fail.
     */
    public static OutputStream openOutputStream(Uri uri) {
        if (uri == null) {
            SolleToLog.error("SandBoxFileUtils", "getFileOutputStream fail, uri == null");
            return null;
        }
        OutputStream outputStream = null;
        try {
            outputStream = SolleToApplication.getAppContext().getContentResolver().openOutputStream(uri, "w");
        } catch (Exception exception) {
            SolleToLog.error("SandBoxFileUtils", "getOutputStream error " + exception.toString());
        }
        if (outputStream == null) {
            try {
                // An interrupt only shortens the wait; the second attempt still runs.
                TimeUnit.MILLISECONDS.sleep(500L);
            } catch (InterruptedException e) {
                /* ignored */
            }
            try {
                outputStream = SolleToApplication.getAppContext().getContentResolver().openOutputStream(uri, "w");
            } catch (Exception exception) {
                SolleToLog.error("SandBoxFileUtils", "create file failed" + exception);
            }
            if (outputStream == null) {
                SolleToLog.error("SandBoxFileUtils", "getFileOutputStream fail, parcelFileDescriptor == null");
                return null;
            }
        }
        return outputStream;
    }

    /**
     * The FileOutputStream constructor truncates an existing file. Returns null when the file
     * cannot be opened, whatever the cause.
     */
    public static OutputStream openFileOutputStream(String fileData) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileData);
        } catch (Exception ex) {
            SolleToLog.error("SandBoxFileUtils", "getFileOutputStream fail, path == null");
        }
        return fileOutputStream;
    }

    /**
     * Reads the DATA column of the first row. It returns null on a missing cursor, an empty result
     * or a missing column, since each of these throws into the catch.
     */
    public static String getDataPath(Context context, Uri uri) {
        String columnValue = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                columnValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                cursor.close();
            }
        } catch (Exception exception) {
            SolleToLog.error("SandBoxFileUtils", exception.toString());
        }
        return columnValue;
    }

    /**
     * Synchronized so that, within this process, the name checks and retries of one insert do not
     * interleave with another.
     */
    public static synchronized Uri insertMediaFile(Uri uri, Context context, String mimeType, String displayName, String relativePath) {
        SolleToLog.debug("SandBoxFileUtils", "create file = " + relativePath + "**" +
                FileUtils.maskText(displayName) + " , type = " + mimeType);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(System.currentTimeMillis()));
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Image, video and audio rows start pending unless super touch is active. The caller must
        // clear the flag later with setUriNotPending.
        if ((MediaFile.isImageMimeType(mimeType) || MediaFile.isVideoMimeType(mimeType)
                || MediaFile.isAudioMimeType(mimeType)) && !SuperTouchManager.getInstance().isSuperTouch()) {
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        ContentResolver contentResolver = context.getContentResolver();
        Uri insert = null;
        try {
            insert = contentResolver.insert(uri, contentValues);
            // A null insert clears any rows in the same relative path that share the display name,
            // then inserts once more with the same values.
            if (insert == null) {
                SolleToLog.error("SandBoxFileUtils", "insert url return null!");
                contentResolver.delete(uri, MediaStore.MediaColumns.DISPLAY_NAME + "=? AND "
                        + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                        new String[]{displayName, relativePath + File.separator});
                insert = contentResolver.insert(uri, contentValues);
                if (insert == null) {
                    SolleToLog.error("SandBoxFileUtils", "insert url return null2!");
                }
            }
        } catch (Exception exception) {
            if (insert != null) {
                contentResolver.delete(insert, null, null);
            }
            SolleToLog.error("SandBoxFileUtils", "insert fail!" + exception);
            // After an exception, the next try uses a numbered name such as "photo (1).jpg".
            String uniqueFileName = getUniqueFileName(context, uri, relativePath, displayName);
            try {
                SolleToLog.debug("SandBoxFileUtils", "getUniqueFileName " + uniqueFileName);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, uniqueFileName);
                insert = contentResolver.insert(uri, contentValues);
            } catch (Exception ex) {
                SolleToLog.error("SandBoxFileUtils", ex.toString());
                if (insert != null) {
                    contentResolver.delete(insert, null, null);
                }
                SolleToLog.error("SandBoxFileUtils", "insert fail!" + exception);
                int dotIndex = displayName.lastIndexOf(".");
                String extension = dotIndex > 0 ? displayName.substring(dotIndex) : "";
                // As a last resort a millisecond timestamp goes before the extension, e.g.
                // "song.mp3" becomes "song_<millis>.mp3". If that also fails, null is returned.
                String filename = displayName.replace(extension, "") + "_" + System.currentTimeMillis() + extension;
                try {
                    SolleToLog.debug("SandBoxFileUtils", "getUniqueFileName " + filename);
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                    insert = contentResolver.insert(uri, contentValues);
                } catch (Exception e) {
                    SolleToLog.error("SandBoxFileUtils", e.toString());
                }
            }
        }
        return insert;
    }

    public static Uri getInsertUri(final String name) {
        return resolveInsertUri(name, 0);
    }

    /**
     * Returns null for an empty name. Otherwise the collection and folder follow the MIME type
     * from the file name alone, and the row is inserted under that name.
     */
    public static Uri resolveInsertUri(final String path, final int n) {
        Uri contentUri;
        if (TextUtils.isEmpty(path)) {
            SolleToLog.error("SandBoxFileUtils", "insert null");
            return null;
        }
        final String name = new File(path).getName();
        final String mimeType = getMimeType(name);
        String relativePath;
        // When the default is disabled, contentUri stays null for playlists, special extensions
        // and unknown types. Only image, video, audio and document names always get a collection.
        if (VersionUtils.isEnabledByDefault()) {
            contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = null;
        }
        relativePath = Environment.DIRECTORY_PICTURES + FileHelpUtils.getShareFolderName();
        // This check runs before the image check, so a name like "plan.svg" or "scan.tif" goes to
        // Downloads even when its MIME type is an image.
        if (MediaFile.isPlayListMimeType(mimeType) || isSpecialExtension(name)) {
            if (VersionUtils.isEnabledByDefault()) {
                contentUri = SolleToGlobalUtils.getInstance().isEnabled() ?
                        MediaStore.Downloads.getContentUri(getExternalVolumeName()) :
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            }
            relativePath = Environment.DIRECTORY_DOWNLOADS + FileHelpUtils.getShareFolderName();
        } else if (MediaFile.isImageMimeType(mimeType)) {
            contentUri = SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Images.Media.getContentUri(getExternalVolumeName()) :
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            relativePath = Environment.DIRECTORY_PICTURES + FileHelpUtils.getShareFolderName();
        } else if (MediaFile.isVideoMimeType(mimeType)) {
            contentUri = SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Video.Media.getContentUri(getExternalVolumeName()) :
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            relativePath = Environment.DIRECTORY_MOVIES + FileHelpUtils.getShareFolderName();
        } else if (MediaFile.isAudioMimeType(mimeType)) {
            contentUri = SolleToGlobalUtils.getInstance().isEnabled() ?
                    MediaStore.Audio.Media.getContentUri(getExternalVolumeName()) :
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // With n of 6, audio goes into a "/Recordings" subfolder of the share folder; every
            // other value uses the share folder itself.
            if (n == 6) {
                relativePath = Environment.DIRECTORY_MUSIC + FileHelpUtils.getShareFolderName() + "/Recordings";
            } else {
                relativePath = Environment.DIRECTORY_MUSIC + FileHelpUtils.getShareFolderName();
            }
        } else if (MediaFile.isDocMimeType(mimeType)) {
            contentUri = MediaStore.Files.getContentUri(
                    SolleToGlobalUtils.getInstance().isEnabled() ? getExternalVolumeName() : "external");
            if (n == 6) {
                relativePath = Environment.DIRECTORY_DOCUMENTS + FileHelpUtils.getShareFolderName() + "/Recordings";
            } else {
                relativePath = Environment.DIRECTORY_DOCUMENTS + FileHelpUtils.getShareFolderName();
            }
        } else {
            if (VersionUtils.isEnabledByDefault()) {
                contentUri = SolleToGlobalUtils.getInstance().isEnabled() ?
                        MediaStore.Downloads.getContentUri(getExternalVolumeName()) :
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            }
            relativePath = Environment.DIRECTORY_DOWNLOADS + FileHelpUtils.getShareFolderName();
        }
        // This replaces the relative path with the absolute path of the storage root, so the
        // folder picked above is dropped.
        if (SuperTouchManager.getInstance().isSaveInExternal()) {
            relativePath = Environment.getExternalStorageDirectory().getPath();
            SolleToLog.debug("SandBoxFileUtils", "relativePath " + relativePath);
        }
        return insertMediaFile(contentUri, SolleToApplication.getAppContext(), mimeType, name, relativePath);
    }

    /**
     * Both branches make the same call; an API download task only adds the debug log.
     */
    public static Uri getInsertUriForApi(String name, String taskId) {
        if (isApiTaskDownload(taskId) && !TextUtils.isEmpty(name)) {
            SolleToLog.debug("SandBoxFileUtils", "getInsertUri for API download, taskId=" + taskId + ", name=" + name);
            return resolveInsertUri(name, 0);
        }
        return resolveInsertUri(name, 0);
    }

    /**
     * Returns "" for a null URI. Otherwise it joins the storage root to the folder derived from
     * the URI's MIME type, not from the file's real location.
     */
    public static String getSandBoxFilePath(Uri uri) {
        String externalPath = DeviceUtil.getDefaultStoragePath();
        if (SolleToGlobalUtils.getInstance().isEnabled()) {
            externalPath = StorageEnvironment.getExternalPath();
        }
        if (uri == null) {
            return "";
        }
        return externalPath + File.separator + getRelativePathForMime(getUriMimeType(SolleToApplication.getAppContext(), uri));
    }

    /**
     * Only the first URI in the list decides the path.
     */
    public static String getJumpPath(final ArrayList list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        String sandBoxFilePath = getSandBoxFilePath((Uri)list.get(0));
        SolleToLog.debug("SandBoxFileUtils", "getJumpPath ==  " + FileUtils.maskPath(sandBoxFilePath));
        return sandBoxFilePath;
    }

    public static String getMimeType(final String path) {
        if (!TextUtils.isEmpty(path)) {
            return MediaFile.getMimeType(new File(path).getName(), 100);
        }
        return "*/*";
    }

    public static String getIntentMimeType(final Uri uri) {
        final String uriMimeType = getUriMimeType(SolleToApplication.getAppContext(), uri);
        if (uriMimeType != null) {
            if (MediaFile.isAudioMimeType(uriMimeType)) {
                return "audio/*";
            }
            if (MediaFile.isImageMimeType(uriMimeType)) {
                return "image/*";
            }
            if (MediaFile.isVideoMimeType(uriMimeType)) {
                return "video/*";
            }
            if (MediaFile.isDocMimeType(uriMimeType)) {
                if ("text/x-vcard".equals(uriMimeType)) {
                    return "text/x-vcard";
                }
                return "text/*";
            }
        }
        return "file/*";
    }

    public static String getIntentMimeTypeForUri(final String path, final Uri uri) {
        return (uri == null || !VersionUtils.isSupportedOnDevice()) ? getIntentMimeTypeFromPath(path) : getIntentMimeType(uri);
    }

    public static String getMimeTypeFromPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaFile.MediaFileType mediaFileType = MediaFile.getFileType(path);
        if (mediaFileType != null) {
            return mediaFileType.mimeType;
        }
        return "*/*";
    }

    public static String getRelativePathForUri(final Uri uri) {
        if (uri == null) {
            return "";
        }
        return getRelativePathForMime(getUriMimeType(SolleToApplication.getAppContext(), uri));
    }

    /**
     * An empty or unrecognised MIME type falls back to the Downloads share folder.
     */
    public static String getRelativePathForMime(String mimeType) {
        final String string = Environment.DIRECTORY_DOWNLOADS + FileHelpUtils.getShareFolderName();
        if (TextUtils.isEmpty(mimeType)) {
            return string;
        }
        if (MediaFile.isImageMimeType(mimeType)) {
            return Environment.DIRECTORY_PICTURES + FileHelpUtils.getShareFolderName();
        }
        if (MediaFile.isVideoMimeType(mimeType)) {
            return Environment.DIRECTORY_MOVIES + FileHelpUtils.getShareFolderName();
        }
        if (MediaFile.isAudioMimeType(mimeType)) {
            return Environment.DIRECTORY_MUSIC + FileHelpUtils.getShareFolderName();
        }
        if (MediaFile.isDocMimeType(mimeType)) {
            return Environment.DIRECTORY_DOCUMENTS + FileHelpUtils.getShareFolderName();
        }
        return string;
    }

    public static String getSandBoxFileSavePath(String path) {
        path = getRelativePathForMime(getMimeType(path));
        SolleToLog.debug("SandBoxFileUtils", "getSandBoxFileSavePath ==  , " + FileUtils.maskPath(path));
        return path;
    }

    /**
     * Returns the MediaStore volume whose name matches the filesystem UUID ignoring case, spelled
     * as MediaStore reports it. Returns null when there is no UUID, the default is disabled, or
     * nothing matches.
     */
    public static String getExternalVolumeName() {
        String fsUuid = OSdkUtils.getFsUuid();
        if (!TextUtils.isEmpty(fsUuid)) {
            Set volumeNames = !VersionUtils.isEnabledByDefault() ? null : MediaStore.getExternalVolumeNames(SolleToApplication.getAppContext());
            if (volumeNames != null) {
                for (Object item : volumeNames) {
                    if (!TextUtils.isEmpty((CharSequence) item) && ((String) item).toLowerCase().equals(fsUuid.toLowerCase())) {
                        return (String) item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Consumes the stream to EOF without closing it. 10000 bytes are read as 4096 + 4096 + 1808.
     */
    public static long countStreamBytes(FileInputStream fileInputStream) throws IOException {
        long total = 0;
        byte[] buffer = new byte[4096];
        for (int size = fileInputStream.read(buffer, 0, 4096);
             size != -1;
             size = fileInputStream.read(buffer, 0, 4096)) {
            total += size;
        }
        return total;
    }

    public static String getIntentMimeTypeFromPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final MediaFile.MediaFileType fileType = MediaFile.getFileType(path);
        if (fileType != null) {
            if (MediaFile.isAudioFileType(fileType.fileType)) {
                return "audio/*";
            }
            if (MediaFile.isImageFileType(fileType.fileType)) {
                return "image/*";
            }
            if (MediaFile.isVideoFileType(fileType.fileType)) {
                return "video/*";
            }
            if (MediaFile.isDocFileType(fileType.fileType)) {
                if ("text/x-vcard".equals(fileType.mimeType)) {
                    return "text/x-vcard";
                }
                return "text/*";
            }
        }
        return "*/*";
    }

    /**
     * Null when either argument is null; the resolver may also return null for an unknown type.
     */
    public static String getUriMimeType(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return context.getContentResolver().getType(uri);
    }
}
