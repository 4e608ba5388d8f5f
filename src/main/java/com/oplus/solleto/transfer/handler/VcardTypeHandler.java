package com.oplus.solleto.transfer.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import app.share.SandBoxFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Handler for "text/x-vcard". onBind returns null, so binding this Service yields no interface.
 */
public class VcardTypeHandler extends ITypeHandler {

    @Override
    public String getMimeType() {
        return "text/x-vcard";
    }

    @Override
    public Uri resolveUri(String type, Uri uri, int flags) {
        // 获取沙盒的path, 生成uri返回给客户端
        String path = SandBoxFileUtils.getSandBoxFilePath(uri);
        if (!TextUtils.isEmpty(path)) {
            return Uri.fromFile(new File(path));
        }
        return null;
    }

    @Override
    public Uri resolveDirectoryUri(String type, String dirPath) {
        Uri uri = null;
        // Null or empty dirPath gives null. A directory is returned as is. For anything else the
        // parent is returned if it exists, even when the file itself does not.
        if (!TextUtils.isEmpty(dirPath)) {
            File file = new File(dirPath);
            if (file.isDirectory()) {
                uri = Uri.fromFile(new File(dirPath));
            } else {
                // 不是目录时，若其父目录存在则返回父目录
                String parentPath = file.getParent();
                if (!TextUtils.isEmpty(parentPath)) {
                    File parentFile = new File(parentPath);
                    if (parentFile.exists()) {
                        uri = Uri.fromFile(parentFile);
                    }
                }
            }
        }
        return uri;
    }

    @Override
    public Uri resolveContentUri(String mimeType, String recentData, int index) {
        // 联系人类型不需要解析contentUri
        return null;
    }

    @Override
    public Uri resolveUriList(String type, ArrayList paths, ArrayList types, int flags) {
        // 获取用于跳转的沙盒path, 生成uri返回给客户端
        String path = SandBoxFileUtils.getJumpPath(paths);
        // Only the single jump path is returned, never one uri per entry in paths.
        if (!TextUtils.isEmpty(path)) {
            return Uri.fromFile(new File(path));
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
