/*
 * Looks up media data through the app-wide Context. getFileUriFromPath maps an absolute file path
 * to a content Uri in the external MediaStore files table. getMimeTypeFromUri resolves a MIME type
 * for such a Uri. Both log an error and return null when nothing is found.
 */
package app.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.share.SolleToLog;

import com.oplus.solleto.SolleToApplication;

import java.io.Closeable;

import kotlin.jvm.internal.Intrinsics;

public abstract class MediaUtils {
    public static final Uri getFileUriFromPath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Context context = SolleToApplication.getContext();
        String[] projection = {"_id"};
        String[] selectionArgs = {filePath};
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Matches rows whose _data column equals the path exactly, fetching only _id.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, "_data=?", selectionArgs, null);
        SolleToLog.logDebug("getFileUriFromPath", "getCursor " + (cursor != null));
        Uri uri = null;
        if (cursor != null) {
            Closeable closeable = cursor;
            try {
                // Only the first matching row is used; for _id 42 the result is the external files
                // content Uri with "/42" appended, and no row gives null.
                uri = cursor.moveToFirst()
                        ? Uri.withAppendedPath(contentUri,
                        String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id")))) : null;
            } catch (Throwable e) {
                // Close the cursor, keeping the original failure as the primary one
                kotlin.io.CloseableKt.closeFinally(closeable, e);
                throw e;
            }
            // Closes the cursor on the normal path; the catch block closes it when reading fails.
            kotlin.io.CloseableKt.closeFinally(closeable, null);
        }
        if (uri == null) {
            SolleToLog.logError("getFileUriFromPath", "Failed to get URI for file path: " + filePath);
        }
        return uri;
    }

    public static final String getMimeTypeFromUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Context context = SolleToApplication.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        // The resolver's type is tried first. Only when it has none is the extension taken from
        // the Uri string and mapped, for example "mp4" to "video/mp4".
        String type = contentResolver.getType(uri);
        if (type == null) {
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (fileExtensionFromUrl != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
            }
        }
        if (type == null) {
            SolleToLog.logError("getMimeTypeFromUri failed!");
            return null;
        }
        return type;
    }
}
