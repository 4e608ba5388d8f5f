/*
 * Searches the external MediaStore Files table by display name and turns the rows into a JSON file
 * list. execute works synchronously: getSelection builds the WHERE text from getSearchCondition,
 * and getQueryArgs adds the sort order and an optional page LIMIT. The provider query's cursor
 * then goes to parseCursor, and callResponse delivers the bean. Subclasses change the query
 * through the open getProjection, getSelection, getSortOrder and executeResponse methods.
 * parseCursor reads columns by fixed index, so any replacement projection must keep the same
 * column order.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import app.webfile.MimeTypeUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

open class MediaStoreSearchRequest : BaseFileMgrRequest() {

    companion object {
        /**
         * Each INDEX_ constant is its column's position in projection below; changing one without
         * the other makes parseCursor read the wrong column.
         */
        const val INDEX_ID = 0
        const val INDEX_DATA = 1
        const val INDEX_DISPLAY_NAME = 2
        const val TAG = "MediaStoreSearchRequest"
        const val INDEX_DATE_MEDIA_FORMAT = 6
        const val INDEX_DATE_MIME_TYPE = 5
        const val INDEX_SIZE = 3
        const val INDEX_DATE_MODIFIED = 4
        /**
         * MediaStore DATE_MODIFIED is in seconds, and multiplying by this gives milliseconds, e.g.
         * 1500 becomes 1500000.
         */
        const val DATE_MILLIS: Int = 1000

        // Upper bound on the number of entries read from the cursor
        private const val RETURNED_MAX_RESPONSE_SIZE = 10000
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            "format"
        )
    }

    open fun getProjection(): Array<String> {
        return projection
    }

    override fun getProviderUri(): Uri {
        return MediaStore.Files.getContentUri("external")
    }

    override fun getServiceName(): String {
        return "MediaStoreSearchRequest"
    }

    // Builds a LIKE clause, escaping quotes and wildcard characters with '/'
    open fun getSearchCondition(keyword: String?): String {
        // A null or empty keyword yields an empty string, which getSelection treats as no name
        // filter.
        var keyValue = ""
        if (keyword != null && keyword.isNotEmpty()) {
            keyValue = keyword
            // Quotes are doubled first, and '/' is escaped before the other characters so the
            // loop's own escapes are not escaped again. For example, a_b'c becomes LIKE
            // '%a/_b''c%' ESCAPE '/'.
            keyValue = keyValue.replace("'", "''")
            val regSearch = arrayOf("/", "[", "]", "%", "&", "_", "(", ")")
            for (key in regSearch) {
                keyValue = keyValue.replace(key, "/$key")
            }
            // Trim runs after escaping, so a keyword of only spaces yields LIKE '%%', which
            // matches every name.
            keyValue = " LIKE '%${keyValue.trim()}%' ESCAPE '/'"
        }
        return keyValue
    }

    open fun getSelection(searchWord: String?): String {
        // For "cat" this gives _display_name LIKE '%cat%' ESCAPE '/' AND _display_name <> '' AND
        // _data NOT LIKE '%/.%'. The last term drops any path with a component starting with a
        // dot.
        val selection = getSearchCondition(searchWord ?: "")
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(selection)) {
            sb.append(MediaStore.Files.FileColumns.DISPLAY_NAME).append(selection).append(" AND ")
        }
        sb.append(MediaStore.Files.FileColumns.DISPLAY_NAME).append(" <> ''")
        sb.append(" AND ").append(MediaStore.Files.FileColumns.DATA).append(" NOT LIKE '%/.%'")
        SolleToLog.logDebug(TAG, sb.toString())
        return sb.toString()
    }

    open fun getSortOrder(): String? {
        return "date_modified DESC"
    }

    private fun getQueryArgs(selection: String?, sortOrder: String?, pageSize: Int, pageNo: Int): Bundle? {
        val args = Bundle()
        if (selection != null) {
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        }
        if (sortOrder != null) {
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder)
        }
        // Pages count from 1, so pageSize 20 and pageNo 3 give LIMIT 20 offset 40. A value of zero
        // or below on either side leaves the query unpaged.
        if (pageNo > 0 && pageSize > 0) {
            args.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, "$pageSize offset ${(pageNo - 1) * pageSize}")
        }
        return args
    }

    open fun parseCursor(cursor: Cursor?): ResponseBean {
        SolleToLog.logDebug(TAG, "MediaStoreSearchRequest start parsecursor " + cursor?.count)
        try {
        return ResponseBean(requestBean).apply {
            // An empty or null cursor sets status 10000 and leaves result unset, so callers find
            // no file array.
            if (cursor == null || cursor.count <= 0) {
                statusCode = 10000
                statusDesc = "cursor is empty"
            } else {
                statusCode = 0
                statusDesc = "search success"
                cursor.moveToFirst()
                JSONArray().run {
                    var parsedCount = 0
                    do {
                        JSONObject().also {
                            it.put("mediaId", cursor.getString(INDEX_ID))
                            val path = cursor.getString(INDEX_DATA)
                            it.put("path", path)
                            it.put("fileName", cursor.getString(INDEX_DISPLAY_NAME))
                            it.put("size", cursor.getLong(INDEX_SIZE))
                            it.put("lastModified", cursor.getLong(INDEX_DATE_MODIFIED) * DATE_MILLIS)
                            it.put("mimetype", cursor.getString(INDEX_DATE_MIME_TYPE))
                            val localType = MimeTypeUtils.getFileType(path)
                            it.put("localType", localType)
                            // For entries typed files, fileNum counts the names listed under the
                            // path, or is 0 when File.list returns null.
                            if (localType == "files") {
                                it.put("fileNum", File(path).list()?.size ?: 0)
                            }
                            this.put(it)
                        }
                        parsedCount++
                    } while (cursor.moveToNext() && parsedCount < RETURNED_MAX_RESPONSE_SIZE)
                    cursor.close()
                    result = JSONObject().apply { put("file", this@run) }
                }
            }
        }.also { SolleToLog.logDebug(TAG, "parCursor result:${it.result}") }
        } finally {
            // Closes the cursor on every path, including when a column read throws.
            cursor?.close()
        }
    }

    /**
     * Paging and sorting travel in a query-args Bundle here; the by-id subclass replaces this with
     * a plain selection call.
     */
    open fun executeResponse() =
        callResponse(parseCursor(executeProviderQuery(getProjection(), getQueryArgs(getSelection(requestBean.searchWord), getSortOrder(), requestBean.pageSize, requestBean.pageNo), null)))

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        // Runs on the caller's thread after the base execute, and reads requestBean for the search
        // word and paging.
        executeResponse()
    }

}
