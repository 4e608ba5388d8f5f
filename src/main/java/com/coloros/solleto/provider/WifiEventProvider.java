package com.coloros.solleto.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

import app.stats.WifiEventDispatcher;

/**
 * Read-only provider: insert, update and delete change nothing and return null or 0.
 */
public class WifiEventProvider extends ContentProvider {
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_LOG_MAP = "log_map";
    public static final String[] COLUMN_LIST = new String[]{COLUMN_EVENT_ID, COLUMN_LOG_MAP};
    public static final String AUTHORITY = "com.oplus.solleto.provider";
    public static final int WIFI_EVENT_CODE = 1;
    public static final String TABLE_WIFI_EVENT = "wifi_event";
    public static final String URI_WIFI_EVENT = "content://com.oplus.solleto.provider/" + TABLE_WIFI_EVENT;
    private UriMatcher mUriMatcher;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private String getTableName(Uri uri) {
        return mUriMatcher.match(uri) != 1 ? null : TABLE_WIFI_EVENT;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher = uriMatcher;
        uriMatcher.addURI(AUTHORITY, TABLE_WIFI_EVENT, WIFI_EVENT_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getTableName(uri) == null) {
            return null;
        }

        // One row per log-map entry, with the key in event_id and the value in log_map.
        // Projection, selection and sortOrder are ignored. The rows reflect the map at query time,
        // so entries added later are not seen by this cursor.
        MatrixCursor matrixCursor = new MatrixCursor(COLUMN_LIST);
        for (Map.Entry entry : WifiEventDispatcher.getInstance().getLogMap().entrySet()) {
            matrixCursor.addRow(new Object[]{entry.getKey(), entry.getValue()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
