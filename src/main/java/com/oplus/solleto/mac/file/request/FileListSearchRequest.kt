/*
 * Lists the files under one or more directories named in the request and returns them grouped by
 * directory. execute reads the "filePath" array and two flags: "folder" adds directory entries and
 * "transfer" recurses into subdirectories. Each directory is walked with getFiles, its files are
 * converted with toWebFile, and the list is stored in a map keyed by the resolved path.
 * sendResponseResult then serializes the whole map into one JSON string under "result" and replies
 * with code 200. All work runs synchronously on the calling thread.
 */
package com.oplus.solleto.mac.file.request

import albumrequest.RequestBean
import albumrequest.ResponseBean
import android.net.Uri
import batch.toWebFile
import app.filemgr.BaseFileMgrRequest
import app.filemgr.ResponseCallback
import app.share.DeviceUtil
import app.share.SolleToLog
import app.webfile.WebFileBean
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class FileListSearchRequest : BaseFileMgrRequest() {

    companion object {
        private const val TAG = "FileListSearchRequest"
        private const val FILE_PATH = "filePath"
        private const val FOLDER = "folder"
        private const val TRANSFER = "transfer"
        private const val RESPONSE_RESULT = "result"
    }

    /**
     * Walks depth-first. Files are always added, directories only when containFolder is set, and a
     * directory's contents only when containChild is set, right after the directory itself. With
     * both flags true, a directory holding a.txt and sub/b.txt gives a.txt, sub and sub/b.txt, in
     * the order listFiles returns them.
     */
    private fun getFiles(directory: File, containChild: Boolean, containFolder: Boolean): List<File> {
        val list = mutableListOf<File>()
        // listFiles returns null for a path that is not a directory or cannot be read, which gives
        // an empty list rather than an error.
        val all = directory.listFiles() ?: return list
        for (file in all) {
            // A hidden directory is skipped together with its whole subtree.
            if (!file.exists() || file.isHidden) {
                continue
            }
            if (file.isFile) {
                list.add(file)
            } else if (file.isDirectory) {
                if (containFolder) {
                    list.add(file)
                }
                if (containChild) {
                    list.addAll(getFiles(file, containChild, containFolder))
                }
            }
        }
        return list
    }

    /**
     * Only logs; it does not call the base stop.
     */
    override fun stop() {
        SolleToLog.logDebug(TAG, "stop")
    }

    private fun sendResponseResult(
        map: HashMap<String, List<WebFileBean>>,
        request: RequestBean,
        code: Int,
        msg: String? = ""
    ) {
        SolleToLog.logDebug(TAG, "sendResponseResult " + request.sessionId + ", code=" + code)
        // Serialize the path-to-files map with a configured Gson instance
        val bodyJson = GsonBuilder().serializeNulls().create().toJson(map)
        val body = JSONObject()
        body.put(RESPONSE_RESULT, bodyJson)
        callResponse(ResponseBean.build(request, body, code, msg))
    }

    override fun execute(
        request: RequestBean,
        callback: ResponseCallback
    ) {
        super.execute(request, callback)
        try {
            val jsonArray: JSONArray? = request.body?.optJSONArray(FILE_PATH)
            // A missing or non-array "filePath" becomes an empty array, so the reply is 200 with
            // an empty map.
            val filePaths: JSONArray = jsonArray ?: JSONArray()
            val containFolder: Boolean = request.body?.optBoolean(FOLDER, false) ?: false
            val containChild: Boolean = request.body?.optBoolean(TRANSFER, false) ?: false
            SolleToLog.logDebug(
                TAG,
                "execute, filePaths=" + filePaths + ", folder=" + containFolder + ", transfer=" + containChild
            )
            val map = HashMap<String, List<WebFileBean>>()
            for (index in 0 until filePaths.length()) {
                val filePath: String? = filePaths.optString(index, DeviceUtil.getDefaultStoragePath())
                // Blank or empty entries fall back to the device's default storage path.
                val realPath: String = if (filePath.isNullOrBlank()) {
                    DeviceUtil.getDefaultStoragePath()
                } else {
                    filePath
                }
                val list: List<File> = getFiles(File(realPath), containChild, containFolder)
                SolleToLog.logDebug(TAG, "execute, filePath=" + realPath + ", list[" + list.size + "]=" + list)
                val listMap: List<WebFileBean> = list.map { file -> file.toWebFile() }
                SolleToLog.logDebug(
                    TAG,
                    "execute, filePath=" + realPath + ", map[" + list.size + "]=" + listMap
                )
                // A path that appears twice in the request overwrites the earlier entry, so each
                // resolved path is a single key.
                map[realPath] = listMap
            }
            sendResponseResult(map, request, 200, "OK")
        } catch (e: JsonSyntaxException) {
            // A JsonSyntaxException is only logged here, and no response is sent.
            SolleToLog.logError(TAG, "error=" + e.localizedMessage)
        }
    }

    override fun getProviderUri(): Uri {
        return Uri.EMPTY
    }

    override fun getServiceName(): String {
        return ""
    }
}
