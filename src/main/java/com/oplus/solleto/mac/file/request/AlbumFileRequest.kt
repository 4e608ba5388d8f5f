package com.oplus.solleto.mac.file.request

import android.net.Uri
import android.os.Bundle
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

class AlbumFileRequest : BaseFileMgrRequest() {

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        super.execute(request, callback)
        executeService()
    }

    override fun sendOperateMessage() {
        val message =
            Message().apply { what = 1 }
        // The reply handler holds this request only weakly, so a pending reply does not keep it
        // alive. If the request is gone, the reply is just logged.
        message.replyTo = Messenger(FileSelectPathHandler(WeakReference(this)))
        getRemoteService {
            SolleToLog.logDebug(TAG, "sendOperateMessage")
            it?.send(message)
        }
    }

    override fun getServiceName(): String {
        return SERVICE_PATH
    }


    override fun getProviderUri(): Uri {
        return Uri.EMPTY
    }

    /**
     * ai相册返回
     */
    class FileSelectPathHandler(val request: WeakReference<AlbumFileRequest>) :
        Handler(Looper.getMainLooper()) {
        /**
         * Handling of a reply runs on the IO dispatcher, off the main looper that receives the
         * message.
         */
        private val scope = CoroutineScope(Dispatchers.IO)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val data: Bundle? = msg.data
            // A null bundle or a missing "data" entry passes null to decode.
            val decoded = ResultDecoder.decode(data?.getByteArray("data"))
            SolleToLog.logDebug(TAG, "handleMessage, $decoded")
            scope.launch {
                val json = JSONObject()
                json.put("AlbumFileResult", decoded)
                val albumRequest = request.get()
                // Every reply is reported as status 0 "SUCCESS" with the decoded string under
                // "AlbumFileResult", then the request is stopped.
                albumRequest?.callResponse(ResponseBean.create(albumRequest.requestBean, json, 0, "SUCCESS"))
                albumRequest?.stop()
            }
        }
    }


    companion object{
        const val SERVICE_PATH = "com.oplus.fileservice.filelist.AlbumFilesService"
        const val TAG = "AlbumFileRequest"
    }
}
