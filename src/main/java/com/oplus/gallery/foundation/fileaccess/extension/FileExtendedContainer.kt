package com.oplus.gallery.foundation.fileaccess.extension

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.OsConstants
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.Closeable
import java.nio.channels.FileChannel
import java.util.Arrays
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class FileExtendedContainer : Closeable {

    /**
     * A value of 0 means no native container is held. Every read and edit checks for this through
     * isAvailable() and bails out.
     */
    private var nativePointer: Long = NATIVE_NULL_POINTER

    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    private var lock = ReentrantReadWriteLock()

    /**
     * Decides whether close() also closes parcelFileDescriptor. The path and uri overloads set it
     * to true, and the descriptor overload defaults to false.
     */
    private var isFdOpenedInternal: Boolean = true

    /**
     * Data source mode.
     *
     * @property MODE_MEMORY means input data is raw original pure data, native will make it a extension file if necessary.
     * @property MODE_FILE means source data is a extension or original file.
     */
    enum class DataSourceMode(val mode: Int) {
        MODE_MEMORY(0),
        MODE_FILE(1),
    }

    enum class FileFdMode(val mode: Int) {
        READ_ONLY(0),
        READ_AND_WRITE(1)
    }

    /**
     * Clone data of container to the target file.
     *
     * @return true if success false otherwise.
     */
    fun clone(path: String, cloneMode: CloneMode = CloneMode.WHOLE_FILE): Boolean {
        val file = File(path)
        val fileOpenFlags = when (cloneMode) {
            // ORIGINAL_ONLY and WHOLE_FILE rewrite the target from offset 0, so truncating stops a
            // longer old target from keeping stale trailing bytes. EXTENSION_ONLY keeps the
            // target's content, because extension data is written into the existing file.
            CloneMode.ORIGINAL_ONLY, CloneMode.WHOLE_FILE -> ParcelFileDescriptor.MODE_READ_WRITE or
                ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
            CloneMode.EXTENSION_ONLY -> ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
        }
        runCatching {
            val pfd = ParcelFileDescriptor.open(file, fileOpenFlags)
            if (pfd == null) {
                Log.e(TAG, "Open file path returns null when clone file.")
            } else {
                // use closes the target descriptor when the clone returns or throws. The return
                // inside it exits this function with the clone result.
                pfd.use {
                    return clone(it, cloneMode).also {
                        result -> Log.d(TAG, "Clone file with path and mode $cloneMode success? $result")
                    }
                }
            }
        }.onFailure { e ->
            Log.e(TAG, "Open file path failed when clone file with exception ${e.message}")
        }
        return false
    }

    /**
     * Set data source of container by path.
     *
     * @return true if parse file success, false otherwise.
     */
    fun setDataSource(path: String, openFileMode: OpenFileMode = OpenFileMode.MODE_READ): Boolean {
        val fileOpenFlags = when (openFileMode) {
            OpenFileMode.MODE_READ -> ParcelFileDescriptor.MODE_READ_ONLY
            OpenFileMode.MODE_READ_AND_WRITE -> ParcelFileDescriptor.MODE_READ_WRITE
            OpenFileMode.MODE_READ_AND_WRITE_AND_TRUNC -> ParcelFileDescriptor.MODE_READ_WRITE or
                ParcelFileDescriptor.MODE_TRUNCATE
        }
        runCatching {
            val pfd = ParcelFileDescriptor.open(File(path), fileOpenFlags)
            if (pfd != null) {
                // On success the container keeps pfd and closes it in close(). On failure it is
                // closed here, because nothing else holds it.
                return setDataSourceInternal(pfd, true, openFileMode).also {
                    result -> Log.e(TAG, "Set data source with file path success? $result.")
                    if (!result) {
                        pfd.close()
                    }
                }
            }
            Log.e(TAG, "Open file path failed with null value returned.")
        }.onFailure { e ->
            Log.e(TAG, "Open file path failed with exception ${e.message}")
        }
        return false
    }

    /**
     * Clone data of container to the target uri.
     *
     * @return true if success false otherwise.
     */
    fun clone(context: Context, uri: Uri, cloneMode: CloneMode = CloneMode.WHOLE_FILE): Boolean {
        val modeString = when (cloneMode) {
            // OpenFileMode.mode is passed as the ContentResolver open mode string.
            CloneMode.ORIGINAL_ONLY, CloneMode.WHOLE_FILE -> OpenFileMode.MODE_READ_AND_WRITE_AND_TRUNC.mode
            CloneMode.EXTENSION_ONLY -> OpenFileMode.MODE_READ_AND_WRITE.mode
        }
        runCatching {
            val pfd = context.contentResolver.openFileDescriptor(uri, modeString)
            if (pfd == null) {
                Log.e(TAG, "Open file path failed when clone file with null value.")
            } else {
                pfd.use {
                    return clone(it, cloneMode).also {
                        result -> Log.d(TAG, "Clone file with uri and mode $cloneMode success? $result")
                    }
                }
            }
        }.onFailure { e ->
            Log.e(TAG, "Failed to open file uri when clone with exception ${e.message}")
        }
        return false
    }

    /**
     * Set data source filedescriptor of container with Content Resolver and Uri.
     *
     * @return true if parse file success, false otherwise.
     */
    fun setDataSource(
        context: Context,
        uri: Uri,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ
    ): Boolean {
        runCatching {
            val pfd = context.contentResolver.openFileDescriptor(uri, openFileMode.mode)
            if (pfd != null) {
                // On success the container owns pfd and closes it in close(). On failure it is
                // closed here so the descriptor is not leaked.
                return setDataSourceInternal(pfd, true, openFileMode).also {
                    result -> Log.e(TAG, "Set data source with uri success? $result.")
                    if (!result) {
                        pfd.close()
                    }
                }
            }
            Log.e(TAG, "Open file uri failed with null value returned. $uri")
        }.onFailure { e ->
            Log.e(TAG, "Open file uri failed with exception ${e.message}")
        }
        return false
    }

    /**
     * Set data source filedescriptor of container.
     *
     * @return true if parse file success, false otherwise.
     */
    fun setDataSource(
        descriptor: ParcelFileDescriptor,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ,
        isFdOpenedInternal: Boolean = false
    ): Boolean {
        // With the default isFdOpenedInternal of false, the caller keeps ownership, and close()
        // leaves the descriptor open.
        return setDataSourceInternal(descriptor, isFdOpenedInternal, openFileMode)
    }

    /**
     * Erase all data extended to file.
     *
     * @return true if erase success, false otherwise.
     */
    fun eraseExtensionData(): Boolean {
        // 1. make sure source file is extension
        if (!isExtendFileType()) {
            // it's that case erase is success, when source is already not extension.
            return true
        }

        // 2. get source file original length.
        val originLength = getOriginalDataLength()
        // -1 is returned when the container is unavailable. Zero is rejected too, so the file is
        // never truncated to empty.
        if (originLength <= 0) {
            Log.e(TAG, "Original data length is invalid with value $originLength")
            return false
        }

        // Without a descriptor there is nothing to truncate, which is reported as failure.
        val pfd = parcelFileDescriptor ?: return false

        // 3. truncate file when file length bigger than origin length
        try {
            val fdStat = Os.fstat(pfd.fileDescriptor)
            val fileLength = fdStat.st_size
            // For example, a 5000-byte file with 4200 original bytes is cut to 4200, dropping the
            // 800 extension bytes. When the lengths are equal there is nothing to drop.
            if (fileLength < originLength) {
                // something strange occurs for file, file total length smaller than origin length.
                Log.e(
                    TAG,
                    "File total length $fileLength smaller than original data length $originLength"
                )
                return false
            } else if (fileLength > originLength) {
                // need truncate file to origin length.
                Os.lseek(pfd.fileDescriptor, 0, OsConstants.SEEK_SET)
                Os.ftruncate(pfd.fileDescriptor, originLength.toLong())
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to erase extension data with exception ${e.message}")
            return false
        }

        return true
    }

    /**
     * Clone data of container to the target file descriptor.
     *
     * @return true if success false otherwise.
     */
    private fun clone(
        pfd: ParcelFileDescriptor,
        mode: CloneMode = CloneMode.WHOLE_FILE
    ): Boolean {
        return when (mode) {
            // Original and whole-file clones are plain byte copies from this container's
            // descriptor. Extension-only clones go through the native container.
            CloneMode.ORIGINAL_ONLY, CloneMode.WHOLE_FILE -> cloneUsingJavaApi(pfd, mode)
            CloneMode.EXTENSION_ONLY -> cloneUsingExtendedLib(pfd, mode)
        }
    }

    /**
     * API use extended file lib.
     */
    private fun cloneUsingExtendedLib(pfd: ParcelFileDescriptor, mode: CloneMode): Boolean {
        if (mode != CloneMode.EXTENSION_ONLY) {
            Log.e(TAG, "Not support clone by extend file lib with mode $mode")
            return false
        }

        // copy all extension data.
        val isCloned = FileExtendedContainer().use { extendedInstance: FileExtendedContainer ->
            extendedInstance.setDataSourceInternal(
                pfd,
                true,
                OpenFileMode.MODE_READ_AND_WRITE
            )
            // Creating the Editor begins a native write session, and commit() ends it. A non-null
            // editor is returned because the source was set read-write.
            val editor = extendedInstance.editor()
            val isCopied = editor?.copyAllExtensionData(this) == true
            val isCommitted = editor?.commit() ?: run {
                Log.d(TAG, "[cloneUsingExtendedLib] failed with editor instance is null.")
                false
            }
            isCopied && isCommitted
        }

        return isCloned
    }

    /**
     * API use origin file java api.
     */
    private fun cloneUsingJavaApi(pfd: ParcelFileDescriptor, mode: CloneMode): Boolean {
        if ((mode != CloneMode.ORIGINAL_ONLY) && (mode != CloneMode.WHOLE_FILE)) {
            Log.e(TAG, "Not support clone by java api with mode $mode")
            return false
        }

        // Without a source descriptor there is nothing to copy.
        val sourcePfd = parcelFileDescriptor ?: return false
        // copy source file content from position 0 to destination fd
        FileOutputStream(pfd.fileDescriptor).use { outputStream ->
            FileInputStream(sourcePfd.fileDescriptor).use { inputStream ->
                runCatching {
                    val outputStreamChannel: FileChannel = outputStream.channel
                    val inputStreamChannel: FileChannel = inputStream.channel
                    val copySize = when (mode) {
                        CloneMode.WHOLE_FILE -> {
                            inputStreamChannel.size()
                        }
                        CloneMode.ORIGINAL_ONLY -> {
                            // ORIGINAL_ONLY copies only the leading original-data bytes. For
                            // example, with 4200 original bytes in a 5000-byte file, only the
                            // first 4200 are written. A negative length (the -1 failure value)
                            // falls back to copying the whole file.
                            var len = nativeGetOriginalDataLength(nativePointer).toLong()
                            if (len < 0L) {
                                Log.w(TAG, "Read original data length failed with result $len")
                                len = inputStreamChannel.size()
                            }
                            len
                        }
                        else -> {
                            throw UnsupportedOperationException()
                        }
                    }

                    // 1. Change position of channel of input stream to zero.
                    val currentPosition = inputStreamChannel.position()
                    inputStreamChannel.position(0L)

                    // 2. Use channel transform to do file size clone.
                    val cloneSize = outputStreamChannel.transferFrom(
                        inputStreamChannel,
                        0L,
                        copySize
                    )

                    // 3. Change position of channel to old position.
                    inputStreamChannel.position(currentPosition)

                    Log.d(TAG, "Successful clone file size $cloneSize, total size $copySize")
                    return@runCatching cloneSize
                }.onFailure { e ->
                    Log.e(TAG, "Clone file failed with exception ${e.message}")
                    return false
                }
            }
        }

        return true
    }

    private fun isAvailable() = (nativePointer != NATIVE_NULL_POINTER)

    private fun setDataSourceInternal(
        pfd: ParcelFileDescriptor,
        isFdOpenedInternal: Boolean,
        openFileMode: OpenFileMode
    ): Boolean {
        lock.read {
            // A container holds one data source at a time. close() resets the pointer, after which
            // the instance can take a new source.
            if (isAvailable()) {
                Log.e(TAG, "Container is in use now, should not call setDataSource.")
                return false
            }
            nativePointer = nativeSetDataSource(
                pfd.fd,
                toFileFDMode(openFileMode).mode,
                DataSourceMode.MODE_FILE.mode
            )
            if (!isAvailable()) {
                Log.e(TAG, "Native container is not created when set data source.")
                return false
            }
            this.parcelFileDescriptor = pfd
            this.isFdOpenedInternal = isFdOpenedInternal
            this.openFileMode = openFileMode
            return true
        }
    }

    private fun toFileFDMode(mode: OpenFileMode): FileFdMode {
        return when (mode) {
            OpenFileMode.MODE_READ -> FileFdMode.READ_ONLY
            OpenFileMode.MODE_READ_AND_WRITE -> FileFdMode.READ_AND_WRITE
            // Truncation happens only when the descriptor is opened. The native side sees it as an
            // ordinary read-write descriptor.
            OpenFileMode.MODE_READ_AND_WRITE_AND_TRUNC -> FileFdMode.READ_AND_WRITE
        }
    }

    @Throws(IOException::class)
    override fun close() {
        // The write lock keeps readers and editors out while the native container is released.
        // Zeroing the pointer makes later calls fail their isAvailable() checks instead of
        // reaching a released container.
        lock.write {
            nativeReleaseContainer(nativePointer)
            nativePointer = NATIVE_NULL_POINTER
            // Only descriptors opened by this class are closed. A descriptor passed in by the
            // caller stays open and remains the caller's to close.
            if (isFdOpenedInternal) {
                parcelFileDescriptor?.close()
            }
            Log.d(TAG, "Close file extend container instance success.")
        }
    }

    /**
     * Set by setDataSourceInternal and read by editor() to refuse edits on read-only sources.
     */
    private var openFileMode = OpenFileMode.MODE_READ

    /**
     * Return file extend container editor to modify data
     *
     * @return Editor instance, null if the container was opened read-only.
     */
    fun editor(): Editor? {
        // Only MODE_READ is refused. Both writable modes get an Editor, even on an unavailable
        // container, whose methods then return false.
        if (openFileMode == OpenFileMode.MODE_READ) {
            Log.e(TAG, "[Editor], current openFileMode is READ_ONLY, " +
                "should setDataSource with MODE_READ_AND_WRITE")
            return null
        } else {
            return Editor()
        }
    }

    /**
     * Editor of file extend container to modify data.
     */
    inner class Editor {
        /**
         * If no source is set, no write session begins and every Editor method returns false.
         */
        init {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG,
                    "Instance is not available when create editor, should call setDataSource first.")
                } else {
                    this@FileExtendedContainer.nativeBeginWrite(nativePointer)
                }
            }
        }

        /**
         * Set original file data.
         *
         * @return true if set data success.
         */
        fun setOriginalData(
            data: ByteArray,
            size: Int = data.size
        ): Boolean {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is null when set original data, should call setDataSource first.")
                    return false
                }
                // The native call returns 0 on success.
                return this@FileExtendedContainer.nativeSetOriginalData(
                    nativePointer,
                    data,
                    size
                ).also { result -> Log.d(TAG, "Set original data result $result") } == NATIVE_RESULT_OK
            }
        }

        /**
         * Add extension data to container.
         *
         * @return true if add success.
         */
        fun addExtensionData(
            itemName: String,
            data: ByteArray,
            dataLength: Int = data.size
        ): Boolean {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is null when add extension data, " +
                        "should call setDataSource first.")
                    return false
                }

                // Kotlin encodes the name as UTF-8 by default.
                val nameBytes: ByteArray = itemName.toByteArray()

                // If the extended data exists, remove the extended data first
                val removeResult = this@FileExtendedContainer.nativeAddExtensionData(
                    nativePointer,
                    nameBytes,
                    byteArrayOf(),
                    0
                )
                Log.d(TAG, "[addExtensionData] remove extension data result $removeResult")

                val addResult = if (removeResult == NATIVE_RESULT_OK) {
                    this@FileExtendedContainer.nativeAddExtensionData(
                            nativePointer,
                            nameBytes,
                            data,
                            dataLength
                        )
                            .also { result ->
                                Log.d(TAG, "[addExtensionData] add extension data result $result")
                            }
                } else {
                    NATIVE_RESULT_DEFAULT
                }

                return (removeResult == NATIVE_RESULT_OK) && (addResult == NATIVE_RESULT_OK)
            }
        }

        /**
         * Remove extension data from container.
         *
         * @return true if remove success.
         */
        fun removeExtensionData(itemName: String): Boolean {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is null when add extension data, " +
                        "should call setDataSource first.")
                    return false
                }

                val nameBytes: ByteArray = itemName.toByteArray()

                // Adding empty data removes the extension item.
                val removeResult = this@FileExtendedContainer.nativeAddExtensionData(
                    nativePointer,
                    nameBytes,
                    byteArrayOf(),
                    0
                )
                Log.d(TAG, "Remove extension data result $removeResult")

                return removeResult == NATIVE_RESULT_OK
            }
        }

        /**
         * Copy all extension data from another container.
         *
         * @return true if copy success.
         */
        fun copyAllExtensionData(src: FileExtendedContainer): Boolean {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is null when copy AllExtensionData, " +
                        "should call setDataSource first.")
                    return false
                }
                // Copies every extension item from src into this container. A native result of 0
                // is success.
                return this@FileExtendedContainer.nativeCopyAllExtensionData(
                    src.nativePointer,
                    nativePointer
                ).also { result -> Log.d(TAG, "CopyAllExtensionData result $result") } == NATIVE_RESULT_OK
            }
        }

        /**
         * Set tag data
         *
         * @return true if set tag success.
         */
        fun setTag(tagName: String): Boolean {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is null when set tag, should call setDataSource first.")
                    return false
                }
                val nameBytes: ByteArray = tagName.toByteArray()
                val ret = this@FileExtendedContainer.nativeSetTag(nativePointer, nameBytes)
                Log.d(
                    TAG,
                    "Set tag result $ret, nameBytes ${Arrays.toString(nameBytes)}, size ${nameBytes.size}"
                )
                return ret == NATIVE_RESULT_OK
            }
        }

        /**
         * Done of file extend container edit
         *
         * @return true if commit success.
         */
        fun commit(): Boolean {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is null when commit, should call setDataSource first.")
                    return false
                }
                // A result of 0 means the native write session ended successfully.
                val result = this@FileExtendedContainer.nativeEndWrite(nativePointer)
                Log.d(TAG, "End write result $result")
                return result == NATIVE_RESULT_OK
            }
        }
    }

    /**
     * Get original data of extend file.
     *
     * @return original data.
     */
    fun getOriginalData(): ByteArray? {
        lock.read {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is closed when get original data, should call setDataSource first.")
                return null
            }
            return nativeGetOriginalData(nativePointer).also {
                Log.d(TAG, "Get original data success? ${it != null}")
            }
        }
    }

    /**
     * Get original data length of extend file.
     *
     * @return original data length.
     */
    fun getOriginalDataLength(): Int {
        lock.read {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is closed when get original data, should call setDataSource first.")
                return -1
            }
            // The native value is passed through unchanged, and -1 means the container is
            // unavailable.
            return nativeGetOriginalDataLength(nativePointer)
        }
    }

    /**
     * Get tag of extend file.
     *
     * @return tag name.
     */
    fun getTag(): String? {
        lock.read {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is closed when get tag, should call setDataSource first.")
                return null
            }
            return nativeGetTag(nativePointer)?.let {
                // Decodes as UTF-8, matching the encoding used in setTag.
                String(it)
            } ?: run {
                Log.w(TAG, "Tag array is null.")
                return null
            }
        }
    }

    /**
     * Get extension data of extend file
     *
     * @return extension data.
     */
    fun getExtensionData(itemName: String): ByteArray? {
        lock.read {
            // An empty name returns null before the container state is checked.
            if (itemName.isEmpty()) {
                Log.w(TAG, "Extension name is empty, just return empty content.")
                return null
            }
            if (!isAvailable()) {
                Log.e(TAG, "Instance is closed when get extension data, should call setDataSource first.")
                return null
            }
            val nameBytes: ByteArray = itemName.toByteArray()
            return nativeGetExtensionData(nativePointer, nameBytes)
        }
    }

    /**
     * Determined file is extended file or not.
     *
     * @return true if file is extend file, false otherwise.
     */
    fun isExtendFileType(): Boolean {
        lock.read {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is closed when check file type, should call setDataSource first.")
                return false
            }
            return nativeIsExtendFileType(nativePointer)
        }
    }

    private external fun nativeSetDataSource(
        fd: Int,
        fdMode: Int,
        dataSourceMode: Int
    ): Long

    private external fun nativeAddExtensionData(
        nativePointer: Long,
        name: ByteArray,
        data: ByteArray,
        size: Int
    ): Int

    private external fun nativeCopyAllExtensionData(
        s_nativePointer: Long,
        d_nativePointer: Long
    ): Int

    private external fun nativeSetTag(nativePointer: Long, name: ByteArray): Int

    private external fun nativeSetOriginalData(
        nativePointer: Long,
        data: ByteArray,
        size: Int
    ): Int

    private external fun nativeSetOriginalReservedSpace(
        reservedSpace: Int
    ): Int

    private external fun nativeBeginWrite(nativePointer: Long): Int

    private external fun nativeEndWrite(nativePointer: Long): Int

    private external fun nativeGetTag(nativePointer: Long): ByteArray?

    private external fun nativeGetOriginalData(nativePointer: Long): ByteArray?

    private external fun nativeGetOriginalDataLength(nativePointer: Long): Int

    private external fun nativeGetExtensionData(
        nativePointer: Long,
        extensionItemName: ByteArray
    ): ByteArray?

    private external fun nativeIsExtendFileType(nativePointer: Long): Boolean

    private external fun nativeReleaseContainer(nativePointer: Long): Int

    companion object {

        private const val TAG = "FileExtendedContainer"

        /**
         * Marks that no native container is held.
         */
        private const val NATIVE_NULL_POINTER: Long = 0

        private const val NATIVE_RESULT_OK = 0

        private const val NATIVE_RESULT_DEFAULT = -1

        /**
         * The library loads once, when the class is initialized. A failure is only logged, so a
         * later native call throws UnsatisfiedLinkError.
         */
        init {
            runCatching {
                System.loadLibrary("gallery_fileextender")
            }.onFailure {
                Log.e(TAG, "Failed to extract native libraries due to .so file $it")
            }
        }

        /**
         * Erase file extend data with target file path.
         *
         * @return true if erase success false otherwise.
         */
        @JvmStatic
        fun eraseExtensionData(path: String): Boolean {
            // The file is opened read-write because erasing truncates it. use closes the container
            // and the descriptor it opened on every path.
            FileExtendedContainer().use { container: FileExtendedContainer ->
                if (container.setDataSource(path, OpenFileMode.MODE_READ_AND_WRITE)) {
                    return@eraseExtensionData container.eraseExtensionData().also {
                            result -> Log.d(TAG, "Erase data with path success ? $result.")
                    }
                }
            }
            return false
        }

        /**
         * Erase file extend data with target file Uri.
         *
         * @return true if erase success false otherwise.
         */
        @JvmStatic
        fun eraseExtensionData(context: Context, uri: Uri): Boolean {
            // The uri is opened read-write because erasing truncates the file. use closes the
            // container and its internally opened descriptor on every path.
            FileExtendedContainer().use { container: FileExtendedContainer ->
                if (container.setDataSource(context, uri, OpenFileMode.MODE_READ_AND_WRITE)) {
                    return@eraseExtensionData container.eraseExtensionData().also {
                            result -> Log.d(TAG, "Erase data with uri success ? $result.")
                    }
                }
            }
            return false
        }
    }
}
