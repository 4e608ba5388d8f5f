package app.task2

import app.accessory.AccessoryConnectInfo
import app.accessory.AccessoryListenerImpl
import app.accessory.AccessoryManager
import app.memory.ConcurrentLogger
import app.share.BleGlobalManager
import app.share.DeviceUtil
import app.share.EcdhCipherManager
import app.share.FileTypes
import app.share.FileUtils
import app.share.P2PStatusManager
import app.share.SolleToGlobalUtils
import app.share.WifiUtils
import app.solleto.device.SolletoDeviceHolder
import app.task.TaskManager
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import app.util.JsonUtils
import ble.BleClientEventHandler
import ble.NetworkInfo2
import ble.advertise.SolleToApi
import chain.ChainTask
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.nfc.NfcAgentClient
import com.oplus.solleto.nfc.NfcTransferManager
import com.oplus.solleto.seeding.SendingSeedlingCard
import com.oplus.solleto.task.Data
import com.oplus.solleto.utils.AccountManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import p2p.P2pServer
import sendtask.AccessoryType
import sendtask.FailureReason
import sendtask.SapConnectionType
import sendtask.TaskSuspension
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext

/**
 * One running send: the session (what is sent and to whom), the accessory it transfers over, and
 * the events the BLE negotiation, the transfer server and the user send it. The chain phases hand
 * it a channel each; an event goes to the channel of the phase that runs, and a cancel to every
 * channel the task holds.
 */
class TransferTask(
    val taskId: String,
    override val session: app.solleto.task.TransferTask,
    val mScope: CoroutineScope,
    val context: CoroutineContext
) : ChainTask, TaskEventSink, TaskCallback, Task2, TaskHolder, app.record.TaskRecord, Comparable<TransferTask> {

    /** The state of the task's accessory link; a transition is valid when the task is in it. */
    class ConcurrentState {
        @Volatile
        var state: SapConnectionType.TransferState = SapConnectionType.TransferState.IDLE

        fun isValidTransition(expected: SapConnectionType.TransferState): Boolean = state == expected

        override fun toString(): String = state.name
    }

    val concurrentState = ConcurrentState()

    private val order = SEQUENCE.incrementAndGet()

    private var accessory: AccessoryType = initialAccessory(session)

    private var sapRequest = SapConnectionType.SapRequest.USE_DEFAULT_ACCESSORY

    /** The stage the task waits at, while a phase holds it there. */
    @Volatile
    var suspendStage: TaskSuspension.Stage? = null
        private set

    private val suspendChannels = HashMap<TaskSuspension.Stage, Channel<String>>()

    /** The channel of the phase that runs now. */
    @Volatile
    private var currentChannel: Channel<String>? = null

    private var ackChannel: Channel<String>? = null

    private val listeners = CopyOnWriteArrayList<Channel<String>>()

    /** The BLE link to the peer, made when the negotiation starts. */
    var shareApi: SolleToApi? = null
        private set

    /** The NFC agent link to the tapped peer, made when the negotiation of a tap starts. */
    private var nfcClient: NfcAgentClient? = null

    private var accessoryId: String? = null
    private var reuseSocket = false
    private var collision = false
    private var accessorySelected = false
    private var paused = false
    private var stopped = false
    private var connectTimer: Job? = null
    private var failTimer: Job? = null

    /** The peer's public code from its receipt, which this side's account id is encrypted for. */
    override var appId: String? = null
        private set

    override val isEncryptionEnabled: Boolean
        get() = false

    /** TRUE when this side runs the group of the task's link, FALSE when it joined one, else null. */
    override val optionalFlag: Boolean?
        get() = AccessoryManager.getInstance().isGroupOwner(accessory)

    private var payloadBytes: ByteArray? = null

    /**
     * What the peer is written next: to a peer whose user is asked in its BLE ack dialog, the offer
     * until the user accepts; then, or to any other peer, the connect data the peer joins this
     * task's group with: this side's P2P address and version, the frequency, the group's name and
     * key, and the server port.
     */
    override val payload: ByteArray?
        get() = payloadBytes ?: (if (awaitsUserAck()) offer() else connectData())?.toByteArray(Charsets.UTF_8)

    /** The peer runs the new protocol: it transfers beside other tasks. */
    val isReady: Boolean
        get() = session.isNewProtocolDevice()

    /** The peer's NFC receipt offers a random port (its fourth field is "1"), as its BLE receipt does. */
    var isActive: Boolean
        get() = session.isRandomPort()
        set(value) = setEnabled(value)

    /** BLE_ACK_OK once the peer's user accepted over the BLE negotiation, else 0. */
    val strategy: Int
        get() = if (session.isAckReceived()) SapConnectionType.BLE_ACK_OK else 0

    fun getDevice(): SolletoDeviceHolder? = session.device

    fun getRequest(): AccessoryType = accessory

    fun setAccessoryType(type: AccessoryType) {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) accessory $accessory -> $type")
        accessory = type
        accessorySelected = true
    }

    fun isAccessorySelected(): Boolean = accessorySelected

    fun getSapRequest(): SapConnectionType.SapRequest = sapRequest

    /** Sets the request the next server startup works on. */
    fun setStatus(request: SapConnectionType.SapRequest) {
        sapRequest = request
    }

    fun getMode(): SapConnectionType.TransferState = concurrentState.state

    /** A reused P2P or SAP link needs no new group. */
    fun getGroupReused(): Boolean? = when (sapRequest) {
        SapConnectionType.SapRequest.REUSE_P2P_ACCESSORY, SapConnectionType.SapRequest.REUSE_SAP_ACCESSORY -> true
        else -> null
    }

    /** A group of our own is made for peers that join a P2P group; iPhones join a soft AP. */
    fun canCreateGroup(): Boolean = !session.isIos()

    fun setCollision(collision: Boolean) {
        this.collision = collision
    }

    fun setReuseSocket(reuse: Boolean) {
        reuseSocket = reuse
    }

    /** The LAN link's socket is kept, so there is no link to connect before the transfer. */
    fun notifySocketReused() {
        reuseSocket = true
        concurrentState.state = SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED
    }

    /** This side is on a Wi-Fi network the peer can be asked to check. */
    fun isLanSupported(): Boolean = WifiUtils.isWifiConnected()

    /** The id of the peer's access point, bound when the peer accepted the LAN check. */
    fun getBandInfo(): String? = accessoryId

    /** A task for an iBeacon peer goes through the beacon handshake first. */
    fun isCompleted(): Boolean = session.isCancelled()

    /** An NFC send to an iPhone. */
    fun isStopped(): Boolean = session.isConnectionReady()

    fun isOngoing(): Boolean = concurrentState.state == SapConnectionType.TransferState.FILE_TRANSFERRING

    fun isValid(): Boolean = session.device != null && session.getDataCount() > 0

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** Paused by the scheduler until memory is free. */
    fun isPaused(): Boolean = paused

    fun reset() {
        paused = false
    }

    override fun compareTo(other: TransferTask): Int = order.compareTo(other.order)

    /** The task waits at stage; events for it go to channel until accepts lets it go on. */
    fun submit(stage: TaskSuspension.Stage, channel: Channel<String>) {
        synchronized(suspendChannels) {
            suspendStage = stage
            suspendChannels[stage] = channel
        }
    }

    override fun accepts(stage: TaskSuspension.Stage) {
        synchronized(suspendChannels) {
            suspendChannels.remove(stage)
            if (suspendStage == stage) {
                suspendStage = null
            }
        }
    }

    fun addListener(channel: Channel<String>) {
        listeners.add(channel)
    }

    /** The negotiation phase starts: the peer is asked over BLE to take the files. */
    fun setCompletionCallback(channel: Channel<String>) {
        currentChannel = channel
        concurrentState.state = SapConnectionType.TransferState.CHECKING_ACCESSORY_WORKABLE
        if (session.isAckEnabled()) {
            // An NFC tap first learns whether the P2P link is free; NfcCallback goes on from there.
            P2PStatusManager.getShared().queryP2POccupied(NfcCallback(), false, session.device?.getBleMac())
        } else {
            startNegotiation()
        }
    }

    /** The LAN check of the server startup waits on channel for the peer's answers. */
    fun setAckChannel(channel: Channel<String>) {
        ackChannel = channel
    }

    /** The accessory connect phase starts: the peer is to join the link of this task. */
    fun setCallback(channel: Channel<String>) {
        currentChannel = channel
        AccessoryManager.getInstance().getServerController(accessory, taskId)?.setCallback(this)
        if (reuseSocket || concurrentState.state == SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED) {
            dispatch(channel, TaskEvent.FINISH_SUCCESS)
            return
        }
        concurrentState.state = SapConnectionType.TransferState.ACCESSORY_CONNECTING
        startConnectTimer()
        mScope.launch { PrepareAccessory(accessory).execute() }
    }

    /** The transfer phase starts: the server starts the file transfer and reports its end. */
    fun setProgressCallback(channel: Channel<String>) {
        currentChannel = channel
        val controller = AccessoryManager.getInstance().getServerController(accessory, taskId)
        controller?.setCallback(this)
        failTimer?.cancel()
        concurrentState.state = SapConnectionType.TransferState.FILE_TRANSFERRING
        TaskManager.getInstance().notifyAccessoryConnectComplete(taskId)
        controller?.reset()
    }

    /**
     * Moves the transfer from one accessory to another. The answer is the request the next
     * server startup works on, or null when the task is not on actionFrom.
     */
    suspend fun execute(actionFrom: AccessoryType, actionTo: AccessoryType): SapConnectionType.SapRequest? {
        if (accessory != actionFrom) {
            ConcurrentLogger.warn(TAG, "Task($taskId) is on $accessory, not $actionFrom")
            return null
        }
        AccessoryManager.getInstance().stopAccessoryServer(actionFrom, taskId)
        accessory = actionTo
        accessorySelected = true
        concurrentState.state = SapConnectionType.TransferState.ACCESSORY_SWITCHING
        return SapConnectionType.SapRequest.USE_DEFAULT_ACCESSORY
    }

    /**
     * The user cancels the send: the peer and every phase that waits are told, then the chain ends.
     * A peer already on the task's link hears it from the task's server, which stays until the
     * chain's end releases it; with no link yet the server stops at once.
     */
    fun cancel() {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) cancel")
        val device = session.device
        if (device != null && device.state != OplusSolletoState.CANCEL) {
            device.state = OplusSolletoState.CANCEL_WAIT
        }
        session.taskState = 330
        mScope.launch {
            shareApi?.cancelTask(taskId.hashCode())
            if (!AccessoryListenerImpl(accessory, AccessoryManager.getInstance().getAccessory(accessory), taskId).canHandle(taskId)) {
                disableAccessory()
            }
            transitTo(OplusSolletoState.CANCEL)
            dispatchToAll(TaskEvent.FINISH_CANCEL)
            TaskManager.getInstance().cancelTask(taskId)
        }
    }

    /** The chain ended: timers, link, server and thread of the task are released. */
    fun stop() {
        if (stopped) return
        stopped = true
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) stop")
        concurrentState.state = SapConnectionType.TransferState.EXECUTE_FINISHED
        stopConnectTimer()
        failTimer?.cancel()
        shareApi?.release()
        shareApi = null
        AccessoryManager.getInstance().stopAccessoryServer(accessory, taskId)
        session.reportTransferResult(taskId)
        for (channel in listeners) {
            channel.close()
        }
        listeners.clear()
    }

    // TaskEventSink: what the transfer server of this task tells it.
    override fun onEnabled(enabled: Boolean?) {
        mScope.launch { FileTransferFinishHandler(enabled == true).execute() }
    }

    override fun onVisible(visible: Boolean) {
        mScope.launch { AccessoryConnectFinishHandler(visible).execute() }
    }

    override fun onOpen() {
        mScope.launch { AccessoryConnectionHandler(accessory, true).execute() }
    }

    override fun onClose() {
        mScope.launch { AccessoryConnectionHandler(accessory, false).execute() }
    }

    override fun onMessage(json: JSONObject) {
        mScope.launch { AccessorySwitchHandler(json).execute() }
    }

    // TaskCallback: what the BLE negotiation with the peer tells it.
    override fun setTitle(result: String) {
        mScope.launch { UserAckHandler(result).execute() }
    }

    override fun skip() {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) BLE link up")
    }

    override fun setId(id: String) {
        appId = id
        bindAccessoryId(id)
    }

    override fun setEnabled(randomPort: Boolean) {
        session.setRandomPort(randomPort)
    }

    override fun setPayload(payload: ByteArray?) {
        val api = shareApi ?: return
        if (payload != null) {
            api.sendMessage(String(payload, Charsets.UTF_8), if (awaitsUserAck()) 0 else 1)
        }
    }

    override fun setTag(response: String) {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) peer asks for the group: $response")
        payloadBytes = AccessoryManager.getInstance().getGroupInfo(accessory)?.toByteArray(Charsets.UTF_8)
    }

    /** The peer's receipt is read first; the payload follows it. */
    override fun setProgress(command: Int) {
        // The common share command (an OVM peer, the HTTP link) asks for the peer's 9954 answer;
        // its connect data goes to 9953 once the link is prepared (prepareAccessory).
        if (command == COMMON_SHARE_CMD) {
            (shareApi as? GattShareClient)?.readCommonShare()
            return
        }
        shareApi?.sendRequest(taskId.hashCode(), session.getTaskId(), command, null, null, null)
    }

    override fun setMessage(code: String) {
        session.setPeerCode(code)
    }

    /**
     * The peer took the connect data: without a BLE ack dialog the negotiation is over; with one,
     * the user's "ok" before it ended the negotiation.
     */
    override fun pause() {
        if (session.isSupportBleAckDialog()) {
            ConcurrentLogger.debugTagged(TAG, "Task($taskId) peer took the connect data after its user's ack")
            return
        }
        stopConnectTimer()
        mScope.launch { dispatchEvent(TaskEvent.FINISH_SUCCESS, synchronous = true) }
    }

    override fun clear() {
        mScope.launch { TaskFinishHandler().execute() }
    }

    /** The peer is connected to this task's link, or the connect failed. */
    fun onAccessoryConnectFinished(connected: Boolean) {
        mScope.launch { AccessoryConnectFinishHandler(connected).execute() }
    }

    fun onConnectTimeOut() {
        mScope.launch { ConnectTimeoutHandler().execute() }
    }

    fun onGattConnectIdle() {
        mScope.launch { GattIdleHandler().execute() }
    }

    fun checkAccessoryBand(accessoryId: String?) {
        mScope.launch { AccessoryBandCheck(accessoryId).execute() }
    }

    /** Fails the task for reason after durationMs unless the timer is stopped first. */
    fun cancelWhenTimeout(durationMs: Long, reason: FailureReason) {
        failTimer?.cancel()
        failTimer = mScope.launch { CancelWhenTimeout(durationMs, reason).execute() }
    }

    fun resume() {
        mScope.launch { ResumeSendJob().execute() }
    }

    fun getCardInstanceId(): String = taskId

    private fun startNegotiation() {
        val device = session.device
        if (device == null) {
            dispatch(currentChannel, TaskEvent.FINISH_FAIL)
            return
        }
        device.state = OplusSolletoState.TRANSIT_WAIT
        DeviceManager.getInstance().notifyListeners()
        // A peer that never answers fails the task as timed out.
        startConnectTimer()
        if (session.isAckEnabled()) {
            // A tap negotiates over the accessory link it opened: the NFC agent client reads the
            // peer's receipt, sends the ack and hears the answer.
            val nfc = nfcClient ?: NfcAgentClient(SolleToApplication.getAppContext(), this).also { nfcClient = it }
            nfc.connect(BleClientEventHandler(session, mScope, this, null, nfc))
            return
        }
        val api = shareApi ?: GattShareClient(SolleToApplication.getAppContext(), device).also { shareApi = it }
        api.registerCallback(taskId, BleClientEventHandler(session, mScope, this, api, null))
        if (!api.connect(null)) {
            mScope.launch { failWith(FailureReason.LINK_OR_LOCAL_FAIL) }
        }
    }

    /** The peer asks its user in its BLE ack dialog, who has not answered yet. */
    private fun awaitsUserAck(): Boolean = session.isSupportBleAckDialog() && !session.isAckReceived()

    /**
     * The offer, in the '&' fields BleServerCallback.handleShareCommand reads: its own length, the
     * count ("images+videos" for a mix of both), -, this phone's name, the public code and encrypted
     * account id of the same-account check, -, the type, the first file's extension and the
     * thumbnail's length (none is sent).
     */
    private fun offer(): String {
        val context = SolleToApplication.getAppContext()
        @Suppress("UNCHECKED_CAST")
        val data = session.getDataList() as List<Data>
        var count = session.getDataCount().toString()
        var type = data.firstOrNull()?.type ?: ""
        // A peer of a high version gets the media summary, as P2pServer.buildAckCommand sends it.
        if (DeviceUtil.isHighVersionDevice(session.device)) {
            val summary = FileUtils.getTypeSummary(data)
            when (val kind = summary["type"]) {
                "vision/*", "image/*", "video/*" -> type = kind as String
            }
            if (type == "vision/*") count = summary["number"].toString()
        }
        // The account id is encrypted for the peer's public code, as NfcAgentClient.buildAckMessage does.
        var key = ""
        var accountId = ""
        val peerCode = appId
        val account = AccountManger.getInstance().getSsoidHash()
        if (!peerCode.isNullOrEmpty() && account.isNotEmpty()) {
            val (code, coded) = encryptForPeer(peerCode, account)
            (coded[account] as String?)?.let {
                key = code
                accountId = it
            }
        }
        val extension = data.firstOrNull()?.uri?.let { FileTypes.getFileExtension(context, it) } ?: ""
        val fields = listOf(count, "", DeviceUtil.getDeviceName(context), key, accountId, "", type, extension, "0")
            .joinToString("&", prefix = "&")
        return "${fields.length + (fields.length + fields.length.toString().length).toString().length}$fields"
    }

    private fun connectData(): String? {
        val info = AccessoryManager.getInstance().getAccessory(accessory).mConnectInfo
        if (info.networkName.isEmpty()) return null
        val mac = DeviceUtil.getP2pMac(SolleToApplication.getAppContext())?.replace(":", "")?.uppercase() ?: return null
        // The port the task's server binds (FileServer.startServer): the shared socket port when the
        // peer's receipt offers random ports, else the port the task holds.
        val ports = SolleToGlobalUtils.getInstance()
        val port = if (session.isRandomPort()) ports.getOrSetSocketPort(DeviceUtil::randomPort)
            else ports.getPortByTaskId(taskId).takeIf { it > 0 } ?: ports.applyPort(taskId)
        return mac + PROTOCOL_VERSION + "&" + info.p2pFrequency + "&2&0&" + info.networkName + "&" + info.passPhrase + "&&" + port + "&true"
    }

    /**
     * The HTTP link's connect data: the server port, the group's frequency, this side's P2P
     * address and the group's name and key, the last three encrypted with the peer's public code
     * from its 9954 answer (as NfcAgentClient.sendP2pCommand does over NFC).
     */
    private fun commonShareData(info: AccessoryConnectInfo): String {
        val mac = DeviceUtil.getP2pMac(SolleToApplication.getAppContext())
        val port = SolleToGlobalUtils.getInstance().mSocketPort
        val code = session.getPeerCode()
        if (code.isNullOrEmpty()) {
            return JsonUtils.createSenderFullJson(taskId, info.networkName, info.passPhrase, mac, info.p2pFrequency, port, null).toString()
        }
        val (key, coded) = encryptForPeer(code, mac, info.networkName, info.passPhrase)
        return JsonUtils.createSenderFullJson(taskId, coded[info.networkName] as String?, coded[info.passPhrase] as String?,
            coded[mac] as String?, info.p2pFrequency, port, key).toString()
    }

    /**
     * values encrypted with a key pair this side makes for the peer's public code, and this side's
     * public code the peer decrypts them with; the pair is dropped after (as NfcAgentClient does).
     */
    private fun encryptForPeer(peerCode: String, vararg values: String?): Pair<String, Map<*, *>> {
        val cipher = EcdhCipherManager.getInstance()
        cipher.generateClientKeyPair(peerCode, taskId)
        val coded = cipher.clientEncrypt(arrayOf(*values), peerCode, taskId)
        val key = cipher.getClientPublicCode(taskId)
        cipher.clearClientCodes()
        return key to coded
    }

    private suspend fun resumeSend() {
        if (concurrentState.state == SapConnectionType.TransferState.CHECKING_ACCESSORY_WORKABLE) {
            startNegotiation()
        }
    }

    private fun bindAccessoryId(id: String) {
        accessoryId = id
    }

    /** Sends event to the channel of the phase that runs and to the listeners. */
    private suspend fun dispatchEvent(event: TaskEvent, synchronous: Boolean) {
        val channel = if (event == TaskEvent.ACK_LAN_ACCEPT || event == TaskEvent.ACK_LAN_REFUSE) ackChannel else currentChannel
        if (synchronous) {
            send(channel, event)
        } else {
            dispatch(channel, event)
        }
        for (listener in listeners) {
            dispatch(listener, event)
        }
    }

    private suspend fun dispatchToAll(event: TaskEvent) {
        val channels = LinkedHashSet<Channel<String>>()
        currentChannel?.let { channels.add(it) }
        ackChannel?.let { channels.add(it) }
        synchronized(suspendChannels) { channels.addAll(suspendChannels.values) }
        channels.addAll(listeners)
        for (channel in channels) {
            dispatch(channel, event)
        }
    }

    private fun dispatch(channel: Channel<String>?, event: TaskEvent) {
        if (channel == null) return
        mScope.launch { send(channel, event) }
    }

    private suspend fun send(channel: Channel<String>?, event: TaskEvent) {
        if (channel == null) return
        try {
            channel.send(event.value)
        } catch (e: ClosedSendChannelException) {
            ConcurrentLogger.debugTagged(TAG, "Task($taskId) channel closed, drop ${event.value}")
        }
    }

    private suspend fun prepareAccessory(accessoryType: AccessoryType) {
        val info = AccessoryManager.getInstance().prepareAccessoryConnect(taskId, accessoryType)
        if (info == null) {
            onAccessoryConnectFinished(false)
        } else if (accessoryType == AccessoryType.HTTP_P2P) {
            // The peer joins the group and connects to the server from the data it reads on 9953.
            (shareApi as? GattShareClient)?.writeCommonShare(commonShareData(info))
        } else nfcClient?.let { nfc ->
            // The NFC session cancels through the task's server; the tapped peer joins the group
            // and connects to the server port it is told over NFC.
            (AccessoryManager.getInstance().getServerController(accessoryType, taskId) as? P2pServer)?.let {
                NfcTransferManager.get().setP2pServer(it)
            }
            nfc.sendP2pCommand(NetworkInfo2(info.networkMac, info.p2pFrequency, info.networkName,
                info.passPhrase, "", session.isRandomPort(), info.isStaticIp), false)
        }
    }

    /** Every answer of the peer's user moves the task on the negotiation channel. */
    private suspend fun handleUserAck(ack: String) {
        stopConnectTimer()
        when (ack) {
            "ok" -> {
                // A peer that showed the offer takes the connect data once its user accepted.
                val offered = awaitsUserAck()
                session.setAckReceived(true)
                if (offered) setPayload(payload)
                dispatchEvent(TaskEvent.ACK_ALLOW, synchronous = true)
                dispatchEvent(TaskEvent.FINISH_SUCCESS, synchronous = true)
            }
            "no", "hotspot_reject" -> dispatchEvent(TaskEvent.ACK_REJECT, synchronous = true)
            "time" -> dispatchEvent(TaskEvent.ACK_TIMEOUT, synchronous = true)
            "cancel" -> dispatchEvent(TaskEvent.FINISH_CANCEL, synchronous = true)
            "off" -> dispatchEvent(TaskEvent.FINISH_FAIL, synchronous = true)
        }
    }

    private fun transitTo(state: OplusSolletoState) {
        val device = session.device ?: return
        device.state = state
        when (state) {
            OplusSolletoState.TRANSIT_REJECT -> {
                session.taskState = 133
                SendingSeedlingCard.getInstance().updateRefuseCard(taskId, SolleToApplication.getAppContext())
            }
            OplusSolletoState.TRANSIT_TIMEOUT -> {
                session.taskState = 134
                SendingSeedlingCard.getInstance().updateTimeoutCard(taskId, SolleToApplication.getAppContext())
            }
            OplusSolletoState.CANCEL -> SendingSeedlingCard.getInstance().updateCanceledCard(taskId, SolleToApplication.getAppContext())
            else -> {}
        }
        DeviceManager.getInstance().notifyListeners()
    }

    /** Stops the server of the task's link. */
    private fun disableAccessory() {
        AccessoryManager.getInstance().stopAccessoryServer(accessory, taskId)
    }

    /** The peer refused the soft AP: the task ends as rejected. */
    private fun rejectHotspot() {
        transitTo(OplusSolletoState.TRANSIT_REJECT)
    }

    /** The task's work is over: the phase that runs gets the outcome the device state tells. */
    private suspend fun onTaskFinished() {
        stopConnectTimer()
        val event = when (session.device?.state) {
            OplusSolletoState.CANCEL, OplusSolletoState.CANCEL_WAIT -> TaskEvent.FINISH_CANCEL
            OplusSolletoState.TRANSIT_FAILED, OplusSolletoState.TRANSIT_REJECT,
            OplusSolletoState.TRANSIT_TIMEOUT, OplusSolletoState.BUSUY, OplusSolletoState.BUSY -> TaskEvent.FINISH_FAIL
            else -> TaskEvent.FINISH_SUCCESS
        }
        concurrentState.state = SapConnectionType.TransferState.EXECUTE_FINISHED
        dispatchEvent(event, synchronous = true)
    }

    private suspend fun onConnectTimeout() {
        failWith(FailureReason.PEER_TIMEOUT)
    }

    /** Marks the device failed, fills the card for reason and ends the task. */
    private suspend fun failWith(reason: FailureReason) {
        val device = session.device
        val state = device?.state
        if (state == OplusSolletoState.CANCEL || state == OplusSolletoState.CANCEL_WAIT) {
            return
        }
        finishCancel(reason)
    }

    private suspend fun finishCancel(reason: FailureReason) {
        val device = session.device
        if (reason == FailureReason.PEER_TIMEOUT) {
            device?.state = OplusSolletoState.TRANSIT_TIMEOUT
            session.taskState = 150
        } else {
            device?.state = OplusSolletoState.TRANSIT_FAILED
            session.taskState = 310
        }
        DeviceManager.getInstance().notifyListeners()
        disableAccessory()
        onTaskFinished()
    }

    private fun failWithDelay(durationMs: Long, reason: FailureReason) {
        cancelWhenTimeout(durationMs, reason)
    }

    /** The peer's json tells the soft AP it moves to. */
    private fun applySapInfo(json: JSONObject) {
        val id = json.optString("ssid", json.optString("key", ""))
        if (id.isNotEmpty()) {
            accessoryId = id
        }
        sapRequest = SapConnectionType.SapRequest.USE_DEFAULT_ACCESSORY
    }

    private fun startConnectTimer() {
        stopConnectTimer()
        connectTimer = mScope.launch {
            delay(CONNECT_TIMEOUT_MS)
            onConnectTimeout()
        }
    }

    private fun stopConnectTimer() {
        connectTimer?.cancel()
        connectTimer = null
    }

    /** Drops the BLE link to the peer. */
    private fun disconnect() {
        shareApi?.close()
    }

    /** The NFC tap is taken again from the start of the negotiation. */
    private fun reconnectNfc() {
        concurrentState.state = SapConnectionType.TransferState.CHECKING_ACCESSORY_WORKABLE
        NfcTransferManager.get().setTransferTask(this, this)
        startNegotiation()
    }


    /**
     * Waits for the given time, cancels the task for the given reason and
     * updates the seedling card accordingly.
     */
    private inner class CancelWhenTimeout(
        private val durationMs: Long,
        private val isSeedlingAssist: FailureReason
    ) {
        suspend fun execute() {
            val tag = "SendTask"
            ConcurrentLogger.debugTagged(tag, "cancelWhenTimeout start $durationMs seedlingAssist=$isSeedlingAssist")
            // The delay is cancellable, so cancelling the coroutine before it ends skips both the
            // cancel and the card update.
            delay(durationMs)
            val state = session.device?.state
            if (state == OplusSolletoState.CANCEL || state == OplusSolletoState.CANCEL_WAIT) {
                return
            }
            finishCancel(isSeedlingAssist)
            ConcurrentLogger.debugTagged(tag, "cancelWhenTimeout end $durationMs seedlingAssist=$isSeedlingAssist")
            // Any reason other than PEER_TIMEOUT or LINK_OR_LOCAL_FAIL leaves the card unchanged.
            when (isSeedlingAssist) {
                FailureReason.PEER_TIMEOUT -> SendingSeedlingCard.getInstance().updateTimeoutCard(getCardInstanceId(), SolleToApplication.getAppContext())
                FailureReason.LINK_OR_LOCAL_FAIL -> SendingSeedlingCard.getInstance().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getAppContext())
            }
        }
    }

    private inner class AwaitChannel {
        suspend fun execute(): Any? {
            // Suspends until the BLE server deferred completes; an exceptional completion is
            // rethrown here.
            return BleGlobalManager.getInstance().serverDeferred.await()
        }
    }

    private inner class ResumeSendJob {
        suspend fun execute() {
            resumeSend()
        }
    }

    private inner class AccessoryBandCheck(private val accessoryId: String?) {
        suspend fun execute() {
            val state = concurrentState.state
            // Only acts while CHECKING_ACCESSORY_WORKABLE. A null id dispatches a refusal;
            // otherwise the id is bound before the accept is dispatched.
            if (state != SapConnectionType.TransferState.CHECKING_ACCESSORY_WORKABLE) {
                ConcurrentLogger.warn("SendTask", "Current task can not check accessory band!")
                return
            }
            if (accessoryId != null) {
                bindAccessoryId(accessoryId)
                dispatchEvent(TaskEvent.ACK_LAN_ACCEPT, synchronous = true)
            } else {
                dispatchEvent(TaskEvent.ACK_LAN_REFUSE, synchronous = true)
            }
        }
    }

    private inner class PrepareAccessory(private val accessoryType: AccessoryType) {
        suspend fun execute() {
            prepareAccessory(accessoryType)
        }
    }

    private inner class UserAckHandler(private val ack: String) {
        suspend fun execute() {
            val tag = "SendTask"
            ConcurrentLogger.debugTagged(tag, "onUserAckResult")
            handleUserAck(ack)
            // handleUserAck runs for every ack; only the listed strings also change state, and any
            // other value does nothing more.
            when (ack) {
                "cancel" -> transitTo(OplusSolletoState.CANCEL)
                "no" -> transitTo(OplusSolletoState.TRANSIT_REJECT)
                "off" -> disableAccessory()
                "time" -> transitTo(OplusSolletoState.TRANSIT_TIMEOUT)
                "hotspot_reject" -> rejectHotspot()
            }
        }
    }

    private inner class TaskFinishHandler {
        suspend fun execute() {
            val state = session.device?.state
            // A task waiting in CANCEL_WAIT is not finished here.
            if (state == OplusSolletoState.CANCEL_WAIT) {
                ConcurrentLogger.debugTagged("SendTask", "current state = CANCEL_WAIT, skip onTaskFinished.")
            } else {
                onTaskFinished()
            }
        }
    }

    private inner class ConnectTimeoutHandler {
        suspend fun execute() {
            ConcurrentLogger.debugTagged("SendTask", "onConnectTimeOut")
            onConnectTimeout()
        }
    }

    private inner class FinishSuccessHandler {
        suspend fun execute() {
            val boolean = true
            dispatchEvent(TaskEvent.FINISH_SUCCESS, synchronous = boolean)
        }
    }

    private inner class LinkFailHandler {
        suspend fun execute() {
            failWith(FailureReason.LINK_OR_LOCAL_FAIL)
        }
    }

    private inner class AccessorySwitchHandler(private val json: JSONObject) {
        suspend fun execute() {
            val currentState = concurrentState.state
            // A state other than FILE_TRANSFERRING is only logged; SAP info is still applied and
            // the state still moves to ACCESSORY_SWITCHING.
            if (currentState != SapConnectionType.TransferState.FILE_TRANSFERRING) {
                ConcurrentLogger.error("SendTask", "Current state is $currentState, not allow to switch accessory.")
            }
            applySapInfo(json)
            concurrentState.state = SapConnectionType.TransferState.ACCESSORY_SWITCHING
            dispatchEvent(TaskEvent.WLAN_CHANGED_TO_SAP, synchronous = true)
        }
    }

    private inner class AccessoryConnectionHandler(val accessory: AccessoryType, val connected: Boolean) {
        suspend fun execute() {
            val tag = "SendTask"
            val currentState = concurrentState.state
            ConcurrentLogger.debugTagged(tag, "onAccessoryConnectionStateChanged, $accessory is connected: $connected.  mConcurrentState:$currentState")
            val isStateValid = concurrentState.isValidTransition(SapConnectionType.TransferState.ACCESSORY_CONNECTING)
            ConcurrentLogger.debugTagged(tag, "isStateValid: $isStateValid, isIOSTask is: ${session.isIos()}")
            // While ACCESSORY_CONNECTING is a valid transition, a connect only records status 150
            // and a disconnect is ignored. Otherwise a disconnect fails the task, but only during
            // a valid FILE_TRANSFERRING transition.
            if (isStateValid) {
                if (connected) {
                    ConcurrentLogger.debugTagged(tag, "On accessory connected, type: $accessory!")
                    session.taskState = 150
                }
            } else {
                if (!connected && concurrentState.isValidTransition(SapConnectionType.TransferState.FILE_TRANSFERRING)) {
                    val device = session.device
                    val state = device.state as OplusSolletoState
                    if (state != OplusSolletoState.CANCEL_WAIT && state != OplusSolletoState.CANCEL) {
                        device.state = OplusSolletoState.TRANSIT_FAILED
                        session.taskState = 310
                        SendingSeedlingCard.getInstance().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getAppContext())
                        session.statReporter.appendTaskFlow(310)
                        DeviceManager.getInstance().notifyListeners()
                        onTaskFinished()
                    }
                }
            }
        }
    }

    private inner class FileTransferFinishHandler(private val isSuccess: Boolean) {
        suspend fun execute() {
            val tag = "SendTask"
            ConcurrentLogger.debugTagged(tag, "File transfer finished, isSuccess: $isSuccess!")
            val isStateValid = concurrentState.isValidTransition(SapConnectionType.TransferState.FILE_TRANSFERRING)
            // A finish report outside a valid FILE_TRANSFERRING transition is only logged.
            if (!isStateValid) {
                ConcurrentLogger.debugTagged(tag, "File transfer finished, but state is $concurrentState!")
                return
            }
            if (!isSuccess) {
                val device = session.device
                val state = device.state as OplusSolletoState
                // A device already in CANCEL_WAIT or CANCEL is left untouched, so a late transfer
                // failure never replaces a cancel with TRANSIT_FAILED.
                if (state != OplusSolletoState.CANCEL_WAIT && state != OplusSolletoState.CANCEL) {
                    // A status already at 340 is kept; any other status becomes 310.
                    if (session.taskState != 340) {
                        session.taskState = 310
                    }
                    device.state = OplusSolletoState.TRANSIT_FAILED
                    SendingSeedlingCard.getInstance().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getAppContext())
                    TaskManager.getInstance().updateTaskProgress(310, getCardInstanceId())
                    DeviceManager.getInstance().notifyListeners()
                    onTaskFinished()
                }
            } else {
                onTaskFinished()
            }
        }
    }

    private inner class GattIdleHandler {
        suspend fun execute() {
            ConcurrentLogger.debugTagged("SendTask", "onGattConnectIdle, need to disconnect!")
            disconnect()
        }
    }

    private inner class AccessoryConnectFinishHandler(val connected: Boolean) {
        suspend fun execute() {
            val tag = "SendTask"
            val isStateValid = concurrentState.isValidTransition(SapConnectionType.TransferState.ACCESSORY_CONNECTING)
            ConcurrentLogger.debugTagged(tag, "isStateValid: $isStateValid,  isIOSTask is: ${session.isIos()}")
            if (!isStateValid) {
                return
            }
            if (!connected) {
                val device = session.device
                val state = device.state as OplusSolletoState
                // Same cancel guard as the transfer path: a cancelled task is not marked failed,
                // and the accessory is disabled before the task finishes.
                if (state != OplusSolletoState.CANCEL_WAIT && state != OplusSolletoState.CANCEL) {
                    device.state = OplusSolletoState.TRANSIT_FAILED
                    session.taskState = 310
                    SendingSeedlingCard.getInstance().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getAppContext())
                    session.statReporter.appendTaskFlow(310)
                    DeviceManager.getInstance().notifyListeners()
                    disableAccessory()
                    onTaskFinished()
                }
                // Reached on every failed connect, whether or not the failure branch above ran, so
                // the concurrent state still ends in ACCESSORY_CONNECT_FINISHED.
                concurrentState.state = SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED
                return
            }
            // On success the connect timer is stopped before each task kind releases its own link.
            stopConnectTimer()
            if (session.isConnectionReady()) {
                BleGlobalManager.getInstance().release()
                // Hotspot tasks still schedule a LINK_OR_LOCAL_FAIL failure after 30000 ms (30 s)
                // once the listener is released.
                failWithDelay(30000, FailureReason.LINK_OR_LOCAL_FAIL)
            } else if (session.isIos()) {
                val shareApi = this@TransferTask.shareApi
                shareApi?.session?.release()
            } else {
                disconnect()
            }
            // Set before the event: the transfer phase it starts sets FILE_TRANSFERRING.
            concurrentState.state = SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED
            dispatchEvent(TaskEvent.FINISH_SUCCESS, synchronous = true)
        }
    }

    private inner class NfcCallback : P2PStatusManager.ResultCallback {
        override fun onResult(result: Int) {
            // The callback body runs in mScope, not on the caller's thread.
            mScope.launch {
                val companion = NfcTransferManager.get()
                if (companion.canTransferByNfc(session.device.getBleMac())) {
                    // When NFC transfer is possible for this BLE address, any result other than 4
                    // reconnects over NFC, marking the link as disconnecting first for result 2.
                    // Result 4, or no NFC path, falls through to the checks below.
                    if (result != 4) {
                        if (result == 2) {
                            companion.markDisconnecting()
                        }
                        reconnectNfc()
                        return@launch
                    }
                }
                // Only results 0 and 2 reconnect; result 2 also marks disconnecting and removes
                // the P2P group first. Any other result resets both device and local state to IDLE
                // and fails the task.
                if (result == 0 || result == 2) {
                    if (result == 2) {
                        companion.markDisconnecting()
                        P2PStatusManager.getShared().removeGroup(null)
                    }
                    reconnectNfc()
                } else {
                    val device = session.device
                    device.state = OplusSolletoState.IDLE
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE)
                    DeviceManager.getInstance().notifyListeners()
                    concurrentState.state = SapConnectionType.TransferState.EXECUTE_FINISHED
                    dispatchEvent(TaskEvent.FINISH_FAIL, synchronous = true)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SendTask"

        private const val CONNECT_TIMEOUT_MS = 60_000L

        private const val PROTOCOL_VERSION = 2

        /** BleClientEventHandler's command for an OVM peer: the common share. */
        private const val COMMON_SHARE_CMD = 0

        private val SEQUENCE = AtomicLong(0)

        /**
         * iPhones join a soft AP, an NFC tap uses its own P2P group, OVM phones the HTTP P2P link,
         * a peer without 5 GHz a 2.4 GHz group, every other phone a P2P group.
         */
        fun initialAccessory(session: app.solleto.task.TransferTask): AccessoryType {
            val device = session.device
            return when {
                session.isIos() -> AccessoryType.SAP
                session.isAckEnabled() -> AccessoryType.NFC_P2P
                DeviceUtil.isSupportedDevice(device) -> AccessoryType.HTTP_P2P
                device is SolletoDevice && !DeviceUtil.canUseConcurrent(device) && !DeviceUtil.isFiveGSupported(device) -> AccessoryType.FREQ_24_P2P
                else -> AccessoryType.P2P
            }
        }
    }
}
