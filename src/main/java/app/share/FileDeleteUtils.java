package app.share;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileDeleteUtils {
    public static final String LOG_TAG = "n0";

    /**
     * No scheme treats the whole string as a path; content needs a readable URI, file uses its
     * path, other schemes return false.
     */
    public static boolean deleteUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return deleteFileByPath(uri.toString());
        }
        if ("content".equals(scheme)) {
            // A content URI that cannot be opened for reading is left alone and reports false.
            if (canOpenContentUri(context, uri)) {
                return deleteContentUri(context, uri);
            }
            return false;
        } else if ("file".equals(scheme)) {
            return deleteFileByPath(uri.getPath());
        } else {
            return false;
        }
    }

    public static boolean deleteContentUri(Context context, Uri uri) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // delete returns the number of rows removed; zero means the provider removed nothing.
            if (contentResolver.delete(uri, null, null) > 0) {
                return true;
            }
            // Fall back to deleting the backing file, then drop the stale media entry
            String filePathFromContentUri = getFilePathFromContentUri(context, uri);
            if (!deleteFileByPath(filePathFromContentUri)) {
                return false;
            }
            // This second delete's result is ignored; success rests on the file having been
            // removed.
            contentResolver.delete(uri, null, null);
            return true;
        } catch (Exception e) {
            SolleToLog.logError(LOG_TAG, "deleteContentUriImage e: " + e);
            return false;
        }
    }

    /**
     * A missing file counts as deleted; a null or empty path or a non-writable file returns false.
     */
    public static boolean deleteFileByPath(String path) {
        try {
            if (path == null || path.isEmpty()) {
                return false;
            }
            File file = new File(path);
            if (!file.exists()) {
                return true;
            }
            if (!file.canWrite()) {
                return false;
            }
            return file.delete();
        } catch (Exception e) {
            SolleToLog.logError(LOG_TAG, "deleteFileByPath e: " + e);
            return false;
        }
    }

    /**
     * True only when the resolver returns a stream, which is closed at once; an IOException or a
     * SecurityException (no permission to read) returns false.
     */
    public static boolean canOpenContentUri(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean canOpen = false;
        try {
            InputStream openInputStream = contentResolver.openInputStream(uri);
            if (openInputStream != null) {
                canOpen = true;
            }
            if (openInputStream != null) {
                openInputStream.close();
            }
            return canOpen;
        } catch (IOException | SecurityException unused) {
            return false;
        }
    }

    public static String getFilePathFromContentUri(Context context, Uri uri) {
        // Reads the first row's "_data" column; null when there is no cursor, no row, or any
        // exception.
        String[] projection = {"_data"};
        try {
            Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        String string = query.getString(query.getColumnIndexOrThrow("_data"));
                        query.close();
                        return string;
                    }
                } catch (Throwable th) {
                    // A close failure is attached as suppressed so the first error is kept, then
                    // rethrown to the outer catch, which returns null.
                    try {
                        query.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
            return null;
        } catch (Exception e) {
            SolleToLog.logError(LOG_TAG, "getFilePathFromContentUri e: " + e);
            return null;
        }
    }
}
