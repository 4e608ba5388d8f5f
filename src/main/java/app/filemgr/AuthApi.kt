/*
 * Turns an api name from the PC into a handler for one request. The name is looked up in a fixed
 * table of factories, and the matching factory builds the handler that then runs the request and
 * answers through a ResponseCallback. No state is kept between calls, so each request gets its own
 * handler object, and stopping one cannot affect another.
 */
package app.filemgr

import com.oplus.solleto.mac.file.request.AlbumDmpSearchRequest
import com.oplus.solleto.mac.file.request.AlbumFileRequest
import com.oplus.solleto.mac.file.request.AlbumSearchRequest
import com.oplus.solleto.mac.file.request.AppPermissionsRequest
import com.oplus.solleto.mac.file.request.FileCancelOperateRequest
import com.oplus.solleto.mac.file.request.FileCategoryRequest
import com.oplus.solleto.mac.file.request.FileDmpSearchRequest
import com.oplus.solleto.mac.file.request.FileInfoSearchRequest
import com.oplus.solleto.mac.file.request.FileListSearchRequest
import com.oplus.solleto.mac.file.request.FileMonitorRequest
import com.oplus.solleto.mac.file.request.FileOperateRequest
import com.oplus.solleto.mac.file.request.FilePathListRequest
import com.oplus.solleto.mac.file.request.FileSelectPathRequest
import com.oplus.solleto.mac.file.request.FuseAlbumSearchRequest
import com.oplus.solleto.mac.file.request.FuseDmpSearchRequest
import com.oplus.solleto.mac.file.request.FuseFileSearchRequest
import com.oplus.solleto.mac.file.request.InitConnectedRequest
import com.oplus.solleto.mac.file.request.MediaStoreSearchByIdRequest
import com.oplus.solleto.mac.file.request.MediaStoreSearchRequest
import com.oplus.solleto.mac.file.request.RootFileRequest
import com.oplus.solleto.mac.file.request.WebSocketRequest
import com.oplus.solleto.mac.videopreview.VideoPreviewRequest

/**
 * The apis the PC may call, each with the handler that answers it. An unknown api gives null.
 */
object AuthApi {

    /**
     * Each value is a lambda, not a ready object, so every lookup builds a new handler through its
     * constructor. Keys must match exactly: "file.list" maps to FileListSearchRequest, while
     * "File.List" or "file.list " finds nothing. The map is built once, when the object is first
     * used.
     */
    private val handlers: Map<String, () -> RequestHandler> = mapOf(
        "init.connected" to { InitConnectedRequest() },
        "websocket.request" to { WebSocketRequest() },
        "file.recently.list" to { FileMonitorRequest() },
        "album.search" to { AlbumSearchRequest() },
        "album.file.list" to { AlbumFileRequest() },
        "dmp.gallery.search" to { AlbumDmpSearchRequest() },
        "dmp.file.search" to { FileDmpSearchRequest() },
        "media.file.search" to { MediaStoreSearchRequest() },
        "media.file.search.id" to { MediaStoreSearchByIdRequest() },
        "fuse.file.search" to { FuseFileSearchRequest() },
        "fuse.album.search" to { FuseAlbumSearchRequest() },
        "fuse.dmp.search" to { FuseDmpSearchRequest() },
        "file.root.list" to { RootFileRequest() },
        "file.list" to { FileListSearchRequest() },
        "file.info" to { FileInfoSearchRequest() },
        "file.category.list" to { FileCategoryRequest() },
        "file.path.list" to { FilePathListRequest() },
        "file.select.path" to { FileSelectPathRequest() },
        "file.operate" to { FileOperateRequest() },
        "file.operate.cancel" to { FileCancelOperateRequest() },
        "app.permissions" to { AppPermissionsRequest() },
        "video.preview" to { VideoPreviewRequest() },
    )

    /**
     * The result has three cases. Success with a handler is a known api, success with null is an
     * unknown api, and a failure holds whatever the handler's constructor threw, caught by
     * runCatching. For example, "file.info" gives success with a FileInfoSearchRequest.
     */
    fun createHandler(api: String): Result<RequestHandler?> = runCatching { handlers[api]?.invoke() }
}
