package com.oplus.pantaconnect.sdk.connectionservice.connection

import android.os.Bundle
import android.os.Process
import app.proto.BytesMessage
import app.proto.DeviceRecord
import proto.DiscoverabilityArgs
import proto.ExtraStatus
import proto.FileInfo2
import app.proto.MessageList
import com.google.protobuf.Int32Value
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.ProbeDeviceParams
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.connection.ConnectionHoldingParams
import com.oplus.pantaconnect.connection.FetchDeviceStatusParams
import com.oplus.pantaconnect.connection.GetConnectionListParams
import com.oplus.pantaconnect.connection.GetModelIdResUriParams
import com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent
import com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem
import com.oplus.pantaconnect.connection.InternalPairAction
import com.oplus.pantaconnect.connection.P2PPhysicalEvent
import com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult
import com.oplus.pantaconnect.connection.PairActionParams
import com.oplus.pantaconnect.connection.PhyLinkUpdateEvent
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.toConnectType
import com.oplus.pantaconnect.sdk.exception.SdkException
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.impl.AgentsRegister
import com.oplus.pantaconnect.sdk.impl.agentRegister
import com.oplus.pantaconnect.sdk.impl.toStrategyType
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

class ConnectionServiceClientsImpl(
    private val agentsRegister: AgentsRegister = agentRegister
) : ConnectionServiceClients {

    internal val logger = SdkLogger.getDefault("ConnectionServiceClientsImpl")

    /**
     * This is used by stop and the listener register/unregister calls. Nothing in this class
     * reassigns it, so those calls go to DISCOVERY. The other calls name their scope directly.
     */
    private var requestScope: RequestScope = RequestScope.DISCOVERY

    private fun handleEvents(
        cb: GlobalDeviceConnectionCallback,
        new: GlobalDeviceConnectionEvent
    ) {
        logger.info("--GlobalDeviceConnectionCallback-- receive global device event: ${new.type}")
        when (new.type) {
            GlobalDeviceConnectionEvent.EventType.CONNECTION_INIT -> {
                val device = DeviceRecord.parser().parseFrom(new.displayDevice).toDisplayDevice()
                logger.debug( "GlobalDeviceConnectionCallback, init: $device")
                cb.onConnectionInitiated(device)
            }

            GlobalDeviceConnectionEvent.EventType.CONNECTION_SUCCESS -> {

                // Unlike the failure case, a success event must carry a device, because its
                // payload is parsed without a null or empty check.
                val device = DeviceRecord.parser().parseFrom(new.displayDevice).toDisplayDevice()
                val result = SealedResult.parseFrom(new.result)
                val info = GlobalDeviceConnectionItem.parseFrom(result.data).toInfo()
                logger.debug( "GlobalDeviceConnectionCallback, success: $device, $info")
                cb.onConnectionSuccess(device, info)
            }

            GlobalDeviceConnectionEvent.EventType.CONNECTION_FAIL -> {
                // A failure event may come without a device, so both a null and an empty payload
                // give a null device to the callback.
                val device = if (new.displayDevice == null || new.displayDevice.isEmpty) {
                    null
                } else {
                    DeviceRecord.parser().parseFrom(new.displayDevice).toDisplayDevice()
                }
                val result2 = SealedResult.parseFrom(new.result)
                // a numeric message is used as the error code
                val error = Throwable(
                    ServerRemoteException(
                        result2.message.toIntOrNull() ?: result2.resultCode.number,
                        result2.message
                    )
                )
                logger.debug( "GlobalDeviceConnectionCallback, fail: $device, $error")
                cb.onConnectionFailure(device, error)
            }

            else -> {
                logger.warning("ignore the event(${new.type})")
            }
        }
    }

    private fun toArgs(
        options: DeviceDiscoveryOptions,
        agentId: String
    ): FileInfo2 {
        return FileInfo2.getDefaultInstance()
            .toBuilder()
            .setAgentId(agentId)
            .setDurationMillis(options.durationMillis)
            .setScanMode(options.scanMode.toInternalGlobalScanMode())
            .also { builder ->
                val types = options.deviceTypes.map {
                    it.major()
                }
                types.forEach { builder.addDeviceTypes(it) }
            }
            .setDiscoveryStrategy(
                options.discoveryStrategy.toInternalGlobalDiscoveryStrategy()
            )
            .build()
    }

    private fun toParams(
        options: DeviceDiscoveryOptions,
        agentId: String,
        client :InternalAgentClient
    ): DiscoveryParams {
        val args = toArgs(options, agentId)
        return DiscoveryParams.newBuilder()
            .setStrategy(options.discoveryStrategy.toStrategyType())
            .setExtension(
                ExtensionArgs.newBuilder()
                    .setType("device-discovery-sdk-extension-v1")
                    .setArgs(args.toByteString())
                    .build()
            )
            .setClient(client)
            .build()
    }

    private fun handleEvents(
        cb: GlobalDeviceDiscoveryCallback,
        new: AgentEvent
    ) {
        val ext = new.extension.args
        // The device is parsed before the type is checked. Even ignored event types must carry a
        // parsable DeviceRecord, or this throws.
        val device = DeviceRecord.parser().parseFrom(ext).toDisplayDevice()
        when (new.type) {
            AgentEvent.EventType.AGENT_FOUND -> {
                cb.onDeviceFound(device)
            }
            AgentEvent.EventType.AGENT_LOST -> {
                cb.onDeviceLost(device)
            }
            else -> {
                logger.warning("ignore the event(${new.type})")
            }
        }
    }

    private fun toArgs(
        list: List<DisplayDevice>
    ): BytesMessage {
        // Each device becomes one bytes entry, in list order. An empty list gives an empty
        // message.
        return BytesMessage.getDefaultInstance().toBuilder().also { builder ->
            list.map { it.toByteString() }.forEach { builder.addBytes(it) }
        }.build()
    }

    private fun toParams(
        action: PairAction,
        device: DisplayDevice,
        type: ConfirmType
    ): PairActionParams {
        val confirmType = when (type) {
            ConfirmType.CONFIRM_FOR_ADVERTISE -> PairActionParams.ConfirmType.CONFIRM_FOR_ADVERTISE
            ConfirmType.CONFIRM_FOR_QR_CODE -> PairActionParams.ConfirmType.CONFIRM_FOR_QR_CODE
            ConfirmType.CONFIRM_FOR_QR_CODE_COMPAT_P2P ->
                PairActionParams.ConfirmType.CONFIRM_FOR_QR_CODE_COMPAT_P2P
        }
        return PairActionParams.newBuilder()
            .setDisplayDevice(device.toByteString())
            .setPairAction(action.toInternalType())
            .setConfirmType(confirmType)
            .build()
    }


    private fun buildInternalAgentClient(
        agentId: String,
        chName: String,
        role: Role
    ): InternalAgentClient {
        // If the context is not available, the package name falls back to "default" so that a
        // client can still be built.
        val pkgName = try {
            PlatformInitialization.context.packageName
        } catch (e: SdkException) {
            logger.warning("buildInternalAgentClient get pkgName error:$e")
            "default"
        }
        return InternalAgentClient.newBuilder().also { builder ->
            builder.agentId = agentId
            builder.pkg = pkgName
            builder.pid = Process.myPid()
            builder.channelName = chName
            // appName is always "default", whatever the package name resolved to.
            builder.appName = "default"
            builder.role = role
        }.build()
    }

    private fun toParams(list: List<DisplayDevice>, client: InternalAgentClient): ProbeDeviceParams {
        val args = toArgs(list)
        return ProbeDeviceParams.newBuilder()
            .setClient(
                client
            )
            .setExtension(
                ExtensionArgs.newBuilder().setType("device-discovery-sdk-extension-v1")
                    .setArgs(args.toByteString()).build()
            )
            .build()
    }

    private fun getIdentityHash(): String {
        return System.identityHashCode(this).toString()
    }

    private fun ScanMode.toInternalGlobalScanMode(): ExtraStatus {
        return when (this) {
            ScanMode.LOW_LATENCY -> ExtraStatus.SCAN_MODE_LOW_LATENCY
            ScanMode.BALANCED -> ExtraStatus.SCAN_MODE_BALANCED
            ScanMode.LOW_POWER -> ExtraStatus.SCAN_MODE_LOW_POWER
        }
    }

    private fun PairAction.toInternalType(): InternalPairAction {
        return when (this) {
            PairAction.ACCEPT -> InternalPairAction.ACCEPT
            PairAction.REJECT -> InternalPairAction.REJECT
            PairAction.PIN_AUTH -> InternalPairAction.PIN_AUTH
            PairAction.CUSTOMIZE_AUTH -> InternalPairAction.CUSTOMIZE_AUTH
        }
    }

    override fun enableDiscoverability(
        deviceType: DeviceType,
        enable: Boolean,
        timeoutInSeconds: Long
    ): SealedResult {
        logger.info("enableDiscoverability")
        val args = DiscoverabilityArgs.getDefaultInstance().toBuilder()
            .setDeviceType(deviceType.major())
            .setEnabled(enable)
            .setTimeoutMillis(timeoutInSeconds)
            .build()
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.DISCOVERY, "enableDiscoverability", args = args.toByteArray())
        )
    }

    override fun enableConnectionHolding(
        dvd: String,
        connectionType: ConnectionType,
        isForcedHolding: Boolean
    ): CompletableFuture<SealedResult> {
        logger.info(
            "enableConnectionHolding, dvd=$dvd, connectionType=$connectionType, isForcedHolding=$isForcedHolding"
        )
        val future = CompletableFuture<SealedResult>()
        val params = ConnectionHoldingParams.newBuilder()
            .setDeviceId(dvd)
            .setConnectType(connectionType.toConnectType().number)
            .setIsForcedHolding(isForcedHolding)
            .setPid(Process.myPid())
            .build()
        // The returned future completes only from the IPC callback. It holds the server result
        // whatever its resultCode. If this block throws, the exception stays in the discarded
        // supplyAsync future and the returned future never completes.
        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.CONNECTION, "enableConnectionHolding", null, params.toByteArray()) {
                future.complete(SealedResult.parseFrom(it))
            }
        }
        return future
    }

    override fun startGlobalDeviceDiscovery(
        options: DeviceDiscoveryOptions,
        callback: GlobalDeviceDiscoveryCallback
    ): SealedResult {
        // The identity hash is the agent id, so a call on the same instance gets the same id. That
        // is how stop and unregister find what start and register created. Two instances can,
        // though rarely, share a hash.
        val clientId = getIdentityHash()
        // Registration comes first because the client it returns is embedded in the discovery
        // params sent below.
        val client = agentsRegister.registerAgents(clientId, "com.oplus.pantaconnect.globaldevice.discovery", Role.Seeker) {
            val new = AgentEvent.parseFrom(it)
            handleEvents(callback, new)
            true
        }
        logger.printPTCSdkInfo()
        logger.info("startGlobalDeviceDiscovery, clientId, $clientId")
        val param = toParams(options, clientId, client)
        logger.info("start disc :$param")
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.DISCOVERY, "startGlobalDeviceDiscovery", args =
            param.toByteArray())
        )
    }

    override fun stopGlobalDeviceDiscovery(): SealedResult {
        val clientId = getIdentityHash()
        logger.info("stopGlobalDeviceDiscovery, clientId, $clientId")
        // The unregistration result is forwarded as the request body, so the stop call always
        // follows the local unregister.
        val unregRes = agentsRegister.unregisterAgents(clientId)
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(requestScope, "stopGlobalDeviceDiscovery", args = unregRes.toByteArray())
        )
    }

    override fun probeDevices(
        displayDeviceList: MutableList<DisplayDevice>,
        callback: GlobalDeviceDiscoveryCallback
    ): SealedResult {
        logger.info("probeDevices")
        // The channel name is appended so the probe agent id differs from the discovery agent id.
        // stopGlobalDeviceDiscovery unregisters only the plain id, so it leaves this agent
        // registered.
        val clientId = getIdentityHash() + "com.oplus.pantaconnect.globaldevice.tcp.probe"
        val client = agentsRegister.registerAgents(clientId, "com.oplus.pantaconnect.globaldevice.tcp.probe", Role.Seeker) {
            val new = AgentEvent.parseFrom(it)
            handleEvents(callback, new)
            true
        }
        logger.printPTCSdkInfo()
        logger.info("probeDevices, display device list=$displayDeviceList")
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.DISCOVERY, "probeDevices", args =
            toParams(displayDeviceList, client).toByteArray())
        )
    }

    override fun getAvailableDevices(): CompletableFuture<List<DisplayDevice>> {
        val agentId = getIdentityHash()
        return CompletableFuture.supplyAsync {
            val res = SealedResult.parseFrom(
                AppIpc.remoteRequest(RequestScope.DISCOVERY, "getAvailableDevices", args = agentId.toByteArray())
            )
            // Throwing inside supplyAsync completes the future exceptionally, wrapped in a
            // CompletionException. The code here comes from errorCode, while the callback-based
            // calls use resultCode.number.
            if (res.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(res.errorCode.number, res.message)
            }
            MessageList.parser().parseFrom(res.data).toDisplayDeviceList().also {
                logger.debug("getAvailableDevices,${it}")
            }
        }
    }

    override fun getDisplayDeviceList(): CompletableFuture<MutableList<DisplayDevice>> {
        val agentId = getIdentityHash()
        return CompletableFuture.supplyAsync {
            val res = SealedResult.parseFrom(
                AppIpc.remoteRequest(RequestScope.DISCOVERY, "getDisplayDeviceList", args = agentId.toByteArray())
            )
            if (res.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(res.errorCode.number, res.message)
            } else {
                MessageList.parser().parseFrom(res.data).toDisplayDeviceList().also {
                    logger.debug("getDisplayDeviceList,${it}")
                }
            }
        }
    }

    override fun requestConnection(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        callback: GlobalDeviceConnectionCallback
    ) {
        // The result of this request is never returned. Every outcome reaches the caller only
        // through callback events.
        CompletableFuture.supplyAsync {
            logger.info( "requestGlobalDeviceConnection")
            AppIpc.remoteRequest(RequestScope.CONNECTION, "requestGlobalDeviceConnection", args =
            options.toParams(device).toByteArray())
            {
                val new = GlobalDeviceConnectionEvent.parseFrom(it)
                handleEvents(callback, new)
                true
            }
        }
    }

    override fun closeConnection(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions
    ): SealedResult {
        logger.info( "closeGlobalDeviceConnection")
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "closeGlobalDeviceConnection", args =
            options.toParams(device).toByteArray())
        )
    }

    override fun cancelConnection(
        device: DisplayDevice
    ): SealedResult {
        logger.info( "cancelGlobalDeviceConnection")
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "cancelGlobalDeviceConnection", args =
            device.toByteArray())
        )
    }

    override fun confirmConnection(
        device: DisplayDevice,
        action: PairAction,
        type: ConfirmType
    ) {
        logger.info( "confirmGlobalDeviceConnection")
        // The remote result is discarded, so the caller gets no success or failure signal from
        // this call.
        AppIpc.remoteRequest(RequestScope.DISCOVERY, "confirmGlobalDeviceConnection", args =
        toParams(action, device, type).toByteArray())
    }

    override fun startGlobalDeviceAdvertising(
        option: DeviceBaseOption?,
        callback: GlobalDeviceConnectionCallback,
        type: ConfirmType
    ): CompletableFuture<SealedResult> {
        logger.info( "startGlobalDeviceAdvertising")
        val agentId = getIdentityHash()
        // The cast depends on type: CONFIRM_FOR_ADVERTISE needs a DeviceAdvertisingOptions and
        // every other type needs a QrCodeRequestOption. A null or mismatched option throws here,
        // before any request is sent.
        val params = if (type == ConfirmType.CONFIRM_FOR_ADVERTISE) {
            toParams(option as DeviceAdvertisingOptions, agentId).toByteArray()
        } else {
            toParams(option as QrCodeRequestOption).toByteArray()
        }
        val future = CompletableFuture<SealedResult>()
        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.DISCOVERY, "startGlobalDeviceAdvertising", type.name, params) {
                val new = GlobalDeviceConnectionEvent.parseFrom(it)
                // Only CONFIRM_FOR_QR_CODE completes the future from an event, and only on
                // QR_CODE_INFO_REQUEST. With CONFIRM_FOR_QR_CODE_COMPAT_P2P nothing here completes
                // the future, and every event goes to handleEvents. That method ignores
                // QR_CODE_INFO_REQUEST.
                if (type == ConfirmType.CONFIRM_FOR_QR_CODE &&
                    new.type == GlobalDeviceConnectionEvent.EventType.QR_CODE_INFO_REQUEST) {
                    val res = SealedResult.parseFrom(new.result)
                    if (res.resultCode == ResultCode.SUCCESS) {
                        future.complete(res)
                    } else {
                        future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                    }
                } else {
                    handleEvents(callback, new)
                }
                true
            }
            // This runs once remoteRequest returns, so CONFIRM_FOR_ADVERTISE reports SUCCESS
            // whatever events follow. Later complete calls on an already finished future return
            // false and change nothing.
            if (type == ConfirmType.CONFIRM_FOR_ADVERTISE) {
                future.complete(SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build())
            }
        }
        return future
    }

    override fun stopGlobalDeviceAdvertising(pid: Boolean): SealedResult {
        logger.info( "stopGlobalDeviceAdvertising")
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(
                RequestScope.DISCOVERY, "stopGlobalDeviceAdvertising", "$pid",
                Process.myPid().toString().toByteArray()
            )
        )
    }

    override fun getConnectionList(
        dvd: String?,
        connectionType: ConnectionType?
    ): CompletableFuture<SealedResult> {
        logger.info("getConnectionList command to server, type:$connectionType")
        val future = CompletableFuture<SealedResult>()
        CompletableFuture.supplyAsync {
            // Protobuf string setters throw on null, so a null dvd fails inside this async block,
            // and the returned future is then never completed. A null connectionType is sent as
            // connector type -1.
            val params = GetConnectionListParams.newBuilder()
                .setDeviceId(dvd)
                .setConnectorType(
                    connectionType?.toConnectType()?.number ?: -1
                )
                .build()
            AppIpc.remoteRequest(RequestScope.CONNECTION, "getConnectionList", args = params.toByteArray()) {
                val res = SealedResult.parseFrom(it)
                if (res.resultCode == ResultCode.SUCCESS) {
                    future.complete(res)
                } else {
                    future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                }
            }
        }
        return future
    }

    override fun getBlacklist(): List<String> {
        logger.info( "getBlacklist")
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "getBlacklist")
        )
        var blackList = emptyList<String>()
        if (res.resultCode == ResultCode.SUCCESS && !res.data.isEmpty) {
            // The result is empty on failure or empty data. Otherwise it holds exactly one element
            // built from the StringValue.
            blackList = listOf(StringValue.parseFrom(res.data).toString())
        }
        logger.info("getBlacklist: blackList $blackList")
        return blackList
    }

    override fun getOSVersion(deviceId: String): Int {
        logger.info("getOSVersion")
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "getOSVersion", deviceId)
        )
        var versionCode = -1
        if (res.resultCode == ResultCode.SUCCESS && !res.data.isEmpty) {
            // In proto3 a wrapper whose value is 0 encodes to empty bytes. A version of 0
            // therefore fails the isEmpty check and is reported as -1.
            versionCode = Int32Value.parseFrom(res.data).value
        }
        logger.info("getOSVersion: versionCode = $versionCode")
        return versionCode
    }

    override fun getP2pStatus(dvd: String?): CompletableFuture<SealedResult> {
        logger.info("getP2pStatus")
        val future = CompletableFuture<SealedResult>()

        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.CONNECTION, "getP2pStatus", dvd) {
                val res = SealedResult.parseFrom(it)
                if (res.resultCode == ResultCode.SUCCESS) {
                    future.complete(res)
                } else {
                    future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                }
            }
        }
        return future
    }

    override fun isP2pPhysicalSupported(dvd: String?): CompletableFuture<Bundle> {
        logger.info("isP2pPhysicalSupported")
        val future = CompletableFuture<Bundle>()

        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.CONNECTION, "isP2pPhysicalSupported", dvd) {
                val res = SealedResult.parseFrom(it)
                if (res.resultCode == ResultCode.SUCCESS) {
                    val value = P2PPhysicalSupportedResult.parseFrom(res.data)
                    logger.debug("isP2pPhysicalSupported, code=${value.code}, state=${value.state}")
                    // Callers read the support result from these two Bundle keys, so renaming them
                    // breaks readers.
                    future.complete(Bundle().also { b ->
                        b.putInt("P2P_PHYSICAL_SUPPORT_CODE", value.code)
                        b.putBoolean("P2P_PHYSICAL_SUPPORT_STATE", value.state)
                    })
                } else {
                    future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                }
            }
        }
        return future
    }

    override fun registerP2PPhysicalCallback(callback: P2PPhysicalCallback) {
        CompletableFuture.supplyAsync {
            val builder = buildInternalAgentClient(getIdentityHash(), "p2p-physical-event-listener", Role.Seeker)
            logger.info("registerP2PPhysicalCallback, client=$builder, callback=$callback")
            AppIpc.remoteRequest(RequestScope.CONNECTION, "registerP2PPhysicalCallback", args = builder.toByteArray()) {
                val new = P2PPhysicalEvent.parseFrom(it)
                // The connection item is parsed for every event before the type check. A
                // disconnect event must therefore also carry parsable result data.
                val result = SealedResult.parseFrom(new.result)
                val info = GlobalDeviceConnectionItem.parseFrom(result.data).toInfo()
                logger.debug("registerP2PPhysicalCallback, result: $new")
                // eventType 1 is a connect and 2 is a disconnect. Any other value is parsed and
                // logged, then dropped.
                if (new.eventType == 1) {
                    callback.onDeviceConnect(new.device.toDisplayDeviceFromByteString(), info)
                } else if (new.eventType == 2) {
                    callback.onDeviceDisconnect(new.device.toDisplayDeviceFromByteString())
                }
                true
            }
        }
    }

    override fun unregisterP2PPhysicalCallback() {
        // This rebuilds the client from the same agent id, channel name and pid that registration
        // used. The phy-link listener uses the same channel name, so both clients are
        // field-for-field identical. Only the method name and scope tell them apart.
        val client = buildInternalAgentClient(getIdentityHash(), "p2p-physical-event-listener", Role.Seeker)
        logger.info("unregisterP2PPhysicalCallback, client=$client")
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "unregisterP2PPhysicalCallback", args = client.toByteArray())
        )
        if (res.resultCode != ResultCode.SUCCESS) {
            logger.error("unregisterP2PPhysicalCallback, error: ${res.message}")
        }
    }

    override fun getLocalDeviceInfo(): CompletableFuture<DisplayDevice> {
        logger.info( "getLocalDisplayDeviceInfo")
        val future = CompletableFuture<DisplayDevice>()

        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.DEVICE_MANAGER, "getLocalDisplayDeviceInfo") {
                val res = SealedResult.parseFrom(it)
                if (res.resultCode == ResultCode.SUCCESS) {
                    // The data bytes are decoded directly as the device, with no extra wrapper
                    // message.
                    future.complete(res.data.toDisplayDeviceFromByteString())
                } else {
                    future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                }
            }
        }
        return future
    }

    override fun getModelId(): CompletableFuture<SealedResult> {
        logger.info("getModelId")
        val future = CompletableFuture<SealedResult>()

        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.CONNECTION, "getModelId") {
                val res = SealedResult.parseFrom(it)
                if (res.resultCode == ResultCode.SUCCESS) {
                    future.complete(res)
                } else {
                    future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                }
            }
        }
        return future
    }

    override fun getModelIdResUri(
        deviceType: Int,
        modelId: String?,
        packageName: String?
    ): CompletableFuture<SealedResult>?  {
        logger.info("getModelIdResUri")
        val future = CompletableFuture<SealedResult>()

        CompletableFuture.supplyAsync {
            // A null modelId or packageName makes the protobuf setter throw inside the async
            // block. The returned future then stays incomplete.
            val params = GetModelIdResUriParams.newBuilder()
                .setDeviceType(deviceType)
                .setModelId(modelId)
                .setPackageName(packageName)
                .build()
            AppIpc.remoteRequest(RequestScope.CONNECTION, "getModelIdResUri", args = params.toByteArray()) {
                val res = SealedResult.parseFrom(it)
                if (res.resultCode == ResultCode.SUCCESS) {
                    future.complete(res)
                } else {
                    future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                }
            }
        }
        return future
    }

    override fun registerDisplayDeviceStateListener(callback: DisplayDeviceChangedCallback) {
        val agentId = getIdentityHash()
        logger.info("registerDisplayDeviceStateListener, clientId= $agentId")
        CompletableFuture.supplyAsync {
            val client = buildInternalAgentClient(agentId,
                "com.oplus.pantaconnect.globaldevice.listener",
                Role.Seeker
            )
            AppIpc.remoteRequest(
                requestScope,
                "registerDisplayDeviceStateListener",
                args = client.toByteArray()
            )
            {
                val list = MessageList.parser().parseFrom(it).toDisplayDeviceList()
                logger.debug("registerDisplayDeviceStateListener, onchange: $list")
                // Two or more entries call onChanged(list[0], list[1]), and entries past the
                // second are ignored. One entry calls onChanged(null, list[0]). An empty list
                // calls nothing.
                if (list.size > 1) {
                    callback.onChanged(list[0], list[1])
                } else if (list.size == 1) {
                    callback.onChanged(null, list[0])
                }
                true
            }
        }
    }

    override fun unregisterDisplayDeviceStateListener(): SealedResult {
        val agentId = getIdentityHash()
        logger.info("unregisterDisplayDeviceStateListener, clientId, $agentId")
        val client = buildInternalAgentClient(agentId,
            "com.oplus.pantaconnect.globaldevice.listener",
            Role.Seeker
        )
        val event = SealedResult.parseFrom(
            AppIpc.remoteRequest(
                requestScope,
                "unregisterDisplayDeviceStateListener",
                args = client.toByteArray()
            )
        )
        if (event.resultCode != ResultCode.SUCCESS) {
            logger.error("unregisterDisplayDeviceStateListener, error: ${event.message}")
        }
        return event
    }

    override fun registerPhyLinkUpdateCallback(callback: PhyLinkUpdateCallback) {
        val agentId = getIdentityHash()
        logger.info("registerPhyLinkUpdateCallback, clientId= $agentId")
        CompletableFuture.supplyAsync {
            val client = buildInternalAgentClient(agentId,
                "p2p-physical-event-listener",
                Role.Seeker
            )
            AppIpc.remoteRequest(
                requestScope,
                "registerPhyLinkUpdateCallback",
                args = client.toByteArray())
            {
                val item = PhyLinkUpdateEvent.parseFrom(it)
                logger.debug("registerPhyLinkUpdateCallback, onEvent: $item")
                callback.onPhyLinkUpdate(
                    item.linkState, item.linkType, item.linkFreq, item.netDevice)
                true
            }
        }
    }

    override fun unregisterPhyLinkUpdateCallback() {
        val agentId = getIdentityHash()
        logger.info("unregisterPhyLinkUpdateCallback, clientId, $agentId")
        val client = buildInternalAgentClient(agentId,
            "p2p-physical-event-listener",
            Role.Seeker
        )
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(
                requestScope,
                "unregisterPhyLinkUpdateCallback",
                args = client.toByteArray()
            )
        )
        if (res.resultCode != ResultCode.SUCCESS) {
            logger.error("unregisterPhyLinkUpdateCallback, error: ${res.message}")
        }
    }

    override fun fetchDeviceStatus(dvd: String?, featureKey: String?): Int {
        // A null dvd or featureKey makes the protobuf setter throw. This call is synchronous, so
        // the exception reaches the caller.
        val params = FetchDeviceStatusParams.newBuilder()
            .setDeviceId(dvd)
            .setFeatureKey(featureKey)
            .build()
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "fetchDeviceStatus", args = params.toByteArray())
        )
        var result = -1
        // As in getOSVersion, a status of 0 arrives as empty data and yields -1, not 0.
        if (res.resultCode == ResultCode.SUCCESS && !res.data.isEmpty) {
            result = Int32Value.parseFrom(res.data).value
        }
        logger.info("fetchDeviceStatus supportResumeSenselessStatus=$result")
        return result
    }

    override fun isCellularStatus(): Boolean {
        logger.info("isCellularStatus")
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "isCellularStatus")
        )
        var status = false
        if (res.resultCode == ResultCode.SUCCESS && !res.data.isEmpty) {
            // Only a value of exactly 1 counts as true. 0 and any other number give false.
            status = Int32Value.parseFrom(res.data).value == 1
        }
        logger.info("isCellularStatus, status:$status")
        return status
    }

    override fun unbindDevice(dvd: String?): Boolean {
        logger.info("unbindDevice")
        val res = SealedResult.parseFrom(
            AppIpc.remoteRequest(RequestScope.CONNECTION, "unbindDevice", dvd)
        )
        var status = false
        if (res.resultCode == ResultCode.SUCCESS && !res.data.isEmpty) {
            // Only a value of exactly 1 counts as unbound. Failure, empty data and other values
            // give false.
            status = Int32Value.parseFrom(res.data).value == 1
        }
        logger.info("unbindDevice, status:$status")
        return status
    }
}
