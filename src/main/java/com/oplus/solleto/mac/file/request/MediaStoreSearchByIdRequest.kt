/*
 * Fetches MediaStore rows by _id through the parent's parsing, using an IN selection, an empty
 * sort order and an unpaged query; quickQueryByIds wraps this for callers holding an id list.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import org.json.JSONArray
import org.json.JSONObject

class MediaStoreSearchByIdRequest : MediaStoreSearchRequest() {

    companion object {
        private const val TAG = "MediaStoreSearchByIdRequest"

        private const val SEARCH_WORD: String = "searchWord"

        private const val NEED_THUMBNAIL = "needThumbnail"

        private const val RESP_FILE = "file"

        /**
         * Ids are joined with commas, so [3, 7] gives searchWord "3,7" and selection _id IN (3,7).
         * block runs once per response, and gets an empty JSONArray when no "file" array came
         * back, including when no row matched.
         */
        fun quickQueryByIds(
            requestBean: RequestBean,
            ids: List<Long>,
            block: (JSONArray) -> Unit
        ) {
            SolleToLog.logDebug(TAG, "quickQueryByIds $ids ")
            MediaStoreSearchByIdRequest().execute(
                RequestBean().apply {
                    body = JSONObject().apply {
                        put(SEARCH_WORD, ids.joinToString(","))
                        put(NEED_THUMBNAIL, requestBean.needThumbnail)
                    }
                },
                object : ResponseCallback {
                    override fun onResponse(response: ResponseBean) {
                        response.result?.run {
                            (opt(RESP_FILE) as? JSONArray)?.also {
                                SolleToLog.logDebug(TAG, "quickQueryByIds result count=${it.length()}")
                                block(it)
                            }
                        } ?: block(JSONArray())
                    }
                }
            )
        }
    }

    override fun getSelection(searchWord: String?) = "_id IN ($searchWord)"

    override fun getSortOrder() = ""

    /**
     * Skips the parent's query-args Bundle, so no page LIMIT applies; parseCursor's row cap still
     * does.
     */
    override fun executeResponse() =
        callResponse(parseCursor(executeProviderQuery(getProjection(), getSelection(requestBean.searchWord), null, getSortOrder())))
}
