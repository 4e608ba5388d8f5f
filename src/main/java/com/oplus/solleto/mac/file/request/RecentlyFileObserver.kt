package com.oplus.solleto.mac.file.request

import android.net.Uri
import android.os.FileObserver
import android.os.SystemClock
import app.fileevent.FileEventHandler
import app.share.Logger2
import app.share.OLiveUtil
import app.share.SandBoxFileUtils
import app.webfile.FileMonitorResponse
import app.webfile.MimeTypeUtils
import albumrequest.ResponseBean
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.win.entry.AgentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong

/**
 * 实时监听手机文件变更
 */
class RecentlyFileObserver private constructor() {

    private val recentlyObserver: MacFileObserver = MacFileObserver.getInstance()
    /**
     * SupervisorJob keeps a failed child coroutine from cancelling the other jobs in this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val agent = AgentManager.getInstance()
    private val createEventList = CopyOnWriteArrayList<FileMonitorResponse>()
    private val tempObserverSet by lazy { CopyOnWriteArraySet<String>() }
    private val lastMovedTimestamp = AtomicLong(0L)

    private val eventHandler = FileEventHandler(scope) {
        // A lone event is sent as is and skips all the merging below: no LivePhoto filter, no
        // deferred create, no pairing with deletes.
        if (it.size == 1) {
            sendData(it.first())
        } else {
            processMessage(it)
        }
    }

    private val listener = object : MacFileObserver.MonitorListener {
        override fun onEvent(event: Int, path: String) {
            // MODIFY events are left out of the debug log. Every event still reaches the handler.
            if (event != FileObserver.MODIFY) {
                Logger2.logDebug(TAG, "onEvent, event=${event.toString(16)}, path=$path")
            }
            eventHandler.onEvent(path, event)
        }
    }

    fun addEventTempImmunity(path: String) {
        // Only paths whose category resolves to "unknown" are ignored. Other paths still report
        // events.
        if (MimeTypeUtils.getFileType(path) == "unknown") {
            eventHandler.addIgnoredPath(path)
        }
    }

    fun addEventTempImmunity(uri: Uri) {
        try {
            val dataPath = SandBoxFileUtils.getDataPath(SolleToApplication.context, uri)
            Logger2.logDebug(TAG, "addEventTempImmunity $dataPath")
            // A null data path throws here and is only logged, so nothing is ignored.
            addEventTempImmunity(dataPath!!)
        } catch (e: Throwable) {
            Logger2.logDebug(TAG, "addEventTempImmunity error: $e")
        }
    }

    /**
     * 批量处理文件事件，合并同一文件的创建、编辑、删除事件后再发送
     */
    private fun processMessage(events: List<FileMonitorResponse>) {
        // 同时存在事件4和事件5时，只以第一个事件5的文件发送一次编辑事件
        if (
            events.any { it.event == 4 } &&
            events.any { it.event == 5 }
        ) {
            // When a batch holds both event 4 and event 5, everything else in it is dropped and a
            // single event 6 is sent for the file of the first event 5.
            events.first { it.event == 5 }.also {
                sendData(FileMonitorResponse(6, it.file))
            }
            return
        }

        events.forEachIndexed { index, value ->
            val event = value.event
            val sourcePath = value.source?.filePath
            val currentFilePath = value.file?.filePath
            Logger2.logDebug(TAG, "processMessage, event=$event, $sourcePath -> $currentFilePath")
            val file = currentFilePath?.let { File(it) }
            if (!checkFile(file)) {
                Logger2.logWarn(TAG, "processMessage, current file is null, ignore")
                return@forEachIndexed
            }

            // LivePhoto 文件直接忽略
            if ((
                event == 1 ||
                    event == 4 ||
                    event == 6
                ) &&
                file != null && OLiveUtil.isIosZipFile(file)
            ) {
                Logger2.logWarn(TAG, "processMessage, is LivePhoto, ignore")
                return@forEachIndexed
            }

            if (event == 1 || event == 7) {
                // 查询之前是否有删除的相同文件，事件7时转换为编辑事件
                val hasDeletedBefore = events.withIndex()
                    .filter { (oldIndex, other) ->
                        other.event == 4 &&
                            other.file?.filePath.equals(value.file?.filePath, ignoreCase = false) &&
                            oldIndex < index
                    }.isNotEmpty()
                // Event 7 after an earlier event 4 on the same path becomes event 6. Event 1 in
                // the same case is not converted and goes on to the checks below.
                if (hasDeletedBefore && event == 7) {
                    Logger2.logWarn(
                        TAG,
                        "processMessage, ignore create event because delete same file, " +
                            "convert to edit event"
                    )
                    sendData(FileMonitorResponse(6, value.file))
                    return@forEachIndexed
                }

                // 查询之后是否有删除的相同文件，如果有，则忽略创建事件
                val hasDeletedAfter = events.withIndex()
                    .filter { (oldIndex, other) ->
                        other.event == 4 &&
                            other.file?.filePath.equals(value.file?.filePath, ignoreCase = false) &&
                            index < oldIndex
                    }.isNotEmpty()

                // Event 1 or 7 with a later event 4 on the same path in this batch is dropped.
                // That event 4 is dropped too, since it sees this create.
                if (hasDeletedAfter) {
                    Logger2.logWarn(
                        TAG,
                        "processMessage, ignore create event because delete same file"
                    )
                    return@forEachIndexed
                }

                // 创建的文件先加入创建文件列表，稍后再检查
                if (event == 1 && file != null && file.isFile) {
                    createEventList.add(value)
                    Logger2.logDebug(TAG, "processMessage, create file check later")
                    return@forEachIndexed
                }
            }

            if (event == 6) {
                // An edit that matches a held-back create sends that create once, unless an event
                // 4 on the same path came earlier in the batch, in which case the edit itself is
                // sent.
                val matchFile = checkCreateEventWhenEdit(value)
                if (matchFile != null) {
                    // 编辑之前存在同一文件的删除事件时发送编辑事件，否则发送对应的创建事件
                    val hasDeleteBeforeEdit = events.withIndex()
                        .filter { (oldIndex, other) ->
                            oldIndex < index &&
                                currentFilePath.equals(other.file?.filePath, ignoreCase = false) &&
                                other.event == 4
                        }.isNotEmpty()
                    if (hasDeleteBeforeEdit) {
                        Logger2.logDebug(TAG, "processMessage, hasDeleteBeforeEdit")
                        sendData(value)
                    } else {
                        Logger2.logDebug(TAG, "processMessage, download event")
                        sendData(matchFile)
                        removeCreteEvent(matchFile)
                    }

                    return@forEachIndexed
                } else {
                    // 没有找到对应的创建事件，文件已不存在时直接忽略
                    if (file != null && !file.exists()) {
                        Logger2.logWarn(
                            TAG,
                            "processMessage, modify after delete, ignore"
                        )
                        return@forEachIndexed
                    }
                }
            }

            if (event == 7) {
                // 事件7转换为创建事件发送
                sendData(value.copy(event = 1))
                return@forEachIndexed
            }

            if (event == 4) {
                // 查询是否有创建的相同文件
                val hasCreateSameFile = events.withIndex()
                    .filter { (_, other) ->
                        (other.event == 1 || other.event == 7) &&
                            other.file?.filePath.equals(value.file?.filePath, ignoreCase = false)
                    }.isNotEmpty()

                // This runs before the check below so that a held-back create for a deleted path
                // is always cleared. Any event 1 or 7 on the same path in the batch, before or
                // after, also suppresses the delete.
                val isRemove = removeCreteEvent(value)
                if (isRemove) {
                    Logger2.logWarn(
                        TAG,
                        "processMessage, remove from create event list"
                    )
                }
                // 存在待定的创建事件或相同文件的创建事件时，忽略删除事件
                if (isRemove || hasCreateSameFile) {
                    Logger2.logWarn(
                        TAG,
                        "processMessage, ignore delete event because create same file"
                    )
                    return@forEachIndexed
                }
            }
            sendData(value)
        }
    }

    /**
     * 判断文件是否为空
     */
    private fun checkFile(file: File?): Boolean {
        return file != null
    }

    /**
     * 编辑文件事件监测，遍历创建文件列表，返回文件路径完全匹配的最后一个事件
     */
    private fun checkCreateEventWhenEdit(editMonitor: FileMonitorResponse): FileMonitorResponse? {
        Logger2.logDebug(TAG, "checkCreateEventWhenEdit, editMonitor=$editMonitor")
        // If the same path was created several times, the most recent held-back create is used.
        return createEventList.findLast {
            it.file?.filePath?.let {
                it.equals(editMonitor.file?.filePath, ignoreCase = false)
            } ?: false
        }
    }

    /**
     * 从创建文件列表中移除，仅对文件路径完全匹配的情况进行处理
     */
    private fun removeCreteEvent(event: FileMonitorResponse): Boolean {
        // Every held-back create with this exact path is removed. Entries with a null path never
        // match.
        return createEventList.removeIf { it.file?.filePath?.let {
            it.equals(event.file?.filePath, ignoreCase = false)
            } ?: false }
    }

    /**
     * 将事件转换为 JSON 后通过 agent 发送
     */
    private fun sendData(data: FileMonitorResponse) {
        Logger2.logDebug(TAG, "sendData data=$data")
        try {
            val gson = GsonBuilder().serializeNulls().create()
            val jsonStr = gson.toJson(data)
            agent.sendMsg(
                ResponseBean.create("file.recently.list", JSONObject(jsonStr), 200, "OK")
                    .toJson()
            )
        } catch (e: JsonSyntaxException) {
            Logger2.logError(TAG, "sendData error=${e.localizedMessage}")
        }
    }

    fun appendTempPaths(paths: List<String>) {
        // Files are replaced by their parent folder, and duplicate folders are watched once.
        val folders = paths.map { path -> File(path) }
            .map { if (it.isFile) it.parentFile else it }
            .distinctBy { it.absolutePath }
        recentlyObserver.appendTempWatching(folders, listener) {
            Logger2.logDebug(TAG, "appendTempWatching ${tempObserverSet.add(it)}")
        }
        // No temp folder was registered, so no removal timer is needed.
        if (tempObserverSet.isEmpty()) {
            return
        }
        // Zero means no removal timer is pending. Later calls only refresh the timestamp, and the
        // delay stays the one computed from the first call's path count.
        if (lastMovedTimestamp.get() == 0L) {
            lastMovedTimestamp.set(SystemClock.elapsedRealtime())
            scope.launch {
                var delayTime = TEMP_OBSERVER_TIME
                // For example, 80 paths give 10000 + (80 - 50) * 100 = 13000 ms. Fewer than 50
                // paths keep 10000 ms.
                if (paths.size >= TEMP_OBSERVER_DYNAMIC_THRESHOLD) {
                    delayTime += (paths.size - TEMP_OBSERVER_DYNAMIC_THRESHOLD) * TEMP_OBSERVER_DYNAMIC_TIME
                }
                delayRemovedTempObserver(delayTime)
            }
        } else {
            lastMovedTimestamp.set(SystemClock.elapsedRealtime())
        }
    }

    private suspend fun delayRemovedTempObserver(delayTime: Long) {
        withContext(Dispatchers.Default) {
            delay(delayTime)
            val diff = SystemClock.elapsedRealtime() - lastMovedTimestamp.get()
            // Another call refreshed the timestamp during the wait, so the full delay starts
            // again. Temp folders are only removed after a quiet period of at least delayTime.
            if (diff < delayTime) {
                delayRemovedTempObserver(delayTime)
            } else {
                recentlyObserver.removedTempWatching(tempObserverSet.toList(), listener)
                tempObserverSet.clear()
                // Reset to zero so that the next appendTempPaths starts a new timer.
                lastMovedTimestamp.set(0)
            }
        }
    }

    fun startWatching() {
        Logger2.logInfo(TAG, "startWatching, $recentlyObserver")
        recentlyObserver.startWatching(
            recentlyObserver.monitorFiles,
            FileObserver.MODIFY or FileObserver.CLOSE_WRITE or FileObserver.MOVED_FROM or
                FileObserver.MOVED_TO or FileObserver.CREATE or FileObserver.DELETE,
            listener
        )
    }

    fun stopWatching() {
        Logger2.logInfo(TAG, "stopWatching")
        recentlyObserver.stopWatching(listener)
    }

    companion object {
        private const val TAG = "RecentlyFileObserver"

        private const val TEMP_OBSERVER_TIME = 10000L
        private const val TEMP_OBSERVER_DYNAMIC_THRESHOLD = 50
        private const val TEMP_OBSERVER_DYNAMIC_TIME = 100

        private var INSTANCE: RecentlyFileObserver? = null

        @JvmStatic
        fun getInstance(): RecentlyFileObserver {
            if (INSTANCE == null) {
                synchronized(RecentlyFileObserver::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = RecentlyFileObserver()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
