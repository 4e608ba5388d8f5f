package app.webfile

import batch.toWebFile
import java.io.File

/**
 * One change of the phone's files told to the PC: the event, the file as it is now and, for a move
 * or rename, the file as it was.
 */
data class FileMonitorResponse(
    val event: Int,
    val file: WebFileBean?,
    val source: WebFileBean? = null,
) {
    companion object {
        const val EVENT_CREATED = 1
        const val EVENT_MOVED = 2
        const val EVENT_DELETED = 4
        const val EVENT_RENAMED = 5
        const val EVENT_MODIFIED = 6
        const val EVENT_MOVED_IN = 7

        fun created(file: File) = FileMonitorResponse(EVENT_CREATED, file.toWebFile())

        fun deleted(file: File) = FileMonitorResponse(EVENT_DELETED, file.toWebFile())

        fun modified(file: File) = FileMonitorResponse(EVENT_MODIFIED, file.toWebFile())

        fun movedIn(file: File) = FileMonitorResponse(EVENT_MOVED_IN, file.toWebFile())

        fun moved(file: File, source: File) = FileMonitorResponse(EVENT_MOVED, file.toWebFile(), source.toWebFile())

        fun renamed(file: File, source: File) = FileMonitorResponse(EVENT_RENAMED, file.toWebFile(), source.toWebFile())
    }
}
