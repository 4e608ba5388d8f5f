package com.coloros.solleto.transfer.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import utils.MediaUriUtils;

public class FileTypeHandler extends ITypeHandler {
    @Override
    public Uri handlePath(String type, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isDirectory()) {
                return Uri.fromFile(file);
            }
            String parent = file.getParent();
            if (!TextUtils.isEmpty(parent)) {
                File parentFile = new File(parent);
                if (parentFile.exists()) {
                    return Uri.fromFile(parentFile);
                }
            }
        }
        return null;
    }

    @Override
    public Uri handleSingleUri(String type, Uri uri, int count) {
        // Returns null when no directory can be derived from the URI.
        String path = MediaUriUtils.getDirectoryPath(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }

    @Override
    public Uri handleMultipleUris(String type, ArrayList<Uri> fileUris, ArrayList<String> fileNames, int count) {
        String path = MediaUriUtils.getDirectoryPathForUris(fileUris);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }

    @Override
    public Uri handleSendPath(String type, String filePath, int count) {
        // Sent text gets no source URI from this handler.
        return null;
    }

    @Override
    public String getMimeType() {
        return "file/*";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
