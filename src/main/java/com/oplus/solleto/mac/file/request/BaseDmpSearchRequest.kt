package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import com.oplus.solleto.SolleToApplication
import org.json.JSONArray
import org.json.JSONObject

/**
 * A search in one index of the DMP search service (a content provider outside this app): the
 * subclass builds the request body from the PC's search word and page, and turns the rows into
 * the response.
 */
abstract class BaseDmpSearchRequest : BaseFileMgrRequest() {

    private val cancellationSignal = CancellationSignal()

    /** The index searched, e.g. "file" or "gallery". */
    open fun getDmpType(): String = ""

    open fun getRequestBody(keyword: String?, pageNum: Int?, pageSize: Int?): String = ""

    abstract fun parseCursor(cursor: Cursor?): ResponseBean

    open fun getFilterBrief(): JSONArray = JSONArray()

    open fun getHighLightBrief(): JSONArray = JSONArray()

    open fun getSearchStrategyBrief(): JSONObject = JSONObject()

    open fun getSortBrief(): JSONArray = JSONArray()

    override fun getProviderUri(): Uri = SEARCH_URI

    override fun getServiceName(): String = ""

    /** True when the DMP search service is on this phone. */
    fun isDmpAvailable(type: String): Boolean {
        val available = SolleToApplication.getContext().packageManager.resolveContentProvider(AUTHORITY, 0) != null
        SolleToLog.logDebug(TAG, "isDmpAvailable[$type]=$available")
        return available
    }

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        val queryArgs = Bundle()
        queryArgs.putString(QUERY_ARG_INDEX, getDmpType())
        queryArgs.putString(QUERY_ARG_BODY, getRequestBody(request.searchWord, request.pageNo, request.pageSize))
        callResponse(parseCursor(executeProviderQuery(null, queryArgs, cancellationSignal)))
    }

    override fun stop() {
        cancellationSignal.cancel()
        super.stop()
    }

    companion object {
        private const val TAG = "BaseDmpSearchRequest"
        private const val AUTHORITY = "com.oplus.dmp.search.provider"
        private const val QUERY_ARG_INDEX = "index"
        private const val QUERY_ARG_BODY = "body"
        val SEARCH_URI: Uri = Uri.parse("content://$AUTHORITY/search")
    }
}
