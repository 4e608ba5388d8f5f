package com.oplus.solleto.mac.file.request

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import albumrequest.ResponseBean
import albumrequest.RequestBean
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference

class RootFileRequest() : BaseFileMgrRequest() {

    companion object {
        const val TAG = "RootFileRequest"
        const val SERVICE_PATH = "com.oplus.fileservice.filelist.RootFilesService"

    }

    override fun getServiceName(): String = SERVICE_PATH

    override fun getProviderUri(): Uri = Uri.EMPTY

    /**
     * Runs the base request setup first, then binds the remote service; the reply handler later
     * reads requestBean from this object.
     */
    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        executeService()
    }

    override fun sendOperateMessage() {
        val message = Message()
        message.what = 0

        // The reply handler holds this request only weakly, so a reply arriving after the request
        // is gone is dropped.
        val responseHandler = RootFilesResponseHandler(WeakReference(this))
        message.replyTo = Messenger(responseHandler)

        getRemoteService {
            SolleToLog.logDebug(TAG, "sendOperateMessage")
            it?.send(message)
        }
    }

    class RootFilesResponseHandler(
        val request: WeakReference<RootFileRequest>,
    ) :
        Handler(Looper.getMainLooper()) {
        private val scope = CoroutineScope(Dispatchers.Default)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val data = msg.data?.getString("data") ?: ""
            SolleToLog.logDebug(TAG, "handleMessage, $data")
            // Replies arrive on the main looper; building the response and stopping run on
            // Dispatchers.Default instead.
            scope.launch {
                request.get()?.let {
                    it.callResponse(
                        ResponseBean.buildResponse(
                            it.requestBean,
                            runCatching { JSONObject(data) }.getOrDefault(JSONObject()),
                            0,
                            "SUCCESS"
                        )
                    )
                    // Stops only after the response is delivered, so one reply completes the
                    // request.
                    it.stop()
                }
            }
        }
    }
}
