package com.oplus.solleto;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.fileserver.FileInfo2;
import app.message.MessageManager;
import app.share.SolleToLog;

/**
 * The sending side of a vCard given by a content URI (contacts export): the card is read once,
 * its name and length go into the ack, and the message channel streams it from here.
 */
public class VcardFileSource implements MessageManager.FileStreamListener {
    private static final String TAG = "VcardFileSource";
    private String fileName = "contacts.vcf";
    private byte[] content = new byte[0];

    public VcardFileSource(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                fileName = cursor.getString(0);
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, "query name failed " + e);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                content = out.toByteArray();
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, "read vcard failed " + e);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public long getLength() {
        return content.length;
    }

    /**
     * As the file channel reads a block: length is the offset into data, start the byte count.
     * Everything from pos on comes in one block; null once pos is at the end.
     */
    @Override
    public FileInfo2.DataBlock readFileStream(FileInfo2 fileInfo, long pos) {
        if (pos >= content.length) {
            return null;
        }
        FileInfo2.DataBlock block = new FileInfo2.DataBlock();
        block.data = content;
        block.length = (int) pos;
        block.start = content.length - (int) pos;
        return block;
    }

    @Override
    public void writeFileStream(FileInfo2 fileInfo, FileInfo2.DataBlock block) {
    }

    public void release() {
        content = new byte[0];
    }
}
