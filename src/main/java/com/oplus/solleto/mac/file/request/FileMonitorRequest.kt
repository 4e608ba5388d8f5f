/*
 * Starts or stops watching for recent file changes on request and answers with a small status
 * body. execute accepts only the api "file.recently.list". Type 1 calls startWatching and type 2
 * calls stopWatching on the shared RecentlyFileObserver instance, and each is followed by a
 * RESULT_OK reply. Any other api gets a RESULT_FAIL reply. sendResponseResult puts the same code
 * both in the body under "code" and in the ResponseBean itself.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.net.Uri
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import com.google.gson.JsonSyntaxException
import org.json.JSONObject

class FileMonitorRequest : BaseFileMgrRequest() {

    companion object {
        private const val TAG = "FileMonitorRequest"
        /**
         * These result codes are 0 and 1, unlike the 200 used by the other file requests.
         */
        private const val RESULT_FAIL = 0
        private const val RESULT_OK = 1
        private const val KEY_ACTION = "action"
        private const val KEY_EVENT = "event"
        private const val RESPONSE_CODE = "code"
    }

    /**
     * Only logs; it neither stops the observer nor calls the base stop.
     */
    override fun stop() {
        SolleToLog.logDebug(TAG, "stop")
    }

    private fun sendResponseResult(request: RequestBean, code: Int, msg: String? = "") {
        SolleToLog.logDebug(TAG, "sendResponseResult " + request.sessionId + ", code=" + code)
        val body = JSONObject()
        body.put(RESPONSE_CODE, code)
        callResponse(ResponseBean.build(request, body, code, msg))
    }

    override fun execute(
        request: RequestBean, callback: ResponseCallback
    ) {
        super.execute(request, callback)
        try {
            // type is null when the request has no body, and 0 when the "type" key is missing.
            val type = request.body?.optInt("type", 0)
            val api = request.api
            SolleToLog.logDebug(TAG, "execute, type=" + type + ", api=" + api)
            if (request.api == "file.recently.list") {
                // A type other than 1 or 2, including 0 and null, matches no branch, so no
                // response is sent.
                when (type) {
                    1 -> {
                        RecentlyFileObserver.getInstance().startWatching()
                        sendResponseResult(request, RESULT_OK)
                    }

                    2 -> {
                        RecentlyFileObserver.getInstance().stopWatching()
                        sendResponseResult(request, RESULT_OK)
                    }
                }
            } else {
                SolleToLog.logWarn(TAG, "execute, not support, " + "api=" + request.api)
                sendResponseResult(request, RESULT_FAIL)
            }
        } catch (e: JsonSyntaxException) {
            SolleToLog.logError(TAG, "error=" + e.localizedMessage)
            sendResponseResult(request, RESULT_FAIL)
        }
    }


    override fun getProviderUri(): Uri {
        return Uri.EMPTY
    }

    override fun getServiceName(): String {
        return ""
    }
}
