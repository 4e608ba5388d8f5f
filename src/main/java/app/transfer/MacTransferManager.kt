/*
 * Coordinates file transfers between this device and a desktop peer that is reported through the
 * MacAgentManger or WinAgentManger listeners. When the agent connects, the peer is recorded as
 * connectedDevice and published to DeviceManager as a SolletoDevice; when it disconnects, resetAll
 * tears everything down and fresh Netty endpoints are built. Packets from serverConnector and
 * clientConnector go to serverManager and clientManager, each a MsgDispatcher paired with a
 * HandShaker. Packets reported to the dispatch-error listeners can open new tasks: an
 * HttpP2pClient for a send request, or an HttpP2pServer send task for a download request. Each
 * task acquires a partial wake lock, and the task maps hold it until the task is completed or
 * removed.
 */
package app.transfer

import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import app.dorlelix.DorleLixService
import app.batch.BatchEventProcessor
import app.util.JsonUtils
import app.mac.engine.ApiMessageSender
import app.netclient.NettyClient
import app.netclient.NettyServer
import app.solleto.device.SolletoDeviceHolder
import app.p2p.HttpP2pClient
import app.p2p.HttpP2pServer
import app.share.DeviceIcons
import app.share.DeviceUtil
import app.share.FileUtils
import app.share.IdGenerator
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.PCTransferAntifreeze
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import app.transfer3.FileData
import app.transfer3.FileStatus
import app.transfer3.TransferTask
import app.wakelock.PartialWakeLockManager
import app.wakelock.JsonLogFormatter.describeJson
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.StringResources
import com.oplus.solleto.mac.channel.IAgentListener
import com.oplus.solleto.mac.channel.MacAgentManger
import com.oplus.solleto.task.Data
import com.oplus.solleto.win.channel.WinAgentManger
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.VLinkType
import com.oplus.pantaconnect.sdk.connectionservice.connection.AccountState
import com.oplus.pantaconnect.sdk.connectionservice.connection.ConnectionService
import com.oplus.pantaconnect.sdk.connectionservice.connection.DeviceState
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDevice
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDeviceChangedCallback
import eventbridge.SettingsObservers
import file.receiver.RequestHandler
import file.receiver.TransferConnection
import file.receiver.TransferMessage
import http.message.MessageFactory
import http.message.WebSocketMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import solleto.http2.HttpRequestManager
import org.json.JSONObject
import java.util.Arrays
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Unified manager for Mac and PC transfers.
 */
object MacTransferManager {

    /**
     * Each MsgDispatcher is given one implementation at construction. The two implementations
     * below read the packet's text frame and open a task only for the command they recognise;
     * every other case is just logged.
     */
    interface DispatchErrorListener {
        fun onDispatchError(packet: TransferMessage, error: Int)
    }

    /**
     * Files queued for the next user-started send. updateDataList replaces the contents only while
     * the peer entry is IDLE. startSendFile hands this same list object to its task, and
     * resetTaskStatus rewinds every entry first. Because it is copy-on-write, the loop in
     * resetTaskStatus runs over a snapshot even if the list is replaced during the loop.
     */
    private val dataList = CopyOnWriteArrayList<FileData>()
    // Send tasks keyed by task id
    private val sendTasks = ConcurrentHashMap<String, TransferTask>()

    /** Current send task associated with a mac/pc device. */
    private var currentSendTask: TransferTask? = null

    /** Connected display device (mac or pc). */
    private var connectedDevice: DisplayDevice? = null

    /**
     * The sender is built on the first read of agent, which happens in sendServerStart.
     */
    private val agentLazy: Lazy<ApiMessageSender> = lazy { ApiMessageSender() }
    /**
     * ConnectionService.create() runs on first access. That can come from isCloudConnect, the
     * agent callbacks, remoteIp, connectionType or startSendFile.
     */
    private val connectionServiceLazy: Lazy<ConnectionService> =
        lazy { ConnectionService.create() }

    private val agent: ApiMessageSender
        get() = agentLazy.value

    private val connectionService: ConnectionService
        get() = connectionServiceLazy.value

    /** Indicates whether initialization has already been done. */
    private var initialized = false

    // Coroutine scope for async operations
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // whether the cellular data tip may still be shown on the next send
    private var isFirstSend = true

    /**
     * Only a packet with type 3 and a non-empty command that MessageFactory classifies as a send
     * request creates a client task. A null payload, an empty command or any other command ends
     * here after logging.
     */
    private val clientDispatchListener: DispatchErrorListener = object : DispatchErrorListener {
        override fun onDispatchError(packet: TransferMessage, error: Int) {
            SolleToLog.logDebug("MacTransferManager", "[client] onDispatchErr[$error]:$packet")
            if (packet.payload == null) {
                SolleToLog.logError("MacTransferManager", "onDispatchErr, param err")
                return
            }
            if (packet.type == 3) {
                val text = (packet.payload as TextWebSocketFrame).text()
                val msg = WebSocketMessage(text)
                if (TextUtils.isEmpty(msg.command)) {
                    SolleToLog.logError("MacTransferManager", "onDispatchErr, taskName err")
                    return
                }
                if (MessageFactory.isSendRequestAction(msg)) {
                    // if receive a send request, init task and dispatch the packet to it
                    val taskId = msg.payload.get("taskId").toString()
                    SolleToLog.logDebug("MacTransferManager", "onDispatchErr, transfer request: $taskId")
                    // The session binds the new task to whatever clientConnector holds at call
                    // time. It registers the task's listener in clientManager under its own task
                    // id, and close removes that registration.
                    val session = object : TransferSession {
                        override fun getConnection(): TransferConnection = clientConnector
                        override fun setListener(listener: TransferSession.SessionListener) {
                            clientManager.register(taskId, listener)
                        }
                        override fun close() = clientManager.unregister(taskId)
                    }
                    val task = HttpP2pClient(taskId, session, false)
                    // The task is stored before anything else so that removeClientTransfer and
                    // resetAll can find it. removeClientTransfer releases the wake lock taken on
                    // the next line.
                    clientTasks[taskId] = task
                    PartialWakeLockManager.getInstance().acquireWakeLock()
                    task.registerListeners()
                    // The request packet is dispatched again only after task.registerListeners(),
                    // so the task has had its chance to register with clientManager before the
                    // packet arrives.
                    clientManager.dispatch(packet)
                }
            }
        }
    }

    /**
     * The server side accepts only download requests. Any other non-empty command on a text packet
     * with type 3 is logged as unexpected.
     */
    private val serverDispatchListener: DispatchErrorListener = object : DispatchErrorListener {
        override fun onDispatchError(packet: TransferMessage, error: Int) {
            SolleToLog.logDebug("MacTransferManager", "[server] onDispatchErr[$error]:$packet")
            if (packet.payload == null) {
                SolleToLog.logError("MacTransferManager", "onDispatchErr, param err")
                return
            }
            if (packet.type == 3) {
                val text = (packet.payload as TextWebSocketFrame).text()
                val msg = WebSocketMessage(text)
                if (TextUtils.isEmpty(msg.command)) {
                    SolleToLog.logError("MacTransferManager", "onDispatchErr, taskName err")
                    return
                }
                if (MessageFactory.isDownloadRequestAction(msg)) {
                    handleDownloadRequest(msg)
                } else {
                    SolleToLog.logError("MacTransferManager", "onDispatchErr, receive unexpected command")
                }
            }
        }
    }

    /**
     * There is one dispatcher per role. serverCallback feeds serverManager with the packets of
     * serverConnector, and clientCallback feeds clientManager with the packets of clientConnector.
     */
    private val clientManager = MsgDispatcher(HandShakeRole.Client, clientDispatchListener)
    private val serverManager = MsgDispatcher(HandShakeRole.Server, serverDispatchListener)
    /**
     * This handshaker registers under the fixed key "clientHandShaker". getConnection reads
     * clientConnector on every call, so after onDisconnected replaces the connector the handshaker
     * uses the new instance. transferPort reads its job when the server job is not done.
     */
    private val clientSession = HandShaker(role = HandShakeRole.Client, connection = object : TransferSession {
        override fun getConnection(): TransferConnection = clientConnector
        override fun setListener(listener: TransferSession.SessionListener) {
            clientManager.register("clientHandShaker", listener)
        }
        override fun close() = clientManager.unregister("clientHandShaker")
    })
    /**
     * This is the server counterpart, registered under "serverHandShaker". Its job result is what
     * waitForWebsocket and transferPort wait for.
     */
    private val serverSession = HandShaker(role = HandShakeRole.Server, connection = object : TransferSession {
        override fun getConnection(): TransferConnection = serverConnector
        override fun setListener(listener: TransferSession.SessionListener) {
            serverManager.register("serverHandShaker", listener)
        }
        override fun close() = serverManager.unregister("serverHandShaker")
    })
    /**
     * These are HttpP2pClient tasks created from incoming send requests, keyed by task id.
     * resetAll closes and clears them, and removeClientTransfer drops one of them.
     */
    private val clientTasks: MutableMap<String, HttpP2pClient> = ConcurrentHashMap()

    /**
     * Connects NettyClient events to the client handshake and dispatcher. Sent and received
     * packets go to clientManager; onOpen resets the handshake and onClose runs negotiate on the
     * background scope.
     */
    private val clientCallback: RequestHandler = object : RequestHandler {
        override fun onOpen() {
            SolleToLog.logDebug("MacTransferManager", "[client] onClosed")
            clientSession.reset()
        }

        override fun onClose() {
            SolleToLog.logDebug("MacTransferManager", "[client] onConnect")
            // negotiate runs on scope, a SupervisorJob scope on Dispatchers.Default, so the Netty
            // callback thread returns at once and a failure there does not cancel other coroutines
            // in the scope.
            scope.launch { clientSession.negotiate() }
        }

        override fun onPause() {
            SolleToLog.logDebug("MacTransferManager", "[client] onReceiveFileBegin")
        }

        override fun onResume() {
            SolleToLog.logDebug("MacTransferManager", "[client] onReceiveFile")
        }

        // The client side serves no HTTP, so requests here are only logged.
        override fun handleHttpRequest(channelContext: ChannelHandlerContext, req: HttpRequest) {
            SolleToLog.logError("MacTransferManager", "[client] onHttpRequest,  this must not happen")
        }

        override fun onFinish() {
            SolleToLog.logError("MacTransferManager", "onServerStarted, this must not happen")
        }

        override fun sendMessage(packet: TransferMessage) {
            SolleToLog.logDebug("MacTransferManager", "[client] onSentMessage")
            // Outgoing packets are reported to clientManager as well, so registered listeners can
            // observe what was sent.
            clientManager.dispatchMessageSent(packet)
        }

        override fun receiveMessage(packet: TransferMessage) {
            SolleToLog.logDebug("MacTransferManager", "[client] onReceiveMsg: $packet")
            clientManager.dispatch(packet)
        }
    }

    /** Currently connected device type. */
    val deviceType: DeviceType?
        get() = connectedDevice?.deviceType
    // HTTP P2P servers keyed by task id
    val serverTasks: MutableMap<String, HttpP2pServer> = ConcurrentHashMap()

    /**
     * Works like clientCallback for serverConnector, with three differences: HTTP requests go to
     * HttpRequestManager, onFinish announces the server to the agent, and onOpen also replaces the
     * server.
     */
    private val serverCallback = object : RequestHandler {
        override fun onOpen() {
            SolleToLog.logDebug("MacTransferManager", "[server] onClosed")
            // Clearing isFirstSend here lets startSendFile show the cellular data tip again on the
            // next send.
            isFirstSend = true
            serverSession.reset()
            // This stops serverConnector and replaces it with a new server on a new random port.
            // After this call the field no longer refers to the instance that raised the callback.
            onServerChannelInactive()
        }

        override fun onClose() {
            SolleToLog.logDebug("MacTransferManager", "[server] onConnect")
            isFirstSend = true
            // The first-send flag is also cleared on this event, before the handshake is
            // negotiated in the background.
            scope.launch { serverSession.negotiate() }
        }

        override fun onPause() {
            SolleToLog.logDebug("MacTransferManager", "[server] onReceiveFileBegin")
        }

        override fun onResume() {
            SolleToLog.logDebug("MacTransferManager", "[server] onReceiveFile")
        }

        override fun handleHttpRequest(context: ChannelHandlerContext?, request: HttpRequest?) {
            SolleToLog.logDebug("MacTransferManager", "[server] onHttpRequest: $request")
            // The server hands HTTP requests to HttpRequestManager; this object adds nothing
            // beyond logging.
            HttpRequestManager.getInstance().handleRequest(context, request)
        }

        override fun onFinish() {
            SolleToLog.logDebug("MacTransferManager", "[server] onServerStarted")
            // The peer is told about the server only here, once the server is up, so that the port
            // sendServerStart reads from serverConnector is the live one.
            sendServerStart()
        }

        override fun sendMessage(packet: TransferMessage) {
            SolleToLog.logDebug("MacTransferManager", "[server] onSentMessage")
            serverManager.dispatchMessageSent(packet)
        }

        override fun receiveMessage(packet: TransferMessage) {
            SolleToLog.logDebug("MacTransferManager", "[server] onReceiveMsg: $packet")
            serverManager.dispatch(packet)
        }
    }

    /**
     * This is replaced by a new NettyClient in both onDisconnected handlers. Code that needs the
     * current client should read the field each time rather than keep a reference.
     */
    var clientConnector: NettyClient = NettyClient(false, clientCallback)

    /**
     * Each construction picks a port with DeviceUtil.randomPort(). onServerChannelInactive and
     * both onDisconnected handlers rebuild the server, so serverChannel always returns the
     * instance current at the time of the call.
     */
    var serverConnector: NettyServer = NettyServer(
        "transfer", DeviceUtil.randomPort(),false, serverCallback
    )

    /** The Netty server the PC talks to; it also keeps the big messages it fetches over http. */
    val serverChannel: NettyServer
        get() = serverConnector

    /**
     * Because the method is synchronized, concurrent callers cannot register the agent listeners
     * twice. The flag is set even when a registration failed, because both init methods catch
     * their own errors, so a later call does not retry.
     */
    @Synchronized
    fun init() {
        if (!initialized) {
            initMacAgent()
            initWinAgent()
            initialized = true
        }
    }

    /**
     * startSendFile calls this before a new task reuses the same FileData objects, so progress
     * from a previous send does not carry over.
     */
    fun resetTaskStatus() {
        for (data in dataList) {
            data.setTransferState(FileStatus.NOT_START)
            data.setTransferredSize(0)
        }
    }

    /**
     * Blocks the calling thread on the connection-list future. It returns false when no peer is
     * recorded, when the lookup throws, and when no connection has vLinkType CLOUD.
     */
    fun isCloudConnect(): Boolean {
        SolleToLog.logDebug("MacTransferManager", "isCloudConnect, ptcDv=$connectedDevice")
        val deviceId = connectedDevice ?: return false
        val future = connectionService.getConnectionList(deviceId.protocolDeviceId)
        return try {
            val list = future.get()
            SolleToLog.logDebug("MacTransferManager", "isCloudConnect, connectionList=${Arrays.toString(list.toTypedArray())}")
            list.any { it.vLinkType == VLinkType.CLOUD  }
        } catch (t: Throwable) {
            SolleToLog.logError("isCloudConnect, err=${t.localizedMessage}")
            false
        }
    }

    /**
     * Connects to transfer server.
     *
     * @param address    The server IP address.
     * @param serverPort The server port number.
     */
    fun connectServer(address: String, serverPort: Int) {
        // Nothing happens if the client is already connected. The handshake is started before
        // connect, so the handshaker is ready before the connection's callbacks fire.
        if (!clientConnector.isConnected) {
            clientSession.startHandShake()
            clientConnector.connect(address, serverPort)
        }
    }

    /**
     * The `!!` throws NullPointerException if DeviceUtil.getWlanIp() returns null. The port is the
     * second element of serverConnector.taskList, cast to Int. For example, with port 40000 the
     * agent receives a JSON object with method "serverstart", the WLAN ip and port 40000.
     */
    fun sendServerStart() {
        val ip: String = DeviceUtil.getWlanIp()!!
        val port: Int = serverConnector.taskList.second as Int
        val serverStartMsg: String = buildServerStartMsg(ip, port)
        SolleToLog.logDebug("agent send msg $serverStartMsg")
        // The message is sent through the lazily created ApiMessageSender under the
        // "websocket.request" name.
        agent.sendApiRequest("websocket.request", serverStartMsg)
    }


    /**
     * Stops the server and builds a new one on a new random port. This is called when the server
     * channel opens and is also reachable by other callers.
     */
    fun onServerChannelInactive() {
        SolleToLog.logError("MacTransferManager", "onServerChannelInactive")
        serverConnector.stop()
        serverConnector = NettyServer("transfer", DeviceUtil.randomPort(),false, serverCallback)
    }

    /**
     * Registers the agent listener on [MacAgentManger].
     */
    fun initMacAgent() {
        // Registration errors of any Throwable type are logged and not rethrown, so init still
        // marks the manager as initialized.
        try {
            MacAgentManger.getInstance().registerAgentListener(object : IAgentListener {
                // This is a plain member of the listener, not an override, and is called only from
                // onConnected below. It records the peer, fills the "mac_device_mac" entry in
                // DeviceManager and attaches a listener for device state changes.
                fun onDeviceFound(device: DisplayDevice) {
                    SolleToLog.logDebug("MacTransferManager", "find mac device $device")
                    //Start DORLELIX
                    DorleLixService.init(SolleToApplication.getAppContext())
                    (PCTransferAntifreeze.getInstanceLazy().value as PCTransferAntifreeze).startAntifreeze()

                    connectedDevice = device
                    // An existing entry is reused so that DeviceManager gets an update rather than
                    // a second entry. If the stored object is not a SolletoDevice, the safe cast
                    // yields null and a fresh one is built.
                    val existDvHolder = DeviceManager.getInstance().getDevice("mac_device_mac") as? SolletoDevice
                    val macDv = (existDvHolder) ?: SolletoDevice()

                    val isMacBook = device.deviceType == DeviceType.MACBOOK

                    macDv.name = device.displayName
                    // The type is 3 for DeviceType.MACBOOK; every other peer type reaching here,
                    // such as IMAC, gets 4.
                    macDv.deviceType = if (isMacBook) 3 else 4
                    macDv.transferSpeed = 801
                    macDv.vender = 801
                    macDv.headIconUrl = DeviceIcons.getDeviceIconUriByLayout(801, isMacBook)
                    macDv.virtual = 11
                    // Both MAC fields hold the DeviceManager key. startSendFile checks bleMac
                    // against this key to decide whether a send targets this peer.
                    macDv.bleMac = "mac_device_mac"
                    macDv.wifiMac = "mac_device_mac"
                    macDv.setSameAccount(device.accountState == AccountState.SAME_ACCOUNT)

                    // The entry's account flag starts from the peer's accountState. The state
                    // listener below refreshes it later.
                    DeviceManager.getInstance().addOrUpdateDevice("mac_device_mac", macDv)

                    // 注册设备连接状态改变监听
                    connectionService.registerDisplayDeviceStateListener(object : DisplayDeviceChangedCallback {
                        // Events for device types other than MACBOOK and IMAC are ignored. Account
                        // state is updated only while a peer is recorded and its protocolDeviceId
                        // matches the event's; a mismatch is only logged.
                        override fun onChanged(oldDevice: DisplayDevice?, displayDevice: DisplayDevice) {
                            val deviceType = displayDevice.deviceType
                            val accountState = displayDevice.accountState
                            val protocolDeviceId = displayDevice.protocolDeviceId
                            SolleToLog.logDebug("MacTransferManager",
                                "device state changed, deviceType: $deviceType, accountState: $accountState, deviceId: $protocolDeviceId"
                            )
                            if (displayDevice.deviceType != DeviceType.MACBOOK && displayDevice.deviceType != DeviceType.IMAC) {
                                return
                            }
                            if (connectedDevice == null) {
                                SolleToLog.logError("MacTransferManager", "ptcDevice is null")
                                return
                            }
                            if (connectedDevice!!.protocolDeviceId == displayDevice.protocolDeviceId) {
                                DeviceManager.getInstance().updateMacDeviceAccountState(
                                    "mac_device_mac",
                                    displayDevice.accountState == AccountState.SAME_ACCOUNT
                                )
                            } else {
                                SolleToLog.logError("MacTransferManager",
                                    "protocolDeviceId don't match, now: " + connectedDevice!!.protocolDeviceId + ", new: " + displayDevice.protocolDeviceId
                                )
                            }
                        }
                    })
                }

                // This blocks on getAvailableDevices(). It first looks for the device whose
                // protocolDeviceId equals deviceId, then falls back to the first MACBOOK or IMAC
                // in CONNECTED state. If neither is found, nothing is registered.
                override fun onConnected(deviceId: String?) {
                    SolleToLog.logDebug("MacTransferManager", "IAgent Connected, deviceId=${FileUtils.maskText(deviceId)}")
                    // The video server is initialised on every agent connection, and resetAll
                    // stops it.
                    HttpVideoServer.companion.init()
                    val future = connectionService.getAvailableDevices()
                    val deviceList = future.get()
                    // trying to find device match deviceId
                    var device = deviceList.firstOrNull {
                        it.protocolDeviceId.contentEquals(deviceId)
                    }
                    SolleToLog.logDebug("MacTransferManager", "find device by id: $device")
                    // The statistics cache records "3" for this agent; the WinAgentManger listener
                    // writes "4".
                    SolletoStatisticsHelper.getCache()["solleto_peer_device_type"] = "3"
                    if (device == null) {
                        // or we can find connected device simply
                        device = deviceList.firstOrNull {
                            (it.deviceType == DeviceType.MACBOOK ||
                                    it.deviceType == DeviceType.IMAC) &&
                                    it.deviceState == DeviceState.CONNECTED
                        }
                        SolleToLog.logDebug("MacTransferManager", "find device by state: $device")
                    }
                    if (device != null) {
                        onDeviceFound(device)
                    } else {
                        SolleToLog.logError("can not found mac device in device list")
                    }
                }

                // resetAll runs first so that the old connectors and tasks are closed before fresh
                // connectors replace them. The fresh server gets a new random port, and the next
                // send may show the cellular tip again.
                override fun onDisconnected() {
                    SolleToLog.logDebug("IAgent Disconnected")
                    resetAll()
                    connectionService.unregisterDisplayDeviceStateListener()
                    SettingsObservers.unregisterObservers()
                    connectedDevice = null
                    serverConnector = NettyServer(
                        "transfer", DeviceUtil.randomPort(),false, serverCallback)
                    clientConnector = NettyClient(false, clientCallback)
                    isFirstSend = true
                    // The DorleLix service and the antifreeze helper, both started in
                    // onDeviceFound, are released here.
                    DorleLixService.instance.release()
                    (PCTransferAntifreeze.getInstanceLazy().value as PCTransferAntifreeze).cancelAntifreeze()
                }

                override fun onFailure() {
                    SolleToLog.logDebug("IAgent connect failure")
                }

                // Agent messages are ignored by this listener.
                override fun onMessage(msg: String) {
                }
            })
        } catch (t: Throwable) {
            SolleToLog.logError("MacTransferManager", "init error: ${t.localizedMessage}")
        }
    }

    /**
     * Registers the agent listener on [WinAgentManger].
     */
    fun initWinAgent() {
        // Mirrors initMacAgent for peers of type PC, using the key "pc_device_mac" and device type
        // 5. Only Exception is caught here, so a Throwable that is not an Exception escapes init.
        try {
            WinAgentManger.instance.registerAgentListener(object : IAgentListener {
                // Records the peer and fills the "pc_device_mac" entry in the same way as the
                // listener above, with 802 wherever that listener uses 801.
                fun onDeviceFound(device: DisplayDevice) {
                    SolleToLog.logDebug("MacTransferManager", "find device $device")
                    //Start DORLELIX
                    DorleLixService.init(SolleToApplication.getAppContext())
                    (PCTransferAntifreeze.getInstanceLazy().value as PCTransferAntifreeze).startAntifreeze()
                    connectedDevice = device
                    // The existing object is read under the key "mac_device_mac" but stored below
                    // under "pc_device_mac". A peer entry already present under the first key is
                    // filled in and stored under the second.
                    val macDevice = DeviceManager.getInstance()
                        .getDevice("mac_device_mac") as? SolletoDevice
                    val macDv = macDevice ?: SolletoDevice()
                    macDv.name = device.displayName
                    macDv.virtual = 11
                    macDv.setSameAccount(device.accountState == AccountState.SAME_ACCOUNT)
                    macDv.deviceType = 5
                    macDv.headIconUrl = DeviceIcons.getDeviceIconUriByLayout(802, false)
                    macDv.transferSpeed = 802
                    macDv.vender = 802
                    // Setting bleMac to the storage key lets startSendFile recognise this peer as
                    // a desktop target.
                    macDv.bleMac = "pc_device_mac"

                    macDv.wifiMac = "pc_device_mac"
                    DeviceManager.getInstance().addOrUpdateDevice("pc_device_mac", macDv)

                    // 注册设备连接状态改变监听
                    connectionService.registerDisplayDeviceStateListener(object : DisplayDeviceChangedCallback {
                        // Events for types other than DeviceType.PC are dropped. Otherwise this
                        // follows the same matching rule as the listener above, but updates the
                        // "pc_device_mac" entry.
                        override fun onChanged(oldDevice: DisplayDevice?, displayDevice: DisplayDevice) {
                            val deviceType = displayDevice.deviceType
                            val accountState = displayDevice.accountState
                            val protocolDeviceId = displayDevice.protocolDeviceId
                            SolleToLog.logDebug("MacTransferManager",
                                "device state changed, deviceType: $deviceType, accountState: $accountState, deviceId: $protocolDeviceId"
                            )
                            if (displayDevice.deviceType != DeviceType.PC) {
                                return
                            }
                            if (connectedDevice == null) {
                                SolleToLog.logError("MacTransferManager", "ptcDevice is null")
                                return
                            }
                            if (connectedDevice!!.protocolDeviceId == displayDevice.protocolDeviceId) {
                                DeviceManager.getInstance().updateMacDeviceAccountState(
                                    "pc_device_mac",
                                    displayDevice.accountState == AccountState.SAME_ACCOUNT
                                )
                            } else {
                                SolleToLog.logError("MacTransferManager",
                                    "protocolDeviceId don't match, now: " + connectedDevice!!.protocolDeviceId + ", new: " + displayDevice.protocolDeviceId
                                )
                            }
                        }
                    })
                }

                // Same lookup as the listener above: match by id first, then the first PC in
                // CONNECTED state. It blocks on the device-list future.
                override fun onConnected(deviceId: String?) {
                    SolleToLog.logDebug("MacTransferManager", "IAgent Connected, deviceId=${FileUtils.maskText(deviceId)}")
                    HttpVideoServer.companion.init()
                    val future = connectionService.getAvailableDevices()
                    val deviceList = future.get()
                    var device = deviceList.firstOrNull {
                        it.protocolDeviceId.contentEquals(deviceId)
                    }
                    SolleToLog.logDebug("MacTransferManager", "find device by id: $device")
                    SolletoStatisticsHelper.getCache()["solleto_peer_device_type"] = "4"
                    if (device == null) {
                        device = deviceList.firstOrNull {
                            it.deviceType == DeviceType.PC &&
                                    it.deviceState == DeviceState.CONNECTED
                        }
                        SolleToLog.logDebug("MacTransferManager", "find device by state: $device")
                    }
                    if (device != null) {
                        onDeviceFound(device)
                    } else {
                        SolleToLog.logError("can not found mac device in device list")
                    }
                }

                // Tears down like the listener above: reset, unregister listeners, drop the peer,
                // rebuild both connectors and release the helper services. isFirstSend is not
                // touched here.
                override fun onDisconnected() {
                    SolleToLog.logDebug("IAgent Disconnected")
                    resetAll()
                    connectionService.unregisterDisplayDeviceStateListener()
                    SettingsObservers.unregisterObservers()
                    connectedDevice = null
                    serverConnector = NettyServer("transfer", DeviceUtil.randomPort(),false, serverCallback)
                    clientConnector = NettyClient(false, clientCallback)
                    DorleLixService.instance.release()
                    (PCTransferAntifreeze.getInstanceLazy().value as PCTransferAntifreeze).cancelAntifreeze()
                }

                override fun onFailure() {
                    SolleToLog.logDebug("IAgent connect failure")
                }

                // Agent messages are ignored by this listener.
                override fun onMessage(msg: String) {
                }
            })
        } catch (e: Exception) {
            SolleToLog.logError("MacTransferManager", "init error: $e")
        }
    }

    /**
     * Handles a download request from the Mac or PC, which then becomes the receiver.
     */
    fun handleDownloadRequest(msg: WebSocketMessage) {
        // The peer becomes the receiver. Its file list becomes a new TransferTask served by an
        // HttpP2pServer in download mode under the peer's own taskId.
        val payload = msg.payload
        SolleToLog.logDebug("MacTransferManager",
            "handleDownloadRequest:" + describeJson(payload, "files")
        )
        val taskId = JsonUtils.getStringFromJson(payload, "taskId")

        val fileArray = payload.optJSONArray("files")
        SolleToLog.logDebug("MacTransferManager",
            "handleDownloadRequest fileArray size = " + fileArray?.length()
        )
        // processAll hands each JSON entry to the lambda with its index and collects the FileData
        // it returns.
        val fileList = BatchEventProcessor.get().processAll(fileArray) { index, fileJson ->
            val fileId = fileJson.optString("fileId", "")
            val filePath = fileJson.optString("filePath", "")
            val uriStr = fileJson.optString("fileUri", "")
            val type: String
            val file = Data()
            // An empty "fileUri" string gives Uri.EMPTY; a parse error is logged and also gives
            // Uri.EMPTY.
            var uri: Uri = try {
                if (uriStr.isNotEmpty()) {
                    Uri.parse(uriStr)
                } else {
                    Uri.EMPTY
                }
            } catch (e: IllegalArgumentException) {
                SolleToLog.logError("MacTransferManager",
                    "handleDownloadRequest, parse uri error: $uriStr, e: $e"
                )
                Uri.EMPTY
            }
            // only the first files get their uri resolved and mime type filled in
            if (index < 20) {
                if (uri == Uri.EMPTY) {
                    uri = MediaUtils.getFileUriFromPath(filePath) ?: Uri.EMPTY
                }
                if (uri != Uri.EMPTY) {
                    type = MediaUtils.getMimeTypeFromUri(uri) ?: ""
                } else {
                    type = ""
                    SolleToLog.logError("MacTransferManager", "getFileUriFromPath null!")
                }
                file.setType(type)
            }
            // The uri and path are set for every entry, so later entries with no "fileUri" carry
            // Uri.EMPTY.
            file.setUri(uri)
            file.setPath(filePath)
            // The file id comes from the request, or "" if the request has none, so the peer can
            // refer to files by its own ids.
            FileData(file, fileId)
        }
        // The "mac_device_mac" entry is preferred and "pc_device_mac" is the fallback. If neither
        // exists, the value below defaults to 3.
        val macDevice = DeviceManager.getInstance().getDevice("mac_device_mac") as? SolletoDevice
            ?: DeviceManager.getInstance().getDevice("pc_device_mac") as? SolletoDevice
        // Despite the name, this holds the peer entry's deviceType and is copied onto rDevice.
        val transferSpeed = macDevice?.deviceType ?: 3
        // A fresh READY device stands as the task's sender. It is not added to DeviceManager.
        val rDevice = SolletoDevice()
        rDevice.setState(OplusSolletoState.READY)
        rDevice.deviceType = transferSpeed
        val task = TransferTask().apply {
            sender = rDevice
            dataList = fileList
            this.taskId = taskId
            setShareByMac(true)
        }
        // The task is stored under the peer's taskId so that onServerTransferCompleted can remove
        // it. Both flags passed to launchSendTask are true.
        sendTasks[task.taskId] = task
        launchSendTask(task, true, true)
    }

    /**
     * Handles packet sent by the server end.
     *
     * @param json The received message.
     */
    fun handleTempMessage(json: JSONObject) {
        // "serverstart" connects the client to the peer's server, and "clientstart" starts this
        // device's server. Any other method is ignored.
        val method = JsonUtils.getStringFromJson(json, "method")
        if ("serverstart" == method) {
            // The host comes from remoteIp (P2P preferred, then WLAN), not from the message. A
            // missing ip or a port of -1 is logged and no connection is attempted.
            val ip = remoteIp
            val port = JsonUtils.getIntFromJson(json, "port")
            SolleToLog.logDebug("MacTransferManager",
                "handleTempMessage, SERVER_START, ip=$ip, port=$port")
            if (ip != null && port != -1) {
                connectServer(ip, port)
            } else {
                SolleToLog.logError("get ip/port failed")
            }
        } else if ("clientstart" == method) {
            startTransferServer()
        }
    }

    /**
     * The future completes with the server handshake job's result once that job finishes, or with
     * -1 if it does not finish within 30000 ms. For example, if the job yields 40000 after 5 s the
     * future gets 40000; if it is still running at 30 s the future gets -1.
     */
    fun waitForWebsocket(): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()

        scope.launch {
            val result = if (!serverSession.job.isCompleted) {
                SolleToLog.logDebug("websocket not ready and wait for 30000")
                withTimeoutOrNull(30000) {
                    serverSession.job.await()
                }

            } else
                serverSession.job.await()

            future.complete(result ?: -1)
        }

        return future
    }

    /**
     * Releases the wake lock taken in launchSendTask and forgets the task in both maps. Removal is
     * harmless if the id is absent.
     */
    fun onServerTransferCompleted(taskId: String) {
        SolleToLog.logDebug("server transfer has completed $taskId, ${serverTasks[taskId] != null}")
        PartialWakeLockManager.getInstance().releaseWakeLock()
        serverTasks.remove(taskId)
        sendTasks.remove(taskId)
    }

    /**
     * Changes are ignored unless the peer entry (mac key first, then pc key) is IDLE. With no
     * entry, the state is null and the list stays as it was. A null list empties the queue, and
     * each Data gets a new id.
     */
    fun updateDataList(list: MutableList<Data>?) {
        var macDv = DeviceManager.getInstance().getDevice("mac_device_mac")
        if (macDv == null)
            macDv = DeviceManager.getInstance().getDevice("pc_device_mac")
        SolleToLog.logDebug("MacTransferManager", "setDataList, device=$macDv, list=$list")
        // only update data list if device is idle
        if (macDv?.state == OplusSolletoState.IDLE){
            dataList.clear()
            list?.forEach {
                dataList.add(FileData(it, IdGenerator.nextId().toString()))
            }
        }
    }

    /**
     * If the server is stopped, this starts the handshake and the server; the announcement then
     * comes from serverCallback.onFinish. If the server is already running, the server start
     * message is sent again at once.
     */
    fun startTransferServer() {
        if (!serverConnector.isServerRunning) {
            SolleToLog.logDebug("MacTransferManager", "nettyServer have not start")
            serverSession.startHandShake()
            serverConnector.start()
        } else {
            SolleToLog.logDebug("MacTransferManager", "nettyServer have not connected")
            sendServerStart()
        }
    }

    /**
     * Initiates a sending task with the specified device.
     *
     * @param device The target device information.
     */
    fun startSendFile(device: SolletoDeviceHolder) {
        SolleToLog.logDebug("MacTransferManager", "startSendFile")
        // The target is marked TRANSITING before the task exists, so updateDataList ignores new
        // lists from here on.
        device.state = OplusSolletoState.TRANSITING
        resetTaskStatus()
        val task = TransferTask().apply {
            this.sender = device
            // The task shares the manager's list object rather than a copy. A later updateDataList
            // that runs while the state is IDLE changes what this task sees.
            this.dataList = MacTransferManager.dataList
            taskId = IdGenerator.nextId().toString()
            setShareByMac(true)
        }
        sendTasks[task.taskId] = task
        // Only the two desktop keys make this task the current one. cancelTask therefore reaches
        // only sends to these peers.
        if (device.bleMac == "mac_device_mac" || device.bleMac == "pc_device_mac")  {
            currentSendTask = task
            val isCellularStatus = connectionService.isCellularStatus()
            SolleToLog.logDebug("MacTransferManager","startSendFile, cellularStatus:$isCellularStatus, isFirstSend=$isFirstSend")
            // The tip appears only on a cellular link for the first send since the last reset.
            // isFirstSend is cleared below for every send.
            if (isCellularStatus && isFirstSend) {
                Toast.makeText(SolleToApplication.getAppContext(), StringResources.data_network_send_tip, Toast.LENGTH_SHORT).show()
            }
        }
        isFirstSend = false
        launchSendTask(task, false, false)
    }

    /**
     * Launches the sending task.
     *
     * @param task The task to be started.
     */
    fun launchSendTask(task: TransferTask, isReceiver: Boolean, isDownload: Boolean) {
        // The work runs on scope, so this returns before the server starts. The session reads
        // serverConnector when it is used and registers the listener in serverManager under the
        // task id; `!!` throws if taskId is null.
        scope.launch {
            val taskId = task.taskId
            val sessionListener = object : TransferSession {
                override fun getConnection(): TransferConnection = serverConnector
                override fun setListener(listener: TransferSession.SessionListener) {
                    serverManager.register(taskId!!, listener)
                }
                override fun close() = serverManager.unregister(taskId!!)
            }

            val fileServer = HttpP2pServer(task, sessionListener, isReceiver, isDownload)
            // The server is stored before start so that cancelTask, onServerTransferCompleted and
            // resetAll can find it. The wake lock taken next is released in
            // onServerTransferCompleted.
            serverTasks[taskId] = fileServer
            PartialWakeLockManager.getInstance().acquireWakeLock()
            fileServer.start()
        }
    }

    /**
     * Starts the transfer server and sends the files to the device.
     *
     * @param device The target device information.
     */
    fun prepareAndSend(device: SolletoDeviceHolder) {
        // The server is started first, then the send is queued. startSendFile does not wait for
        // the handshake; the task's server runs on the background scope.
        startTransferServer()
        startSendFile(device)
    }

    val transferPort: Int
        /**
         * Returns the http server listen port.
         */
        get() = if (serverSession.job.isCompleted) {
            runBlocking { serverSession.job.await() }
        } else if (clientSession.job.isCompleted) {
            runBlocking { clientSession.job.await() }
        } else -1

    /**
     * Blocks on the connection-list future and returns the ip of the first P2P connection,
     * otherwise the first WLAN one. It returns null with no recorded peer, no such link, or an
     * error. With both P2P and WLAN links present, the P2P ip is returned.
     */
    private val remoteIp: String?
        /**
         * Returns the target device ip, preferring P2P over WLAN.
         */
        get() {
            SolleToLog.logDebug("MacTransferManager", "getRemoteIp, ptcDv=$connectedDevice")
            val deviceId = connectedDevice ?: return null
            val future = connectionService.getConnectionList(deviceId.protocolDeviceId)
            try {
                val list = future.get()
                SolleToLog.logDebug("MacTransferManager", "getRemoteIp, connectionList=${Arrays.toString(list.toTypedArray())}")
                var filtered = list.filter { it.connectType == ConnectionType.P2P }
                if (filtered.isNotEmpty()) {
                    return filtered[0].ip
                }
                filtered = list.filter { it.connectType == ConnectionType.WLAN }
                if (filtered.isNotEmpty()) {
                    return filtered[0].ip
                }
            } catch (t: Throwable) {
                SolleToLog.logError("getRemoteIp, err=${t.localizedMessage}")
            }
            return null
        }

    /**
     * Builds the server start message.
     */
    fun buildServerStartMsg(ip: String?, port: Int): String {
        // The result has keys method, ip and port. A null ip is passed to JSONObject.put as is.
        val jsonMsg = JSONObject()
        jsonMsg.put("method", "serverstart")
        jsonMsg.put("ip", ip)
        jsonMsg.put("port", port)
        return jsonMsg.toString()
    }

    /**
     * Cancels the current sending task.
     */
    fun cancelTask() {
        // The current send's server is cancelled if it is still in serverTasks, and the entry is
        // removed either way. currentSendTask is cleared in every case, so a second call only
        // logs.
        SolleToLog.logDebug("cancel task $currentSendTask")
        var fileTransfer: HttpP2pServer? = null
        if (currentSendTask != null) {
            val taskId = currentSendTask!!.taskId
            fileTransfer = serverTasks[taskId]
            if (fileTransfer != null) {
                fileTransfer.cancelTask()
            } else {
                SolleToLog.logError("get file transfer is null!")
            }
        } else {
            SolleToLog.logError("cancel send task error, current send task is null!")
        }
        if (currentSendTask != null) {
            serverTasks.remove(currentSendTask!!.taskId)
        }
        currentSendTask = null
    }

    /**
     * Removes the file transfer which is initiated by the client.
     *
     * @param taskId The ID of the task to be removed.
     */
    fun removeClientTransfer(taskId: String) {
        // Releases the wake lock taken when the client task was created in clientDispatchListener.
        SolleToLog.logDebug("remove client transfer $taskId")
        clientTasks.remove(taskId)
        PartialWakeLockManager.getInstance().releaseWakeLock()
    }

    /**
     * Blocks on the connection-list future and checks link kinds in fixed priority: USB→5, P2P→1,
     * WLAN→2, SPP or SPP_INSECURE→3, cloud→4, otherwise 0. A peer with both P2P and WLAN links
     * yields 1. It also returns 0 with no recorded peer or on error.
     */
    val connectionType: Int
        /**
         * Returns the target device connection type.
         */
        get() {
            SolleToLog.logDebug("MacTransferManager", "getConnectionType, ptcDv=$connectedDevice")
            val deviceId = connectedDevice ?: return 0
            val future = connectionService.getConnectionList(deviceId.protocolDeviceId)
            try {
                val list = future.get()
                SolleToLog.logDebug("MacTransferManager", "getConnectionType, connectionList=${Arrays.toString(list.toTypedArray())}")
                if (list.any { it.connectType == ConnectionType.USB }) {
                    return 5
                }
                if (list.any { it.connectType == ConnectionType.P2P }) {
                    return 1
                }
                if (list.any { it.connectType == ConnectionType.WLAN }) {
                    return 2
                }
                if (list.any { it.connectType == ConnectionType.SPP ||
                            it.connectType == ConnectionType.SPP_INSECURE }) {
                    return 3
                }
                if (list.any { it.vLinkType == VLinkType.CLOUD }) {
                    return 4
                }
            } catch (t: Throwable) {
                SolleToLog.logError("getConnectionType, err=${t.localizedMessage}")
            }
            return 0
        }

    /**
     * Closes every task's connection before clearing both maps, then removes both peer entries. It
     * stops the current connectors and resets both handshakers. The connectors themselves are not
     * replaced here; the onDisconnected handlers do that afterwards.
     */
    fun resetAll() {
        serverTasks.forEach { (t, u) ->
            u.closeConnection()
        }
        serverTasks.clear()
        clientTasks.forEach { (t, u) ->
            u.closeConnection()
        }
        clientTasks.clear()
        // Each key is removed only if an entry is present.
        if (DeviceManager.getInstance().getDevice("mac_device_mac") != null)
            DeviceManager.getInstance().removeRemoteDevice("mac_device_mac")
        if (DeviceManager.getInstance().getDevice("pc_device_mac") != null)
            DeviceManager.getInstance().removeRemoteDevice("pc_device_mac")
        serverConnector.stop()
        clientConnector.disconnect()
        serverSession.reset()
        clientSession.reset()
        HttpVideoServer.companion.stop()
    }

    /** The files of the share intent, as the list startSendFile sends to the PC or Mac. */
    fun setShareUris(uris: List<Uri>) {
        // Each uri becomes a Data with its MIME type and the fields that
        // ContentUtils.fillDataFromUri sets. The result goes through updateDataList, so it is
        // dropped unless the peer entry is IDLE.
        val context = SolleToApplication.getAppContext()
        updateDataList(uris.mapTo(ArrayList()) { uri ->
            Data().also {
                it.setUri(uri)
                it.setType(MediaUtils.getMimeTypeFromUri(uri))
                app.share.ContentUtils.fillDataFromUri(context, uri, it)
            }
        })
    }
}
