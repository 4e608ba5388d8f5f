package com.coloros.solleto.transfer.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import utils.MediaFileUtils;

/**
 * vCard handler. Each received item maps to a file uri of the folder holding it, or null. Sending
 * a path is not handled.
 */
public class VcardTypeHandler extends ITypeHandler {

    @Override
    public Uri handleSingleUri(String name, Uri uri, int status) {
        String path = MediaFileUtils.getParentPath(uri);
        return !TextUtils.isEmpty(path) ? Uri.fromFile(new File(path)) : null;
    }

    /**
     * A directory path is returned as it is. A file path maps to its parent folder, but only if
     * that folder exists. An empty path gives null.
     */
    @Override
    public Uri handlePath(String name, String path) {
        Uri uri = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isDirectory()) {
                uri = Uri.fromFile(file);
            } else {
                String parent = file.getParent();
                if (!TextUtils.isEmpty(parent)) {
                    File parent_file = new File(parent);
                    if (parent_file.exists()) {
                        uri = Uri.fromFile(parent_file);
                    }
                }
            }
        }
        return uri;
    }

    @Override
    public Uri handleMultipleUris(String name, ArrayList<Uri> uris, ArrayList<String> filenames, int status) {
        // The folder comes from getParentPathOfUris over the whole list. An empty result gives
        // null.
        String path = MediaFileUtils.getParentPathOfUris(uris);
        return !TextUtils.isEmpty(path) ? Uri.fromFile(new File(path)) : null;
    }

    @Override
    public String getMimeType() {
        return "text/x-vcard";
    }

    @Override
    public Uri handleSendPath(String name, String path, int status) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
