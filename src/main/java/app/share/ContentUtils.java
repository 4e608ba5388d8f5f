package app.share;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.io.CloseableKt;

import com.oplus.solleto.task.Data;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/** Content provider query helpers for resolving URI metadata and real file paths. */
public final class ContentUtils {
  private static final String METHOD_TAG = "ContentUtils";
  public static final ContentUtils instance = new ContentUtils();

  /**
   * Closes the cursor if it is non-null. A failure to close is logged at debug level and never
   * thrown, so a null cursor is a no-op.
   */
  public static final void closeCursor(Cursor cursor) {
    Object result;
    try {
      Unit closed = null;
      if (cursor != null) {
        cursor.close();
        closed = Unit.INSTANCE;
      }
      result = closed;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      SolleToLog.logDebug(METHOD_TAG, "fail to close " + error.getMessage());
    }
  }

  /** The callers' name for closeCursor. */
  public static final void closeQuietly(Cursor cursor) {
    closeCursor(cursor);
  }

  /**
   * @param context Caller context used to access the ContentResolver.
   * @param uri URI to inspect (expects content:// scheme to query provider).
   * @param data Mutable Data object to populate with display name and size.
   *     <p>Behavior: Queries the "_display_name" and "_size" columns for the content:// uri and
   *     stores them in the provided Data instance. Errors are logged and swallowed.
   */
  public static final void fillDataFromUri(Context context, Uri uri, Data data) {
    Object result;
    // Any null argument makes this a silent no-op that leaves data unchanged.
    if (context == null || uri == null || data == null) return;
    Cursor cursor = null;
    try {
      String uriString = uri.toString();
      Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
      if (StringsKt.startsWith(uriString, "content://", false)) {
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          // Both columns are read before either setter runs. A missing column throws, the error is
          // logged below, and data keeps its old name and size.
          String string = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
          long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
          data.setName(string);
          data.setSize(size);
        }
      }
      result = Unit.INSTANCE;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      SolleToLog.logError(METHOD_TAG, error.toString());
    }
    // The cursor is declared outside the try, so it is closed on both the success path and the
    // failure path.
    closeCursor(cursor);
  }

  /**
   * Returns the "_id" of the first row whose "_data" equals path. Returns null when the provider
   * gives no cursor, no row matches, or the column is absent. Unlike the other helpers here, query
   * and read exceptions reach the caller.
   */
  public static final Long getIdFromPath(Context context, Uri searchUri, String path) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(searchUri, "searchUri");
    Intrinsics.checkNotNullParameter(path, "path");
    SolleToLog.logDebug(
        METHOD_TAG, "getIdFromPath: searchUri = " + searchUri + ", path= " + path);
    String[] projection = {"_id"};
    String[] selectionArgs = {path};
    ContentResolver contentResolver = context.getContentResolver();
    Cursor query = contentResolver.query(searchUri, projection, "_data=?", selectionArgs, null);
    Cursor cursor = query;
    if (query != null) {
      Long id = null;
      try {
        if (!cursor.moveToFirst()) {
          SolleToLog.logDebug(METHOD_TAG, "getIdFromPath: cursor empty! ");
          Unit unit = Unit.INSTANCE;
        } else {
          int columnIndex = cursor.getColumnIndex("_id");
          if (columnIndex >= 0) {
            id = Long.valueOf(cursor.getLong(columnIndex));
          }
        }
      } catch (Throwable th) {
        // The cursor is closed through closeFinally before the exception propagates.
        try {
          throw th;
        } finally {
          CloseableKt.closeFinally(cursor, th);
        }
      }
      // On the normal path the cursor is closed once here; the catch above never falls through to
      // this line.
      CloseableKt.closeFinally(cursor, null);
      return id;
    }
    return null;
  }

  /**
   * @param context Caller context used to query the content provider.
   * @param uri Content provider Uri to convert. May be null.
   * @return The file system path as a String if available:
   *     <ul>
   *       <li>For content:// URIs: attempts to read the "_data" column and returns that path.
   *       <li>For file:// URIs: returns the decoded path via Uri.getPath().
   *       <li>Returns null when the Uri is null, is not a supported scheme, or on error.
   *     </ul>
   *     Errors are logged and any created Cursor is always closed.
   */
  public static final String getRealPathFromUri(Context context, Uri uri) {
    Object result;
    Intrinsics.checkNotNullParameter(context, "context");
    String[] projection = {"_data"};
    String path = null;
    Cursor cursor = null;
    try {
      String resolvedPath = null;
      if (uri != null) {
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
        if (StringsKt.startsWith(uriString, "content://", false)) {
          // Only the first row's "_data" is used. A provider without that column throws, and the
          // error is logged so null is returned.
          cursor = context.getContentResolver().query(uri, projection, null, null, null);
          if (cursor != null && cursor.moveToFirst()) {
            resolvedPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
          }
        } else {
          String uriText = uri.toString();
          Intrinsics.checkNotNullExpressionValue(uriText, "toString(...)");
          if (StringsKt.startsWith(uriText, "file://", false)) {
            // getPath returns the decoded path, so "%20" comes back as a space.
            resolvedPath = uri.getPath();
          }
        }
        path = resolvedPath;
      }
      result = Unit.INSTANCE;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      SolleToLog.logError(METHOD_TAG, error.toString());
    }
    closeCursor(cursor);
    // The path is masked before it is logged.
    SolleToLog.logDebug(METHOD_TAG, "getRealPathFromURI: path = " + FileUtils.maskPath(path));
    return path;
  }
}
