package com.coloros.solleto.transfer.handler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.coloros.solleto.SolleToApplication;

import common.SdCardUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import storage.StoragePaths;
import utils.GuidUtils;
import utils.MediaFileUtils;
import utils.DeviceUtils;
import utils.ShareSettingsWriter;
import utils.VersionUtils;
import utils.AppLog;

/**
 * Handles plain text to be sent. A supported uri string is passed on unchanged; any other text
 * becomes a note or a UTF-8 text file.
 */
public class TextTypeHandler extends ITypeHandler {
    private static final String TAG = "TextTypeHandler";
    public static final Uri NOTES_URI = Uri.parse("content://com.nearme.note/notes");
    public static final Uri NOTES_ATTRIBUTES_URI = Uri.parse("content://com.nearme.note/notes_attributes");
    public static final Uri WORDS_URI = Uri.parse("content://com.nearme.note/words");

    @Override
    public Uri handleSendPath(String name, String path, int status) {
        // Pass uri strings through unchanged
        if (ShareSettingsWriter.isUriString(path) && ShareSettingsWriter.isSupportedUri(path)) {
            return Uri.parse(path);
        }

        // Notes are tried only where the device supports them. insertNote can itself fall back to
        // writeToFile.
        if (DeviceUtils.isNoteSupported()) {
            return insertNote(path);
        }

        return writeToFile(path);
    }

    /**
     * Writes the text to a timestamped file and returns the uri of its parent folder, not of the
     * file. Returns null when no output stream opens. Write errors are only logged, so a partly
     * written file still yields a folder uri.
     */
    public final Uri writeToFile(String text) {
        String timeStamp = SdCardUtils.formatTime(System.currentTimeMillis());
        String fileName = "SolleTo" + timeStamp + ".txt";
        Uri uri = null;
        OutputStream outputStream = null;
        // On the MediaStore branch the file uri is kept so the parent can be resolved from it
        // later. On the other branch uri stays null and the parent comes from fileName.
        if (VersionUtils.useMediaStore()) {
            uri = MediaFileUtils.createFileUri(fileName);
            outputStream = MediaFileUtils.openUriOutputStream(uri);
        } else {
            fileName = StoragePaths.getRootPath() + "/" + fileName + ".txt";
            fileName = StoragePaths.resolvePath(fileName);
            outputStream = MediaFileUtils.openFileOutputStream(fileName);
        }
        if (outputStream != null) {
            BufferedWriter bw = null;
            try {
                // UTF-8 is set explicitly so the written bytes do not depend on the platform
                // default charset.
                bw = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                bw.write(text);
                bw.flush();
            } catch (IOException e) {
                AppLog.e(TAG, "write buffer " + e.toString());
            } finally {
                // Closing the BufferedWriter also closes the wrapped outputStream.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
        } else {
            return null;
        }
        String parrent = null;
        if (uri != null) {
            parrent = MediaFileUtils.getParentPath(uri);
        } else {
            parrent = new File(fileName).getParent();
        }

        // A null or empty parent gives null rather than a uri for an empty path.
        return !TextUtils.isEmpty(parrent) ? Uri.fromFile(new File(parrent)) : null;

    }

    @Override
    public Uri handleSingleUri(String name, Uri uri, int status) {
        return null;
    }

    @Override
    public Uri handleMultipleUris(String name, ArrayList<Uri> uris, ArrayList<String> filenames, int status) {
        return null;
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public Uri handlePath(String name, String path) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Inserts three rows linked by one guid: notes, notes_attributes and words. Returns the note's
     * uri, a folder uri from writeToFile when the words insert fails on SDK above 29, or null on
     * any exception. Rows already inserted are not removed on failure.
     */
    public final Uri insertNote(String text) {
        try {
            // 插入笔记记录到 Notes 表
            ContentResolver resolver = SolleToApplication.getContext().getContentResolver();
            String guid = GuidUtils.newGuid();
            long timestamp = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("guid", guid);
            values.put("created", timestamp);
            values.put("updated", timestamp);
            values.put("thumb_filename", text);
            values.put("state", 0);
            values.put("version", 1);
            values.put("thumb_type", 2);
            resolver.insert(NOTES_URI, values);

            ContentValues values_attr = new ContentValues();
            values_attr.put("note_guid", guid);
            values_attr.put("type", 2);
            values_attr.put("filename", text);
            values_attr.put("state", 0);
            values_attr.put("updated", timestamp);

            resolver.insert(NOTES_ATTRIBUTES_URI, values_attr);
            ContentValues values_word = new ContentValues();
            values_word.put("note_guid", guid);
            values_word.put("content", text);
            values_word.put("updated", timestamp);
            values_word.put("state", 0);
            // Only the words insert result is checked; the results of the first two inserts are
            // ignored.
            Uri wordsInsertUri = resolver.insert(WORDS_URI, values_word);
            // Fall back to a text file when the words insert reports an error
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && (wordsInsertUri == null
                    || wordsInsertUri.toString().contains("result=error"))) {
                AppLog.d(TAG, "error uri:" + wordsInsertUri);
                return writeToFile(text);
            }
            return Uri.parse(NOTES_URI + "/" + guid);
        } catch (Exception e) {
            AppLog.e(TAG, "create note error!" + e.toString());
        }

        return null;
    }
}
