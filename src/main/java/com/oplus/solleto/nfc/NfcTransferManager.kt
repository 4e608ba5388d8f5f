package com.oplus.solleto.nfc

import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.oplus.interconnect.share.sdk.Share
import com.oplus.interconnect.share.sdk.ShareEventCallback
import com.oplus.interconnect.share.sdk.data.ShareEvent
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.R
import com.oplus.solleto.seeding.ConfirmSeedlingCard
import com.oplus.solleto.seeding.SeedlingHelper
import com.oplus.solleto.seeding.SendingSeedlingCard
import com.oplus.solleto.ui.ReceiveDialogActivity
import com.oplus.solleto.utils.AccountManger
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connectionservice.connection.DeviceState
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDevice
import com.oplus.pantaconnect.sdk.connectionservice.connection.GlobalDeviceConnectionInfo
import ble.AdvertiseFlags
import app.share.DeviceIcons
import app.share.DeviceUtil
import app.share.FormatUtils
import app.share.OSdkUtils
import app.share.SolleToGlobalUtils
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.P2pStateManager
import app.share.PrivacyUtils
import app.share.SecurityUtils
import app.share.SettingUtils
import app.share.StaticHandler
import app.share.TaskExecutor
import app.share.TaskInfoCollector
import app.share.WifiP2pHelper
import app.accessory.AccessoryManager
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import app.fendarex.FendaRexManager2
import app.util.JsonUtils
import app.p2p3.SolleToDevice
import listener.ClientListener
import app.message.MessageManager
import p2p.P2pClient
import p2p.P2pServer
import app.p2p2.P2pAgentToDevice
import app.task.TaskManager
import app.solleto.device.SolletoStateUtils
import app.task2.TaskCallback
import task.TransferTask
import sendtask.SapConnectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class NfcTransferManager {
    private var mTargetDevice: DisplayDevice? = null
    private var mClient: P2pClient? = null
    private var p2pServer: P2pServer? = null
    private var pairKey: String? = null
    private var mReceiving = false
    var isSessionActive = false
    private var nfcServer: NfcAgentServer? = null
    var permissionCallback: ResultCallback? = null
        private set
    var connectCallback: ResultCallback? = null
        private set
    /**
     * Bound to the main looper, so timeouts and commands run on the main thread.
     */
    private val mHandler = NfcTransferHandler(this, Looper.getMainLooper())
    private var mDisconnecting = false
    private var mServiceStarted = false
    /**
     * Collected across one session, then reported and cleared in stop().
     */
    private val mReportParams = HashMap<String, String>()
    private var transferTask: TransferTask? = null
    /**
     * Resolved on first use and kept for the lifetime of the singleton.
     */
    val wifiP2pManager: WifiP2pManager by lazy { WifiP2pHelper.p2pManager }
    val wifiP2pChannel: WifiP2pManager.Channel by lazy { WifiP2pHelper.p2pChannel }
    private var connectedByPtc: Boolean = false
    private var mTaskCallback: TaskCallback? = null

    var nfcAddress: String? = null
        private set
    var targetDeviceId: String? = null
        private set

    private var mDeviceInfo: SolletoDevice? = null

    fun isReceiving(): Boolean = mReceiving

    fun markReceiving() {
        mReceiving = true
    }

    fun markDisconnecting() {
        mDisconnecting = true
    }

    fun setP2pServer(p2pServer: P2pServer) {
        this.p2pServer = p2pServer
    }

    /** A P2P server that refuses reuse drops out of the NFC session; another session's server stays. */
    fun releaseServer(server: P2pServer) {
        if (p2pServer === server) {
            p2pServer = null
        }
    }

    fun setTargetDeviceId(deviceId: String?) {
        targetDeviceId = deviceId
        SolleToLog.logDebug(TAG, "setTargetONetDeviceId " + PrivacyUtils.mask(deviceId))
    }

    fun setTransferTask(task: TransferTask?, callback: TaskCallback?) {
        transferTask = task
        mTaskCallback = callback
    }

    fun isConnectByPtc(): Boolean {
        SolleToLog.logDebug(TAG, "isConnectByPtc $connectedByPtc")
        return connectedByPtc
    }

    fun isTransferring(): Boolean {
        val task = transferTask
        if (task != null) {
            // With a task, only FILE_TRANSFERRING counts. Without one, a connected message channel
            // with a non-terminal local state counts.
            return task.getMode() == SapConnectionType.TransferState.FILE_TRANSFERRING
        }
        SolleToLog.logDebug(TAG, "isTransferring " + MessageManager.getInstance().isConnected() + "  " + DeviceManager.getInstance().getLocalDeviceState())
        return MessageManager.getInstance().isConnected() && !SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())
    }

    fun cancelConnect() {
        mHandler.sendEmptyMessage(5)
    }

    fun canTransferByNfc(address: String?): Boolean {
        SolleToLog.logDebug(TAG, "canTransferByNfc " + PrivacyUtils.mask(nfcAddress?.replace(":", "")) + " " + PrivacyUtils.mask(targetDeviceId))
        val localAddress = nfcAddress
        if (localAddress != null && address == localAddress) {
            val deviceId = targetDeviceId
            if (deviceId != null && P2pStateManager.getInstance().isP2pPhysicalSupported(deviceId)) {
                return true
            }
        }
        // The fallback checks the stored nfcAddress without colons, not the address passed in.
        return P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(nfcAddress?.replace(":", ""))
    }

    fun findTargetDevice(): DisplayDevice? {
        val id = targetDeviceId
        if (id != null) {
            for (device in P2pStateManager.getInstance().getOnlineDevices()) {
                SolleToLog.logDebug(TAG, "device " + PrivacyUtils.mask(device.protocolDeviceId))
                if (id == device.protocolDeviceId) {
                    SolleToLog.logDebug(TAG, "getTargetONetDevice")
                    mTargetDevice = device
                    // Finding the device in the online list marks the session as connected by PTC.
                    connectedByPtc = true
                    return device
                }
            }
        }
        return null
    }

    fun initNfcService() {
        SolleToLog.logDebug(TAG, "NfcTransferManager  init")
        NfcMessageManager.getInstance().init()
        initServer()
    }

    fun onConnected() {
        SolleToLog.logDebug(TAG, "onConnected")
        // Flags are reset first so bits from an earlier session do not carry over. Flag10 and
        // flag8 are exclusive.
        AdvertiseFlags.resetMode()
        if (DeviceUtil.isTablet()) {
            AdvertiseFlags.enableFlag2(true)
        }
        if (DeviceUtil.isRealme()) {
            AdvertiseFlags.enableFlag10(true)
        } else {
            AdvertiseFlags.enableFlag8(true)
        }
        val p2pSupported = FendaRexManager2.getFendaRexHelper().isLargeFileTransferSupported()
        AdvertiseFlags.enableFlag4(p2pSupported)
        val p2pConnSupported = OSdkUtils.getSapP2pConcurrentSupported(SolleToApplication.getAppContext(), 101, 1, 1)
        AdvertiseFlags.applyModeFlag(p2pConnSupported)

        if (TextUtils.isEmpty(SolleToApplication.getHostPackage())) {
            SolleToApplication.setHostPackage(DeviceUtil.toSafeName(DeviceUtil.getBrandName()))
        }
        val deviceInfoMsg = JsonUtils.createDeviceInfoJson(1)
        val dataReceived = deviceInfoMsg.toString()
        NfcMessageManager.getInstance().flushPendingMessages()
        NfcMessageManager.getInstance().sendData(dataReceived)
        initServer()
        // This is set last, so stop() only acts on a session whose device info has been sent.
        mServiceStarted = true
    }

    fun onP2pDeviceConnected(device: DisplayDevice?, info: GlobalDeviceConnectionInfo?) {
        SolleToLog.logDebug(TAG, "onDeviceConnected  mIsReceiving " + mReceiving)
        if (device == null) return
        if (device.deviceState != DeviceState.CONNECTED) return
        val connTypes = device.connectedTypes
        // Only a device that is CONNECTED over a P2P link is handled. Any other update is ignored.
        if (!connTypes.contains(ConnectionType.P2P)) return

        if (mReceiving) {
            mReportParams["is_onet_reused"] = "1"
            SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 1)
            requestGroupOwner { isGroupOwner ->
                SolleToLog.logDebug(TAG, "onDeviceConnected go $isGroupOwner ")
                // A missing connection info becomes an empty IP string, not null.
                startClient(isGroupOwner, info?.ip ?: "")
            }
        } else {
            var sessionFinished = false
            val task = transferTask
            if (task != null) {
                val session = task.session
                sessionFinished = session != null && session.isTransferFinished()
            }
            // On the sending side the server is restarted over the reused link only when the
            // previous session's transfer has finished.
            if (sessionFinished) {
                mReportParams["is_onet_reused"] = "1"
                SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 1)
                val host = info?.ip ?: ""
                startServerAfterGroupInfo(host)
            }
        }
    }

    fun onDeviceDisconnected(device: DisplayDevice?) {
        SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 0)
        SolleToLog.logDebug(TAG, "onDeviceDisconnected")

        // A disconnect announced through setDisconnecting() is swallowed once and the flag is
        // rearmed. The P2P state has already been set to 0 above even in that case.
        if (mDisconnecting) {
            SolleToLog.logDebug(TAG, "onDeviceDisconnected mDisconnecting")
            mDisconnecting = false
            return
        }

        // A null device skips the id check and is treated as the target device.
        if (device != null) {
            val id: String? = device.protocolDeviceId
            if (id != targetDeviceId) {
                SolleToLog.logDebug(TAG, "disconnect another device")
                return
            }
        }

        val task = transferTask
        if (task != null) {
            val session = task.session
            if (session != null) {
                val info = session.getTask()
                // The task is marked failed only while it is still READY, TRANSIT_WAIT or
                // TRANSITING, so a finished or already failed state is left alone.
                if (info != null && !session.isTransferFinished()) {
                    val state = info.getState()
                    if (SolletoStateUtils.containsState(state as? Enum<*>, OplusSolletoState.READY, OplusSolletoState.TRANSIT_WAIT, OplusSolletoState.TRANSITING)) {
                        session.getTask()?.setState(OplusSolletoState.TRANSIT_FAILED)
                        val card = SendingSeedlingCard.getInstance()
                        val app = SolleToApplication.getAppContext()
                        val taskId = session.getTaskId()
                        card.updateConnectFailCardFor(app, taskId)
                        DeviceManager.getInstance().notifyListeners()
                        mTaskCallback?.clear()
                    }
                }
            }
        }

        // Only the receiving side tears down here. The sending side keeps its state after marking
        // the task failed.
        if (mReceiving) {
            val confirmCard = ConfirmSeedlingCard.getInstance()
            if (confirmCard.isShowing()) {
                confirmCard.dismissCard(SolleToApplication.getAppContext())
            } else {
                ReceiveDialogActivity.startFailedActivity(SolleToApplication.getAppContext())
            }
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001)
            SolleToLog.logDebug(TAG, "NfcTransferManager stop")
            stop()
        }
    }

    fun requestGroupOwner(callback: (Boolean) -> Unit) {
        wifiP2pManager.requestGroupInfo(wifiP2pChannel) { group ->
            callback(group?.isGroupOwner ?: false)
        }
    }

    @Throws(JSONException::class)
    fun onMsgReceive(data: String?, address: String?) {
        if (data != null) {
            // Malformed data throws JSONException out of this method. A null data is ignored.
            val json = JSONObject(data)
            SolleToLog.logDebug(TAG, "onMsgReceive onP2pConnected " + JsonUtils.getIntFromJson(json, "type"))
            if (JsonUtils.getIntFromJson(json, "type") == 1) {
                if (!NfcMessageManager.getInstance().isAgentConnected()) {
                    initNfcService()
                    SolleToLog.logError(TAG, "error connect state")
                }
                // targetDeviceId must be set before parseDeviceInfo, because that method reads it
                // to build the MAC address.
                targetDeviceId = address
                parseDeviceInfo(json)
                // The connect callback is fired only when no permission prompt is needed.
                // Otherwise the flow waits for the permission path.
                val localSecured = SecurityUtils.needsPermissionPrompt(SolleToApplication.getAppContext(), true, false)

                if (!localSecured) {
                    connectCallback?.onSuccess()
                }
            }
            // Every message, including type 1, is still forwarded to NfcMessageManager.
            NfcMessageManager.getInstance().onMessageReceived(data, address)
        }
    }

    fun parseDeviceInfo(json: JSONObject?) {
        val deviceId = JsonUtils.getStringFromJson(json, "device_id")
        pairKey = JsonUtils.getStringFromJson(json, "key")
        val deviceInfo = SolletoDevice()
        deviceInfo.setVender(JsonUtils.getIntFromJson(json, "vender"))
        deviceInfo.setProtocolVersion(JsonUtils.getIntFromJson(json, "version"))
        var formatDeviceId = deviceId
        // For normal-code vendors, the peer's device_id is used only when targetDeviceId is an
        // empty string. Otherwise the id comes from targetDeviceId, and it stays null when that is
        // null. A missing device_id in the first branch throws a NullPointerException.
        if (DeviceUtil.isNormalCode(deviceInfo.getVender())) {
            val targetId = targetDeviceId
            if (targetId != null && targetId.isEmpty()) {
                formatDeviceId = FormatUtils.formatMacAddress(deviceId!!)
            } else {
                formatDeviceId = targetDeviceId?.let { FormatUtils.formatMacAddress(it) }
            }
        } else if (DeviceUtil.isSpecialDevice(deviceInfo)) {
            // Special devices keep only the first 12 characters of device_id. A null or shorter id
            // throws here instead of yielding a partial address.
            formatDeviceId = deviceId!!.substring(0, 12)
            formatDeviceId = FormatUtils.formatMacAddress(formatDeviceId)
        }
        nfcAddress = formatDeviceId
        deviceInfo.setDeviceId(formatDeviceId)
        deviceInfo.setBleMac(nfcAddress)
        val bleAdvFlags = JsonUtils.getIntFromJson(json, "flag")
        deviceInfo.setBleAdvFlags(bleAdvFlags)
        // Type 2 when the advertised flags have hasBit2Alt, otherwise 1. stop() maps these to
        // nfc_share_type "0"/"10" when receiving and "1"/"2" when sending.
        deviceInfo.setExtDeviceType(if (AdvertiseFlags.hasBit2Alt(bleAdvFlags)) 2 else 1)
        deviceInfo.setPlatform(11)
        deviceInfo.setName(JsonUtils.getStringFromJson(json, "display_name"))
        deviceInfo.setSecondaryName(JsonUtils.getStringFromJson(json, "device_name"))
        JsonUtils.getBooleanFromJson(json, "is_support_5g")
        deviceInfo.setSupportInfo("0")
        val peerAccountId = JsonUtils.getStringFromJson(json, "account_id")
        val key = pairKey
        // Same account is set only when a pair key arrived, the id matches the truncated account,
        // and the peer account_id equals the short id derived from that key.
        if (key != null) {
            if (deviceInfo.getDeviceId() == DeviceUtil.getTruncatedAccount()
                    && peerAccountId == AccountManger.getInstance().deriveShortId(key)) {
                deviceInfo.setSameAccount(true)
            }
        }
        deviceInfo.setHeadIconUrl(DeviceIcons.getDeviceIconUriByLayout(deviceInfo.getVender(), AdvertiseFlags.hasBit2Alt(bleAdvFlags)))
        deviceInfo.setDeviceKey(DeviceIcons.getDeviceIconUri(deviceInfo.getVender()))
        if (deviceInfo.getProtocolVersion() >= 9) {
            deviceInfo.setFlagX(true)
        }
        deviceInfo.setSessionCount(1)
        this.mDeviceInfo = deviceInfo
        SolleToLog.logDebug(TAG, "device Info " + PrivacyUtils.mask(nfcAddress?.replace(":", "")) + " " + PrivacyUtils.mask(targetDeviceId) + "  " + bleAdvFlags)
    }

    fun registerPermissionCallback(callback: ResultCallback?) {
        permissionCallback = callback
        SolleToLog.logDebug(TAG, "registerCheckPermissionCallback")
    }

    fun unregisterPermissionCallback() {
        permissionCallback = null
        SolleToLog.logDebug(TAG, "unRegisterCheckPermissionCallback")
    }

    fun registerConnectCallback(callback: ResultCallback?) {
        SolleToLog.logDebug(TAG, "registerConnectCallback")
        connectCallback = callback
    }

    fun unregisterConnectCallback() {
        SolleToLog.logDebug(TAG, "unRegisterConnectCallback")
        connectCallback = null
    }

    fun registerEvent(event: ShareEvent?, callback: ShareEventCallback) {
        // SDK failures are logged, not thrown. A null event does nothing.
        runCatching {
            event?.let {
                Share.create(SolleToApplication.getAppContext()).on(it, callback)
            }
        }.exceptionOrNull()?.let { error ->
            SolleToLog.logError(TAG, "registerEvent $error")
        }
    }

    fun unregisterEvent(event: ShareEvent?) {
        runCatching {
            event?.let { Share.create(SolleToApplication.getAppContext()).off(it) }
        }.exceptionOrNull()?.let { error ->
            SolleToLog.logError(TAG, "unRegisterEvent $error")
        }
    }

    fun startP2pTransfer(deviceInfo: SolleToDevice?, strongestFrequency: Int, trigger: Int) {
        if (deviceInfo == null) {
            return
        }
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            TaskInfoCollector.INSTANCE.appendTaskFlow(140)
            TaskInfoCollector.INSTANCE.putInfo("solleto_p2p_frequency", DeviceUtil.bandName(strongestFrequency))
            // If P2P is off, the old client is dropped, so a new client is built with the accessory
            // P2P config; the tapped phone joins the sender's group through the accessory P2P link
            // below (connectAccessory) and makes none of its own.
            if (!SettingUtils.isP2pEnabled(SolleToApplication.getAppContext())) {
                mClient = null
            }

            if (mClient == null) {
                val p2pManager = AccessoryManager.getInstance().createP2pConfig()
                mClient = P2pClient(SolleToApplication.getAppContext(), mHandler, p2pManager)
            }
            // The setting is read again because the request above may have enabled it. An empty
            // host address makes the client start as server with no address.
            if (SettingUtils.isP2pEnabled(SolleToApplication.getAppContext())) {
                val hostAddress = SuperTouchManager.getInstance().getHostAddress()
                if (TextUtils.isEmpty(hostAddress)) {
                    mClient?.onConnectSuccessWithPort(true, "", deviceInfo.port)
                } else {
                    mClient?.onConnectSuccessWithPort(false, hostAddress, deviceInfo.port)
                }
            } else {
                AccessoryManager.getInstance().connectAccessory(deviceInfo, strongestFrequency, trigger, object : ClientListener {
                    override fun onAccessoryConnected(isServer: Boolean, ip: String?) {
                        SolleToLog.logDebug(TAG, "onP2pConnected")
                        // mClient is read when the callback fires, not when the channel is opened,
                        // so a stop() in between leaves nothing to notify.
                        mClient?.onConnectSuccessWithPort(isServer, ip, deviceInfo.port)
                    }

                    override fun onAccessoryConnectFailed() {
                        SolleToLog.logError(TAG, "onP2pConnectFailed")
                    }
                })
                val localDeviceState = DeviceManager.getInstance().getLocalDeviceState()
                if (SolletoStateUtils.isTerminalState(localDeviceState)) {
                    SuperTouchManager.getInstance().setCreateP2pByShare(true)
                }
            }
            mReportParams["is_onet_reused"] = "0"
        }
    }

    fun startServer(deviceId: String?) {
        val touchManager = SuperTouchManager.getInstance()
        // When an existing P2P link is reused in state 2 or 3, what 1 marks the send as failed
        // after 20 s unless stop() removes it first.
        if (touchManager.isP2pReused() && (touchManager.getState() == 2 || touchManager.getState() == 3)) {
            mHandler.sendEmptyMessageDelayed(1, 20000L)
        }

        // Port choice works like this. With an ack-enabled session, the shared socket port is used
        // and a random one is assigned if it is 0 or below. Otherwise a per-deviceId port is
        // looked up, or applied for. With no task, the shared port is sent as it stands.
        var port = SolleToGlobalUtils.getInstance().getSocketPort()
        val task = transferTask
        if (task != null) {
            if (task.session.isAckEnabled()) {
                if (port <= 0) {
                    SolleToGlobalUtils.getInstance().setSocketPort(DeviceUtil.randomPort())
                    port = SolleToGlobalUtils.getInstance().getSocketPort()
                }
            } else {
                port = SolleToGlobalUtils.getInstance().getPortByTaskId(deviceId)
                if (port <= 0) {
                    port = SolleToGlobalUtils.getInstance().applyPort(deviceId)
                }
            }
        }

        SolleToLog.logDebug(TAG, "startServer deviceId ${targetDeviceId}")
        val jsonObject = JsonUtils.createAckResultJson(6, port, DeviceUtil.getP2pIp())
        val dataToSend = jsonObject.toString()
        NfcMessageManager.getInstance().sendData(dataToSend)
        targetDeviceId?.let { targetId ->
            P2pAgentToDevice.INSTANCE.getPeerAgent(targetId)?.let { peer ->
                peer.accessory?.let { access ->
                    val address = access.address
                    if (address != null && P2pAgentToDevice.INSTANCE.isValidIpAddress(address)) {
                        SolleToLog.logDebug(TAG, "isValidIpAddress" + " and " + "startServer")
                        startServerAfterGroupInfo(address, true)
                    }
                }
            }
        }
        // The "2" from startServerAfterGroupInfo(address, true) is written inside the group-info
        // callback, so it can replace this "0" after it has been set.
        mReportParams["is_onet_reused"] = "0"
    }

    fun sendP2pReuseInfo(isReused: Boolean, isP2pServer: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("p2p_reused", isReused)
        jsonObject.put("is_p2pserver", isP2pServer)
        NfcMessageManager.getInstance().sendData(JsonUtils.createONetJson(9, jsonObject.toString()).toString())
    }

    fun startClient(isGroupOwner: Boolean, ipAddress: String?, isOnetReused: Boolean? = false) {
        // The client and the BUSUY state are set up only once. Later calls reuse the client for
        // the new connection.
        if (mClient == null) {
            SolleToLog.logDebug(TAG, "startClient ${PrivacyUtils.mask(ipAddress)}")
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY)
            mClient = P2pClient(SolleToApplication.getAppContext(), mHandler, null)
        }
        mClient?.onClientConnection(isGroupOwner, ipAddress)

        // isOnetReused is nullable, and only an explicit true counts.
        if (isOnetReused == true) {
            connectedByPtc = true
            mReportParams["is_onet_reused"] = "2"
        }
    }

    fun startServerAfterGroupInfo(ipAddress: String, isOnetReused: Boolean? = false) {
        // Without a transfer task this does nothing, not even record reuse. The server is informed
        // either way but started only when the local side is group owner.
        if (transferTask != null) {
            SolleToLog.logDebug(TAG, "startServer ${PrivacyUtils.mask(ipAddress)}")
            requestGroupOwner { isGroupOwner ->
                SolleToLog.logDebug(TAG, "startServer isGroupOwner = $isGroupOwner ")
                p2pServer?.let { server ->
                    AccessoryManager.getInstance().updateServerInfo(isGroupOwner, ipAddress)
                    if (isGroupOwner) {
                        server.start()
                    }
                }
                if (isOnetReused == true) {
                    mReportParams["is_onet_reused"] = "2"
                }
            }
        }
    }

    fun sendAckResult(result: String) {
        SolleToLog.logDebug(TAG, "sendAckResult $result")
        when (result) {
            "ok" -> mHandler.sendEmptyMessageDelayed(5, 20000L)
            "no", "time" -> {
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE)
                TaskManager.getInstance().cancelReceiveTask()
            }
        }
        NfcMessageManager.getInstance().sendState(result)
    }

    fun notifyCancel() {
        val isConnected = MessageManager.getInstance().isConnected()
        // The cancel goes over the P2P server only when the message channel is up and a server
        // exists. Otherwise it is sent as a type 8 message over the NFC channel.
        if (isConnected && p2pServer != null) {
            p2pServer?.sendCancelCommand()
        } else {
            NfcMessageManager.getInstance().sendData(JsonUtils.createONetTypeJson(8).toString())
        }
    }

    fun stop() {
        SolleToLog.logDebug(TAG, "stop $mReceiving  $mServiceStarted")
        // mServiceStarted is set only at the end of onConnected, so before that stop() does
        // nothing at all, including the report and the state reset below. It also makes a second
        // stop() a no-op until the next onConnected.
        if(!mServiceStarted) return
        mServiceStarted = false
        val p2pInstance = P2pStateManager.getInstance()
        p2pInstance.enableConnectionHolding(false, targetDeviceId)
        if (mReceiving) {
            TaskManager.getInstance().cancelReceiveTask()
            if (mDeviceInfo?.getExtDeviceType() == 1) {
                mReportParams["nfc_share_type"] = "0"
            } else if (mDeviceInfo?.getExtDeviceType() == 2) {
                mReportParams["nfc_share_type"] = "10"
            }
            ReceiveDialogActivity.setBleAckDialogShowing(false)
            mClient?.stop()
            mClient = null
            mTargetDevice?.let {
                p2pInstance.disconnect(it)
                SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 0)
                mTargetDevice = null
            }
            mReceiving = false
            TaskInfoCollector.INSTANCE.reportAndReset("solleto_task_receiver_info")
        } else {
            if (mDeviceInfo?.getExtDeviceType() == 1) {
                mReportParams["nfc_share_type"] = "1"
            } else if (mDeviceInfo?.getExtDeviceType() == 2) {
                mReportParams["nfc_share_type"] = "2"
            }
            p2pServer = null
            mClient?.stop()
            mClient = null
            mTargetDevice = null
            clearUnusedTask()
            mTaskCallback?.clear()
        }

        if (!mReportParams.containsKey("is_onet_reused")) {
            mReportParams["is_onet_reused"] = "0"
        }
        // The report goes out before the map is cleared, so every is_onet_reused and
        // nfc_share_type value written during the session ends up in this one event.
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getAppContext(), "solleto_nfc_info", mReportParams)
        mReportParams.clear()
        // This drops the pending 20 s messages armed by startServer (what 1) and sendAckResult
        // "ok" (what 5), so a timeout cannot fire into the next session after this one has ended.
        mHandler.removeCallbacksAndMessages(null)
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE)
        release()
        transferTask = null
        mTaskCallback = null
        mDisconnecting = false
        nfcAddress = null
        targetDeviceId = null
        connectedByPtc = false
        SolleToGlobalUtils.getInstance().clearSocketPort()
    }

    fun saveTask() {
        val localInfo = mDeviceInfo
        if (localInfo != null) {
            DeviceManager.getInstance().addOrUpdateDevice(localInfo.getBleMac(), localInfo)
        }
    }

    fun clearUnusedTask() {
        val localInfo = mDeviceInfo
        if (localInfo != null) {
            val device = DeviceManager.getInstance().getDevice(localInfo.getBleMac())
            // The NFC-built device is removed only if no peer info was ever attached to it.
            if (device == null || device.getBluetoothDevice() == null) {
                DeviceManager.getInstance().removeRemoteDevice(localInfo.getBleMac())
            }
        }
    }

    fun release() {
        SolleToLog.logDebug(TAG, "release")
        NfcMessageManager.getInstance().close()
        val superTouchManager = SuperTouchManager.getInstance()
        if (!superTouchManager.isP2pReused() && !MessageManager.getInstance().isConnected()) {
            superTouchManager.clear()
        }
        val server = nfcServer
        if (server != null) {
            server.releaseCallback()
        }
        nfcServer = null
        if (!superTouchManager.isP2pReused() && !MessageManager.getInstance().isConnected()) {
            superTouchManager.clear()
        }
        isSessionActive = false
        // The server is stopped only when syncSolletoState reports false.
        if (!SecurityUtils.syncSolletoState(SolleToApplication.getAppContext())) {
            SettingUtils.startOrStopServer(SolleToApplication.getAppContext(), 0)
        }
        connectCallback = null
    }

    fun initServer() {
        SolleToLog.logDebug(TAG, "initServer " + nfcServer)
        // The agent server is created once and reused until release() drops it.
        if (nfcServer == null) {
            nfcServer = NfcAgentServer(mHandler)
        }
        val params = SolletoStatisticsHelper.getCache()
        params["trigger_type"] = "0"
    }

    class NfcTransferHandler(context: NfcTransferManager?, looper: Looper?) : StaticHandler(context, looper) {
        // 1 marks the pending send as failed, 5 and 8 close the receive prompt and stop, 9 only stops
        override fun onMessage(msg: Message, owner: Any?) {
            val context = owner as NfcTransferManager?
            SolleToLog.logDebug(TAG, "NfcTransferHandler handleMessage " + msg.what)
            when (msg.what) {
                1 -> {
                    val transferTask = context?.transferTask
                    if (transferTask != null) {
                        val session = transferTask.session
                        if (session != null) {
                            session.getTask()?.setState(OplusSolletoState.TRANSIT_FAILED)
                            DeviceManager.getInstance().notifyListeners()
                        }
                    }
                    context?.mTaskCallback?.clear()
                    val card = SendingSeedlingCard.getInstance()
                    val taskId = context?.transferTask?.taskId
                    val appContext = SolleToApplication.getAppContext()
                    card.updateConnectFailCard(taskId, appContext)
                }
                5, 8 -> {
                    val confirmCard = ConfirmSeedlingCard.getInstance()
                    if (confirmCard.isShowing()) {
                        confirmCard.dismissCard(SolleToApplication.getAppContext())
                    } else if (!SeedlingHelper.isSeedlingActive()) {
                        ReceiveDialogActivity.startFailedActivity(SolleToApplication.getAppContext())
                    }
                    SolleToGlobalUtils.getInstance().sendPortResult("", 1001)
                    TaskManager.getInstance().cancelReceiveTask()
                    get().stop()
                }
                9 -> {
                    get().stop()
                }
            }
        }
    }

    companion object {
        private const val TAG = "NfcTransferManager"

        /**
         * One shared instance, created on first access under a lock.
         */
        @JvmStatic
        val instance: NfcTransferManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NfcTransferManager() }

        @JvmStatic
        fun get(): NfcTransferManager = instance

        /** Ends the NFC session (as stop() does) so that the next tap starts from a clean state. */
        @JvmStatic
        fun resetInstance() {
            instance.stop()
        }

        @JvmStatic
        fun clearAll() {
            // This only warns. Runs on the main thread for the Toast, and a sending task takes
            // precedence over the receiving message.
            TaskExecutor.launchMain {
                if (TaskManager.getInstance().hasTasks()) {
                    Toast.makeText(SolleToApplication.getAppContext(), R.string.retry_later_sending, Toast.LENGTH_LONG).show()
                } else if (!SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState()) || ReceiveDialogActivity.isBleAckDialogShowing()) {
                    Toast.makeText(SolleToApplication.getAppContext(), R.string.retry_later_receiving, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    interface ResultCallback {
        fun onCancel()
        fun onSuccess()
    }
}
