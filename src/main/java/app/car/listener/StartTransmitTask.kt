package app.car.listener

import state.CarShareState

import android.net.Uri
import app.files.AppContextHolder
import app.share.Logger2
import app.share3.ShareFileManager
import com.torderen.extrachannel.bean.Device
import com.torderen.fileshare.CarFileShareSdk
import com.torderen.fileshare.bean.TaskInfo
import com.lorvalix.databus.proto.ShareProto
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object StartTransmitTask {
    suspend fun run(
        filePathList: List<String>?,
        taskId: String,
        fileUriList: List<Uri>?,
        callerAppType: Int,
        fromPackageName: String?
    ) {
        // Check and set run under one lock, so two concurrent calls cannot both start sending.
        (CarFileShareSdk.mutexLazy.value as Mutex).withLock {
            if (CarShareState.isTransmitting()) {
                Logger2.warn("CarFileShareSdk", "startTransmitInner current transmitting, do not send new file, status: ${CarShareState.currentStatus()}")
                // A rejected call reports 13 and leaves the running transfer's state untouched.
                CarShareState.notifyResult(true, taskId, 13, 0, callerAppType)
                return
            }

            Logger2.info("CarFileShareSdk", "startTransmitInner taskId: $taskId, filePathList size: ${filePathList?.size}, fileUriList size: ${fileUriList?.size}, fromPackageName: $fromPackageName")

            CarShareState.setSending(true)
            CarShareState.updateStatus(2, taskId)
        }
        // Task building runs outside the lock.
        val device: Device? = CarFileShareSdk.getDevice()
        // With no device, the id comes from DeviceIdProvider.
        val localDeviceId = device?.getLocalId() ?: DeviceIdProvider.getDeviceId(AppContextHolder.getContext())
        // Paths win when both lists are given.
        val taskInfo: TaskInfo? = when {
            filePathList != null -> ShareFileManager.createTaskInfoFromPaths(taskId, filePathList, localDeviceId)
            fileUriList != null -> ShareFileManager.createTaskInfoFromUris(taskId, fileUriList, localDeviceId)
            else -> {
                null
            }
        }
        // Neither list given, or a failed build, reports 9 and nothing is submitted.
        if (taskInfo == null) {
            Logger2.warn("CarFileShareSdk", "startTransmitInner taskInfo is null")
            CarShareState.setSending(false)
            CarShareState.notifyResult(true, taskId, 9, 0, callerAppType)
            return
        }
        TaskManager.submit(taskInfo)
        CarFileShareSdk.fileShareChannelManager.sendCheckStatus(ShareProto.Step.PREPARE, taskId)
    }
}
