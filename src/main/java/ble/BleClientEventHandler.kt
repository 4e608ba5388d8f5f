package ble

import android.text.TextUtils
import android.widget.Toast
import app.memory.PrefixedLogger
import app.solleto.task.PreventBleDisturbTask
import app.solleto.task.TransferTask
import app.share.DeviceUtil
import app.share.FormatUtils
import app.share.OSdkUtils
import app.share.TaskExecutor
import app.task2.TaskCallback
import app.timeout.DeviceManager
import ble.advertise.SolleToApi
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.StringResources
import app.timeout.SolletoDevice as SolletoDeviceExt
import com.oplus.solleto.nfc.NfcAgentClient
import com.oplus.solleto.seeding.SendingSeedlingCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Event handler class for BLE client, implementing BLE callback interface
class BleClientEventHandler(
    private val mTask: TransferTask,
    val coroutineScope: CoroutineScope,
    private val mSendTaskProxy: TaskCallback,
    val bleConnection: SolleToApi?,  // BLE client connection instance
    val nfcHelper: NfcAgentClient?
) : SolleToApi.SolleToCallback {
    /**
     * Set only from the receipt's fourth field in onError; stays false when the receipt has fewer
     * fields.
     */
    private var supportRandomPort: Boolean = false
    private val taskId: String = mTask.taskId
    private val logger: PrefixedLogger = PrefixedLogger(taskId, "BleClientEventHandler")

    companion object {
        private const val EVENT_SENDER_USER_CONFIRM_ACCEPT = "ok"
        private const val EVENT_SENDER_USER_CONFIRM_REJECT = "no"
        private const val EVENT_SENDER_USER_CONFIRM_CANCEL = "cancel"
        private const val EVENT_SENDER_USER_CONFIRM_TIMEOUT = "time"
        private const val EVENT_SENDER_USER_CONFIRM_BLUETOOTH_OFF = "off"

        private const val TRANS_STATUS_DISCOVERED_SERVICES = 120
        private const val TRANS_STATUS_BUSY = 130
        private const val TRANS_STATUS_NO_REPLAY = 132
        private const val TRANS_STATUS_REJECTED = 133
        private const val TRANS_STATUS_DIALOG_TIMEOUT = 134
        private const val TRANS_STATUS_BLE_OFF = 135

        private const val FORCE_SEND_COMMON_CMD = 0
        private const val FORCE_SEND_BLE_ACK_CMD = 1

        // Status value from onDataReceived that means the peer is in another P2P share.
        private const val ANOTHER_SHARE_P2P = -1

        // Separator of the fields in the receipt data
        private const val SPLIC_CAHR = "&"
    }

    /**
     * Always returns false; the state is only logged.
     */
    override fun handleCode(state: Int): Boolean {
        logger.debug("ble connection state change : $state")
        return false
    }

    /**
     * Every result is passed to setTitle first; a string not listed below changes no task state,
     * and "ok" only logs.
     */
    override fun onDeviceFound(result: String) {
        coroutineScope.launch {
            logger.debug("onBleAckResult: BleAckResult = $result")
            mSendTaskProxy.setTitle(result)
            when (result) {
                EVENT_SENDER_USER_CONFIRM_ACCEPT -> logger.debug("Receive the user ack info: ok !")
                // Reject and cancel both end as TRANS_STATUS_REJECTED with the refuse card.
                EVENT_SENDER_USER_CONFIRM_REJECT, EVENT_SENDER_USER_CONFIRM_CANCEL -> {
                    mTask.setTaskState(TRANS_STATUS_REJECTED)
                    SendingSeedlingCard.getInstance()
                        .updateRefuseCard(taskId, SolleToApplication.getAppContext())
                }

                EVENT_SENDER_USER_CONFIRM_TIMEOUT -> {
                    mTask.setTaskState(TRANS_STATUS_DIALOG_TIMEOUT)
                    SendingSeedlingCard.getInstance()
                        .updateTimeoutCard(taskId, SolleToApplication.getAppContext())
                }

                EVENT_SENDER_USER_CONFIRM_BLUETOOTH_OFF -> {
                    mTask.setTaskState(TRANS_STATUS_BLE_OFF)
                }
            }
        }
    }

    override fun onStart() {
        coroutineScope.launch {
            // 阻止蓝牙被抢占
            PreventBleDisturbTask.getInstance().startPreventBleDisturb(SolleToApplication.getAppContext())
            mSendTaskProxy.skip()
        }
    }

    /**
     * The response is "&"-separated: field 1 is the receiver version (1 if absent), field 2 an id,
     * field 3 the random-port flag. For "x&2&abc&1" the version is 2, the id is "abc" and random
     * port is on.
     */
    override fun onError(response: String?, errorCode: Int) {
        coroutineScope.launch {
            logger.debug("onReceiptData:  frequency:$errorCode")
            var receiverVersion = 1
            // A null or empty response is treated as busy, and setPayload is skipped.
            if (!response.isNullOrEmpty()) {
                //处理接收设备的协议信息内容
                val messages = response.split(SPLIC_CAHR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (messages.size > 1) {
                    receiverVersion = FormatUtils.parseIntOrDefault(messages[1], 1)
                }

                if (messages.size > 2) {
                    mSendTaskProxy.setId(messages[2])
                }

                if (messages.size > 3) {
                    // Only the exact string "1" enables random port; any other value turns it off.
                    supportRandomPort = "1" == messages[3]
                    mSendTaskProxy.setEnabled(supportRandomPort)
                }

                logger.debug("onReceiptData: receiverVersion = $receiverVersion mIsSupportRandomPort =$supportRandomPort ${messages.size}")
            } else {
                // handleBusy starts its own coroutine, so the busy handling runs after this one
                // returns.
                handleBusy()
                return@launch
            }

            mSendTaskProxy.setPayload(mSendTaskProxy.payload)
        }
    }

    override fun onConnected(response: String) {
        coroutineScope.launch {
            logger.debug("onRequestCreateGO: response")
            mSendTaskProxy.setTag(response)
            mSendTaskProxy.setPayload(mSendTaskProxy.payload)
        }
    }

    /**
     * Always returns true at once; the command choice below runs later in the coroutine.
     */
    override fun isCancelled(): Boolean {
        coroutineScope.launch {
            logger.debug("onServicesDiscovered")
            mTask.statReporter.appendTaskFlow(TRANS_STATUS_DISCOVERED_SERVICES)
            // For any other task type no command is sent.
            if (mTask.task is SolletoDeviceExt) {
                val solletoDevice: SolletoDeviceExt = mTask.task as SolletoDeviceExt
                val speed = solletoDevice.transferSpeed
                // The common P2P command is sent only when the speed is not a normal code, the
                // device lacks 5G and the speed is not code 800; any one of these selects the BLE
                // ack command.
                if (!DeviceUtil.isNormalCode(speed) && !DeviceUtil.isFiveGSupported(mTask.task) && !DeviceUtil.isCode800(speed)) {
                    mSendTaskProxy.setProgress(FORCE_SEND_COMMON_CMD)
                    logger.debug("send p2p cmd, common share = $speed")
                } else {
                    mSendTaskProxy.setProgress(FORCE_SEND_BLE_ACK_CMD)
                    logger.debug(
                        "send ble ack cmd, ble ack=" + mTask.isSupportBleAckDialog()
                    )
                }
            }
        }
        return true
    }

    override fun onDataReceived(status: Int, wifiMac: String, code: String) {
        coroutineScope.launch {
            // Busy only when both hold: status is ANOTHER_SHARE_P2P and no Wi-Fi MAC came with it.
            if (status == ANOTHER_SHARE_P2P && TextUtils.isEmpty(wifiMac)) {
                logger.debug("onReadShareCommond: setState  BUSUY")
                mTask.setTaskState(TRANS_STATUS_BUSY)
                mTask.statReporter.appendTaskFlow(TRANS_STATUS_BUSY)
                mTask.task?.setState(OplusSolletoState.BUSUY)
                DeviceManager.getInstance().notifyListeners()
                mSendTaskProxy.clear()
            } else {
                mSendTaskProxy.setMessage(code)
                OSdkUtils.saveP2pAddress(SolleToApplication.getAppContext(), wifiMac)
                mSendTaskProxy.pause()
            }
        }
    }

    override fun onComplete() {
        coroutineScope.launch {
            logger.debug("onNotReplyCharacteristic, has retied three times")
            // The task state records no reply, but the device itself is shown as busy.
            mTask.setTaskState(TRANS_STATUS_NO_REPLAY)
            mTask.task?.let {
                it.setState(OplusSolletoState.BUSUY)
                SendingSeedlingCard.getInstance().updateBusyCard(taskId, SolleToApplication.getAppContext())
                // Posted to the main thread because a Toast needs a Looper thread, and this
                // coroutine's dispatcher is not fixed here.
                TaskExecutor.postMain {
                    Toast.makeText(
                        SolleToApplication.getAppContext(),
                        StringResources.hint_p2p_is_occupy,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            // Listeners are notified and the proxy cleared even when mTask.task is null.
            DeviceManager.getInstance().notifyListeners()
            mSendTaskProxy.clear()
        }
    }

    private fun handleBusy() {
        coroutineScope.launch {
            logger.debug("onReceiptData: setState  BUSUY")
            mTask.setTaskState(TRANS_STATUS_BUSY)
            mTask.statReporter.appendTaskFlow(TRANS_STATUS_BUSY)
            mTask.task?.let {
                it.setState(OplusSolletoState.BUSUY)
                SendingSeedlingCard.getInstance().updateBusyCard(taskId, SolleToApplication.getAppContext())
                TaskExecutor.postMain {
                    Toast.makeText(
                        SolleToApplication.getAppContext(),
                        StringResources.hint_p2p_is_occupy,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            DeviceManager.getInstance().notifyListeners()
            mSendTaskProxy.clear()
        }
    }
}
