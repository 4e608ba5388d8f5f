package com.coloros.solleto.transfer.handler;

import android.app.Service;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Base for per-type handlers. getMimeType is the key HandlerManager stores the handler under, and
 * each handle method's result becomes the history's source URI.
 */
public abstract class ITypeHandler extends Service {
    public abstract String getMimeType();

    public abstract Uri handleMultipleUris(String type, ArrayList<Uri> fileUris, ArrayList<String> fileNames, int count);

    public abstract Uri handlePath(String type, String filePath);

    public abstract Uri handleSendPath(String type, String filePath, int count);

    public abstract Uri handleSingleUri(String type, Uri fileUri, int count);
}
