/*
 * Asks a remote category-files service for a listing over Messenger and passes its reply to the
 * waiting request as a ResponseBean. sendOperateMessage sends a message with what = 1, and its
 * replyTo wraps a CategoryFilesHandler bound to the main looper. The handler reads the bundle
 * entry "data", which may be a byte array decoded by ResultDecoder or a plain String. It parses
 * that text as JSON, reports it with code 0 and then stops the request.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.batch.ResultDecoder
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import org.json.JSONObject

class FileCategoryRequest : BaseFileMgrRequest() {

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
        // The handler holds the request only weakly, so a late reply cannot keep it alive.
        msg.replyTo = Messenger(CategoryFilesHandler(remoteCallback, WeakReference(this)))
        getRemoteService {
            SolleToLog.logDebug(TAG, "sendOperateMessage, $it")
            it?.send(msg)
        }
    }

    class CategoryFilesHandler(
        private val fileCallback: ResponseCallback?,
        val request: WeakReference<FileCategoryRequest>
    ) : Handler(Looper.getMainLooper()) {
        private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            SolleToLog.logDebug(TAG, "handleMessage, " + msg.data)
            // The Bundle get operator returns an untyped value, so its runtime type is resolved by
            // the when below; any type other than ByteArray or String becomes empty text.
            val data = msg.data["data"]
            scope.launch {
                val jsonText: String = when (data) {
                    is ByteArray -> {
                        // A null decode result becomes an empty string, which later turns into an
                        // empty JSONObject.
                        ResultDecoder.decode(data) ?: ""
                    }

                    is String -> {
                        data
                    }

                    else -> {
                        ""
                    }
                }
                SolleToLog.logDebug(TAG, "handleMessage, $jsonText")
                // The reply always carries code 0 and "SUCCESS". Empty or unparseable text is
                // replaced by an empty JSONObject rather than failing, so a malformed reply still
                // looks successful to the caller.
                val req = request.get()
                req?.callResponse(
                    ResponseBean.build(
                        req.requestBean,
                        runCatching { JSONObject(jsonText) }.getOrDefault(JSONObject()),
                        0,
                        "SUCCESS"
                    )
                )
                req?.stop()
            }
        }
    }

    companion object {
        const val SERVICE_PATH: String = "com.oplus.fileservice.filelist.CategoryFilesService"
        const val TAG = "FileCategoryRequest"
    }
}
