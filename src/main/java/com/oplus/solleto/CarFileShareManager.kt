package com.oplus.solleto

import android.content.Context
import android.net.Uri
import android.os.SystemClock

import com.torderen.fileshare.CarFileShareSdk
import com.torderen.fileshare.bean.CarDevice
import com.torderen.fileshare.bean.DragFile
import com.torderen.fileshare.bean.DragText
import com.torderen.fileshare.bean.FailReason
import com.torderen.fileshare.bean.TaskInfo
import com.torderen.fileshare.bean.TransmitStatus
import com.torderen.fileshare.listener.CarDeviceCallback
import com.torderen.fileshare.listener.CarFileShareCallback
import com.torderen.fileshare.listener.CarLogger
import com.oplus.solleto.seeding.ConfirmSeedlingCard
import com.oplus.solleto.seeding.SolleToSeedlingManager
import com.oplus.solleto.seeding.SendingSeedlingCard
import com.oplus.solleto.transfer.handler.HandlerManager

import app.share.DeviceIcons
import app.share.Logger2
import app.share.SolletoStatisticsHelper

import app.timeout.DeviceManager
import app.timeout.SolletoDevice

import app.solleto.device.SolletoDeviceHolder

import app.permission.SendDialogKt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.ArrayList

/**
 * 负责与 torderen-fileshare-sdk 交互，管理车机文件分享逻辑
 */
object CarFileShareManager {

    private const val TAG = "CarFileShareManager"
    private const val CAR_DEVICE_KEY = "car_device_ble"

    @Volatile
    private var currentDevice: SolletoDevice? = null
    /**
     * Null means no callback has arrived yet, and readers then ask the SDK instead.
     */
    private var channelAvailable: Boolean? = null
    private var carConnected: Boolean? = null
    private var sendStartTime: Long = 0
    private var sendTypes: String? = null
    private var recStartTime: Long = 0
    private var recTypes: String? = null
    private var totalSize = 0L
    /**
     * Doubles as the expected file count of the current receive task; onDragFile and progress
     * updates overwrite it.
     */
    private var successCount = 1
    /**
     * Starts at -1 so the first update, even at 0%, is never taken as a repeat.
     */
    private var progress: Int = -1
    private var lastProgressTime = 0L
    private var quanoRexFileStatus = TransmitStatus.STATUS_IDLE


    /**
     * SupervisorJob keeps one failed launch from cancelling the others in this scope.
     */
    private val scope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
    private val deviceCallback = object : CarDeviceCallback {
        override fun onCarDeviceChanged(device: CarDevice?) {
            Logger2.d(TAG, "car status: onCarDeviceChanged " + getOrCreateCurrentDevice()?.state)

            // The stored device is refreshed before notifying so DeviceManager gets the new name
            // and icons.
            device?.also {
                updateCarDevice(it, isCarConnected())
            }
            val dev = currentDevice ?: getOrCreateCurrentDevice()
            notifyCarDeviceChanged(dev, isCarConnected(), isChannelAvailable())

        }

        // A disconnect passes a null device, which removes the car entry from DeviceManager.
        override fun onCarConnectStateChanged(connected: Boolean) {
            Logger2.d(TAG, "car status: onCarConnectStateChanged: " + connected)
            carConnected = connected
            val device = if (connected) {
                currentDevice ?: getOrCreateCurrentDevice()
            } else {
                null
            }
            notifyCarDeviceChanged(device, connected, isChannelAvailable())

            if (!connected) {
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE)
                if (ConfirmSeedlingCard.getInstance().isCardShowing) {
                    ConfirmSeedlingCard.getInstance().onCarDisconnected(SolleToApplication.getAppContext())
                } else {
                    SendingSeedlingCard.getInstance().updateDeviceInfoOnDisconnect(getOrCreateCurrentDevice()?.taskId, SolleToApplication.getAppContext())
                }
            }
            // Runs on connect as well as on disconnect, so a fresh connection also starts from
            // IDLE.
            currentDevice?.state = OplusSolletoState.IDLE

        }

        override fun onFileShareAvailable(isAvailable: Boolean) {
            Logger2.d(
                TAG,
                "car status: onFileShareAvailable $isAvailable ${getOrCreateCurrentDevice()?.state}${currentDevice?.state} ${CarFileShareSdk.INSTANCE.getTransmitStatus()}"
            )
            channelAvailable = isAvailable
            val dev = getOrCreateCurrentDevice()
            notifyCarDeviceChanged(dev, isCarConnected(), isAvailable)
        }
    }


    private var fileShareCallback = object : CarFileShareCallback {
        override fun onDragFile(dragFile: DragFile) {
            Logger2.d(TAG, "car sender: onDragFile  $dragFile")
            // The dragged file count seeds successCount, which the receive card later uses as its
            // file count; the type feeds receive statistics.
            successCount = dragFile.fileNum
            recTypes = dragFile.fileType
        }


        override fun onDragText(dragText: DragText) {
            Logger2.d(TAG, "car sender: DragText  $dragText")
        }


        override fun onReceiveTask(
            taskInfo: TaskInfo,
            thumbnail: ByteArray?
        ) {
            Logger2.d(
                TAG,
                "car sender: ReceiveTask $taskInfo, thumbnail size: ${thumbnail?.size}"
            )
        }

        override fun onTransmitFinish(
            isSuccess: Boolean,
            taskId: String,
            receivePaths: MutableList<String>
        ) {
            val dev = currentDevice
            Logger2.d(TAG, "car sender: TransmitFinish $isSuccess, taskId: $taskId, receivePaths: $receivePaths  status ${dev?.state}  ")
            if (isSuccess) {
                // A card already showing is completed at once; otherwise the update waits 1 s, and
                // the device info is written before the complete state.
                if (SendingSeedlingCard.getInstance().isCardShowing(taskId)) {
                    SendingSeedlingCard.getInstance().updateCompleteCard(SolleToApplication.getAppContext(), taskId)
                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, getOrCreateCurrentDevice())
                } else {
                    scope.launch {
                        delay(1000L)
                        SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, getOrCreateCurrentDevice())
                        SendingSeedlingCard.getInstance().updateCompleteCard(SolleToApplication.getAppContext(), taskId)
                    }
                }

                SendDialogKt.dismissDialog()
                reportSendTaskStatistics()
            } else {
                // On failure the reported paths are still passed to the receive handler, and the
                // fail card follows 1 s later.
                HandlerManager.getInstance(SolleToApplication.getAppContext()).handleFileList(
                    "file/*",
                    ArrayList(receivePaths)
                )
                scope.launch { 
                    delay(1000L)
                    ConfirmSeedlingCard.getInstance().updateFailCard(SolleToApplication.getAppContext())
                }
                reportRecTaskStatistics()

            }
        }

        override fun onTransmitInterrupt(
            isSender: Boolean,
            taskId: String,
            reason: FailReason,
            successCount: Int,
            failCount: Int
        ) {

            val successCountTemp = this@CarFileShareManager.successCount
            Logger2.d(TAG, "car sender: Interrupt $isSender, taskId: $taskId, reason: $reason, successCount: $successCount, failCount: $failCount total: $successCountTemp")
            if (isSender) {
               handleTransmitFailure(taskId, reason)
            } else {
                // When no card is showing, the interrupt waits 500 ms and is dropped unless by
                // then the card is showing or ready.
                if (ConfirmSeedlingCard.getInstance().isCardShowing) {
                    recOnTransmit(failCount, successCount, reason)
                } else {
                    scope.launch {
                        delay(500L)
                        if (ConfirmSeedlingCard.getInstance().isCardShowing || ConfirmSeedlingCard.getInstance().isCardReady) {
                            recOnTransmit(
                                failCount,
                                successCount,
                                reason
                            )
                        }
                    }

                }
            }
        }

        override fun onTransmitProgress(
            isSender: Boolean,
            taskId: String,
            currentTransferSize: Long,
            totalFileSize: Long,
            filePosition: Int,
            totalCount: Int
        ) {
            // Percent of bytes done, truncated; for example 3,000,000 of 12,000,000 bytes gives
            // 25. A totalFileSize of 0 gives NaN or Infinity, which toInt turns into 0 or
            // Int.MAX_VALUE.
            val transmitProgress = (currentTransferSize * 1.0f / totalFileSize * 100).toInt()
            carConnected = true
           // Updates that round to the same percent as the last one are dropped, so each percent
           // is handled once, even after carConnected is set above.
           if (progress == transmitProgress) return

            progress = transmitProgress
            Logger2.d(TAG, "car sender: Progress $isSender, taskId: $taskId, progress: $transmitProgress, totalCount: $totalCount filePosition $filePosition size $totalFileSize ")
            this@CarFileShareManager.totalSize = totalFileSize
            if (isSender) {
                var refresh = true
                // Sender cards are redrawn at most once per 300 ms, but 100% is always drawn so
                // the card never stops short of complete.
                if (SystemClock.elapsedRealtime() - lastProgressTime > 300 || transmitProgress == 100) {
                    SendingSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getAppContext(), taskId, progress)
                    lastProgressTime = SystemClock.elapsedRealtime()

                } else {
                    refresh = false
                }
                currentDevice?.also {
                    it.state = OplusSolletoState.TRANSITING
                    it.progress = progress
                }

                if (refresh) {
                    DeviceManager.getInstance().startRefreshTimer()
                }
            } else {

                // successCount holds the file count the receive card was built with; a different
                // totalCount means the card's file count is stale and is rewritten.
                if (this@CarFileShareManager.successCount != totalCount) {
                    getOrCreateCurrentDevice()?.apply {
                        ConfirmSeedlingCard.getInstance().updateNoSpaceCardInfo(name, totalCount, name,"")
                    }
                }
                this@CarFileShareManager.successCount = totalCount

                if ((SystemClock.elapsedRealtime() - lastProgressTime > 300) || transmitProgress == 100) {
                    ConfirmSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getAppContext(), progress)
                    lastProgressTime = SystemClock.elapsedRealtime()
                }

            }


        }

        override fun onTransmitStatusChange(
            isSender: Boolean,
            taskId: String,
            status: TransmitStatus
        ) {
            val mQuanoRexFileStatus = this@CarFileShareManager.quanoRexFileStatus
            val carConnectedFlag = this@CarFileShareManager.carConnected
            Logger2.d(
                TAG,
                "car sender: StatusChange $isSender, taskId: $taskId" +
                        " status $status  mQuanoRexFileStatus $mQuanoRexFileStatus  $carConnectedFlag"
            )

            // Repeated statuses are ignored. Because the field starts as STATUS_IDLE, a first
            // STATUS_IDLE report is ignored too.
            if (status == mQuanoRexFileStatus) return
            // The status is recorded even when currentDevice is null, so that status is not
            // handled again later.
            this@CarFileShareManager.quanoRexFileStatus = status
            val device = currentDevice
            device?.also { solletoDevice ->
                solletoDevice.taskId = taskId
                updateDeviceState(status, solletoDevice, isSender, taskId)
                if (isSender) {

                    // A send started outside startTransmit has no card yet; READY creates one with
                    // a zero file count.
                    if (status == TransmitStatus.STATUS_READY && SendingSeedlingCard.getInstance().getCardInfo(taskId) == null) {
                        initSendingCard(0, 0L, "", solletoDevice.name, solletoDevice, taskId)
                    }

                    DeviceManager.getInstance().startRefreshTimer()
                    scope.launch {
                        SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, solletoDevice)
                    }
                } else {

                    scope.launch {
                        // Only STATUS_TRANSFER_WAIT opens a receive card; any card still showing
                        // is cleared first so the new one starts from a reset state.
                        if (status ==  TransmitStatus.STATUS_TRANSFER_WAIT) {
                            if (ConfirmSeedlingCard.getInstance().isCardShowing) {
                                ConfirmSeedlingCard.getInstance().cleanEndSeedling()
                                Logger2.i(TAG, "ConfirmSeedlingCard cleanEndSeedling")
                            }

                            initConfirmSeedlingCard(successCount, "")

                            // Zeroing the throttle time lets the first progress update of the new
                            // task through at once.
                            lastProgressTime = 0

                        }

                    }

                }


            }
        }
    }

    private val carLogger = object : CarLogger {
        override fun d(tag: String, message: String) {
            Logger2.d(tag, "[carLogger]_$message")
        }

        override fun i(tag: String, message: String) {
            Logger2.i(tag, "[carLogger]_$message")
        }

        override fun w(tag: String, message: String) {
            Logger2.w(tag, "[carLogger]_$message")
        }

        override fun e(tag: String, message: String) {
            Logger2.e(tag, "[carLogger]_$message")
        }

        override fun e(
            tag: String,
            message: String,
            throws: Throwable
        ) {
            Logger2.e(tag, "[carLogger]_$message", throws)
        }

        override fun v(tag: String?, message: String?) {
            Logger2.v(tag, "[carLogger]_$message")
        }

        override fun w(
            tag: String?,
            message: String?,
            tr: Throwable?
        ) {
            Logger2.i(tag, "[carLogger]_$message")
        }
    }

    @JvmStatic
    fun registerCarDeviceChangedListener(source: Int) {
        Logger2.d(TAG, "registerCarDeviceChangedListener $source")
        // Runs on the Default dispatcher; forceNotify reads the SDK state 100 ms after init
        // returns.
        scope.launch {
            CarFileShareSdk.INSTANCE.init(SolleToApplication.getAppContext())
            delay(100L)
            forceNotify()
        }
    }

    @JvmStatic
    fun unRegisterOnlyCarDeviceChangedListener(source: Int) {
        Logger2.d(TAG, "unRegisterOnlyCarDeviceChangedListener  $source")
    }

    /**
     * 车机正在向本机发送文件时返回 true
     */
    @JvmStatic
    fun isCarReceiving(device: SolletoDeviceHolder): Boolean {
        val transmitStatus = CarFileShareSdk.INSTANCE.getTransmitStatus()
        val connected = isCarConnected()
        val sender = CarFileShareSdk.INSTANCE.isSender()
        Logger2.i(TAG, "car status =  $transmitStatus $connected  $sender")
        // deviceType 6 marks the car entry built in getOrCreateCurrentDevice; this is true only
        // while this side is receiving an active transfer over a connected car link.
        return (device as? SolletoDevice)?.extDeviceType == 6 &&
                CarFileShareSdk.INSTANCE.getTransmitStatus() == TransmitStatus.STATUS_TRANSFERRING &&
                isCarConnected() && !CarFileShareSdk.INSTANCE.isSender()
    }

    /**
     * 初始化 SDK
     * @param context 应用上下文
     */
    fun init(context: Context, sharePath: String) {
        // Any Throwable is only logged; if an earlier step throws, callbacks are never registered.
        try {
            Logger2.d(TAG, "CarFileShareManager init")
            CarFileShareSdk.INSTANCE.setCarLogger(carLogger)
            CarFileShareSdk.INSTANCE.init(context)
            CarFileShareSdk.INSTANCE.setStorePath(sharePath)
            registerCallbacks()
        } catch (e: Throwable) {
            Logger2.e(TAG, "init error $e")
        }
    }

    private fun initConfirmSeedlingCard(fileCount: Int, statusDesc: String?) {

        // Nothing is shown when seedling cards are unsupported or no current device exists.
        if (SolleToSeedlingManager.isSeedlingSupported()) {
            getOrCreateCurrentDevice()?.apply {
                val card = ConfirmSeedlingCard.getInstance()
                Logger2.d(TAG, "initConfirmSeedlingCard  ConfirmSeedlingCard.instance ${card.isCardShowing}")

                // Card info is written before the reset and show, so the card opens with the name
                // and file count.
                card.updateNoSpaceCardInfo(name, fileCount, name, statusDesc)

                card.resetCard()
                card.showCard(SolleToApplication.getAppContext(), true)
            }

        }
    }

    private fun forceNotify() {
        val transmitStatus = CarFileShareSdk.INSTANCE.getTransmitStatus()
        val sender = CarFileShareSdk.INSTANCE.isSender()
        Logger2.i(TAG, "forceNotify car status $transmitStatus   $sender")
        // The state survives only while this side is sending and the SDK reports
        // STATUS_TRANSFERRING; in every other case it is reset to IDLE.
        if (!CarFileShareSdk.INSTANCE.isSender() || CarFileShareSdk.INSTANCE.getTransmitStatus() != TransmitStatus.STATUS_TRANSFERRING) {
            currentDevice?.state = OplusSolletoState.IDLE
        }
        notifyCarDeviceChanged(getOrCreateCurrentDevice(), isCarConnected(), isChannelAvailable())
    }

    private fun registerCallbacks() {

        CarFileShareSdk.INSTANCE.registerFileShareCallback(fileShareCallback)
        CarFileShareSdk.INSTANCE.registerDeviceCallback(deviceCallback)

    }

    fun startTransmit(filePathList: MutableList<String>, types: String, targetDirPath: String?) {
        // The start time taken here is measured by reportSendTaskStatistics, and the card is made
        // only when a current device exists.
        val taskId = CarFileShareSdk.INSTANCE.startTransmit(filePathList, targetDirPath)
        sendTypes = types
        sendStartTime = SystemClock.elapsedRealtime()
        currentDevice?.also {
            it.state = OplusSolletoState.READY
            initSendingCard(filePathList.size, 0L, "", it.name, it, taskId)
        }

    }

    fun startTransmitWithUri(filePathList: List<Uri>, types: String, targetDirPath: String?) {
        val taskId = CarFileShareSdk.INSTANCE.startTransmitWithUri(filePathList, targetDirPath)
        sendTypes = types
        sendStartTime = SystemClock.elapsedRealtime()
        currentDevice?.also {
            it.state = OplusSolletoState.READY
            initSendingCard(filePathList.size, 0L, "", it.name, it, taskId)
        }

    }



    private fun notifyCarDeviceChanged(
        device: SolletoDevice?,
        isConnect: Boolean,
        isAvailable: Boolean
    ) {
        Logger2.d(TAG, "onCarDeviceChanged isConnect=$isConnect ,isAvailable=$isAvailable")
        if (isConnect && device != null) {
            DeviceManager.getInstance().addOrUpdateDevice(CAR_DEVICE_KEY, device)
        } else {
            DeviceManager.getInstance().removeRemoteDevice(CAR_DEVICE_KEY)
        }
    }

    /**
     * Does nothing when there is no current device. Otherwise progress is reset to 0 and a refresh
     * is started for every reason.
     */
    private fun handleTransmitFailure(taskId: String, reason: FailReason) {
        currentDevice?.also {
            // Reasons are matched by enum name. An unlisted reason marks the device CANCEL but
            // shows the fail card.
            when (reason.name) {
                "STATUS_CANCEL" -> {
                    it.state = OplusSolletoState.CANCEL
                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId.orEmpty(), it)
                    scope.launch {
                        delay(1000L)
                        SendingSeedlingCard.getInstance().updateCanceledCard(taskId, SolleToApplication.getAppContext())
                    }

                }
                "STATUS_SELF_BUSY" -> {
                    it.state = OplusSolletoState.BUSUY

                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, it)
                    scope.launch {
                        delay(100L)
                        SendingSeedlingCard.getInstance().updateFailCard(SolleToApplication.getAppContext(), taskId)
                    }

                }
                "STATUS_SPACE_NOT_ENOUGH" -> {
                    it.state = OplusSolletoState.TRANSIT_FAILED
                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, it)
                    SendingSeedlingCard.getInstance().updateNoSpaceCard(SolleToApplication.getAppContext(), taskId)
                }
                "STATUS_TRANSFER_FAILED" -> {
                    it.state = OplusSolletoState.TRANSIT_FAILED

                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, it)
                    SendingSeedlingCard.getInstance().updateFailCard(SolleToApplication.getAppContext(), taskId)
                }
                "STATUS_TRANSFER_REJECT" -> {
                    it.state = OplusSolletoState.TRANSIT_REJECT

                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId, it)
                    SendingSeedlingCard.getInstance().updateRefuseCard(taskId, SolleToApplication.getAppContext())
                }

                else -> {
                    it.state = OplusSolletoState.CANCEL

                    SendingSeedlingCard.getInstance().updateDeviceInfo(taskId.orEmpty(), it)
                    SendingSeedlingCard.getInstance().updateFailCard(SolleToApplication.getAppContext(), taskId)
                }
            }
            it.progress = 0


            DeviceManager.getInstance().startRefreshTimer()
        }
    }

    private fun updateDeviceState(
        status: TransmitStatus,
        device: SolletoDevice,
        isSender: Boolean,
        taskId: String?
    ) {
        when (status) {
            TransmitStatus.STATUS_READY -> device.state = OplusSolletoState.READY
            TransmitStatus.STATUS_TRANSFERRING -> {
                device.state = OplusSolletoState.TRANSITING
                if (!isSender) {
                    // Receive duration is measured from the first TRANSFERRING status on the
                    // receiving side.
                    recStartTime = SystemClock.elapsedRealtime()
                }
            }
            TransmitStatus.STATUS_TRANSFER_WAIT -> device.state = OplusSolletoState.TRANSIT_WAIT
            TransmitStatus.STATUS_CANCEL_WAIT -> device.state = OplusSolletoState.CANCEL_WAIT
            TransmitStatus.STATUS_CANCEL -> device.state = OplusSolletoState.CANCEL
            TransmitStatus.STATUS_CANCEL_BY_PEER -> device.state = OplusSolletoState.CANCEL
            TransmitStatus.STATUS_TRANSFER_SUCCESS -> device.state = OplusSolletoState.TRANSIT_SUCCESS
            TransmitStatus.STATUS_TRANSFER_FAILED -> device.state = OplusSolletoState.TRANSIT_FAILED
            TransmitStatus.STATUS_TRANSFER_REJECT -> device.state = OplusSolletoState.TRANSIT_REJECT
            TransmitStatus.STATUS_IDLE -> device.state = OplusSolletoState.IDLE
            TransmitStatus.STATUS_SPACE_NOT_ENOUGH -> device.state = OplusSolletoState.TRANSIT_FAILED
            else -> {

                Logger2.d(TAG, "onTransmitStatusChange it.state: ${device.state}, $quanoRexFileStatus taskId: $taskId")
                device.state = OplusSolletoState.IDLE
            }
        }

        // During TRANSFERRING the refresh timer is started from the progress callback instead, at
        // most once per 300 ms.
        if (status != TransmitStatus.STATUS_TRANSFERRING) {
            DeviceManager.getInstance().startRefreshTimer()
        }
    }



    private fun recOnTransmit(
        failCount: Int,
        successCount: Int,
        reason: FailReason
    ) {
        // The stored count is compared with failed plus succeeded; for example 2 failed and 3
        // succeeded gives 5, and the card is rewritten if it held any other count.
        val mSuccessCount = this.successCount
        val count = failCount + successCount
        if (mSuccessCount != count) {
            this.successCount = count
            getOrCreateCurrentDevice()?.apply {
                ConfirmSeedlingCard.getInstance().updateNoSpaceCardInfo(name, this@CarFileShareManager.successCount, name,"")
            }
        }
        Logger2.d(TAG, "recOnTransmit it.state: ${this.successCount}, $failCount  ${reason.name}")

        // Reasons are matched by enum name; any reason not listed here only updates the count.
        if ("STATUS_SPACE_NOT_ENOUGH" == reason.name) {
            ConfirmSeedlingCard.getInstance().onSpaceNotEnough(SolleToApplication.getAppContext())
        } else if ("STATUS_CANCEL_BY_PEER" == reason.name || "STATUS_CANCEL" == reason.name) {
            // With the count of 5 above and 2 failed, this passes 5 and 3.
            DeviceManager.getInstance().setLocalDeviceRange(
                this.successCount,
                this.successCount - failCount
            )
            ConfirmSeedlingCard.getInstance().onCancelled(SolleToApplication.getAppContext())
        } else if ("STATUS_TRANSFER_REJECT" == reason.name) {
            ConfirmSeedlingCard.getInstance().onTransferRejected(SolleToApplication.getAppContext())
        }

    }

    fun isSender(): Boolean {
        return CarFileShareSdk.INSTANCE.isSender()
    }

    fun getOrCreateCurrentDevice(): SolletoDevice? {
        // A stored device whose deviceType is not 6 is replaced by the SDK's car device; with no
        // car device nothing is stored, so a car that connects later is built with its name and key.
        if (currentDevice == null || currentDevice?.extDeviceType != 6) {

            val device = SolletoDevice()
            CarFileShareSdk.INSTANCE.getCarDevice()?.let {
                device.apply {
                    extDeviceType = 6
                    secondaryName = it.name
                    name = it.name
                    setMaxAccountLevel(200)
                    headIcon = it.iconLight
                    fallbackIcon = it.iconDark
                    bleAdvFlags = 200
                    avatar = DeviceIcons.getDeviceIcon(
                        200,
                        false
                    )
                    sourceType = 11
                    // The same key is used for DeviceManager add and remove calls, so they always
                    // target this one entry.
                    setDeviceId(CAR_DEVICE_KEY)
                    deviceKey = CAR_DEVICE_KEY
                    bleMac = CAR_DEVICE_KEY
                    isSameAccount = true
                }
                currentDevice = device
            }
        } else {
            // An existing car device keeps its avatar, account level and source type; only the
            // name, icons and identity fields are refreshed.
            CarFileShareSdk.INSTANCE.getCarDevice()?.also {
                currentDevice?.also { car ->
                    car.secondaryName = it.name
                    car.headIcon = it.iconLight
                    car.fallbackIcon = it.iconDark
                    car.isSameAccount = true
                    car.setDeviceId(CAR_DEVICE_KEY)
                    car.extDeviceType = 6
                }

            }
        }

        return currentDevice
    }

    private fun initSendingCard(
        fileCount: Int,
        totalSize: Long,
        fileInfo: String,
        firstDeviceName: String?,
        device: SolletoDeviceHolder,
        taskId: String?
    ) {

        if (SolleToSeedlingManager.isSeedlingSupported()) {
            Logger2.d(TAG, "initSendingCard  currentDevice.state = ${device.state} ${device.deviceKey}")
            // A null taskId is stored under an empty key, while startSeedling still gets the null
            // id.
            SendingSeedlingCard.getInstance().saveDataInfo(taskId ?: "",
                SendingSeedlingCard.DataInfo(totalSize.toString(), firstDeviceName, fileInfo, "", null, fileCount, device))

            SendingSeedlingCard.getInstance().startSeedling(SolleToApplication.getAppContext(), false, taskId)
            // Zeroing the throttle time lets the first progress update show on the new card
            // immediately.
            lastProgressTime = 0L
        }
    }

    fun updateCarDevice(carDevice: CarDevice, isConnect: Boolean) {
        if (currentDevice == null) {
            val device = SolletoDevice()
            device.apply {
                extDeviceType = 6
                secondaryName = carDevice.name
                name = carDevice.name
                setMaxAccountLevel(200)
                headIcon = carDevice.iconLight
                fallbackIcon = carDevice.iconDark
                bleAdvFlags = 200
                avatar = DeviceIcons.getDeviceIcon(
                    200,
                    false
                )
                sourceType = 11
                setDeviceId(CAR_DEVICE_KEY)
                deviceKey = CAR_DEVICE_KEY
                bleMac = CAR_DEVICE_KEY
                isSameAccount = true
            }
            currentDevice = device
        } else {
            // Unlike getOrCreateCurrentDevice, an existing device here gets only its name and
            // icons, and its deviceType is left as it is.
            currentDevice?.also { car ->
                car.secondaryName = carDevice.name
                car.headIcon = carDevice.iconLight
                car.fallbackIcon = carDevice.iconDark
            }
        }
        // A connected car always goes back to IDLE here, whatever the transfer state was.
        if (isConnect) {
            currentDevice?.state = OplusSolletoState.IDLE


        }
    }

    fun cancelTransmit(taskId: String? = null) {
        Logger2.i(TAG, "cancelTransmit  taskId  $taskId")
        // With no id, the task id stored on the current device is used; nothing is cancelled if it
        // has none.
        if (taskId == null) {
            val getOrCreateCurrentDevice = getOrCreateCurrentDevice()
            getOrCreateCurrentDevice?.let {

                val deviceTaskId = it.taskId
                if (deviceTaskId != null) {
                    Logger2.i(TAG, "cancelTransmit from taskId  $deviceTaskId")
                    CarFileShareSdk.INSTANCE.cancelTransmit(deviceTaskId)
                }
            }
        } else {
            CarFileShareSdk.INSTANCE.cancelTransmit(taskId)
        }
    }

    /**
     * Null until the SDK reports availability by callback; until then the SDK is queried each
     * time.
     */
    private fun isChannelAvailable(): Boolean {
        return channelAvailable ?: CarFileShareSdk.INSTANCE.isChannelAvailable()
    }

    /**
     * Null until a connect callback or a progress update sets it; until then the SDK is queried
     * each time.
     */
    fun isCarConnected(): Boolean {
        return carConnected ?: CarFileShareSdk.INSTANCE.isCarConnected()
    }

    /**
     * True only after a connect callback with true or a progress update; a null value counts as
     * false.
     */
    fun getPendingDeviceFlag(): Boolean {
        return carConnected == true
    }

    private fun reportSendTaskStatistics() {
        val transferDuration = SystemClock.elapsedRealtime() - sendStartTime
        val parameter = java.util.HashMap<String, String>()
        parameter["solleto_transfer_duration"] = "$transferDuration"
        // totalSize is the total from the most recent progress update, so it stays 0 for a
        // transfer that reported no progress.
        parameter["solleto_send_data_size"] = "$totalSize"
        parameter["solleto_data_type"] = sendTypes ?: ""
        parameter["solleto_peer_device_type"] = "6"
        parameter["solleto_car_receiver_type"] = "1"

        Logger2.d(
            TAG,
            "car Statistics: addSendTaskStatistics transferDuration " +
                    transferDuration + ", mRecTotalSize: " + totalSize + " " +
                    "mSendTypes " + sendTypes
        )
        SolletoStatisticsHelper.reportEvent(
            SolleToApplication.getAppContext(),
            "solleto_send_task_detail",
            parameter
        )
    }

    private fun reportRecTaskStatistics() {
        val transferDuration = SystemClock.elapsedRealtime() - recStartTime
        val parameter = java.util.HashMap<String, String>()
        parameter["solleto_transfer_duration"] = "$transferDuration"
        parameter["solleto_send_data_size"] = "$totalSize"
        parameter["solleto_data_type"] = recTypes ?: ""
        parameter["solleto_peer_device_type"] = "6"
        // Receive events use the same event name as send events; the receiver type "2" tells them
        // apart from the "1" used for sends.
        parameter["solleto_car_receiver_type"] = "2"
        Logger2.d(
            TAG,
            "car Statistics: addRecTaskStatistics transferDuration " +
                    transferDuration + ", mRecTotalSize: " + totalSize + " " +
                    "mRecTypes " + recTypes + " "
        )
        SolletoStatisticsHelper.reportEvent(
            SolleToApplication.getAppContext(),
            "solleto_send_task_detail",
            parameter
        )
    }

    fun deInit() {
        CarFileShareSdk.INSTANCE.deInit()
    }
}
