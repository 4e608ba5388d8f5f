package com.oplus.solleto.transfer.handler;

import android.app.Service;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Base for the per-mime-type handlers, which are Services. A null return from any resolve method
 * means the handler gives no uri for that input, and callers must handle it.
 */
public abstract class ITypeHandler extends Service {

    /**
     * 获取类型标识
     * 格式：{mime_type}/{抽取类型}：例如(image/*，video/*，audio/*,file/*等。)
     *
     * @return mime type
     */
    public abstract String getMimeType();

    /**
     * 将指定的uri解析成能直接跳转的uri
     * 例如：mime_type为 image/* ,传入解析的 uri ，解析成能直接传递给媒体工具的uri
     *
     * @param mimeType mime type
     * @param uri parse uri
     * @param index index
     * @return parse uri
     */
    public abstract Uri resolveUri(String mimeType, Uri uri, int index);

    /**
     * 解析文件所在的目录uri
     *
     * @param mimeType mime type
     * @param dest dir path
     * @return null 表示该手机中不存在该文件路径。
     */
    public abstract Uri resolveDirectoryUri(String mimeType, String dest);

    /**
     * 将传入的内容解析成能直接跳转的uri。
     * 例如：mime_type为 text/plain ,传入文本内容，解析成网址、便签或文本文件的uri
     *
     * @param mimeType mime type
     * @param uri content
     * @param index index
     * @return parse uri
     */
    public abstract Uri resolveContentUri(String mimeType, String uri, int index);

    /**
     * 传入需要打开的文件的绝对地址列表，解析成能直接传递给媒体工具的uri
     *
     * @param mimeType handler mime type（e.g. file/*, image/*）
     * @param paths list of file path
     * @param mimeTypeList mime type list
     * @param index index
     * @return parse uri
     */
    public abstract Uri resolveUriList(String mimeType, ArrayList<Uri> paths, ArrayList<String> mimeTypeList, int index);
}
