package com.oplus.solleto.mac.file.request

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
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
 * Sends a select-path request to the file service and turns its reply into this request's
 * response.
 */
class FileSelectPathRequest : BaseFileMgrRequest() {
    companion object {
        private const val TAG = "FileSelectPathRequest"
        const val SERVICE_PATH = "com.oplus.fileservice.filelist.FileSelectPathService"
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
        message.what = 0
        // The reply comes back to this Messenger. The handler runs on the main looper and
        // references the request only weakly.
        message.replyTo = Messenger(
            FileSelectPathHandler(
                fileCallback = remoteCallback,
                request = WeakReference(this)
            )
        )
        getRemoteService { messenger ->
            SolleToLog.logDebug(TAG, "sendOperateMessage")
            // With no messenger, nothing is sent and the handler is never called.
            messenger?.send(message)
        }
    }

    // Receives the file service's reply and forwards it as the request's response.
    class FileSelectPathHandler(
        private val fileCallback: app.filemgr.ResponseCallback?,
        val request: WeakReference<FileSelectPathRequest>
    ) : Handler(Looper.getMainLooper()) {
        private val scope = CoroutineScope(Dispatchers.Main)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Unlike the path-list reply, this payload is a plain string under "data". If it is
            // missing, it becomes an empty string.
            val result = msg.data?.getString("data") ?: ""
            SolleToLog.logDebug(TAG, "handleMessage, $result")
            // Delivery runs on the main dispatcher after handleMessage returns.
            scope.launch {
                request.get()?.let {
                    it.callResponse(
                        ResponseBean.create(
                            it.requestBean,
                            if (result.isEmpty()) JSONObject() else JSONObject(result),
                            0,
                            "SUCCESS"
                        )
                    )
                    // Stops only after the response has been delivered. A collected request gets
                    // neither.
                    it.stop()
                }
            }
        }
    }
}
