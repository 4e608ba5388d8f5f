/*
 * Serves media rows from an in-memory SQLite table "files", with an autoincrement _id and the
 * columns in COLUMNS. query, update and delete all pass their selection through byId, which adds
 * an _id condition when the uri ends in a number. insert drops keys that are not columns. When an
 * inserted row has no _data, insert gives it a file under filesDir/media and registers an output
 * stream for the item with the shadow resolver. add() inserts a row through the app's content
 * resolver for a file a test made and returns the new row id, so install() must run first.
 */
package com.oplus.solleto.mac.channel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform's media provider for tests (Robolectric has none): one table of media rows, each
 * file kept under the app's files dir. Rows a test inserts stand for the phone's media.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * The columns are created with no declared type, so SQLite keeps each value as it was stored.
     */
    private static final String[] COLUMNS = {"_data", "_display_name", "_size", "date_modified", "mime_type",
            "format", "relative_path", "is_pending", "title", "media_type", "date_added", "owner_package_name"};
    private SQLiteDatabase db;
    /**
     * Filled in onCreate from COLUMNS and used by known() to decide which keys are kept.
     */
    private final Set<String> columns = new HashSet<>();

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override public boolean onCreate() {
        // A null path gives an in-memory database that lasts only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        StringBuilder sql = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column);
            columns.add(column);
        }
        db.execSQL(sql.append(")").toString());
        return true;
    }

    private static String byId(Uri uri, String selection) {
        String path = uri.getLastPathSegment();
        if (path == null || !path.matches("\\d+")) {
            return selection;
        }
        String id = "_id=" + path;
        return selection == null || selection.isEmpty() ? id : "(" + selection + ") AND " + id;
    }

    /**
     * Keeps only keys that are table columns, so values the app sets for columns the table lacks
     * do not make the insert or update fail.
     */
    private ContentValues known(ContentValues values) {
        ContentValues kept = new ContentValues();
        for (String key : values.keySet()) {
            if (columns.contains(key)) {
                // Every kept value is stored as a string; a _size of 2 is stored as "2".
                kept.put(key, values.getAsString(key));
            }
        }
        return kept;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // An empty sort order is passed as null, so SQLite uses its default order.
        return db.query("files", projection, byId(uri, selection), args, null, null,
                sortOrder == null || sortOrder.isEmpty() ? null : sortOrder);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = known(values);
        long id = db.insert("files", null, row);
        Uri item = ContentUris.withAppendedId(uri, id);
        // add() always passes _data, so only rows the app inserts without a path get a new file.
        if (row.getAsString("_data") == null) {
            // A new item gets its file; what the app writes to the item goes there.
            File dir = new File(getContext().getFilesDir(), "media");
            dir.mkdirs();
            // The file is named after the row id and display name; row 3 named photo.jpg gives
            // "3_photo.jpg".
            File file = new File(dir, id + "_" + row.getAsString("_display_name"));
            ContentValues data = new ContentValues();
            data.put("_data", file.getAbsolutePath());
            // Goes through the item uri so byId limits the update to this row.
            update(item, data, null, null);
            // Each openOutputStream on the item gets a new FileOutputStream, which truncates the
            // file.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return item;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", known(values), byId(uri, selection), args);
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", byId(uri, selection), args);
    }

    @Override public String getType(Uri uri) {
        // Returns the first matching row's mime_type, or null when no row matches; a uri without a
        // numeric id matches all rows, so the first row answers.
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Resolves the row's _data path and throws FileNotFoundException when no row matches.
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns a mode string such as "r" or "rw" into the ParcelFileDescriptor
            // flags.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Adds a media row for a file the test made. */
    public static long add(File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        // date_modified is in seconds: a lastModified of 5500 ms is stored as 5.
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mimeType);
        // Goes through the app's resolver to the provider registered for "media", so it fails if
        // install() was not called.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://media/external/file"), values);
        // The returned id is the row's _id, the trailing segment of the uri insert returned.
        return ContentUris.parseId(uri);
    }
}
