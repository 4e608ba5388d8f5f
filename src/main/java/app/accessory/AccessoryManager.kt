package app.accessory

import android.net.wifi.p2p.WifiP2pConfig
import android.os.Handler
import android.os.Looper
import app.bridge.ServerController
import app.hotspot.HttpHotspotServer
import app.memory.ConcurrentLogger
import app.p2p3.P2pConnectionManager
import app.p2p3.SolleToDevice
import app.share.P2PStatusManager
import app.share.WifiP2pHelper
import app.share.WifiUtils
import app.task.TaskManager
import app.task2.TransferTask
import app.wlan.HttpWlanServer
import app.wlan.LinkListener
import com.oplus.solleto.SolleToApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import listener.ApEventListener
import listener.ClientListener
import p2p.P2pServer
import runner.TaskRunOverListener
import sendtask.AccessoryType
import solleto.http.HttpP2pServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps one TransferAccessoryManager per access point and starts the transfer server of each send
 * task on the accessory type it transfers over. The access points are made, reused and removed
 * here, one operation at a time under the AP lock.
 */
class AccessoryManager private constructor() {
    private val accessories = ConcurrentHashMap<AccessoryType, TransferAccessoryManager>()

    private val apOperateLock = Mutex()

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val runOverListeners = CopyOnWriteArrayList<TaskRunOverListener>()

    private var connectInfoDeferred: CompletableDeferred<AccessoryConnectInfo?>? = null

    /** What the soft AP tells: the SAP access point's status follows it. */
    val wifiEvents = WifiEvents()

    inner class WifiEvents : ApEventListener {
        override fun onApEnabled() {
            getAccessory(AccessoryType.SAP).onApEnabled()
        }

        override fun onApDisabled() {
            getAccessory(AccessoryType.SAP).onApClosed()
        }

        override fun onApClosed() {
            getAccessory(AccessoryType.SAP).onApClosed()
        }

        override fun onClientConnected() {
            getAccessory(AccessoryType.SAP).forEachApListener { it.onClientConnected() }
        }

        override fun onClientDisconnected() {
            getAccessory(AccessoryType.SAP).forEachApListener { it.onClientDisconnected() }
        }

        override fun onCheckTimeout() {
            getAccessory(AccessoryType.SAP).onApClosed()
        }

        fun onApDisabling() {
            onApDisabled()
        }
    }

    /** The P2P types share one group; SAP and LAN each have their own access point. */
    fun getAccessory(type: AccessoryType): TransferAccessoryManager {
        val key = when (type) {
            AccessoryType.P2P, AccessoryType.FREQ_24_P2P, AccessoryType.NFC_P2P, AccessoryType.HTTP_P2P -> AccessoryType.P2P
            else -> type
        }
        return accessories.getOrPut(key) { TransferAccessoryManager(key) }
    }

    fun getAccessPointStatus(type: AccessoryType): AccessPointStatus {
        return getAccessory(type).accessoryStatus.value
    }

    fun getServerController(type: AccessoryType, taskId: String): ServerController? {
        return getAccessory(type).getServerController(type, taskId)
    }

    fun getApOperateLock(): Mutex = apOperateLock

    /** Waits until no AP operation is under way. */
    suspend fun awaitReady() {
        for (accessory in accessories.values) {
            accessory.awaitCreated()
            accessory.awaitRemoved()
        }
    }

    suspend fun waitForRemoved(type: AccessoryType): AccessPointStatus = getAccessory(type).awaitRemoved()

    suspend fun waitForCreated(type: AccessoryType): AccessPointStatus {
        getAccessory(type).awaitCreated()
        return getAccessPointStatus(type)
    }

    suspend fun awaitAccessPointCreated(type: AccessoryType): Boolean = getAccessory(type).awaitCreated()

    suspend fun awaitAccessPointRemoved(type: AccessoryType): AccessPointStatus = getAccessory(type).awaitRemoved()

    /** A soft AP is on that no task of this program asked for. */
    fun isThirdPartySapRunning(): Boolean {
        return WifiUtils.isWifiApEnabled && getAccessPointStatus(AccessoryType.SAP) != AccessPointStatus.ACCESS_POINT_CREATED_STATUS
    }

    /** The SAP of a third party is to go: the access point is marked up, so removing it reaches the soft AP. */
    fun prepareSapRemoval() {
        getAccessory(AccessoryType.SAP).statusFlow.value = AccessPointStatus.ACCESS_POINT_CREATED_STATUS
    }

    suspend fun removeAccessPoint(type: AccessoryType): AccessPointStatus = getAccessory(type).removeAccessPoint()

    /** This side runs the group of type, has joined one, or (null) has no link of type. */
    fun isGroupOwner(type: AccessoryType): Boolean? {
        val accessory = getAccessory(type)
        if (accessory.accessoryStatus.value != AccessPointStatus.ACCESS_POINT_CREATED_STATUS) return null
        return accessory.mConnectInfo.isGo
    }

    /** The name, key and frequency of the group of type as the peer needs them to join, or null. */
    fun getGroupInfo(type: AccessoryType): String? {
        val info = getAccessory(type).mConnectInfo
        if (info.networkName.isEmpty()) return null
        return info.networkName + "&" + info.passPhrase + "&" + info.p2pFrequency + "&" + info.ipAddress
    }

    /**
     * Lets taskId use the access point of type that is up already. -1: there is none to reuse;
     * 1: it is reused with the server socket of the task before it; 0: it is reused and the task
     * gets a server of its own.
     */
    fun reuseAccessory(taskId: String, type: AccessoryType): Int {
        val accessory = getAccessory(type)
        if (accessory.accessoryStatus.value != AccessPointStatus.ACCESS_POINT_CREATED_STATUS) {
            return -1
        }
        val previous = accessory.serverControllers.entries.firstOrNull { it.key != taskId && it.value.getTransfer() == type }
        if (previous != null) {
            accessory.serverControllers[taskId] = previous.value
            return 1
        }
        return 0
    }

    /** Asks the soft AP for its state again and tries the reuse once more. */
    fun retryReuseSap(taskId: String): Int {
        getAccessory(AccessoryType.SAP).refreshState()
        return reuseAccessory(taskId, AccessoryType.SAP)
    }

    /** Brings the access point of type up in the background, as an NFC tap asks before its task exists. */
    fun startAccessory(type: AccessoryType, taskId: String, runnableScope: CoroutineScope?) {
        (runnableScope ?: scope).launch { createAccessPoint(type, taskId, runnableScope) }
    }

    fun stopAccessory(type: AccessoryType) {
        disconnectAccessory(type)
    }

    fun isP2pCreated(): Boolean = getAccessPointStatus(AccessoryType.P2P) == AccessPointStatus.ACCESS_POINT_CREATED_STATUS

    /** A task other than taskId still uses the access point of type. */
    fun isAccessoryInUse(type: AccessoryType, taskId: String): Boolean = hasRemainingTask(type, taskId)

    fun releaseLanAccessory(taskId: String) {
        stopAccessoryServer(AccessoryType.LAN, taskId)
    }

    /** Creates the group of groupType for taskId; the second type's access point goes first, since both cannot run. */
    suspend fun createGroup(groupType: AccessoryType, secondType: AccessoryType, taskId: String): Boolean {
        if (getAccessPointStatus(secondType) == AccessPointStatus.ACCESS_POINT_CREATED_STATUS &&
            TaskManager.getInstance().getTasksByType(secondType).none { it.taskId != taskId }
        ) {
            removeAccessPoint(secondType)
        }
        return createAccessPoint(groupType, taskId, null)
    }

    suspend fun createAccessory(type: AccessoryType, taskId: String, runnableScope: CoroutineScope?): Boolean =
        createAccessPoint(type, taskId, runnableScope)

    suspend fun createAccessPoint(type: AccessoryType, taskId: String?, runnableScope: CoroutineScope?): Boolean =
        getAccessory(type).createAccessPoint(taskId)

    /** Starts the P2P group of type for taskId ahead of the negotiation; result gets the outcome. */
    fun startP2pGroup(type: AccessoryType, taskId: String, runnableScope: CoroutineScope?, result: CompletableDeferred<Boolean>) {
        (runnableScope ?: scope).launch {
            result.complete(createAccessPoint(type, taskId, runnableScope))
        }
    }

    /**
     * Readies the link of taskId for the peer to join and answers what the peer needs to join it,
     * or null when it cannot be made.
     */
    suspend fun prepareAccessoryConnect(taskId: String, type: AccessoryType): AccessoryConnectInfo? {
        val result = CompletableDeferred<AccessoryConnectInfo?>()
        PrepareAccessoryConnect(taskId, getAccessory(type), type, result).run()
        val info = result.await()
        connectInfoDeferred?.complete(info)
        return info
    }

    fun setConnectInfoDeferred(deferred: CompletableDeferred<AccessoryConnectInfo?>) {
        connectInfoDeferred = deferred
    }

    /**
     * Creates the server of taskId for accessoryType, registers it with its access point and starts
     * it. The result is false when the server could not be made.
     */
    fun startAccessoryServer(accessoryType: AccessoryType, taskId: String): Result<Boolean> {
        ConcurrentLogger.debugTagged(TAG, "startAccessoryServer $accessoryType $taskId")
        return runCatching {
            val controller = createServerController(accessoryType, taskId)
            controller.setTransfer(accessoryType)
            getAccessory(accessoryType).serverControllers[taskId] = controller
            TaskManager.getInstance().getTaskById(taskId)?.let { controller.setCallback(it) }
            try {
                controller.start()
            } catch (e: Throwable) {
                getAccessory(accessoryType).serverControllers.remove(taskId, controller)
                throw e
            }
            true
        }.onFailure {
            ConcurrentLogger.error(TAG, "start accessory server failed: $it")
        }
    }

    /** Stops and drops the server of taskId on accessoryType. */
    fun stopAccessoryServer(accessoryType: AccessoryType, taskId: String) {
        val accessory = getAccessory(accessoryType)
        val controller = accessory.serverControllers.remove(taskId) ?: return
        // A server the task reused from another task keeps running for that task.
        if (!accessory.serverControllers.containsValue(controller)) {
            controller.stop()
        }
    }

    /** The LAN check of taskId: the peer on bandInfo is asked whether it reaches this side over the Wi-Fi. */
    fun startWlanBandCheck(taskId: String, bandInfo: String?, callback: LinkListener): Boolean {
        val server = getServerController(AccessoryType.LAN, taskId) as? HttpWlanServer ?: return false
        server.startWlanBandwidth(bandInfo, callback)
        return true
    }

    fun changeAccessoryType(from: AccessoryType, to: AccessoryType, taskId: String) {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) changes accessory $from -> $to")
        stopAccessoryServer(from, taskId)
    }

    /**
     * The task's server goes; the access point stays. TaskManager removes a soft AP that no task
     * retains, and a P2P group is kept for reuse.
     */
    fun releaseTask(task: TransferTask, type: AccessoryType) {
        stopAccessoryServer(type, task.taskId)
    }

    fun notifyTaskReleased(type: AccessoryType, taskId: String) {
        getAccessory(type).retainedTasks.remove(taskId)
        if (TaskManager.getInstance().tasksSnapshot.keys.none { it != taskId }) {
            for (listener in runOverListeners) {
                listener.onTaskRunOver()
            }
        }
    }

    /** Another task than taskId still uses the access point of type. */
    fun hasRemainingTask(type: AccessoryType, taskId: String): Boolean {
        val accessory = getAccessory(type)
        return accessory.serverControllers.keys.any { it != taskId } ||
            TaskManager.getInstance().tasksSnapshot.values.any { it.taskId != taskId && getAccessory(it.getRequest()) === accessory }
    }

    /** The P2P access point stays connected with no task on it. */
    fun clearAndKeepConnect(): TransferAccessoryManager {
        val accessory = getAccessory(AccessoryType.P2P)
        accessory.serverControllers.clear()
        return accessory
    }

    /** Removes the soft AP kept for type once no task retains it. */
    fun stopRetainSap(type: AccessoryType) {
        if (type != AccessoryType.SAP) return
        val accessory = getAccessory(AccessoryType.SAP)
        if (accessory.retainedTasks.isEmpty() && accessory.serverControllers.isEmpty()) {
            scope.launch { apOperateLockedRemove(AccessoryType.SAP) }
        }
    }

    fun clearRetainSap(type: AccessoryType) {
        getAccessory(type).retainedTasks.clear()
    }

    /** Completes status with the occupied state of the P2P link (ErrorMapper codes). */
    fun queryStatus(type: AccessoryType, taskId: String?, status: CompletableDeferred<Int?>) {
        if (type == AccessoryType.SAP || type == AccessoryType.LAN) {
            status.complete(if (type == AccessoryType.SAP && isThirdPartySapRunning()) ErrorMapper.STATUS_THIRD_PARTY_CONNECTED.code() else 0)
            return
        }
        P2PStatusManager.getShared().queryP2POccupiedQuiet(OccupiedStatusLogger(status), false, taskId, true)
    }

    /** Joins the P2P group of device and tells listener whether this side owns it and its address. */
    fun connectAccessory(device: SolleToDevice, frequency: Int, mode: Int, listener: ClientListener?) {
        val accessory = getAccessory(AccessoryType.P2P)
        // A group named as Wi-Fi Direct names it (deviceType from BLE, mNetworkName from NFC) is joined
        // by name and key; any other peer by address.
        val name = device.deviceType ?: device.mNetworkName
        val config = runCatching {
            WifiP2pConfig.Builder()
                .setNetworkName(name)
                .setPassphrase(device.hostName)
                .apply { if (frequency > 0) setGroupOperatingFrequency(frequency) }
                .build()
        }.getOrElse { WifiP2pConfig().apply { deviceAddress = device.macAddress } }
        scope.launch {
            // The owner's address is known once this side has joined the group, not when Android took the connect.
            if (!accessory.awaitP2pConnected { WifiP2pHelper.p2pManager.connect(WifiP2pHelper.p2pChannel, config, it) }) {
                ConcurrentLogger.error(TAG, "connect P2P group failed")
                accessory.mConnectInfo.p2pFrequency = Int.MIN_VALUE
                listener?.onAccessoryConnectFailed()
                return@launch
            }
            val info = P2PStatusManager.getShared().requestConnectionInfo()
            val isGo = info?.isGroupOwner ?: false
            val address = info?.groupOwnerAddress?.hostAddress ?: ""
            accessory.mConnectInfo.networkName = name ?: ""
            accessory.mConnectInfo.p2pFrequency = frequency
            accessory.updateAccessoryState(isGo, address)
            accessory.statusFlow.value = AccessPointStatus.ACCESS_POINT_CREATED_STATUS
            listener?.onAccessoryConnected(isGo, address)
        }
    }

    fun disconnectAccessory(type: AccessoryType) {
        scope.launch { apOperateLockedRemove(type) }
    }

    /** Records whether this side owns the P2P group and its address, as the NFC link learned them. */
    fun updateServerInfo(isGroupOwner: Boolean, ipAddress: String?) {
        getAccessory(AccessoryType.P2P).updateAccessoryState(isGroupOwner, ipAddress)
    }

    fun addTaskRunOverListener(listener: TaskRunOverListener) {
        runOverListeners.addIfAbsent(listener)
    }

    /** The share service stops: listeners go and every access point is removed. */
    fun release() {
        runOverListeners.clear()
        for (type in accessories.keys.toList()) {
            scope.launch { apOperateLockedRemove(type) }
        }
    }

    private suspend fun apOperateLockedRemove(type: AccessoryType) {
        apOperateLock.lock(null)
        try {
            removeAccessPoint(type)
        } finally {
            apOperateLock.unlock(null)
        }
    }

    private fun createServerController(type: AccessoryType, taskId: String): ServerController {
        val context = SolleToApplication.getAppContext()
        return when (type) {
            AccessoryType.P2P, AccessoryType.FREQ_24_P2P, AccessoryType.NFC_P2P -> P2pServer(context, taskId)
            AccessoryType.HTTP_P2P -> HttpP2pServer(context, taskId).apply { setListening(true) }
            AccessoryType.SAP -> HttpHotspotServer(context, taskId)
            AccessoryType.LAN -> HttpWlanServer(context, Handler(Looper.getMainLooper()), taskId)
        }
    }

    /** A P2P group manager for a receiving client; SolleToServer keeps the one it gets. */
    fun createP2pConfig(): P2pConnectionManager = P2pConnectionManager(SolleToApplication.getAppContext(), null)

    companion object {
        private const val TAG = "TransferAccessoryManager"

        private val holder: AccessoryManager by lazy { AccessoryManager() }

        @JvmStatic
        fun getInstance(): AccessoryManager = holder
    }
}
