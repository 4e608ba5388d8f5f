package app.files
import app.share.Logger2

/** File kinds whose size FileUtils.getFileSize may read from the descriptor or the stream. */
object FileInfo2 {
    @JvmField
    val binaryFileList: List<String> = listOf(
        "application/octet-stream", "application/vnd.android.package-archive", "application/zip",
        "application/x-rar-compressed", "application/x-7z-compressed", "application/x-tar",
        "application/gzip", "application/pdf"
    )
}
