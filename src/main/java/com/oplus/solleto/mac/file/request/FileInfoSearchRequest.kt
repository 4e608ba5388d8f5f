/*
 * Builds file metadata for a list of paths in the request body and answers at once, on the calling
 * thread, without any remote service. execute reads the "list" array and converts each path with
 * toWebFile. callback then serializes the resulting list to one JSON string, stores it under
 * "result" and calls callResponse with the given code and message.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.net.Uri
import batch.toWebFile
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.SolleToLog
import app.webfile.WebFileBean
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class FileInfoSearchRequest : BaseFileMgrRequest() {

    companion object {
        private const val TAG = "FileInfoSearchRequest"
    }

    private fun callback(code: Int, msg: String, result: List<WebFileBean>) {
        // Serialize the result list with a configured Gson instance
        val bodyString = GsonBuilder().serializeNulls().create().toJson(result)
        val body = JSONObject()
        // The list is stored as a JSON string, not as a nested array, so a receiver has to parse
        // the "result" value a second time.
        body.put("result", bodyString)
        callResponse(ResponseBean.build(requestBean, body, code, msg))
    }

    override fun execute(
        request: RequestBean,
        callback: ResponseCallback
    ) {
        super.execute(request, callback)
        val bareFileList = ArrayList<WebFileBean>()
        try {
            val json = request.body?.getJSONArray("list")
            // json is null only when the request has no body, and then execute returns without
            // sending any response. A body that lacks "list" throws JSONException instead and
            // takes the 1003 path.
            if (json == null) {
                SolleToLog.logWarn(TAG, "file list is null")
                return
            }
            val size = json.length()
            for (i in 0 until size) {
                // A non-string entry throws ClassCastException. Entries converted before it are
                // still returned, with code 1003.
                val path = json.get(i) as String
                bareFileList.add(File(path).toWebFile())
            }
            callback(200, "OK", bareFileList)
        } catch (e: Exception) {
            // Only JSON and cast errors become a 1003 reply; every other exception is rethrown.
            if (e !is JsonSyntaxException && e !is JSONException && e !is ClassCastException) throw e
            SolleToLog.logError(TAG, e.localizedMessage)
            callback(
                1003,
                "json exception",
                bareFileList
            )
        }
    }


    override fun getProviderUri(): Uri {
        return Uri.EMPTY
    }

    override fun getServiceName(): String {
        return ""
    }
}
