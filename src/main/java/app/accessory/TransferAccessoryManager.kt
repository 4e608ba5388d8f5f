package app.accessory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import app.bridge.ServerController
import app.memory.ConcurrentLogger
import app.share.IntentUtils
import app.share.P2PStatusManager
import app.share.SenderTaskInfoCollector
import app.share.WifiP2pHelper
import app.share.WifiUtils
import app.task2.TransferTask
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.connection.softap.SoftApController
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import listener.ApEventListener
import p2p.P2pServer
import sendtask.AccessoryType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * One access point (the P2P group, the soft AP or the LAN) with the transfer servers of the tasks
 * that use it, keyed by task id. Its status goes NOT_CREATE -> CREATING -> CREATED -> REMOVING ->
 * NOT_CREATE; waits on it are waits on statusFlow.
 */
class TransferAccessoryManager(val type: AccessoryType) {
    val statusFlow = MutableStateFlow(AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS)

    val accessoryStatus: MutableStateFlow<AccessPointStatus>
        get() = statusFlow

    val serverControllers = ConcurrentHashMap<String, ServerController>()

    /** The link this side made or joined: group name and key, frequency, owner and address. */
    val mConnectInfo = AccessoryConnectInfo(type, true, Int.MIN_VALUE, "", "", "", true, false, "")

    /** A soft AP start was asked for and its address is still to be told to the task. */
    val pendingSoftApFlag = AtomicBoolean(false)

    /** Tasks that keep this access point after their transfer ends (a retained SAP). */
    val retainedTasks: MutableSet<String> = ConcurrentHashMap.newKeySet()

    var pathListener: Job? = null
    var timeoutJob: Job? = null
    var creatingTimeoutJob: Job? = null

    private val apListeners = CopyOnWriteArrayList<ApEventListener>()

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** The server that runs task name over accessoryType, or null. */
    fun getServerController(accessoryType: AccessoryType, name: String): ServerController? {
        val controller = serverControllers[name] ?: return null
        // P2pServer answers P2P for every P2P link it serves (P2P, 2.4 GHz, NFC).
        return if (controller.getTransfer() == accessoryType
            || controller.getTransfer() == type && accessoryType != AccessoryType.HTTP_P2P) controller else null
    }

    fun addApListener(listener: ApEventListener) {
        apListeners.addIfAbsent(listener)
    }

    fun forEachApListener(block: (ApEventListener) -> Unit) {
        for (listener in apListeners) {
            block(listener)
        }
    }

    /** The access point stays up with nothing listening to it any more. */
    fun unregisterP2pReceiver() {
        apListeners.clear()
        pathListener?.cancel()
        pathListener = null
    }

    fun clearPendingState() {
        pendingSoftApFlag.set(false)
    }

    /**
     * Records whether this side owns the link and its address, and tells the P2P servers on it: one
     * that joined the group connects to the owner's address when its transfer starts.
     */
    fun updateAccessoryState(isGo: Boolean, ip: String?) {
        mConnectInfo.isGo = isGo
        mConnectInfo.ipAddress = ip ?: ""
        pendingSoftApFlag.set(false)
        serverControllers.values.forEach { (it as? P2pServer)?.prepareTask(mConnectInfo.ipAddress, isGo) }
    }

    /**
     * Creates the access point for taskId unless it is up. The answer is whether it is up at the
     * end; a creation already under way is waited out.
     */
    suspend fun createAccessPoint(taskId: String?): Boolean {
        when (statusFlow.value) {
            AccessPointStatus.ACCESS_POINT_CREATED_STATUS -> return true
            AccessPointStatus.ACCESS_POINT_CREATING_STATUS -> return awaitCreated()
            AccessPointStatus.ACCESS_POINT_REMOVING_STATUS -> awaitRemoved()
            else -> {}
        }
        ConcurrentLogger.debugTagged(TAG, "create $type access point for $taskId")
        statusFlow.value = AccessPointStatus.ACCESS_POINT_CREATING_STATUS
        val created = when (type) {
            AccessoryType.SAP -> createSoftAp(taskId)
            AccessoryType.LAN -> WifiUtils.isWifiConnected()
            else -> createP2pGroup()
        }
        statusFlow.value = if (created) AccessPointStatus.ACCESS_POINT_CREATED_STATUS else AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS
        ConcurrentLogger.debugTagged(TAG, "$type access point created: $created")
        return created
    }

    /** Removes the access point; the answer is the status it ends in. */
    suspend fun removeAccessPoint(): AccessPointStatus {
        when (statusFlow.value) {
            AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS -> return statusFlow.value
            AccessPointStatus.ACCESS_POINT_REMOVING_STATUS -> return awaitRemoved()
            AccessPointStatus.ACCESS_POINT_CREATING_STATUS -> awaitCreated()
            else -> {}
        }
        ConcurrentLogger.debugTagged(TAG, "remove $type access point")
        statusFlow.value = AccessPointStatus.ACCESS_POINT_REMOVING_STATUS
        when (type) {
            AccessoryType.SAP -> {
                timeoutJob = scope.launch { SoftApRemovingTimeout(this@TransferAccessoryManager).run() }
                SoftApController.getInstance().restoreSoftAp(false, null)
                awaitRemoved()
            }
            AccessoryType.LAN -> statusFlow.value = AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS
            else -> {
                removeP2pGroup()
                statusFlow.value = AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS
            }
        }
        mConnectInfo.isGo = false
        mConnectInfo.ipAddress = ""
        return statusFlow.value
    }

    /** The group of this P2P access point exists, made now when it was not. */
    suspend fun ensureP2pGroup(): Boolean = createAccessPoint(null)

    /** The soft AP of this access point is on, turned on now when it was not. */
    suspend fun ensureSapGroup(): Boolean = createAccessPoint(null)

    suspend fun awaitCreated(): Boolean {
        val status = statusFlow.first { it != AccessPointStatus.ACCESS_POINT_CREATING_STATUS }
        return status == AccessPointStatus.ACCESS_POINT_CREATED_STATUS
    }

    suspend fun awaitRemoved(): AccessPointStatus =
        statusFlow.first { it != AccessPointStatus.ACCESS_POINT_REMOVING_STATUS }

    /** Reads the real state of the access point: a group or soft AP that exists counts as created. */
    fun refreshState() {
        val up = when (type) {
            AccessoryType.SAP -> WifiUtils.isWifiApEnabled
            AccessoryType.LAN -> WifiUtils.isWifiConnected()
            else -> mConnectInfo.networkName.isNotEmpty()
        }
        statusFlow.value = if (up) AccessPointStatus.ACCESS_POINT_CREATED_STATUS else AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS
    }

    /** Starts the server of task now that its link is up; useConcurrent keeps the other links on. */
    fun startAccessoryTask(task: TransferTask?, useConcurrent: Boolean) {
        task ?: return
        ConcurrentLogger.debugTagged(TAG, "start accessory task ${task.taskId}, concurrent: $useConcurrent")
        if (getServerController(task.getRequest(), task.taskId) == null) {
            AccessoryManager.getInstance().startAccessoryServer(task.getRequest(), task.taskId)
        }
    }

    /** A message of the P2P channel for the tasks on this access point. */
    fun handleP2pMessage(message: String, collector: SenderTaskInfoCollector) {
        ConcurrentLogger.debugTagged(TAG, "P2P message on $type: $message")
        collector.recordEvent()
    }

    /** The channel of this access point closed: its state is read again. */
    fun triggerAccessory() {
        refreshState()
    }

    // What the soft AP tells its access point.
    fun onApEnabled() {
        creatingTimeoutJob?.cancel()
        statusFlow.value = AccessPointStatus.ACCESS_POINT_CREATED_STATUS
        forEachApListener { it.onApEnabled() }
    }

    fun onApClosed() {
        scope.launch { ApClosedHandler(this@TransferAccessoryManager).run() }
    }

    private suspend fun createSoftAp(taskId: String?): Boolean {
        pendingSoftApFlag.set(true)
        creatingTimeoutJob = scope.launch { SoftApCreatingTimeout(this@TransferAccessoryManager).run() }
        val task = taskId?.let { app.task.TaskManager.getInstance().getTaskById(it) }
        SoftApController.getInstance().startSoftAp(task?.session)
        val status = statusFlow.first { it != AccessPointStatus.ACCESS_POINT_CREATING_STATUS }
        mConnectInfo.isGo = true
        return status == AccessPointStatus.ACCESS_POINT_CREATED_STATUS
    }

    /**
     * Makes this side's P2P group and reads its name, key and frequency once it has formed (Android
     * takes the request first and forms the group about a second later).
     */
    private suspend fun createP2pGroup(): Boolean {
        if (!awaitP2pConnected { WifiP2pHelper.p2pManager.createGroup(WifiP2pHelper.p2pChannel, it) }) return false
        val group: WifiP2pGroup? = P2PStatusManager.getShared().requestGroupInfo()
        mConnectInfo.isGo = true
        if (group != null) {
            mConnectInfo.networkName = group.networkName ?: ""
            mConnectInfo.passPhrase = group.passphrase ?: ""
            mConnectInfo.p2pFrequency = group.frequency
        }
        return true
    }

    /**
     * Makes or joins a P2P group with request and waits, within GROUP_TIMEOUT_MS, until it has
     * formed: the request's listener only says that Android took it; the group is there when the
     * P2P connection change says this side is connected (as WifiBroadcastReceiver hears it).
     */
    suspend fun awaitP2pConnected(request: (WifiP2pManager.ActionListener) -> Unit): Boolean {
        val context = SolleToApplication.getAppContext()
        val connected = CompletableDeferred<Boolean>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val network = IntentUtils.getParcelableExtraSafe(intent, WifiP2pManager.EXTRA_NETWORK_INFO) as NetworkInfo?
                if (network?.isConnected == true && !isInitialStickyBroadcast) connected.complete(true)
            }
        }
        context.registerReceiver(receiver, IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION))
        try {
            return withTimeoutOrNull(GROUP_TIMEOUT_MS) {
                request(object : WifiP2pManager.ActionListener {
                    override fun onSuccess() {
                    }

                    override fun onFailure(reason: Int) {
                        ConcurrentLogger.error(TAG, "P2P group request failed: $reason")
                        connected.complete(false)
                    }
                })
                connected.await()
            } ?: false
        } finally {
            context.unregisterReceiver(receiver)
        }
    }

    private suspend fun removeP2pGroup() {
        withTimeoutOrNull(GROUP_TIMEOUT_MS) {
            suspendCancellableCoroutine<Unit> { cont ->
                WifiP2pHelper.p2pManager.removeGroup(WifiP2pHelper.p2pChannel, object : WifiP2pManager.ActionListener {
                    override fun onSuccess() {
                        if (cont.isActive) cont.resume(Unit)
                    }

                    override fun onFailure(reason: Int) {
                        if (cont.isActive) cont.resume(Unit)
                    }
                })
            }
        }
        mConnectInfo.networkName = ""
        mConnectInfo.passPhrase = ""
    }

    companion object {
        private const val TAG = "TransferAccessoryManager"

        private const val GROUP_TIMEOUT_MS = 20_000L

        /** The soft AP's access point, which the soft AP's broadcasts refresh. */
        @JvmStatic
        fun getInstance(): TransferAccessoryManager = AccessoryManager.getInstance().getAccessory(AccessoryType.SAP)
    }
}
