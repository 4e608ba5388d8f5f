package com.oplus.documentsreader.thumbnail

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Doc Thumbnail Loader client
 *
 * @property context Context to bind service
 * @property exporterPackage Thumbnail exporter package
 *
 * @constructor Create Doc Thumbnail Loader, use [Builder]
 */
class OplusDocThumbnailLoader private constructor(
    private val context: Context,
    private val exporterPackage: String,
    private val timeoutMillis: Long,
    private val bindTimeoutMillis: Long,
) {

    class Builder(private val context: Context) {

        private var exporterPackage = DEFAULT_PACKAGE_NAME

        private var timeoutMillis: Long = DEFAULT_TIMEOUT_MILLISECONDS

        private var bindTimeoutMillis: Long = DEFAULT_BIND_TIME_OUT_MILLISECONDS

        fun setTimeoutMillis(timeout: Long?): Builder = this.apply {
            // Passing null restores the 10 000 ms default.
            timeoutMillis = timeout ?: DEFAULT_TIMEOUT_MILLISECONDS
        }

        fun build(): OplusDocThumbnailLoader = OplusDocThumbnailLoader(
            context, exporterPackage, timeoutMillis, bindTimeoutMillis,
        )
    }

    private class DocThumbnailLoaderImpl(
        private val context: Context,
        private val exporterIntent: Intent,
        private val timeoutMillis: Long,
        private val bindTimeoutMillis: Long,
    ) : IOplusDocThumbnailCallback.Stub(), ServiceConnection, Handler.Callback {

        /**
         * The thread starts the first time the handler is used.
         */
        private val handlerThread by lazy { HandlerThread("${TAG}").apply { start() } }

        private val handler by lazy { Handler(handlerThread.looper, this@DocThumbnailLoaderImpl) }

        @Volatile
        private var reader: IOplusDocThumbnailReader? = null

        @Volatile
        private var timedOut: Boolean = false

        @Volatile
        private var released: Boolean = false

        @Volatile
        private var failing = false

        private val pendingTasks = ConcurrentHashMap<String, ThumbnailTask>()

        private val queuedTasks = ConcurrentLinkedQueue<ThumbnailTask>()

        // Coroutines run on the loader's own handler thread
        private val scope: CoroutineScope by lazy { CoroutineScope(handler.asCoroutineDispatcher()) }

        private var bound = false

        private fun unbindSafely() {
            if (Looper.getMainLooper().isCurrentThread()) {
                unbind()
            } else {
                // unbind() runs on the main thread. runBlocking blocks the caller, which may be
                // the handler thread during loss handling, until that finishes.
                runBlocking { withContext(Dispatchers.Main) { unbind() } }
            }
        }

        private fun unbind() {
            if (bound) {
                runCatching { context.unbindService(this) }
                    .onFailure { e ->
                        logThrowable(TAG, "close: unbindService ERROR", e)
                    }
            }
            // The flags are reset even when nothing was bound.
            bound = false
            timedOut = false
        }

        /**
         * This locks the same monitor as release(), so a bind cannot overlap a release.
         */
        private fun bindThumbnailService() = synchronized(this) {
            runCatching {
                val success = context.bindService(exporterIntent, this, Context.BIND_AUTO_CREATE)
                bound = success
                logDebug(TAG, "bindThumbnailService: intent=${exporterIntent}, result=${success}")
                if (success) {
                    // The bind timeout is armed only when bindService accepted the request.
                    handler.sendEmptyMessageDelayed(MSG_TYPE_BIND_SERVICE_TIMEOUT, bindTimeoutMillis)
                }
                success
            }.onFailure {
                logThrowable(TAG, "bindThumbnailService: ERROR", it)
            }.getOrDefault(false)
        }

        private fun scheduleTimeout(taskId: String) {
            val what = generateTimeoutMessageWhat(taskId)
            val msg = Message.obtain(handler, what, taskId)
            logDebug(TAG, "setTimeoutTrigger: $taskId")
            handler.sendMessageDelayed(msg, timeoutMillis)
        }

        private fun cancelTimeoutTrigger(taskId: String) {
            val what = generateTimeoutMessageWhat(taskId)
            logDebug(TAG, "clearTimeoutTrigger: ${taskId}")
            handler.removeMessages(what)
        }

        /**
         * The message `what` is the hash of "1001-<taskId>", so each task has its own timeout
         * message. cancelTimeoutTrigger removes it by the same value, and handleMessage recomputes
         * it to check that a message belongs to the task id in its obj.
         */
        private fun generateTimeoutMessageWhat(taskId: String) = "${MSG_TYPE_TIMEOUT_PREFIX}-${taskId}".hashCode()

        override fun handleMessage(msg: Message): Boolean {
            val timeoutTaskId: String? = when {
                // The bind timeout has no obj and only matters while no reader is connected. Once
                // connected, it falls through with a null id and returns false.
                msg.obj == null && msg.what == MSG_TYPE_BIND_SERVICE_TIMEOUT && reader == null -> {
                    timedOut = true
                    handleConnectionLoss()
                    return true
                }
                msg.obj is String -> msg.obj as String
                else -> null
            }
            timeoutTaskId ?: return false
            if (msg.what != generateTimeoutMessageWhat(timeoutTaskId)) {
                return false
            }

            callbackTimeout(timeoutTaskId)
            return true
        }

        override fun onGetThumbnail(taskId: String?, bitmap: ParcelableBitmap?) {
            if (taskId.isNullOrEmpty()) {
                logError(TAG, "onGetThumbnail: incorrect task")
                // No task can take this bitmap, so it is recycled here.
                recycleParcelable(bitmap)
                return
            }

            // A missing or recycled bitmap is reported as a plain failure (2002), the same as a
            // failure callback.
            val bmp = bitmap?.bitmap ?: kotlin.run {
                logError(TAG, "onGetThumbnail: no bitmap for task ${taskId}")
                return callbackFailed(taskId)
            }
            if (bmp.isRecycled) {
                logError(TAG, "onGetThumbnail: recycled bitmap for task ${taskId}")
                return callbackFailed(taskId)
            }

            logDebug(TAG, "onGetThumbnail: task=${taskId}, bitmap=${describeParcelable(bitmap)}")
            callbackSuccess(taskId, bitmap)
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            logDebug(TAG, "onServiceConnected: $name")
            // `timedOut` was set by the bind timeout, and the queued tasks have already failed. A
            // late connection is treated as another loss instead of being used.
            if (timedOut) {
                logError(TAG, "onServiceConnected: ERROR! already timeout")
                return handleConnectionLoss()
            }
            if (binder == null) {
                logError(TAG, "onServiceConnected: ERROR! no IBinder")
                return handleConnectionLoss()
            }

            runCatching {
                val current = IOplusDocThumbnailReader.Stub.asInterface(binder).apply {
                    registerThumbnailCallback(this@DocThumbnailLoaderImpl)
                    reader = this
                }
                scope.launch { loadQueuedTasks(current) }
            }.onFailure {
                logThrowable(TAG, "onServiceConnected: ERROR", it)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logDebug(TAG, "onServiceDisconnected: $name")
            // After release, disconnect events are ignored so teardown does not start twice.
            if (released) return
            // 2005 marks a lost live connection. A bind failure or bind timeout uses the default
            // 2004.
            handleConnectionLoss(2005)
        }

        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            logDebug(TAG, "onBindingDied: $name")
            if (released) return
            handleConnectionLoss(2005)
        }

        override fun onGetThumbnailFail(taskId: String?, errorCode: Int) {
            if (taskId.isNullOrEmpty()) {
                logError(TAG, "onGetThumbnailFail: incorrect task")
                return
            }
            callbackFailed(taskId)
        }

        fun isReleased() = released

        /**
         * The `failing` flag stops a second loss from queuing another teardown while one is
         * running. release() cancels this same scope, so it runs under NonCancellable; otherwise
         * the coroutine could be cancelled partway and `failing` would never be cleared.
         */
        private fun handleConnectionLoss(errCode: Int = 2004) {
            if (failing) {
                return
            }
            failing = true
            scope.launch {
                failQueued(errCode)
                withContext(NonCancellable) {
                    release()
                    failing = false
                }
            }
        }

        private fun callbackFailed(taskId: String, errCode: Int = 2002) {
            // Removing the record and its timeout makes any later result, failure or timeout for
            // this id find nothing, so it only logs. Each task gets exactly one result.
            val task = pendingTasks[taskId] ?: return logError(TAG, "callbackFailed: ERROR! No record task id $taskId")
            cancelTimeoutTrigger(taskId)
            pendingTasks.remove(taskId)
            revokePermission(task.docUri)
            val result = DocThumbnailResult.failure(uri = task.docUri, errCode = errCode)
            scope.launch { task.resultCallback.onResult(result) }
        }

        private fun callbackTimeout(taskId: String) {
            val task = pendingTasks[taskId]
            if (task == null) {
                logError(TAG, "callbackTimeout: ERROR! No record task id $taskId")
            } else {
                cancelTimeoutTrigger(taskId)
                pendingTasks.remove(taskId)
                revokePermission(task.docUri)
                val result = DocThumbnailResult.failure(task.docUri, 2003)
                scope.launch { task.resultCallback.onResult(result) }
            }
            // cancel Async
            reader?.cancelTask(listOf(taskId))
        }

        private fun callbackSuccess(taskId: String, bitmap: ParcelableBitmap) {
            val task = pendingTasks[taskId] ?: return logError(TAG, "callbackSuccess: ERROR! No record task id $taskId")
            cancelTimeoutTrigger(taskId)
            pendingTasks.remove(taskId)
            revokePermission(task.docUri)
            val result = DocThumbnailResult.success(task.docUri, bitmap.bitmap)
            scope.launch { task.resultCallback.onResult(result) }
        }

        private fun grantPermission(uri: Uri) {
            runCatching {
                context.grantUriPermission(exporterIntent.`package`, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.onFailure {
                logThrowable(TAG, "grantUriPermission: ERROR", it)
            }
        }

        private fun revokePermission(uri: Uri) {
            runCatching {
                context.revokeUriPermission(exporterIntent.`package`, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.onFailure {
                logThrowable(TAG, "revokeUriPermission: ERROR", it)
            }
        }

        private fun failTask(task: ThumbnailTask): Job {
            revokePermission(task.docUri)
            val result = DocThumbnailResult.failure(
                task.docUri,
                2002
            )
            return scope.launch { task.resultCallback.onResult(result) }
        }

        private suspend fun loadQueuedTasks(reader: IOplusDocThumbnailReader) {
            if (queuedTasks.isEmpty()) return
            // This runs on the handler thread after connection. The isActive check stops draining
            // once release() cancels the scope.
            while (coroutineContext.isActive) {
                val task = queuedTasks.poll() ?: break
                loadThumbnailTask(reader, task)
            }
        }

        private fun loadThumbnailTask(
            reader: IOplusDocThumbnailReader,
            task: ThumbnailTask
        ) {
            runCatching {
                grantPermission(task.docUri)
                val taskId = reader.loadThumbnail(
                    task.docUri,
                    task.width,
                    task.height,
                    task.onlyCache
                )
                // An empty id means the service did not start the load. The task was never
                // registered, so failTask only revokes the grant and reports 2002.
                if (taskId.isNullOrEmpty()) {
                    logError(TAG, "loadDocThumbnail: Failed to start load!")
                    failTask(task)
                    return
                }
                // The task is registered before its timeout is armed, so a fired timeout always
                // finds its record unless a result already came in.
                pendingTasks[taskId] = task
                scheduleTimeout(taskId)
            }.onFailure {
                logThrowable(TAG, "loadDocThumbnail: ERROR", it)
                failTask(task)
            }
        }

        private suspend fun failQueued(errCode: Int) {
            if (queuedTasks.isEmpty()) {
                return
            }
            while (coroutineContext.isActive) {
                val task = queuedTasks.poll() ?: break
                val result = DocThumbnailResult.failure(task.docUri, errCode)
                // Queued tasks were never sent to the service or granted access, so no timeout or
                // revoke is needed here.
                task.resultCallback.onResult(result)
            }
        }

        fun submitTask(task: ThumbnailTask) {
            val errCode = when {
                // Release is checked first. The service is bound lazily on the first submit, and a
                // failed bindService call reports 2004.
                released -> 2006
                !bound && bindThumbnailService().not() -> 2004
                else -> null
            }
            if (null != errCode) {
                val result = DocThumbnailResult.failure(task.docUri, errCode)
                task.resultCallback.onResult(result)
                return
            }
            // reader is read once because release() can set it to null at any time.
            val current = reader
            if (null == current) {
                // This task waits here until onServiceConnected drains the queue with the new
                // reader.
                queuedTasks.offer(task)
            } else {
                loadThumbnailTask(current, task)
            }
        }

        @Synchronized
        fun release() {
            // Repeated calls are no-ops. The scope and queued messages are cancelled before the
            // thread quits, so callbacks launched later are not delivered.
            if (released) return
            released = true
            scope.cancel(message = "OplusDocThumbnailLoader: release")
            handler.removeCallbacksAndMessages(null)
            handlerThread.quitSafely()
            queuedTasks.clear()
            val current = reader
            if (null != current) {
                reader = null
                logDebug(TAG, "release")
                pendingTasks.keys.toList().forEach { taskId ->
                    pendingTasks.remove(taskId)?.let { task ->
                        revokePermission(task.docUri)
                        task.resultCallback.onResult(DocThumbnailResult.failure(task.docUri, 2006))
                    }
                }
                pendingTasks.clear()
                runCatching {
                    current.unRegisterThumbnailCallback(this)
                }.onFailure {
                    logThrowable(TAG, "close: unRegisterThumbnailCallback ERROR!", it)
                }.getOrNull()
            }
            unbindSafely()
        }

    }

    companion object {
        private const val TAG = "OplusDocThumbnailLoader"

        private const val MSG_TYPE_TIMEOUT_PREFIX = 1001
        private const val MSG_TYPE_BIND_SERVICE_TIMEOUT = 1002
        private const val DEFAULT_PACKAGE_NAME = "andes.oplus.documentsreader"
        private const val ACTION_GET_THUMBNAIL = "andes.oplus.documentsreader.GET_THUMBNAIL"
        private const val DEFAULT_TIMEOUT_MILLISECONDS = 10_000L
        private const val DEFAULT_BIND_TIME_OUT_MILLISECONDS = 5_000L

        private fun describeBitmap(bitmap: Bitmap): String {
            return "{size=(${bitmap.width}, ${bitmap.height}), obj=${bitmap.hashCode()}}"
        }

        private fun describeParcelable(bitmap: ParcelableBitmap): String {
            return describeBitmap(bitmap.bitmap)
        }

        private fun recycleBitmap(bitmap: Bitmap?) {
            runCatching {
                bitmap?.recycle()
            }
        }

        private fun recycleParcelable(bitmap: ParcelableBitmap?) {
            runCatching {
                recycleBitmap(bitmap?.bitmap)
            }
        }

    }

    private data class ThumbnailTask(
        val docUri: Uri,
        val width: Int,
        val height: Int,
        val onlyCache: Boolean,
        val resultCallback: DocThumbnailResultCallback,
    )

    @Volatile
    private var initialized: Boolean = false

    @Volatile
    private var released: Boolean = false

    /**
     * The package query runs once, and its result is cached for the loader's lifetime.
     */
    private val exporterSupported = lazy {
        checkExporterSupported()
    }

    /**
     * Reading this value creates the impl. `initialized` lets release() tell whether one exists
     * without creating it.
     */
    private val loaderImpl: Lazy<DocThumbnailLoaderImpl> = lazy {
        DocThumbnailLoaderImpl(
            context,
            exporterIntent.value,
            timeoutMillis,
            bindTimeoutMillis
        ).also {
            initialized = true
        }
    }

    private val exporterIntent = lazy {
        Intent().apply {
            `package` = exporterPackage
            action = ACTION_GET_THUMBNAIL
        }
    }

    private fun checkExporterSupported(): Boolean {
        val resolves =
            context.packageManager.queryIntentServices(exporterIntent.value, 0).isNotEmpty()
        logDebug(TAG, "checkExporterSupported: intent=${exporterIntent.value}, result=$resolves")
        return resolves
    }

    fun isExporterSupported(): Boolean {
        return exporterSupported.value
    }

    fun loadThumbnail(
        docUri: Uri,
        width: Int,
        height: Int,
        onlyCachedContent: Boolean,
        resultCallback: DocThumbnailResultCallback,
    ) {
        // The exporter check comes first, so an unsupported package never creates the impl or a
        // binding.
        val errCode = when {
            !isExporterSupported() -> 2001
            released -> 2006
            // The impl may have released itself after a connection loss while this outer
            // `released` is still false.
            loaderImpl.value.isReleased() -> 2006
            else -> null
        }
        if (errCode != null) {
            resultCallback.onResult(DocThumbnailResult.failure(docUri, errCode))
            return
        }
        val task = ThumbnailTask(docUri, width, height, onlyCachedContent, resultCallback)
        loaderImpl.value.submitTask(task)
    }

    /**
     * Release the Doc Thumbnail connector, unbind service and callbacks.
     */
    fun release() {
        // When the exporter is unsupported, loadThumbnail never created the impl, so there is
        // nothing to release.
        if (released || isExporterSupported().not()) return
        if (!initialized) {
            // skip release if not initialized
            released = true
            return
        }
        loaderImpl.value.release()
    }
}
