package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.database.Cursor
import android.net.Uri
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class FuseDmpSearchRequest : BaseDmpSearchRequest() {
    /**
     * SupervisorJob keeps a failure in one search from cancelling the other or the scope. stop()
     * cancels everything launched here.
     */
    private val localScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        localScope.launch {
            val fileRequest = FileDmpSearchRequest()
            val galleryRequest = AlbumDmpSearchRequest()
            val result = JSONObject()


            // An unavailable source gets no job, so its key never appears in the combined result.
            val fileJob = if (fileRequest.isDmpAvailable("file")) {
                launch {
                    fileRequest.execute(request, object : ResponseCallback {
                        override fun onResponse(response: ResponseBean) {
                            synchronized(result) { result.put("file", response.result?.opt("file")) }
                            // Throws CancellationException if stop() ran meanwhile.
                            ensureActive()
                        }
                    })
                }
            } else {
                null
            }

            val galleryJob = if (galleryRequest.isDmpAvailable("gallery")) {
                launch {
                    galleryRequest.execute(request, object : ResponseCallback {
                        override fun onResponse(response: ResponseBean) {
                            synchronized(result) { result.put("gallery", response.result?.opt("gallery")) }
                            ensureActive()
                        }
                    })
                }
            } else {
                null
            }


            // Both searches run concurrently. The response waits for whichever were launched.
            fileJob?.join()
            galleryJob?.join()
            // After stop(), no response is delivered to the caller.
            ensureActive()
            SolleToLog.logDebug("FuseDmpSearchRequest", "FuseDmpSearchRequest: $result")
            callback.onResponse(ResponseBean(request).apply {
                this.result = result
            })
        }
    }

    override fun getProviderUri(): Uri = SEARCH_URI

    override fun getServiceName(): String = super.getServiceName()

    override fun parseCursor(cursor: Cursor?): ResponseBean = ResponseBean(requestBean)

    override fun stop() {
        super.stop()
        SolleToLog.logDebug("FuseDmpSearchRequest", "cancel FuseDmpSearchRequest")
        // Later execute() calls on this instance launch into a cancelled scope and never run.
        localScope.cancel()
    }
}
