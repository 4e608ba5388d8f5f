package app.accessory

import app.share.DeviceUtil
import app.share.OSdkUtils
import app.share.P2PStatusManager
import app.task2.TransferTask
import com.oplus.solleto.SolleToApplication
import app.timeout.SolletoDevice
import kotlinx.coroutines.CompletableDeferred
import sendtask.AccessoryType

/**
 * Acts on the occupied status. Only statuses other than 3 and 4 start the accessory task.
 */
class OccupiedStatusHandler(
    private val result: CompletableDeferred<Boolean>?,
    private val type: AccessoryType,
    private val task: TransferTask?,
    private val manager: TransferAccessoryManager
) : P2PStatusManager.ResultCallback {
    override fun onResult(status: Int) {
        // Status 4 cancels the task, status 3 only releases the waiting caller.
        if (status == 4 || status == 3) {
            if (status == 4) {
                task?.cancel()
            } else {
                result?.complete(true)
            }
        } else {
            // The caller is released before the accessory task starts.
            result?.complete(true)
            // NFC P2P starts nothing unless the device is an SolletoDeviceExt. It needs device
            // support and a free 5 GHz band for concurrency. 2.4 GHz P2P never uses it, and other
            // types always do.
            if (type == AccessoryType.NFC_P2P) {
                val device = task?.getDevice()
                if (device is SolletoDevice) {
                    val useConcurrent = DeviceUtil.canUseConcurrent(device) &&
                        OSdkUtils.is5GBandAvailable(
                            SolleToApplication.getAppContext()
                        )
                    manager.startAccessoryTask(task, useConcurrent)
                }
            } else if (type == AccessoryType.FREQ_24_P2P) {
                manager.startAccessoryTask(task, false)
            } else {
                manager.startAccessoryTask(task, true)
            }
        }
    }
}
