package com.oplus.solleto;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.fileserver.FileInfo2;
import app.message.MessageManager;
import app.share.SolleToLog;
import app.share.VersionUtils;
import app.util.FileHelpUtils;

/**
 * The receiving side of a streamed vCard: the blocks are written to a new "contacts" file, in
 * Downloads through the media store where the device supports it (getUri), else in the share
 * folder's documents (getFileName). close() ends the file.
 */
public class ExtraStatus implements MessageManager.FileStreamListener {
    private static final String TAG = "ExtraStatus";
    private final Context context;
    private OutputStream output;
    private Uri uri;
    private String fileName;

    public ExtraStatus(Context context) {
        this.context = context;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }

    private void open() throws Exception {
        String name = "contacts_" + System.currentTimeMillis() + ".vcf";
        if (VersionUtils.isSupportedOnDevice()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/x-vcard");
            uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            fileName = name;
            output = context.getContentResolver().openOutputStream(uri);
        } else {
            fileName = FileHelpUtils.createFile(FileHelpUtils.getDocumentsDir() + File.separator + name);
            output = new FileOutputStream(fileName);
        }
    }

    /**
     * As the receiver hands a block on: length is the offset into data, start the byte count.
     */
    @Override
    public synchronized void writeFileStream(FileInfo2 fileInfo, FileInfo2.DataBlock block) {
        try {
            if (output == null) {
                open();
            }
            output.write(block.data, block.length, block.start);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "write vcard failed " + e);
        }
    }

    @Override
    public FileInfo2.DataBlock readFileStream(FileInfo2 fileInfo, long pos) {
        return null;
    }

    public synchronized void close() {
        if (output != null) {
            try {
                output.close();
            } catch (Exception e) {
                SolleToLog.logError(TAG, "close vcard failed " + e);
            }
            output = null;
        }
    }
}
