package app.fileevent

import app.share.SolleToLog
import app.webfile.FileMonitorResponse
import app.webfile.MimeTypeUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each path gathers its events in pendingEvents, and every new event restarts that path's delayed
 * check. Only the surviving sequence of events is converted and passed to handler.
 */
class FileEventHandler(
    private val scope: CoroutineScope,
    private val handler: (List<FileMonitorResponse>) -> Unit,
) {

    companion object {
        // Event bits as reported by the file observer.
        private const val MODIFY = 0x2
        private const val CLOSE_WRITE = 0x8
        private const val MOVED_FROM = 0x40
        private const val MOVED_TO = 0x80
        private const val CREATE = 0x100
        private const val DELETE = 0x200
        private const val INTERESTING = MODIFY or CLOSE_WRITE or MOVED_FROM or MOVED_TO or CREATE or DELETE

        private fun matchesMoveEvent(path: String, event: Pair<String, Int>): Boolean =
            event.second and (MOVED_FROM or MOVED_TO) > 0 && event.first == path
    }

    /**
     * Entries are removed from scope coroutines while onEvent adds them, so the map must be
     * concurrent.
     */
    private val pendingEvents = ConcurrentHashMap<String, PathEventState>()

    /**
     * Holds the path of the latest MOVED_FROM until the next MOVED_TO pairs with it. It is reset
     * to "" after each MOVED_TO.
     */
    @Volatile
    private var movedFromPath: String = ""

    private val ignoredPaths = CopyOnWriteArrayList<String>()

    fun addIgnoredPath(path: String) {
        ignoredPaths.add(path)
    }

    /** Returns true when the collected events of this path need no notification. */
    fun isEventValid(state: PathEventState): Boolean {
        val file: File = state.file
        val list = state.listeners

        if (list.isEmpty()) {
            return true
        }

        val pathKey = state.pathKey
        if (ignoredPaths.contains(pathKey)) {
            return false
        }

        // Hidden or flagged paths are reported only when they were moved or deleted.
        if (state.isHidden || state.hasSpecialFlag()) {
            val found = list.any { it.second and (MOVED_FROM or MOVED_TO or DELETE) > 0 }
            return !found
        }

        val fileExtension: String = file.extension
        if (fileExtension == "tmp") {
            return true
        }

        if (MimeTypeUtils.getFileType(state.pathKey) == "unknown") {
            // For an unknown category, only a sequence that ends in a deletion is reported.
            return if (list.last().second and DELETE > 0) {
                false
            } else {
                true
            }
        }

        // Names of digits, ".-" and digits, such as "12.-34", are skipped. Every other name is
        // reported.
        return Regex("\\d+\\.-\\d+").matches(file.name)
    }

    suspend fun convertEvents(list: List<Pair<String, Int>>): List<FileMonitorResponse> =
        withContext(Dispatchers.IO) {
            SolleToLog.logDebug("FileEventHandler", "convertEvent " + list.toTypedArray().contentToString())
            val responses = ArrayList<FileMonitorResponse>()
            list.forEachIndexed { index, message ->
                val pathKey = message.first
                // Only events made of a single interesting bit match a branch. Combined bits fall
                // through and produce nothing.
                when (message.second and INTERESTING) {
                    MOVED_FROM -> {
                        // A move-out that is not followed by a move-in counts as a deletion.
                        if (index >= list.lastIndex || (list[index + 1].second and MOVED_TO) == 0) {
                            responses.add(FileMonitorResponse.deleted(File(pathKey)))
                        }
                    }

                    MOVED_TO -> {
                        if (index > 0) {
                            handleMovedTo(list[index - 1], pathKey)?.let { responses.add(it) }
                        } else {
                            responses.add(FileMonitorResponse.movedIn(File(pathKey)))
                        }
                    }

                    CREATE -> {
                        val file = File(pathKey)
                        if (!file.isHidden) {
                            responses.add(FileMonitorResponse.created(file))
                        } else {
                            SolleToLog.logInfo(
                                "FileEventHandler",
                                "Ignore-notify, current is hidden file : $pathKey"
                            )
                        }
                    }

                    DELETE -> responses.add(FileMonitorResponse.deleted(File(pathKey)))

                    CLOSE_WRITE -> {
                        // A write is reported only when MODIFY comes right before it. Repeated
                        // MODIFY events collapse into one in onEvent.
                        if (index > 0 && list[index - 1].second == MODIFY) {
                            responses.add(FileMonitorResponse.modified(File(pathKey)))
                        }
                    }
                }
            }
            if (responses.isEmpty()) {
                SolleToLog.logInfo("FileEventHandler", "Ignore-notify, there are no events to notify.")
            }
            responses
        }

    fun scheduleCheck(
        state: PathEventState,
        delayMillis: Long,
    ) {
        // Cancelling the previous check debounces the path, so only the last scheduled delay runs.
        state.listener?.cancel()
        state.listener = scope.launch {
            delay(delayMillis)
            if (isEventValid(state)) {
                val event: String = state.combinedFlags().toString(16)
                SolleToLog.logInfo(
                    "FileEventHandler",
                    "Ignore-check " + state.pathKey + " ,event=" + event
                )
            } else {
                val filtered = filterEvents(state)
                handler.invoke(convertEvents(filtered))
            }
            // The state is dropped whether or not anything was reported, so the next event starts
            // a fresh sequence.
            pendingEvents.remove(state.pathKey)
        }
    }

    /** Reduces the raw event sequence of a path to the events worth reporting. */
    fun filterEvents(state: PathEventState): List<Pair<String, Int>> {
        val combinedFlags = state.combinedFlags()
        val list = state.listeners
        SolleToLog.logDebug(
            "FileEventHandler",
            "filterEvents " + state.pathKey + " Hex=" + combinedFlags.toString(16)
        )
        val createAndMove = CREATE or MOVED_FROM or MOVED_TO or CLOSE_WRITE
        // For a create, move and write sequence, more creates than deletes gives a single CREATE
        // at the last move target. Equal counts give a modification. Fewer creates falls through.
        if (combinedFlags and createAndMove == createAndMove) {
            val createCount = list.count { it.second == CREATE }
            val deleteCount = list.count { it.second == DELETE }
            if (createCount > deleteCount) {
                val lastMovedTo = list.last { it.second == MOVED_TO }
                return arrayListOf(lastMovedTo.first to CREATE)
            } else if (createCount == deleteCount) {
                val lastMovedTo = list.last { it.second == MOVED_TO }
                return arrayListOf(
                    lastMovedTo.first to MODIFY
                    , lastMovedTo.first to CLOSE_WRITE
                )
            }
        }

        val createAndWrite = CREATE or CLOSE_WRITE or MODIFY
        if (list.size >= 4 && combinedFlags and createAndWrite == createAndWrite) {
            val path = list.first().first
            val filterSet = arrayListOf(
                path to CREATE
                , path to MODIFY
                , path to CLOSE_WRITE
            )

            // A delete before the last create means the file was replaced, so DELETE is put first.
            // A delete after it means a temporary file, and nothing is reported.
            if (combinedFlags and DELETE == DELETE) {
                val lastDeleteIndex = list.indexOfLast { it.second == DELETE }
                val lastIndexOfLast = list.indexOfLast { it.second == CREATE }
                if (lastDeleteIndex < lastIndexOfLast) {
                    filterSet.add(0, path to DELETE)
                    return filterSet
                }
                SolleToLog.logInfo("FileEventHandler", "Discard temporary file :$path")
                filterSet.clear()
                return filterSet
            }
            return filterSet
        } else if (combinedFlags == (MODIFY or CLOSE_WRITE)) {
            val path = list.first().first
            return arrayListOf(
                path to MODIFY
                , path to CLOSE_WRITE
            )
        } else if (combinedFlags and (DELETE or CREATE or CLOSE_WRITE) == (DELETE or CREATE or CLOSE_WRITE)) {
            val liCreate = list.first()
            val liDelete = list.last()
            // A file created first and deleted last on the same path never needs reporting.
            if (liCreate.second == CREATE &&
                liDelete.second == DELETE &&
                liCreate.first == liDelete.first) {
                SolleToLog.logInfo("FileEventHandler", "Ignore-event, current is create temp file:" + liCreate.first)
                return emptyList()
            }
        }

        // Only the events after the last deletion are relevant.
        val lastDelete = list.indexOfLast { it.second == DELETE }
        // Only a deletion strictly inside the list trims it. For [CREATE, DELETE, CREATE,
        // CLOSE_WRITE], lastDelete=1 keeps indices 2..3. A deletion at index 0 or at the end keeps
        // everything.
        return if (lastDelete in 1..<list.size - 1) {
            list.toList().slice(lastDelete + 1 until list.size)
        } else {
            list
        }
    }

    fun handleMovedTo(last: Pair<String, Int>, pathKey: String): FileMonitorResponse? {
        return if ((last.second and MOVED_FROM) != 0) {
            val fromFile = File(last.first)
            val toFile = File(pathKey)
            // Same parent with a new name is a rename. Same name with a new parent is a move.
            // Renaming into a hidden name counts as deletion.
            val isMovedFile = toFile.parent == fromFile.parent
            val isRenameFile = toFile.name == fromFile.name

            if (isMovedFile && !isRenameFile) {
                if (toFile.isHidden) {
                    FileMonitorResponse.deleted(fromFile)
                } else if (fromFile.isHidden) {
                    FileMonitorResponse.moved(toFile, fromFile)
                } else {
                    FileMonitorResponse.renamed(toFile, fromFile)
                }
            } else if (isRenameFile && !isMovedFile) {
                FileMonitorResponse.moved(toFile, fromFile)
            } else {
                when {
                    pathKey.contains(".FileManagerRecycler") -> FileMonitorResponse.deleted(fromFile)
                    last.first.contains(".FileManagerRecycler") -> FileMonitorResponse.moved(toFile, fromFile)
                    else -> {
                        SolleToLog.logDebug(
                            "FileEventHandler","handleMovedToEvent event cannot be processed :" + pathKey + ", last: " + last
                        )
                        null
                    }
                }
            }
        } else {
            // Without a preceding MOVED_FROM, the file came from outside the watched paths.
            FileMonitorResponse.movedIn(File(pathKey))
        }
    }

    fun onEvent(path: String, event: Int) {
        val state = pendingEvents.getOrPut(path) { PathEventState(path) }

        val list = state.listeners
        if (list.isEmpty()) {
            // A lone CLOSE_WRITE with no earlier event is dropped, along with the state just
            // created for it.
            if (event == CLOSE_WRITE) {
                pendingEvents.remove(path)
                return
            }
            list.add(path to event)
        } else {
            val last = list.last()
            // Consecutive identical events are stored once.
            if (event != last.second) {
                if (event == CLOSE_WRITE && last.second == CREATE) {
                    state.enabled = true
                }
                list.add(path to event)
            }
        }

        when (event) {
            MOVED_FROM -> movedFromPath = path
            MOVED_TO -> {
                val isMoved = preprocessMovedEvent(state, movedFromPath)
                movedFromPath = ""
                if (!isMoved) {
                    SolleToLog.logDebug(
                        "FileEventHandler",
                        "current path is MOVED_TO hide event, skip it, no process"
                    )
                    return
                }
            }
        }

        // A write right after a create, writes to hidden paths and ongoing writes wait longer, so
        // bursts merge into one check.
        val delayTime = when {
            event == CLOSE_WRITE && state.enabled -> {
                state.enabled = false
                6000L
            }

            (event and (CREATE or CLOSE_WRITE) > 0) && state.isHidden -> 6000L
            event == MODIFY && state.isRecycler -> 5000L
            else -> 350L
        }

        scheduleCheck(state, delayTime)
    }

    fun preprocessMovedEvent(state: PathEventState, fromPath: String): Boolean {
        // With no pending source state, the event stays a plain move-in and true is returned.
        val sourceState = pendingEvents[fromPath]
        if (sourceState != null) {
            SolleToLog.logDebug(
                "FileEventHandler",
                "preprocessing MOVED event $fromPath -> ${state.pathKey}"
            )
            if (fromPath == state.pathKey) {
                // A move onto the same path removes its own move events.
                state.listeners.removeAll { matchesMoveEvent(fromPath, it) }
            } else {
                val list = state.listeners
                val firstChannel = list.first()
                val firstPath = firstChannel.first
                // A target whose first event is its own MOVED_FROM had left earlier, so that event
                // becomes DELETE.
                if (firstChannel.second == MOVED_FROM) {
                    if (firstPath == state.pathKey) {
                        SolleToLog.logDebug(
                            "FileEventHandler",
                            "preprocessing file sync event error, update MOVE_FROM to DELETE event."
                        )
                        list.removeAt(0)
                        list.add(0, firstPath to DELETE)
                    }

                    if (state.isHidden) {
                        val sourceListeners = sourceState.listeners
                        sourceListeners.removeAt(0)
                        sourceListeners.add(0, fromPath to DELETE)
                        scheduleCheck(sourceState, 350L)
                        pendingEvents.remove(state.pathKey)
                        // No check is scheduled for a hidden target, because onEvent returns
                        // early.
                        return false
                    }
                }

                // Merge the source events in front of the final MOVED_TO event.
                list.addAll(list.lastIndex, sourceState.listeners)
                state.title = fromPath
                sourceState.listener?.cancel()
                pendingEvents.remove(fromPath)
            }
        }
        return true
    }
}
