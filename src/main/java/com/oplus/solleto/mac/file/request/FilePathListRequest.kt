package com.oplus.solleto.mac.file.request

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.batch.ResultDecoder
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import albumrequest.RequestBean
import albumrequest.ResponseBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Asks the file-list service for path lists over a Messenger and delivers the service's reply as
 * this request's response.
 */
class FilePathListRequest : BaseFileMgrRequest() {
    companion object {
        const val TAG = "FilePathListRequest"
        const val SERVICE_PATH = "com.oplus.fileservice.filelist.FilePathListsService"
    }

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        executeService()
    }

    override fun getProviderUri(): Uri {
        return Uri.EMPTY
    }

    override fun getServiceName(): String {
        return SERVICE_PATH
    }

    override fun sendOperateMessage() {
        val message = Message()
        message.what = 1
        // The handler holds the request weakly, so a reply that is still pending does not keep the
        // request alive.
        message.replyTo = Messenger(FilePathListsHandler(WeakReference(this)))
        getRemoteService { messenger ->
            SolleToLog.logDebug(TAG, "sendOperateMessage")
            // With no messenger, nothing is sent and no reply will arrive.
            messenger?.send(message)
        }
    }

    // Receives the file service's reply and forwards it as the request's response.
    class FilePathListsHandler(val request: WeakReference<FilePathListRequest>) :
        Handler(Looper.getMainLooper()) {
        private val scope = CoroutineScope(Dispatchers.Main)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val data = msg.data
            // The reply carries encoded bytes under "data". If they are missing or do not decode,
            // they become an empty string.
            val result = ResultDecoder.decode(data?.getByteArray("data")) ?: ""
            SolleToLog.logDebug(TAG, "handleMessage, $result")
            scope.launch {
                // If the request has already been collected, the reply is dropped.
                request.get()?.let {
                    it.callResponse(
                        ResponseBean.create(
                            it.requestBean,
                            if (result.isEmpty()) JSONObject() else JSONObject(result),
                            0,
                            "SUCCESS"
                        )
                    )
                    // Stops only after the response has been delivered.
                    it.stop()
                }
            }
        }
    }
}
