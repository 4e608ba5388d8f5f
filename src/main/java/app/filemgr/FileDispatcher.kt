package app.filemgr

import albumrequest.RequestBean
import albumrequest.ResponseBean

import app.share.SolleToLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import java.util.concurrent.ConcurrentHashMap

object FileDispatcher {

    /**
     * SupervisorJob keeps one failed dispatch from cancelling the other dispatches in flight.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds at most one running handler per search api.
     */
    private val pendingTasks = ConcurrentHashMap<String, RequestHandler>()
    private val searchTypes: Set<String>
            by lazy { setOf("fuse.file.search", "fuse.album.search", "fuse.dmp.search", "dmp.gallery.search", "dmp.file.search", "media.file.search") }

    fun dispatch(requestBean: RequestBean, callback: ResponseCallback) {
        SolleToLog.logDebug("FileDispatcher", "dispatch api:${requestBean.api}")
        scope.launch {
            // A null api becomes an empty string, which is never a search type.
            val api = requestBean.api ?: ""
            // A new search request stops the running one of the same api
            if (api in searchTypes) {
                pendingTasks[api]?.stop()
                SolleToLog.logDebug("FileDispatcher", "dispatch cancel")
            }

            // A null handler means nothing runs and the callback is never called.
            AuthApi.createHandler(api).onSuccess { handler ->
                handler?.let { taskHandler ->
                    if (api in searchTypes) {
                        pendingTasks[api] = taskHandler
                    }
                    taskHandler.execute(requestBean, object : ResponseCallback {
                        override fun onResponse(response: ResponseBean) {
                            callback.onResponse(response)
                            // The entry is dropped once a response is delivered, whichever handler
                            // sent it.
                            pendingTasks.remove(api)
                        }
                    })
                }
            }.onFailure { e ->
                SolleToLog.logWarn("FileDispatcher", "dispatch err=$e")
            }
        }
    }
}
