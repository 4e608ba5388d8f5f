package com.oplus.solleto.mac.file.request

import android.net.Uri
import android.os.SystemClock
import app.batch.SearchResultMerger
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import app.track.SearchTracker
import app.transfer.MacTransferManager
import albumrequest.RequestBean
import albumrequest.ResponseBean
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

class FuseAlbumSearchRequest : BaseFileMgrRequest() {
    // 必须独立的上下文，生命周期由上层stop控制
    private val localScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getProviderUri() = Uri.EMPTY

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        localScope.launch {
            val startTime = System.currentTimeMillis()
            var localCost = 0L
            val deferredDmp = async { dmpSearch(request) }
            val deferredNormal = async {
                val localSearchStartTime = SystemClock.elapsedRealtime()
                val result = normalSearch(request)
                val localSearchEndTime = SystemClock.elapsedRealtime()
                ensureActive()
                // Only the local search is timed for the report. It is set after the active check,
                // so a cancelled search leaves it at 0.
                localCost = localSearchEndTime - localSearchStartTime
                result
            }
            ensureActive()
            // Results follow list order: index 0 is the local search and index 1 the dmp search,
            // which the merge call below relies on.
            val searchResult = listOf(deferredNormal, deferredDmp).awaitAll()
            val mergeResultArray = SearchResultMerger.merge(searchResult[0], searchResult[1])
            // Checked after the merge so a request stopped meanwhile never reaches the callback.
            ensureActive()
            val resultGallery = JSONObject()
            resultGallery.put("gallery", mergeResultArray)
            SolleToLog.logDebug(TAG, "mAlbumDmpSearchRequest:$resultGallery")
            // The reported result count is 0 when the merge yields null.
            SearchTracker.getInstance().reportRemoteSearch(
                MacTransferManager.deviceType,
                localCost,
                mergeResultArray?.length() ?: 0,
                request.getAlbumType(),
                request.getSearchWord(),
                request.getSortOrder()
            )
            val responseBean = ResponseBean(request)
            responseBean.result = resultGallery
            callback.onResponse(responseBean)
            val consume = System.currentTimeMillis() - startTime
            SolleToLog.logDebug(TAG, "FuseAlbumSearchRequest execute ${consume}ms")
        }
    }

    override fun stop() {
        super.stop()
        // 终止提取的search请求
        localScope.cancel()
        SolleToLog.logDebug(TAG, "cancel fuse.album.search")
    }

    /**
     * Returns null on failure or when the result has no "gallery" JSONArray. The array is only
     * picked up if execute calls onResponse before it returns; a later callback is lost.
     */
    fun dmpSearch(request: RequestBean): JSONArray? {
        var dmpSearchResponseArray: JSONArray? = null
        kotlin.runCatching {
            val dmpSearchRequestBean = RequestBean()
            dmpSearchRequestBean.setApi("dmp.gallery.search")
            dmpSearchRequestBean.setBody(request.getBody())
            AlbumDmpSearchRequest().execute(dmpSearchRequestBean, object : ResponseCallback {
                override fun onResponse(response: ResponseBean) {
                    response.getResult()?.opt("gallery")?.let {
                        dmpSearchResponseArray = it as? JSONArray
                    }
                }
            })
        }.onFailure {
            SolleToLog.logDebug(TAG, "dmpSearch:$it")
        }
        SolleToLog.logDebug(TAG, "dmpSearch end")
        return dmpSearchResponseArray
    }

    /**
     * Same contract as dmpSearch, but for the local "album.search" api.
     */
    fun normalSearch(request: RequestBean): JSONArray? {
        var normalSearchResponseArray: JSONArray? = null
        kotlin.runCatching {
            val searchRequest = RequestBean()
            searchRequest.setApi("album.search")
            searchRequest.setBody(request.getBody())
            AlbumSearchRequest().execute(searchRequest, object : ResponseCallback {
                override fun onResponse(response: ResponseBean) {
                    response.getResult()?.opt("gallery")?.let {
                        normalSearchResponseArray = it as? JSONArray
                    }
                }
            })
        }.onFailure {
            SolleToLog.logDebug(TAG, "mergeSearchResult:$it")
        }
        SolleToLog.logDebug(TAG, "normalSearch end")
        return normalSearchResponseArray
    }

    override fun getServiceName() = SERVICE_NAME

    companion object {
        private const val TAG = "BaseFileMgrRequest"
        private const val SERVICE_NAME = "FuseAlbumSearchRequest"
    }
}
