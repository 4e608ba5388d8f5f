package com.oplus.solleto.nfc

import app.accessory.AccessoryConnectInfo
import app.accessory.AccessoryManager
import ble.NetworkInfo2
import app.solleto.device.SolletoStateUtils
import app.p2p3.P2pConnectionManager
import sendtask.AccessoryType
import app.share.OSdkUtils
import app.share.SolleToLog
import app.share.P2PStatusManager
import app.share.SecurityUtils
import app.share.SettingUtils
import app.share.WifiUtils
import app.task.TaskManager
import task.TransferTask
import app.timeout.DeviceManager
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.seeding.SendingSeedlingCard
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "SuperTouchManager"
private const val CONNECT_WIFI_TIMEOUT_MILLISECONDS = 20000L

class SuperTouchManager private constructor() {

    companion object {

        /**
         * A single instance, created on first use under a lock.
         */
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SuperTouchManager() }

        @JvmStatic
        fun getInstance(): SuperTouchManager = sInstance
    }

    private var serverSession: NfcAgentClient? = null
    private var timeoutTask: TimerTask? = null
    private var currentTask: TransferTask? = null
    private var p2pConfig: P2pConnectionManager? = null
    private var connectJob: Job? = null

    private val p2pReused = AtomicBoolean(false)
    private val superTouch = AtomicBoolean(false)
    private val saveInExternal = AtomicBoolean(false)
    private val createP2pByShare = AtomicBoolean(false)
    private val shouldShowCard = AtomicBoolean(false)

    private var hostAddress: String? = null
    private var state = 1
    private val lock = Any()
    private val fileRecords = ArrayList<File>()
    /**
     * SupervisorJob keeps the scope alive when one child fails, so later launches still run.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    /**
     * State 1 is the idle value; the reuse flag is cleared together with it.
     */
    fun resetToIdle() {
        setState(1)
        p2pReused.set(false)
    }

    fun listenForP2pReady() {
        P2PStatusManager.getShared().queryP2POccupied(
            object :
                P2PStatusManager.ResultCallback {
                override fun onResult(result: Int) {
                    // Continues only when the occupancy query returns 0 and the P2P setting is
                    // off.
                    if (
                        (result == 0
                            && !SettingUtils.isP2pEnabled(SolleToApplication.getAppContext()))) {
                        CoroutineScope(Dispatchers.Default).launch {
                            if (!SolletoStateUtils.isTerminalState(
                                    DeviceManager.getInstance()
                                        .getLocalDeviceState(),
                                )
                            ) {
                                SolleToLog.logDebug(TAG, "error frequency or state")
                            } else {
                                // Suspends until AccessoryManager completes the deferred. A null
                                // result sends no P2P command.
                                val completable = CompletableDeferred<AccessoryConnectInfo?>()
                                AccessoryManager.getInstance().setConnectInfoDeferred(completable)
                                val connectInfo = completable.await()
                                if (connectInfo != null) {
                                    // The agent session is created once and reused; notifyTaskFail
                                    // disconnects it and sets it back to null.
                                    if (serverSession == null) {
                                        val context = SolleToApplication.getAppContext()
                                        serverSession = NfcAgentClient(context, null)
                                    }
                                    OSdkUtils.setSolletoEnabled(true,
                                        connectInfo.p2pFrequency,
                                        true,
                                        true,
                                        false)
                                    val networkInfo = NetworkInfo2("", -1, "", "", "", true, true)
                                    networkInfo.networkMac = connectInfo.networkMac
                                    networkInfo.p2pFrequency = connectInfo.p2pFrequency
                                    networkInfo.networkName = connectInfo.networkName
                                    networkInfo.passPhrase = connectInfo.passPhrase
                                    networkInfo.serPubCode = ""
                                    networkInfo.isSupportRandomPort = true
                                    networkInfo.isStaticIp = true
                                    serverSession?.sendP2pCommand(networkInfo, true)
                                    // Recording that this side created P2P lets notifyTaskFail
                                    // stop the P2P accessory later.
                                    setCreateP2pByShare(true)
                                }
                            }
                        }
                    }
                }
            }, false,
            NfcTransferManager.instance.targetDeviceId,
        )
    }

    fun setCreateP2pByShare(createP2pByShare: Boolean) {
        this.createP2pByShare.set(createP2pByShare)
    }

    fun setHostAddress(hostAddress: String?) {
        this.hostAddress = hostAddress
        SolleToLog.logDebug(TAG, "setHostAddress " + hostAddress)
    }

    fun setSuperTouch(superTouch: Boolean) {
        this.superTouch.set(superTouch)
    }

    fun setP2pConfig(config: P2pConnectionManager?) {
        this.p2pConfig = config
    }

    fun setP2pReused(p2pReused: Boolean) {
        SolleToLog.logDebug(TAG, "setP2pReused $p2pReused")
        this.p2pReused.set(p2pReused)
    }

    fun setSaveInExternal(saveInExternal: Boolean) {
        this.saveInExternal.set(saveInExternal)
    }

    fun setCurrentTask(currentTask: TransferTask?) {
        this.currentTask = currentTask
    }

    fun setShouldShowCard(shouldShowCard: Boolean) {
        this.shouldShowCard.set(shouldShowCard)
    }

    fun setState(state: Int) {
        this.state = state
        SolleToLog.logDebug(TAG, "setState $state")
    }

    fun setTimeoutTask(timeoutTask: TimerTask?) {
        this.timeoutTask = timeoutTask
    }


    /**
     * 准备连接wifi p2p
     */
    fun startServer() {
        // Returns before any state check while a permission prompt is still needed.
        if (SecurityUtils.needsPermissionPrompt(SolleToApplication.getAppContext(),
                true, true)) {
            SolleToLog.logError(TAG, "should grant permission before startServer")
            return
        }

        val state = DeviceManager.getInstance().getLocalDeviceState()
        val isTargetIdle = SolletoStateUtils.isTerminalState(
            state) && !TaskManager.getInstance().hasTasks()
        // A paused task counts as busy even when the device state is terminal.
        if (!isTargetIdle) {
            SolleToLog.logError(TAG, "current device is busy")
        } else if (WifiUtils.isWifiApEnabled) {
            SolleToLog.logError(TAG, "hotspot is switch on")
        } else {
            P2PStatusManager.getShared().queryP2POccupied(
                object :
                    P2PStatusManager.ResultCallback {
                    override fun onResult(res: Int) {
                        if (res == 0 && !SettingUtils.isP2pEnabled(
                                SolleToApplication.getAppContext())) {
                            AccessoryManager.getInstance()
                                .startAccessory(AccessoryType.P2P, "", null)
                            // Watchdog: unless cancelConnectJob runs first, notifyTaskFail fires
                            // 20 s (20000 ms) after the accessory start is requested.
                            connectJob = scope.async {
                                delay(CONNECT_WIFI_TIMEOUT_MILLISECONDS)
                                notifyTaskFail()
                            }
                        }
                    }
                },
                false,
                NfcTransferManager.instance.targetDeviceId)
        }
    }


    /**
     * Add and remove take the lock because records can arrive from different threads.
     */
    fun addFileRecord(fileRecord: File) {
        synchronized(lock) {
            fileRecords.add(fileRecord)
        }
    }

    /**
     * Cancels the ongoing connectJob if it is not null.
     */
    fun cancelConnectJob() {
        // Cancelling before the 20 s delay ends prevents the timeout failure.
        connectJob?.cancel()
    }

    fun clear() {
        SolleToLog.logDebug(TAG, "clear")
        superTouch.set(false)
        p2pReused.set(false)
        saveInExternal.set(false)
        createP2pByShare.set(false)
        shouldShowCard.set(false)
        val state = getState()
        // States 2 and 3 survive clear. Any other state returns to 1, which also clears p2pReused
        // again.
        if (state != 2 && state != 3) {
            resetToIdle()
        }
        fileRecords.clear()
        p2pConfig = null
        hostAddress = null
        timeoutTask?.cancel()
        timeoutTask = null
        currentTask = null
    }

    /**
     * 尝试跟agent建立连接
     */
    fun connectAgent(deviceId: String) {
        if (SecurityUtils.needsPermissionPrompt(SolleToApplication.getAppContext(),
                true, true)) {
            SolleToLog.logDebug(TAG, "should grant permission before connectAgent")
        } else {
            val state = DeviceManager.getInstance().getLocalDeviceState()
            val isTargetIdle = SolletoStateUtils.isTerminalState(
                state) && !TaskManager.getInstance().hasTasks()
            if (!isTargetIdle) {
                SolleToLog.logError(TAG, "current device is busy")
            } else if (WifiUtils.isWifiApEnabled) {
                SolleToLog.logError(TAG, "hotspot is switch on")
            } else {
                // When the agent is already connected, NFC setup is skipped and the target device
                // id keeps its earlier value. listenForP2pReady queries with that stored id, not
                // deviceId.
                if (NfcMessageManager.getInstance().isAgentConnected) {
                    listenForP2pReady()
                    return
                }
                val manager = NfcTransferManager.instance
                manager.setTargetDeviceId(deviceId)
                manager.initNfcService()
                manager.registerConnectCallback(object : NfcTransferManager.ResultCallback {
                    override fun onCancel() {
                        NfcTransferManager.instance.unregisterConnectCallback()
                        NfcMessageManager.getInstance().close()
                    }

                    // If the agent is not connected yet, the callback stays registered for a later
                    // onSuccess.
                    override fun onSuccess() {
                        SolleToLog.logDebug(TAG, "onSuccess")
                        if (NfcMessageManager.getInstance().isAgentConnected) {
                            NfcTransferManager.instance.unregisterConnectCallback()
                            listenForP2pReady()
                        }
                    }
                })
            }
        }
    }

    fun getHostAddress(): String? = hostAddress

    fun getState(): Int = state

    fun getTimeoutTask(): TimerTask? = timeoutTask

    /**
     * Each read is logged, so frequent polling adds log lines.
     */
    fun isCreateP2pByShare(): Boolean {
        SolleToLog.logDebug(TAG, "isCreateP2pByShare " + createP2pByShare.get())
        return createP2pByShare.get()
    }

    fun isP2pReused(): Boolean {
        SolleToLog.logDebug(TAG, "isP2pReused " + p2pReused.get())
        return p2pReused.get()
    }

    fun isSaveInExternal(): Boolean {
        SolleToLog.logDebug(TAG, "isSaveInExternal " + saveInExternal.get())
        return saveInExternal.get()
    }

    fun isShouldShowCard(): Boolean {
        SolleToLog.logDebug(TAG, "isShouldShowCard " + shouldShowCard.get())
        return shouldShowCard.get()
    }

    fun isSuperTouch(): Boolean {
        SolleToLog.logDebug(TAG, "isSuperTouch " + superTouch.get())
        return superTouch.get()
    }

    fun notifyTaskFail() {
        SolleToLog.logDebug(TAG, "notifyTaskFail")
        val session = currentTask?.session
        // With a session whose ack is disabled, nothing is cancelled and no failure card is shown.
        if (session != null && !session.isAckEnabled()) {
            return
        }

        runCatching {
            // A current task is failed by cancelling it. Without one, the P2P accessory is stopped
            // only when this side created P2P and the NFC_P2P accessory is not using it. The state
            // is then reset and the agent session dropped.
            if (currentTask != null) {
                currentTask!!.cancel()
            } else {
                scope.launch {
                    if (isCreateP2pByShare() || AccessoryManager.getInstance()
                            .isP2pCreated()
                    ) {
                        if (!AccessoryManager.getInstance()
                                .isAccessoryInUse(AccessoryType.NFC_P2P, "")
                        ) {
                            AccessoryManager.getInstance()
                                .stopAccessory(AccessoryType.P2P)
                        }
                    }
                    resetToIdle()
                    serverSession?.disconnect()
                    serverSession = null
                    NfcTransferManager.instance.stop()
                }
            }
        }.onFailure {
            SolleToLog.logError(TAG, it)
        }

        // Also runs after the task is cancelled; the task id is null when no task was set.
        SendingSeedlingCard.getInstance()
            .updateConnectFailCard(currentTask?.taskId,
                SolleToApplication.getAppContext())
    }

    fun removeFileRecords(predicate: (File) -> Boolean): Boolean {
        synchronized(lock) {
            return fileRecords.removeIf(predicate)
        }
    }
}
