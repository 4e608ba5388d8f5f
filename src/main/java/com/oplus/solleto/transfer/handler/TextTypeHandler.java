package com.oplus.solleto.transfer.handler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;

import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.RandomGuid;
import app.share.SandBoxFileUtils;
import app.share.VersionUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.util.FileHelpUtils;

/**
 * Handler for "text/plain". Text becomes a web uri, a note, or a .txt file, in that order of
 * preference.
 */
public class TextTypeHandler extends ITypeHandler {
    private static final String TAG = "TextTypeHandler";

    public static Uri notesUri;
    public static Uri notesAttributesUri;
    public static Uri wordsUri;

    static {
        // 判断便签的provider使用哪个authority
        String authority = "com.coloros.note.notesprovider";
        // Runs once on first use of the class and needs the application context. If the first
        // authority does not resolve, or the lookup throws, the other is used. The three uris are
        // then fixed for the process.
        ProviderInfo providerInfo = null;
        try {
            providerInfo = SolleToApplication.getContext().getPackageManager().resolveContentProvider(authority,
                PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception exception) {
            SolleToLog.logError(TAG, exception.toString());
        }

        if (providerInfo == null) {
            authority = "com.nearme.note";
        }
        SolleToLog.logDebug(TAG, "ProviderInfo " + providerInfo);
        notesUri = Uri.parse("content://" + authority + "/notes");
        notesAttributesUri = Uri.parse("content://" + authority + "/notes_attributes");
        wordsUri = Uri.parse("content://" + authority + "/words");
    }

    public static Uri getNotesUri() {
        return notesUri;
    }

    public static Uri getNotesAttributesUri() {
        return notesAttributesUri;
    }

    public static Uri getWordsUri() {
        return wordsUri;
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public Uri resolveUri(String mimeType, Uri uri, int index) {
        return null;
    }

    @Override
    public Uri resolveDirectoryUri(String mimeType, String dest) {
        return null;
    }

    @Override
    public Uri resolveContentUri(String mimeType, String content, int index) {
        Uri contentUri;
        // A web url is passed through only if it can also be opened; otherwise even url-like text
        // becomes a note or a file.
        if (FileUtils.isWebUrl(content) && FileUtils.canOpenUrl(content)) {
            // content的内容是 webUrl地址, 直接传递webUrl地址;
            contentUri = Uri.parse(content);
        } else if (DeviceUtil.hasNoteApp()) {
            // 非链接生成笔记
            contentUri = insertNote(content);
        } else {
            // 非链接生成txt文件
            contentUri = writeTextToFile(content);
        }
        return contentUri;
    }

    @Override
    public Uri resolveUriList(String type, ArrayList paths, ArrayList types, int flags) {
        return null;
    }

    public final Uri writeTextToFile(String content) {
        String path;
        Uri uri = null;
        OutputStream out = null;

        String fileName = "SolleTo" + app.fileserver.FileUtils.timestampSuffix(System.currentTimeMillis()) + ".txt";
        // Two storage routes: a sandbox insert uri, or a file in the documents dir. On the second
        // route fileName is replaced by what createFile returns.
        if (VersionUtils.isSupportedOnDevice()) {
            uri = SandBoxFileUtils.getInsertUri(fileName);
            out = SandBoxFileUtils.openOutputStream(uri);
        } else {
            path = FileHelpUtils.getDocumentsDir();
            fileName = path + "/" + fileName;
            fileName = FileHelpUtils.createFile(fileName);
            out = SandBoxFileUtils.openFileOutputStream(fileName);
        }

        // No stream means nothing was written, so null is returned.
        if (out == null) {
            return null;
        }

        BufferedWriter textWriter = null;
        try {
            textWriter = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            textWriter.write(content);
            textWriter.flush();
        } catch (IOException e) {
            SolleToLog.logError(TAG, "write buffer " + e.toString());
        } finally {
            if (textWriter != null) {
                try {
                    textWriter.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
        }

        // The sandbox route returns the written file, but the documents route returns its parent
        // directory.
        if (uri != null) {
            path = SandBoxFileUtils.getSandBoxFilePath(uri);
        } else {
            path = new File(fileName).getParent();
        }

        if (!TextUtils.isEmpty(path)) {
            return Uri.fromFile(new File(path));
        }
        return null;
    }

    /**
     * Writes one note as three rows linked by the same guid: notes, notes_attributes and words.
     * Only the words insert result is checked. A uri containing "result=error" falls back to a
     * .txt file, but a thrown exception returns null with no fallback.
     */
    public final Uri insertNote(String content) {
        try {
            ContentResolver contentResolver = SolleToApplication.getContext().getContentResolver();
            String guid = RandomGuid.create();
            long lastModified = System.currentTimeMillis();
            ContentValues noteValues = new ContentValues();
            noteValues.put("guid", guid);
            noteValues.put("created", lastModified);
            noteValues.put("updated", lastModified);
            noteValues.put("thumb_filename", content);
            noteValues.put("state", 0);
            noteValues.put("version", 1);
            noteValues.put("thumb_type", 2);
            contentResolver.insert(notesUri, noteValues);

            ContentValues noteAttrValues = new ContentValues();
            noteAttrValues.put("note_guid", guid);

            noteAttrValues.put("type", 2);
            noteAttrValues.put("filename", content);
            noteAttrValues.put("state", 0);
            noteAttrValues.put("updated", lastModified);
            contentResolver.insert(getNotesAttributesUri(), noteAttrValues);

            ContentValues wordsValues = new ContentValues();
            wordsValues.put("note_guid", guid);

            wordsValues.put("content", content);
            wordsValues.put("updated", lastModified);
            wordsValues.put("state", 0);
            Uri uri = contentResolver.insert(getWordsUri(), wordsValues);
            if (uri != null && !uri.toString().contains("result=error")) {
                // Result is the notes uri plus "/" plus guid.
                return Uri.parse(getNotesUri() + "/" + guid);
            }
            SolleToLog.logDebug(TAG, "error uri:" + uri);
            return writeTextToFile(content);
        } catch (Exception exception) {
            SolleToLog.logError(TAG, "create note error!" + exception.toString());
            return null;
        }
    }

    /**
     * Returns null, so binding this Service yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
