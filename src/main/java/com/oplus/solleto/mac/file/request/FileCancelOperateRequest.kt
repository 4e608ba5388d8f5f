/*
 * Forwards a cancel-operation request to a remote service over Android Messenger and turns the
 * service's reply into a ResponseBean for the waiting request. execute hands the request to the
 * base class and then calls executeService. sendOperateMessage gets the remote Messenger and sends
 * a message whose replyTo wraps a FileCancelOperateHandler. That handler runs on the main looper,
 * reads the reply's result text, wraps it in a ResponseData, serializes it to JSON and passes it
 * to the request before stopping it. The request is held only weakly, so a reply that arrives
 * after the request has been collected is dropped.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import app.webfile.ResponseData
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import org.json.JSONObject

class FileCancelOperateRequest : BaseFileMgrRequest() {
    companion object {
        private const val TAG = "FileCancelOperateAgent"
        /**
         * Returned by getServiceName as the name of the service this request talks to.
         */
        const val SERVICE_PATH: String = "com.oplus.fileservice.operate.FileCancelOperateService"
        private const val RESULT = "result"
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
        val msg = Message()
        msg.what = 1
        // Each send gets a new handler that holds this request through a WeakReference, so a
        // pending reply does not keep the request alive.
        msg.replyTo = Messenger(FileCancelOperateHandler(remoteCallback, WeakReference(this)))
        getRemoteService {
            SolleToLog.logDebug(TAG, "sendOperateMessage")
            // When the remote Messenger is null the message is not sent, and no response is
            // produced.
            it?.send(msg)
        }
    }

    class FileCancelOperateHandler(
        private val fileCallback: ResponseCallback?,
        val request: WeakReference<FileCancelOperateRequest>
    ) : Handler(Looper.getMainLooper()) {
        private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // info is null when the reply carries no bundle or no "result" key, and that null is
            // carried into the ResponseData.
            val info = msg.data?.getString(RESULT)
            SolleToLog.logDebug(TAG, "handleMessage, $info")

            scope.launch {
                var resCode: Int
                var resMsg: String
                val response: ResponseData = try {
                    resCode = 0
                    resMsg = "SUCCESS"
                    ResponseData(200, info, "OK")
                } catch (e: JsonSyntaxException) {
                    resCode = 10000
                    resMsg = "parse data failed"
                    ResponseData(
                        1000,
                        "",
                        "request fail"
                    )
                }
                // Serialize the response with a configured Gson instance
                val md5String = GsonBuilder().serializeNulls().create().toJson(response)
                // If the weak reference has been cleared, both callResponse and stop are skipped.
                val req = request.get()
                req?.callResponse(
                    ResponseBean.build(
                        req.requestBean,
                        JSONObject(md5String),
                        resCode,
                        resMsg
                    )
                )
                req?.stop()
            }
        }
    }
}
