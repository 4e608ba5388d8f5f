/*
 * Runs a DMP file search and a MediaStore file search at the same time on the Default dispatcher,
 * merges their "file" arrays and returns one ResponseBean. execute returns before the callback
 * fires. After the merge, the count and the MediaStore search time go to SearchTracker, then to
 * the callback. stop cancels the scope, so the callback is skipped if the work has not yet passed
 * its last cancellation check.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.net.Uri
import android.os.SystemClock
import app.batch.SearchResultMerger
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.DeviceUtil
import app.share.SolleToLog
import app.track.SearchTracker
import app.transfer.MacTransferManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class FuseFileSearchRequest : BaseFileMgrRequest() {
    /**
     * SupervisorJob keeps one failed launch from cancelling others in this scope. Once stop
     * cancels it, later execute calls on this instance start nothing.
     */
    private val localScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Returns the "file" array the callback stored before execute returned. It returns null if
     * nothing was stored, if the value was not a JSONArray, or if the call threw. Errors are
     * logged and swallowed, so awaitAll in execute does not fail.
     */
    private fun dmpSearch(requestBean: RequestBean): JSONArray? {
        var responseArray: JSONArray? = null
        runCatching {
            FileDmpSearchRequest().execute(RequestBean().apply {
                api = "dmp.file.search"
                body = requestBean.body
            }, object : ResponseCallback {
                override fun onResponse(response: ResponseBean) {
                    response.result?.apply {
                        opt("file")?.let { responseArray = it as? JSONArray }
                    }
                }
            })
        }.onFailure { SolleToLog.logDebug("BaseFileMgrRequest", "dmpSearch:" + it) }
        SolleToLog.logDebug("BaseFileMgrRequest", "dmpSearch result")
        return responseArray
    }

    /**
     * Same capture pattern as dmpSearch, but through MediaStore with api media.file.search.
     */
    private fun normalSearch(requestBean: RequestBean): JSONArray? {
        var responseArray: JSONArray? = null
        runCatching {
            MediaStoreSearchRequest().execute(RequestBean().apply {
                api = "media.file.search"
                body = requestBean.body
            }, object : ResponseCallback {
                override fun onResponse(response: ResponseBean) {
                    response.result?.apply {
                        opt("file")?.let { responseArray = it as? JSONArray }
                    }
                }
            })
        }.onFailure { SolleToLog.logError("BaseFileMgrRequest", "normalSearch:" + it) }
        SolleToLog.logDebug("BaseFileMgrRequest", "normalSearch end")
        return responseArray
    }

    /**
     * Both searches go through their own request objects, so this request queries no provider
     * itself.
     */
    override fun getProviderUri(): Uri {
        return Uri.EMPTY
    }

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        localScope.launch {
            val start = System.currentTimeMillis()
            var localSearchTimeCost = 0L
            // Both jobs start before either is awaited.
            val dmpSearchJob = async { dmpSearch(request) }
            val normalSearchJob = async {
                // Times only the MediaStore search. This shadows the outer start, which times the
                // whole request.
                val start = SystemClock.elapsedRealtime()
                normalSearch(request).apply {
                    ensureActive()
                    localSearchTimeCost = SystemClock.elapsedRealtime() - start
                }
            }
            ensureActive()
            // Argument order fixes the indexes: searchResults[0] is the MediaStore array and [1]
            // the DMP array, and merge receives them in that order.
            val searchResults = awaitAll(normalSearchJob, dmpSearchJob)
            val responseArray = SearchResultMerger.merge(searchResults[0], searchResults[1])
            // If stop ran during the merge, this throws, so nothing is reported and the callback
            // is not called.
            ensureActive()
            val responseBean = ResponseBean(request)
            val result = JSONObject().apply { put("file", responseArray) }
            SolleToLog.logDebug(
                "BaseFileMgrRequest",
                "fileDmpSearchRequest exVersion:=${DeviceUtil.isExpVersion()} : result count=${responseArray?.length()}"
            )
            // The count is 0 when merge returned null.
            SearchTracker.getInstance().reportRemoteSearch(
                MacTransferManager.deviceType,
                localSearchTimeCost,
                responseArray?.length() ?: 0,
                request.albumType,
                request.searchWord,
                request.sortOrder
            )
            responseBean.result = result
            callback.onResponse(responseBean)
            SolleToLog.logDebug("BaseFileMgrRequest", "FuseFileSearchRequest execute = ${(System.currentTimeMillis() - start)} ms")
        }
    }

    /**
     * Cancellation is cooperative, so searches already blocking inside runCatching finish first;
     * only ensureActive and awaitAll observe it.
     */
    override fun stop() {
        super.stop()
        localScope.cancel()
        SolleToLog.logDebug("BaseFileMgrRequest", "cancel fuse.file.search")
    }

    override fun getServiceName(): String {
        return "FuseFileSearchRequest"
    }
}
