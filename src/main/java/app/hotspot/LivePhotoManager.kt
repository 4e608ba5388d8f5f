package app.hotspot

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.BaseBundle
import app.livephoto.LivePhotoUtil
import app.share.ContentUtils
import app.share.OLiveUtil
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.fileToPushInfo
import app.share.toPushInfo
import app.share.toTransferData
import app.task.TaskManager
import app.task2.TransferTask
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.task.Data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import media.metadata.MetadataReaderFactory
import olive.OLiveGenerator
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.math.max

class LivePhotoManager {

    companion object {
        private const val TAG = "OLiveManager"
        private const val START_TRACK = "oliveTrack"
        private val threadPolicy = ThreadPolicy()
        private class ThreadPolicy {
            // Adaptive strategy: prioritize concurrency on high-memory devices, limit parallelism on low-memory devices
            private fun computeThreadCount(): Int {
                val totalMemory = OLiveUtil.totalMemory
                // 8 GiB is 8 × 1024³ = 8,589,934,592 bytes. At or below that, 2 threads are used.
                // Above it, the CPU count is used, capped at 8, so 12 cores give 8 threads.
                val low = totalMemory <= 8L * 1024L * 1024L * 1024L
                return if (low) 2 else Runtime.getRuntime().availableProcessors().coerceAtMost(8)
            }

            companion object {
                fun threadCountOf(policy: ThreadPolicy) = policy.computeThreadCount()
            }
        }
    }

    // Paths of packed files waiting for a media scan
    private val refreshedUris: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    // Uris of packed Live Photo files after the media scan
    private val olivePacketFiles: CopyOnWriteArrayList<Uri> = CopyOnWriteArrayList()

    // Ensure filePath does not conflict
    private val filePaths = CopyOnWriteArrayList<String>()

    // Received files
    private val receivedUris: CopyOnWriteArrayList<Uri> = CopyOnWriteArrayList()

    // Guards the media scan callback
    private val lock = Any()

    private val tempFiles = CopyOnWriteArrayList<File>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The pool size is fixed once per manager instance. Receive unpacking and send export share
     * this pool.
     */
    private val dispatcher = Executors.newFixedThreadPool(ThreadPolicy.threadCountOf(threadPolicy)).asCoroutineDispatcher()
    private val sendJobs = CopyOnWriteArrayList<Job>()
    private var exportJob: Job? = null
    private val receiveReports = ConcurrentLinkedDeque<OLiveReportWrapper>()
    private val sendReports = ConcurrentLinkedDeque<OLiveReportWrapper>()

    /**
     * Receive .olv file: unpack, pack and return the packed file.
     */
    private fun handleReceiveOLive(oliveFile: File): File? {
        SolleToLog.d(TAG, "handleReceiveOLive, file=${oliveFile.absolutePath}")
        if (oliveFile.exists()) {
            var imgFile: File? = null
            var videoFile: File? = null
            var hdrFile: File? = null

            val oliveCache = OLiveUtil.cacheDirectory
            // A fresh UUID directory per archive keeps parallel unpacks from mixing files.
            val destFile = File(oliveCache, UUID.randomUUID().toString())
            val result = OLiveUtil.decompressZip(oliveFile, destFile)
            if (result) {
                val files = destFile.listFiles()
                if (files == null) {
                    // 3: decompress error
                    SolleToLog.d(TAG, "$START_TRACK, handleReceiveOLive, destFile is null")
                    addReceiveReportEntry(fileToPushInfo(oliveFile, true, "3"))
                    return null
                }
                // Exactly three entries means the archive holds a gain map. With two entries,
                // every image file is treated as the main image.
                val isExistHdr = (files.size == 3)
                for (file in files) {
                    SolleToLog.d(TAG, "handleReceiveOLive, file=$file")
                    if (OLiveUtil.isImageFile(file)) {
                        // With a gain map present, any image that is not the gain map becomes the
                        // main image. If there are several, the last one listed wins.
                        if (isExistHdr && OLiveUtil.isGainmapFile(file)) hdrFile = file else imgFile = file
                    }
                    if (OLiveUtil.isVideoFile(file)) videoFile = file
                }
                if (imgFile != null && videoFile != null) {
                    val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    var fileName = imgFile.nameWithoutExtension
                    // Produces "<image name>-<yyyyMMddHHmmss>.jpg". The extension is always .jpg
                    // because the packer writes JPEG.
                    fileName = format.format(Date(System.currentTimeMillis())).let {"$fileName-$it.jpg"}
                    // nextAvailableFile is synchronized and reserves the name in filePaths. Packs
                    // running in parallel on the dispatcher therefore get distinct names even
                    // before any file exists on disk.
                    val newTarget = nextAvailableFile(OLiveUtil.olivePath + File.separator + fileName)
                    SolleToLog.d(TAG, "handleReceiveOLive, packet target=${newTarget.absolutePath}")
                    val packetResult = packOLive(newTarget, imgFile, videoFile, hdrFile)
                    if (packetResult.isSuccess) {
                        val target = packetResult.getOrNull()
                        val dataVolume = imgFile.length() + videoFile.length() + (hdrFile?.length() ?: 0)
                        SolleToLog.d(TAG, "handleReceiveOLive, totalSize=$dataVolume, imgSize=${imgFile.length()}, videoSize=${videoFile.length()}, hdrSize=${hdrFile?.length() ?: 0L}")
                        // 1: success
                        addReceiveReportEntry(fileToPushInfo(oliveFile, true, "1"))
                    }
                    // A Result is either success or failure, so exactly one report entry (1 or 5)
                    // is added per pack.
                    if (packetResult.exceptionOrNull() != null) {
                        // 5: packing error
                        addReceiveReportEntry(fileToPushInfo(oliveFile, true, "5"))
                    }
                    // Null when packing failed.
                    return packetResult.getOrNull()
                } else {
                    // 3: decompress error
                    SolleToLog.e(TAG, "$START_TRACK, handleReceiveOLive, decompress fail, img or video is null")
                    addReceiveReportEntry(fileToPushInfo(oliveFile, true, "3"))
                }
            } else {
                // 3: decompress error
                SolleToLog.e(TAG, "$START_TRACK, handleReceiveOLive, decompress fail")
                addReceiveReportEntry(fileToPushInfo(oliveFile, true, "3"))
            }
        }
        return null
    }

    /**
     * Send flow entry: export Live Photo to .olv temp zip.
     */
    fun handleSendOLive(iosData: Data, iosTask: TransferTask?): Data {
        val oliveCache = OLiveUtil.cacheDirectory
        val cacheDir = oliveCache.absolutePath

        val contentResolver = SolleToApplication.getAppContext().contentResolver
        val uri = iosData.uri
        var fileName = OLiveUtil.getFileName(contentResolver, uri)
        if (fileName != null) {
            fileName = OLiveUtil.getFileExtension(fileName)
        }
        if(fileName == null) {
            fileName = UUID.randomUUID().toString()
        }
        val srcUri = iosData.uri
        val dir = UUID.randomUUID().toString()
        // A fresh UUID directory per send keeps exports of parallel items apart.
        val srcFile = File(cacheDir, dir)
        if(!srcFile.exists()) {
            srcFile.mkdirs()
        }

        val export: BaseBundle? = try {
            val metadata = MetadataReaderFactory.fromUri(SolleToApplication.getAppContext(), iosData.uri)
            metadata.read(
                SolleToApplication.getAppContext(),
                srcUri,
                srcFile.absolutePath,
                fileName,
                fileName
            )
        } catch (e: Throwable) {
            SolleToLog.e(TAG, "handleSendOLive err=${e.localizedMessage}")
            null
        }
        val exportCode = export?.getInt("export_code", 0)
        // A missing export_code reads as 0. Only code 1 continues.
        if (exportCode != 1 || export == null) {
            SolleToLog.e(TAG, "$START_TRACK, handleSendOLive fail, export[$exportCode]")
            // 2: export failed
            val pushInfo = toPushInfo(iosData, true, "2")
            addSendReportEntry(pushInfo)
            return iosData
        }
        val imgPath = export.getString("export_image", null)
        val videoPath = export.getString("export_video", null)
        // A missing task or session falls back to 10303, which includes the gain map.
        val peerPlatform = iosTask?.session?.peerPlatform ?: 10303
        // gain map is exported only for peers at 10303 or later
        val gainmapPath = if (peerPlatform >= 10303) {
            export.getString("export_gainmap", null)
        } else {
            null
        }
        SolleToLog.i(TAG, "$START_TRACK, handleSendOLive, export success img=$imgPath, video=$videoPath, gainmapPath=$gainmapPath")

        if (imgPath == null || videoPath == null) {
            SolleToLog.e(TAG, "$START_TRACK, handleSendOLive fail, export[$exportCode] img or video is null")
            // 2: export failed
            val pushInfo = toPushInfo(iosData, true, "2")
            addSendReportEntry(pushInfo)
            return iosData
        }

        // Pack img + video + hdr into an olv zip
        val uuid = UUID.randomUUID()
        val newName = uuid.toString() + OLiveUtil.oliveZipSuffix
        val oliveFilePath = File(cacheDir, newName).absolutePath
        val compressFile = File(oliveFilePath)
        val imgFile = File(imgPath)
        val videoFile = File(videoPath)
        val gainmapFile = gainmapPath?.let { File(it) }
        if (imgFile.exists() && videoFile.exists()) {
            // The gain map is zipped only if it exists and is non-empty. Otherwise a two-file zip
            // is built.
            val compressResult = if (gainmapFile != null && gainmapFile.exists() && gainmapFile.length() > 0L) {
                OLiveUtil.compressFiles(compressFile, imgFile, videoFile, gainmapFile)
            } else {
                OLiveUtil.compressFiles(compressFile, imgFile, videoFile)
            }
            // Built before the check so it can be logged on failure too. On compress failure
            // execution falls through and the original data is sent.
            val targetData = compressFile.toTransferData()
            if (!compressResult) {
                SolleToLog.e(TAG, "$START_TRACK, compress fail: $targetData")
                // 3: compress error
                val pushInfo = toPushInfo(targetData, true, "3")
                addSendReportEntry(pushInfo)
            } else {
                SolleToLog.i(TAG, "$START_TRACK, compress success: $targetData")
                // 1: success
                val pushInfo = toPushInfo(targetData, true, "1")
                addSendReportEntry(pushInfo)
                return targetData
            }
        } else {
            SolleToLog.e(TAG, "$START_TRACK, handleSendOLive fail, img or video not exist")
            // 2: export failed
            val pushInfo = toPushInfo(iosData, true, "2")
            addSendReportEntry(pushInfo)
            return iosData
        }

        return iosData
    }

    /**
     * Whether list contains Live Photo.
     */
    fun hasOLivePhoto(dataList: List<Data>): Boolean {
        for (data in dataList) {
            // Items without a dataUri are never treated as Live Photos.
            if (data.uri != null && isOLivePhotoUri(data.uri)) {
                return true
            }
        }
        return false
    }

    /**
     * Pack image/video/hdr into Live Photo JPEG.
     */
    private fun packOLive(target: File, imgFile: File, videoFile: File, hdrFile: File?): Result<File> {
        return runCatching {
            SolleToLog.d(TAG, "olivePacket, imgFile=$imgFile, videoFile=$videoFile, hdrFile=$hdrFile target=$target")
            OLiveUtil.ensureParentDirs(target)

            val packResult = if (hdrFile == null) {
                // image and video only
                val packer = OLiveGenerator.forFormat("jpeg")
                packer.generate(
                    SolleToApplication.getAppContext(),
                    imgFile.absolutePath,
                    videoFile.absolutePath,
                    target.absolutePath
                )
            } else {
                // image, HDR gain map and video
                val packer = OLiveGenerator.forFormat("jpeg")
                packer.generateWithGainmap(
                    SolleToApplication.getAppContext(),
                    imgFile.absolutePath,
                    hdrFile.absolutePath,
                    videoFile.absolutePath,
                    target.absolutePath
                )
            }

            // Any code other than 1 becomes a failed Result through runCatching.
            if (packResult != 1) {
                SolleToLog.e(TAG, "$START_TRACK, olivePacket failed, code: $packResult")
                throw NullPointerException("generate fail: code=$packResult")
            }

            SolleToLog.i(TAG, "$START_TRACK, olivePacket success, file=$target")

            target
        }.onFailure { e ->
            SolleToLog.e(TAG, "olivePacket $e")
        }
    }

    /**
     * Waits until a packed path exists for every pending uri.
     */
    private suspend fun waitForPacketComplete(pendingRefresh: List<Uri>): Boolean {
        if (pendingRefresh.isEmpty()) {
            SolleToLog.d(TAG, "olivePacketComplete pendingRefresh is empty")
            return false
        }

        val timeoutMs = 300L
        var checkCount = 0

        // Compares counts, not identities. A received zip whose packing fails never adds a path,
        // so the loop then ends only through the caller's withTimeout.
        while (refreshedUris.size < pendingRefresh.size) {
            checkCount++
            SolleToLog.d(TAG, "refreshPendingUri retry=$checkCount, [${pendingRefresh.size} => ${refreshedUris.size}]")
            delay(timeoutMs)
        }

        return true
    }

    /**
     * Dynamic timeout to avoid hardcoding.
     */
    private fun computeWaitTimeout(listSize: Int): Long {
        // listSize * 2 seconds, at least 10 seconds
        return max(listSize * 2000L, 10000L)
    }

    /**
     * Dynamic refresh timeout.
     */
    private fun computeRefreshDelay(listSize: Int): Long {
        // 50ms per item, at least 1 second
        return max(listSize * 50L, 1000L)
    }

    /**
     * Entry on first receive of a new session.
     */
    fun resetReceive() {
        // reset local cached data
        filePaths.clear()
        receivedUris.clear()
        olivePacketFiles.clear()
        refreshedUris.clear()
        // Starts a new receive report, which replaces any unfinished one.
        beginReceiveReport()
    }

    fun addReceivedUri(uri: Uri?): Uri? {
        val addUri = handleReceiveFile(uri)
        if (addUri != null) {
            receivedUris.add(addUri)
        }
        return addUri
    }

    /**
     * Receive finish: wait for packing, scan the packed files, then clean up.
     */
    fun receiveFinish(status: String): Boolean {

        SolleToLog.d(TAG, "receiveFinish, status=$status")
        if (receivedUris.isNotEmpty()) {
            // Blocks the calling thread for up to the wait timeout plus the refresh delay.
            runBlocking {
                try {
                    // Dynamic timeout to avoid hardcoding
                    val timeout = computeWaitTimeout(receivedUris.size)
                    // The timeout covers only the packing wait. On timeout the media scan below is
                    // skipped, but the finally block still clears state and sends the report.
                    withTimeout(timeout) {
                        waitForPacketComplete(receivedUris)
                        SolleToLog.d(TAG, "receiveFinish packet success!")
                    }

                    // wait for media library
                    if (refreshedUris.isEmpty()) {
                        SolleToLog.d(TAG, "olivePacketFile is empty")
                    } else {
                        val delay = computeRefreshDelay(refreshedUris.size)
                        val refresh = refreshOLiveUris(delay)
                        refresh.forEach { uri -> SolleToLog.d(TAG, "receiveFinish[${refresh.size}], refresh=$uri") }
                        // olivePacketFiles is not cleared in the finally block, so
                        // listOlivePacketFiles still returns these Uris after receiveFinish.
                        // resetReceive clears them.
                        olivePacketFiles.addAll(refresh)
                    }
                } catch (e: TimeoutCancellationException) {
                    SolleToLog.e(TAG, "receiveFinish timeout!!!")
                } finally {
                    filePaths.clear()
                    receivedUris.clear()
                    refreshedUris.clear()
                    OLiveUtil.clearCache()
                    tempFiles.forEach { it.delete() }
                    finishReceiverReport(status)
                }
            }
            // Returns true whenever there were received uris, even if the wait timed out.
            return true
        } else {
            return false
        }
    }

    private fun beginReceiveReport() {
        SolleToLog.d(TAG, "receiveReportBegin")
        receiveReports.clear()
        val eventId = UUID.randomUUID().toString()
        val target = "2"
        val type = "6"
        val wrapper = OLiveReportWrapper(
            eventId,
            target,
            type,
            CopyOnWriteArrayList<OLiveReportBean>()
        )
        receiveReports.add(wrapper)
    }

    private fun finishReceiverReport(status: String) {
        // pollLast removes the report, so a second finish call sends nothing.
        val report = receiveReports.pollLast()
        if (report != null) {
            report.status = status
            val reportMap = HashMap<String, String>()
            reportMap["transfer_type"] = report.type
            reportMap["transfer_status"] = report.status
            reportMap["transfer_result"] = com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(report.data)
            for ((key, value) in reportMap) {
                SolleToLog.d(TAG, "receiverReportFinish, [$key,${value}]")
            }
            SolletoStatisticsHelper.reportLivePhotoEvent(SolleToApplication.getAppContext(), "event_transfer_livephoto", reportMap)
        }
    }

    private suspend fun refreshOLiveUris(timeOut: Long): List<Uri> {
        return withTimeout(timeOut) {
            suspendCancellableCoroutine { cont ->
                val list = CopyOnWriteArrayList<Uri>()
                val resumed = AtomicBoolean(false)
                // Scans a snapshot of the paths taken before the scan starts.
                val paths = refreshedUris.toTypedArray()
                SolleToLog.d(TAG, "refreshOLiveUri, refresh=${paths.contentToString()}")
                try {
                    MediaScannerConnection.scanFile(
                        SolleToApplication.getAppContext(),
                        paths,
                        null
                    ) { scanPath, scanUri ->
                        synchronized(lock) {
                            SolleToLog.d(TAG, "refreshOLiveUri, scanFile[${list.size}] scanUri=$scanUri, path=$scanPath")
                            if (scanUri != null) {
                                list.add(scanUri)
                            }
                            // Resumes only once the number of scanned Uris reaches the number of
                            // pending paths. A path whose scan returns a null Uri is not counted,
                            // so in that case this never fires and only the caller's timeout ends
                            // the wait. The AtomicBoolean stops a second resume, which would throw
                            // IllegalStateException.
                            if (list.size >= refreshedUris.size && resumed.compareAndSet(false, true)) {
                                cont.resume(list)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    SolleToLog.e(TAG, e.toString())
                    // If scanFile throws, resume with whatever was collected, which may be empty.
                    if (resumed.compareAndSet(false, true)) {
                        cont.resume(list)
                    }
                }
            }
        }
    }

    /**
     * Safely checks whether the uri is a Live Photo; returns false on error.
     */
    private fun isOLivePhotoUri(uri: Uri): Boolean {
        val result = runCatching {
            LivePhotoUtil.canDecodeImage(SolleToApplication.getAppContext(), uri)
        }
        result.onFailure { err ->
            SolleToLog.e(TAG, "safeIsOLivePhoto exception: uri=$uri, $err")
        }
        // Any exception from the check counts as "not a Live Photo".
        return result.getOrDefault(false)
    }

    /**
     * Start send: preprocess Live Photos into olv packets.
     */
    fun startSend(task: TransferTask?,
                  dataList: List<Data>, exportListener: ExportListener) {
        val sourceTask = task
        // Works on a copy of the caller's list. targetDataList starts with the originals, so any
        // slot not replaced by an export still holds its source data.
        val sourceDataList = dataList.toList()
        val dataRef = sourceDataList
        val targetDataList = CopyOnWriteArrayList<Data>(dataRef)
        // Without gain-map support, the list is passed on unchanged and no send report is started.
        if (OLiveUtil.isGainmapUnsupported) {
            SolleToLog.d(TAG, "$START_TRACK, sendBegin, skipOLive[true," +
                    "${!OLiveUtil.isGainmapUnsupported}]")
            exportListener.onExported(targetDataList)
            return
        }
        var exportFlag = false
        beginSendReport()
        try {
            sendJobs.clear()
            exportJob = scope.launch {
                sourceDataList.forEachIndexed { index, srcData ->
                    val pathListener = scope.launch(dispatcher) {
                        // handleSendOLive works on a copy, while the non-Live branch passes
                        // srcData through as is.
                        val sourceData = srcData.copy()
                        SolleToLog.d(TAG, "sendBegin: sourceData=$sourceData")
                        // Live Photo export
                        if (srcData.uri != null && isOLivePhotoUri(srcData.uri)) {
                            val oliveFile = handleSendOLive(sourceData, sourceTask)
                            targetDataList[index] = oliveFile
                            if (!exportFlag) {
                                exportFlag = true
                            }
                        } else {
                            targetDataList[index] = srcData
                            val pushInfo = toPushInfo(srcData, false)
                            addSendReportEntry(pushInfo)
                        }
                    }
                    sendJobs.add(pathListener)
                }
                // join returns for cancelled jobs too.
                sendJobs.forEach { it.join() }
                SolleToLog.d(TAG, "sendBegin, job active=$isActive")
                // After cancelExport this scope job is no longer active, so the listener is not
                // called for a cancelled export.
                if (isActive) {
                    exportListener.onExported(targetDataList)
                }
            }
        } catch (e: InterruptedException) {
            SolleToLog.e(TAG, "sendBegin, e=${e.localizedMessage}")
            exportListener.onExported(targetDataList)
        }
    }


    /**
     * Listener when Live Photos finish exporting .olv files.
     */
    interface ExportListener {
        fun onExported(dataList: MutableList<Data>)
    }

    /**
     * Finish send: clean up export files.
     */
    fun finishSend(status: String) {
        finishSendReport(status)
        // clear cache
        if (TaskManager.instance.countIosTasks() <= 1) {
            OLiveUtil.clearCache()
        }
    }

    private fun beginSendReport() {
        SolleToLog.d(TAG, "sendReportBegin")
        sendReports.clear()
        val eventId = UUID.randomUUID().toString()
        val target = "1"
        val type = "6"
        val wrapper = OLiveReportWrapper(
            eventId,
            target,
            type,
            CopyOnWriteArrayList<OLiveReportBean>()
        )
        sendReports.add(wrapper)
    }

    private fun finishSendReport(status: String) {
        val report = sendReports.pollLast()
        if (report != null) {
            report.status = status
            val reportMap = HashMap<String, String>()
            reportMap["transfer_type"] = report.type
            reportMap["transfer_status"] = report.status
            reportMap["transfer_result"] = com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(report.data)
            for ((key, value) in reportMap) {
                SolleToLog.d(TAG, "senderReportFinish, [$key,${value}]")
            }
            SolletoStatisticsHelper.reportLivePhotoEvent(SolleToApplication.getAppContext(), "event_transfer_livephoto", reportMap)
        }
    }

    private fun addSendReportEntry(bean: OLiveReportBean) {
        // Entries added before beginSendReport, or after finishSendReport, are dropped.
        sendReports.peekLast()?.data?.add(bean)
    }

    private fun addReceiveReportEntry(bean: OLiveReportBean) {
        receiveReports.peekLast()?.data?.add(bean)
    }

    /**
     * handle receive file
     */
    private fun handleReceiveFile(uri: Uri?): Uri? {
        if (uri == null) return null
        if (OLiveUtil.isGainmapUnsupported) {
            SolleToLog.d(TAG, "$START_TRACK, handleReceiveFile, skipOLive[true," +
                    "${!OLiveUtil.isGainmapUnsupported}]")
            return null
        }
        val context = SolleToApplication.getAppContext()
        ContentUtils.getRealPathFromUri(context, uri)?.let { path ->
            val sourceData = File(path)
            SolleToLog.d(TAG, "handleReceiveFile: sourceData=$sourceData")
            if (OLiveUtil.isIosZipFile(sourceData)) {
                // Packing runs in the background and the uri is returned at once. receiveFinish
                // later waits for the packed paths by count.
                scope.launch(dispatcher) {
                    val oliveFile = handleReceiveOLive(sourceData)
                    oliveFile?.let {
                        val oliveUri = it.absolutePath
                        if (oliveUri != null) {
                            refreshedUris.add(oliveUri)
                        }
                    }
                    // The source zip is queued for deletion whether packing succeeded or not.
                    // receiveFinish deletes it.
                    tempFiles.add(sourceData)
                }
                // Only iOS zip uris are returned and so tracked in receivedUris. Other files get a
                // non-Live report entry and return null.
                return uri
            } else {
                val pushInfo = fileToPushInfo(sourceData, false)
                addReceiveReportEntry(pushInfo)
            }
        }
        return null
    }

    /**
     * Cancel the export jobs.
     */
    fun cancelExport() {
        SolleToLog.d(TAG, "cancelExportJob")
        exportJob?.cancel()
        sendJobs.forEach { (it.cancel()) }
    }

    fun listOlivePacketFiles(): List<Uri> {
        return olivePacketFiles
    }

    /**
     * Find a free filename, renaming to name(1), name(2) when taken.
     */
    @Synchronized
    private fun nextAvailableFile(baseName: String): File {
        var index = 0
        var candidateName = baseName
        // A name is taken if it exists on disk or was already handed out since the last reset.
        while (File(candidateName).exists() || filePaths.contains(candidateName)) {
            index += 1
            // For example, "a.jpg" becomes "a(1).jpg", then "a(2).jpg". The suffix is always built
            // from the original base name.
            candidateName = baseName.substringBeforeLast(".") + "($index)." + baseName.substringAfterLast(".", "")
        }
        filePaths.add(candidateName)
        return File(candidateName)
    }
}
