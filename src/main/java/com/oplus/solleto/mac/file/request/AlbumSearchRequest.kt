package com.oplus.solleto.mac.file.request

import android.net.Uri

import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import app.webfile.MimeTypeUtils

import albumrequest.RequestBean
import albumrequest.ResponseBean

import org.json.JSONArray
import org.json.JSONObject

import java.util.Arrays
import java.util.HashSet

class AlbumSearchRequest : BaseFileMgrRequest() {
    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        // Exceptions inside newSearchAlbum are caught by runCatching, and this callback then runs
        // with an empty array.
        newSearchAlbum(request) {
            val bean = ResponseBean(request)
            if (it.length() == 0) {
                bean.statusCode = RETURNED_MAX_RESPONSE_SIZE
                bean.statusDesc = "no value"
            } else {
                bean.statusCode = 0
                bean.statusDesc = "success"
            }
            val jsonObject = JSONObject()
            jsonObject.put(RESP_TAG_GALLERY, it)
            bean.result = jsonObject
            SolleToLog.logDebug(TAG, "AlbumSearchRequest-result=$it")
            callResponse(bean)
        }
    }

    /**
     * The callback runs once: directly with the rows, with an empty array when the cursor is null
     * or a step fails, or from quickQueryByIds on the id path.
     */
    private fun newSearchAlbum(request: RequestBean, callback: (JSONArray) -> Unit) = runCatching {
        val projections = arrayOf(
            COLUMN_MEDIA_ID,
            COLUMN_PATH,
            COLUMN_NAME,
            COLUMN_ITEM_OPEN_SIZE,
            COLUMN_ITEM_MODIFIED,
            COLUMN_MIME_TYPE,
        )
        val selectionCommand = "$SELECTION"
        // For example, albumType "photo" and searchWord "cat" give "photo?input=cat&force=true".
        // searchWord is inserted without encoding.
        val selectionArgs = arrayOf("${request.albumType}?input=${request.searchWord}&force=true")
        val cursor = executeProviderQuery(projections, selectionCommand, selectionArgs, null)
        if (cursor == null) {
            callback(JSONArray())
        } else {
            val mediaIdIndex = cursor.getColumnIndex(COLUMN_MEDIA_ID)
            val pathIndex = cursor.getColumnIndex(COLUMN_PATH)
            val mimeTypeIndex = cursor.getColumnIndex(COLUMN_MIME_TYPE)
            val nameIndex = cursor.getColumnIndex(COLUMN_NAME)
            val sizeIndex = cursor.getColumnIndex(COLUMN_ITEM_OPEN_SIZE)
            val dateModifiedIndex = cursor.getColumnIndex(COLUMN_ITEM_MODIFIED)
            // When the provider returns neither _size nor date_modified, only media ids are kept.
            // Full rows are then fetched by a second query by id.
            val queryById = sizeIndex == -1 && dateModifiedIndex == -1

            val albums = JSONArray()
            // Duplicate ids are dropped. The counter rises only for new ids, so on this path the
            // cap counts distinct media.
            val mediaIds = HashSet<Long>()
            val columnNames = Arrays.toString(cursor.columnNames)
            SolleToLog.logDebug(TAG, "newSearchAlbum[$queryById] columns=$columnNames")
            var mediaIdCounter = 0
            // Stops after 10000 entries. On the full-row path every row counts, including repeated
            // media.
            while (cursor.moveToNext() && mediaIdCounter < RETURNED_MAX_RESPONSE_SIZE) {
                if (queryById) {
                    // 只能根据 ID，后续使用二次查询
                    if (mediaIdIndex >= 0) {
                        if (mediaIds.add(cursor.getLong(mediaIdIndex))) {
                            mediaIdCounter++
                        }
                    }
                } else {
                    val obj = JSONObject()
                    if (mediaIdIndex >= 0) {
                        // The id is stored as a string here, while the id path reads it as a Long.
                        obj.put(RESP_MEDIA_ID, cursor.getString(mediaIdIndex))
                    }

                    if (pathIndex >= 0) {
                        val path = cursor.getString(pathIndex)
                        obj.put(RESP_PATH, path)
                        // 使用 MimeTypeUtils 推导相册类型
                        obj.put(RESP_LOCAL_TYPE, MimeTypeUtils.getFileType(path))
                    }
                    if (mimeTypeIndex >= 0) {
                        obj.put(RESP_MIME_TYPE, cursor.getString(mimeTypeIndex))
                    }
                    if (nameIndex >= 0) {
                        obj.put(RESP_FILE_NAME, cursor.getString(nameIndex))
                    }
                    obj.put(RESP_SIZE, cursor.getLong(sizeIndex))
                    obj.put(RESP_LAST_MODIFIED, cursor.getLong(dateModifiedIndex))
                    albums.put(obj)
                    mediaIdCounter++
                }
            }

            // Closed before the by-id lookup starts, so the second query never overlaps this
            // cursor.
            cursor.close()

            if (queryById) {
                // Taken from a HashSet, so ids are not in the provider's row order.
                val list = ArrayList<Long>(mediaIds.size)
                mediaIds.forEach{ list.add(it) }
                MediaStoreSearchByIdRequest.quickQueryByIds(request, list) { mapped -> callback(mapped) }
            } else {
                callback(albums)
            }
        }
    }.onFailure { callback(JSONArray()) }

    override fun getProviderUri(): Uri {
        return BASE_URI.buildUpon().appendEncodedPath(ACTION_AI_SEARCH).build()
    }

    override fun getServiceName(): String {
        return TAG
    }

    companion object {
        val BASE_URI: Uri = Uri.parse("content://com.open.gallery.smart.provider")
        private const val ACTION_AI_SEARCH = "aisearch"
        const val SELECTION = "keyword"
        private const val COLUMN_PATH = "path"
        private const val COLUMN_TAGS = "tags"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_OCR = "ocr"
        private const val COLUMN_DATE_TAKEN = "datetaken"
        private const val COLUMN_ADDRESS = "address"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_URI = "uri"
        private const val COLUMN_MEDIA_ID = "media_id"

        private const val COLUMN_MIME_TYPE = "mime_type"
        private const val COLUMN_ITEM_MODIFIED = "date_modified"
        private const val COLUMN_ITEM_OPEN_SIZE = "_size"
        private const val COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name"


        private const val RESP_MEDIA_ID = "mediaId"
        private const val RESP_PATH = "path"
        private const val RESP_LOCAL_TYPE = "localType"
        private const val RESP_MIME_TYPE = "mimetype"
        private const val RESP_FILE_NAME = "fileName"
        private const val RESP_FILE_NUM = "fileNum"
        private const val RESP_SIZE = "size"
        private const val RESP_LAST_MODIFIED = "lastModified"
        private const val RESP_TAG_GALLERY = "gallery"
        const val TAG = "AlbumSearchRequest"

        /**
         * Caps the entries read per query. The same value is the statusCode sent when nothing is
         * found.
         */
        private const val RETURNED_MAX_RESPONSE_SIZE = 10000
    }
}
