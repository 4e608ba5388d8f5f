package com.oplus.pantaconnect.sdk.connectionservice.connection

import android.os.Bundle
import android.os.Process
import app.proto.BytesMessage
import app.proto.DeviceRecord
import proto.DiscoverabilityArgs
import proto.ExtraStatus
import proto.FileInfo2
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
import com.oplus.pantaconnect.sdk.impl.getAgentRegister
import com.oplus.pantaconnect.sdk.impl.ConnectionClientsImplKt
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import app.proto.InternalAdvertiseMode
import app.proto.InternalAdvertiseType
import app.proto.InternalConnectParams
import app.proto.InternalDiscoveryStrategy
import app.proto.InternalReconnectType
import com.oplus.pantaconnect.connection.GlobalDeviceConnections
import com.oplus.pantaconnect.connection.QrCodeRequestParams
import com.oplus.pantaconnect.sdk.connection.VLinkType
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import proto.DiscoveredDeviceList
import java.util.concurrent.CompletableFuture

internal class ConnectionServiceClientsImpl(
    private val agentsRegister: AgentsRegister = getAgentRegister()
) : ConnectionServiceClients {

    internal val logger = SdkLogger.getDefault("ConnectionServiceClientsImpl")

    /**
     * This is used by stop and the listener register/unregister calls. Nothing in this class
     * reassigns it, so those calls go to DISCOVERY. The other calls name their scope directly.
     */
    private var requestScope: RequestScope = RequestScope.DISCOVERY

    private fun handleEvents(
        cb: GlobalDeviceConnectionCallback,
        event: GlobalDeviceConnectionEvent
    ) {
        logger.info("--GlobalDeviceConnectionCallback-- receive global device event: ${event.type}")
        when (event.type) {
            GlobalDeviceConnectionEvent.EventType.CONNECTION_INIT -> {
                val device = DisplayDeviceExtension.toDisplayDevice(DeviceRecord.parser().parseFrom(event.displayDevice))
                logger.debug( "GlobalDeviceConnectionCallback, init: $device")
                cb.onConnectionInitiated(device)
            }

            GlobalDeviceConnectionEvent.EventType.CONNECTION_SUCCESS -> {

                // Unlike the failure case, a success event must carry a device, because its
                // payload is parsed without a null or empty check.
                val device = DisplayDeviceExtension.toDisplayDevice(DeviceRecord.parser().parseFrom(event.displayDevice))
                val result = SealedResult.parseFrom(event.result)
                val info = toInfo(GlobalDeviceConnectionItem.parseFrom(result.data))
                logger.debug( "GlobalDeviceConnectionCallback, success: $device, $info")
                cb.onConnectionSuccess(device, info)
            }

            GlobalDeviceConnectionEvent.EventType.CONNECTION_FAIL -> {
                // A failure event may come without a device, so both a null and an empty payload
                // give a null device to the callback.
                val device = if (event.displayDevice == null || event.displayDevice.isEmpty) {
                    null
                } else {
                    DisplayDeviceExtension.toDisplayDevice(DeviceRecord.parser().parseFrom(event.displayDevice))
                }
                val result = SealedResult.parseFrom(event.result)
                // a numeric message is used as the error code
                val error = Throwable(
                    ServerRemoteException(
                        result.message.toIntOrNull() ?: result.resultCode.number,
                        result.message
                    )
                )
                logger.debug( "GlobalDeviceConnectionCallback, fail: $device, $error")
                cb.onConnectionFailure(device, error)
            }

            else -> {
                logger.warning("ignore the event(${event.type})")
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
                    major(it)
                }
                types.forEach { builder.addDeviceTypes(it) }
            }
            .setDiscoveryStrategy(
                toInternalGlobalDiscoveryStrategy(options.discoveryStrategy)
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
            .setStrategy(ConnectionClientsImplKt.toStrategyType(options.discoveryStrategy))
            .setExtension(
                ExtensionArgs.newBuilder()
                    .setType(DEVICE_DISCOVERY_EXTENSION_TYPE)
                    .setArgs(args.toByteString())
                    .build()
            )
            .setClient(client)
            .build()
    }

    private fun handleEvents(
        cb: GlobalDeviceDiscoveryCallback,
        event: AgentEvent
    ) {
        val ext = event.extension.args
        // The device is parsed before the type is checked. Even ignored event types must carry a
        // parsable DeviceRecord, or this throws.
        val device = DisplayDeviceExtension.toDisplayDevice(DeviceRecord.parser().parseFrom(ext))
        when (event.type) {
            AgentEvent.EventType.AGENT_FOUND -> {
                cb.onDeviceFound(device)
            }
            AgentEvent.EventType.AGENT_LOST -> {
                cb.onDeviceLost(device)
            }
            else -> {
                logger.warning("ignore the event(${event.type})")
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
                ExtensionArgs.newBuilder().setType(DEVICE_DISCOVERY_EXTENSION_TYPE)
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
        timeout: Long
    ): SealedResult {
        logger.info("enableDiscoverability")
        val args = DiscoverabilityArgs.getDefaultInstance().toBuilder()
            .setDeviceType(major(deviceType))
            .setEnabled(enable)
            .setTimeoutMillis(timeout)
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
        val client = agentsRegister.registerAgents(clientId, GLOBAL_DEVICE_SYSTEM_SERVICE_ID, Role.Seeker) {
            val event = AgentEvent.parseFrom(it)
            handleEvents(callback, event)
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
        displayDeviceList: List<DisplayDevice>,
        callback: GlobalDeviceDiscoveryCallback
    ): SealedResult {
        logger.info("probeDevices")
        // The channel name is appended so the probe agent id differs from the discovery agent id.
        // stopGlobalDeviceDiscovery unregisters only the plain id, so it leaves this agent
        // registered.
        val clientId = getIdentityHash() + GLOBAL_DEVICE_TCP_PROBE_ID
        val client = agentsRegister.registerAgents(clientId, GLOBAL_DEVICE_TCP_PROBE_ID, Role.Seeker) {
            val event = AgentEvent.parseFrom(it)
            handleEvents(callback, event)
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
            DiscoveredDeviceList.parseFrom(res.data).toDisplayDeviceList().also {
                logger.debug("getAvailableDevices,${it}")
            }
        }
    }

    override fun getDisplayDeviceList(): CompletableFuture<List<DisplayDevice>> {
        val agentId = getIdentityHash()
        return CompletableFuture.supplyAsync {
            val res = SealedResult.parseFrom(
                AppIpc.remoteRequest(RequestScope.DISCOVERY, "getDisplayDeviceList", args = agentId.toByteArray())
            )
            if (res.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(res.errorCode.number, res.message)
            } else {
                DiscoveredDeviceList.parseFrom(res.data).toDisplayDeviceList().also {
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
                val event = GlobalDeviceConnectionEvent.parseFrom(it)
                handleEvents(callback, event)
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
            (option as DeviceAdvertisingOptions).toParams(agentId).toByteArray()
        } else {
            toParams(option as QrCodeRequestOption).toByteArray()
        }
        val future = CompletableFuture<SealedResult>()
        CompletableFuture.supplyAsync {
            AppIpc.remoteRequest(RequestScope.DISCOVERY, "startGlobalDeviceAdvertising", type.name, params) {
                val event = GlobalDeviceConnectionEvent.parseFrom(it)
                // Only CONFIRM_FOR_QR_CODE completes the future from an event, and only on
                // QR_CODE_INFO_REQUEST. With CONFIRM_FOR_QR_CODE_COMPAT_P2P nothing here completes
                // the future, and every event goes to handleEvents. That method ignores
                // QR_CODE_INFO_REQUEST.
                if (type == ConfirmType.CONFIRM_FOR_QR_CODE &&
                    event.type == GlobalDeviceConnectionEvent.EventType.QR_CODE_INFO_REQUEST) {
                    val res = SealedResult.parseFrom(event.result)
                    if (res.resultCode == ResultCode.SUCCESS) {
                        future.complete(res)
                    } else {
                        future.completeExceptionally(ServerRemoteException(res.resultCode.number, res.message))
                    }
                } else {
                    handleEvents(callback, event)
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

    override fun stopGlobalDeviceAdvertising(force: Boolean): SealedResult {
        logger.info( "stopGlobalDeviceAdvertising")
        return SealedResult.parseFrom(
            AppIpc.remoteRequest(
                RequestScope.DISCOVERY, "stopGlobalDeviceAdvertising", "$force",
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
            // and the returned future then completes exceptionally. A null connectionType is sent as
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
        }.whenComplete { _, e -> if (e != null) future.completeExceptionally(e) }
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
            blackList = listOf(StringValue.parseFrom(res.data).value)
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
                        b.putInt(P2P_PHYSICAL_SUPPORT_CODE, value.code)
                        b.putBoolean(P2P_PHYSICAL_SUPPORT_STATE, value.state)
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
            val builder = buildInternalAgentClient(getIdentityHash(), P2P_PHYSICAL_EVENT_LISTENER_ID, Role.Seeker)
            logger.info("registerP2PPhysicalCallback, client=$builder, callback=$callback")
            AppIpc.remoteRequest(RequestScope.CONNECTION, "registerP2PPhysicalCallback", args = builder.toByteArray()) {
                val event = P2PPhysicalEvent.parseFrom(it)
                // The connection item is parsed for every event before the type check. A
                // disconnect event must therefore also carry parsable result data.
                val result = SealedResult.parseFrom(event.result)
                val info = toInfo(GlobalDeviceConnectionItem.parseFrom(result.data))
                logger.debug("registerP2PPhysicalCallback, result: $event")
                // eventType 1 is a connect and 2 is a disconnect. Any other value is parsed and
                // logged, then dropped.
                if (event.eventType == P2P_PHYSICAL_EVENT_TYPE_CONNECT) {
                    callback.onDeviceConnect(DisplayDeviceExtension.toDisplayDeviceFromByteString(event.device), info)
                } else if (event.eventType == P2P_PHYSICAL_EVENT_TYPE_DISCONNECT) {
                    callback.onDeviceDisconnect(DisplayDeviceExtension.toDisplayDeviceFromByteString(event.device))
                }
                true
            }
        }
    }

    override fun unregisterP2PPhysicalCallback() {
        // This rebuilds the client from the same agent id, channel name and pid that registration
        // used. The phy-link listener uses the same channel name, so both clients are
        // field-for-field identical. Only the method name and scope tell them apart.
        val client = buildInternalAgentClient(getIdentityHash(), P2P_PHYSICAL_EVENT_LISTENER_ID, Role.Seeker)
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
                    future.complete(DisplayDeviceExtension.toDisplayDeviceFromByteString(res.data))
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
    ): CompletableFuture<SealedResult> {
        logger.info("getModelIdResUri")
        val future = CompletableFuture<SealedResult>()

        CompletableFuture.supplyAsync {
            // A null modelId or packageName makes the protobuf setter throw inside the async
            // block. The returned future then completes exceptionally.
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
        }.whenComplete { _, e -> if (e != null) future.completeExceptionally(e) }
        return future
    }

    override fun registerDisplayDeviceStateListener(callback: DisplayDeviceChangedCallback) {
        val agentId = getIdentityHash()
        logger.info("registerDisplayDeviceStateListener, clientId= $agentId")
        CompletableFuture.supplyAsync {
            val client = buildInternalAgentClient(agentId,
                GLOBAL_DEVICE_LISTENER_ID,
                Role.Seeker
            )
            AppIpc.remoteRequest(
                requestScope,
                "registerDisplayDeviceStateListener",
                args = client.toByteArray()
            )
            {
                val list = DiscoveredDeviceList.parseFrom(it).toDisplayDeviceList()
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
            GLOBAL_DEVICE_LISTENER_ID,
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
                P2P_PHYSICAL_EVENT_LISTENER_ID,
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
            P2P_PHYSICAL_EVENT_LISTENER_ID,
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

fun DeviceAdvertisingOptions.toParams(deviceId: String): InternalConnectParams {
    // Starting from the default instance means the reconnect ID list is empty before the loop
    // below.
    return InternalConnectParams.getDefaultInstance().toBuilder().apply {
        uuid = deviceId
        connectType = AdvConnectTypeKt.toAdvConnectType(this@toParams.connectType).type
        advertiseType = toInternalGlobalAdvertiseType(this@toParams.advertiseType)
        advertiseMode = toInternalGlobalAdvertiseMode(this@toParams.advertiseMode)
        timeout = durationMillis
        isSlowGatt = isGattSlow
        isHide = this@toParams.hide
        modelId = this@toParams.modelId
        deviceType = major(this@toParams.deviceType)
        reconnectType = toInternalGlobalReconnectType(this@toParams.reconnectType)
        discoveryStrategy = toInternalGlobalDiscoveryStrategy(this@toParams.discoveryStrategy)
        isOpenRemindUi = isOnlyPairConnect
        pid = Process.myPid().toString()
        // IDs are appended in list order, and duplicates are kept.
        this@toParams.reconnectDeviceIdList.forEach { reconnectDeviceId ->
            addReconnectDeviceId(reconnectDeviceId)
        }
    }.build()
}

internal fun toParams(option: QrCodeRequestOption): QrCodeRequestParams {
    return QrCodeRequestParams.newBuilder()
        .setQrCodeType(toInternalType(option.qrCodeType))
        .setDeviceType(major(option.deviceType))
        .setModelId(option.modelId)
        .setPid(Process.myPid().toString())
        .build()
}

/**
 * Each call returns a new instance. Instances hold no state, so sharing one is equivalent.
 */
internal fun createConnectionServiceClients(): ConnectionServiceClients {
    return ConnectionServiceClientsImpl()
}

/**
 * The when is exhaustive, so adding a DeviceType value fails compilation until it is mapped here.
 */
fun major(type: DeviceType): Int {
    return when (type) {
        DeviceType.ALL -> MAJOR_CLASS_ALL

        DeviceType.NECK_MOUNTED_HEADPHONES -> MAJOR_CLASS_NECK_MOUNTED_HEADPHONES

        DeviceType.TWS_HEADPHONES -> MAJOR_CLASS_TWS_HEADPHONES

        DeviceType.SMART_WATCH -> MAJOR_CLASS_SMART_WATCH

        DeviceType.BRACELET -> MAJOR_CLASS_BRACELET

        DeviceType.PHONE -> MAJOR_CLASS_MOBILE_PHONE

        DeviceType.PAD -> MAJOR_CLASS_PAD

        DeviceType.IMAC -> MAJOR_CLASS_IMAC

        DeviceType.IPHONE -> MAJOR_CLASS_IPHONE

        DeviceType.MACBOOK -> MAJOR_CLASS_MACBOOK

        DeviceType.APPLE_WATCH -> MAJOR_CLASS_APPLE_WATCH

        DeviceType.TV -> MAJOR_CLASS_SMART_TV

        DeviceType.PC -> MAJOR_CLASS_COMPUTER

        DeviceType.UNSPECIFIED -> MAJOR_CLASS_UNKNOWN
    }
}

fun GlobalDeviceConnections.toDeviceConnectionList(): List<GlobalDeviceConnectionInfo> {
    return dataList.map { item -> toInfo(item) }
}

/**
 * This is not the inverse of major() for every type. major(IPHONE) is 13, but toDeviceType(13)
 * returns UNSPECIFIED, and the same holds for APPLE_WATCH and the unknown code.
 */
fun toDeviceType(type: Int): DeviceType {
    when (type) {
        MAJOR_CLASS_NECK_MOUNTED_HEADPHONES -> {
            return DeviceType.NECK_MOUNTED_HEADPHONES
        }

        MAJOR_CLASS_ALL -> {
            return DeviceType.ALL
        }

        MAJOR_CLASS_TWS_HEADPHONES -> {
            return DeviceType.TWS_HEADPHONES
        }

        MAJOR_CLASS_SMART_WATCH -> {
            return DeviceType.SMART_WATCH
        }

        MAJOR_CLASS_SMART_TV -> {
            return DeviceType.TV
        }

        MAJOR_CLASS_COMPUTER -> {
            return DeviceType.PC
        }

        MAJOR_CLASS_BRACELET -> {
            return DeviceType.BRACELET
        }

        MAJOR_CLASS_MOBILE_PHONE -> {
            return DeviceType.PHONE
        }

        MAJOR_CLASS_PAD -> {
            return DeviceType.PAD
        }

        MAJOR_CLASS_MACBOOK -> {
            return DeviceType.MACBOOK
        }

        MAJOR_CLASS_IMAC -> {
            return DeviceType.IMAC
        }

        else -> {
            return DeviceType.UNSPECIFIED
        }
    }
}

fun toDiscoveryStrategy(strategy: InternalDiscoveryStrategy): DiscoveryStrategy {
    return when (strategy) {
        InternalDiscoveryStrategy.BLE -> DiscoveryStrategy.BLE

        InternalDiscoveryStrategy.NSD -> DiscoveryStrategy.NSD

        InternalDiscoveryStrategy.RTC -> DiscoveryStrategy.RTC

        InternalDiscoveryStrategy.AUTO -> DiscoveryStrategy.AUTO

        InternalDiscoveryStrategy.BASED_CONNECT -> DiscoveryStrategy.BASED_CONNECT

        InternalDiscoveryStrategy.LAN -> DiscoveryStrategy.LAN

        InternalDiscoveryStrategy.NFC -> DiscoveryStrategy.NFC

        InternalDiscoveryStrategy.USB -> DiscoveryStrategy.USB

        // any value without a counterpart falls back to BLE
        else -> DiscoveryStrategy.BLE
    }
}

fun DiscoveredDeviceList.toDisplayDeviceList(): List<DisplayDevice> {
    return devices.map { device -> DisplayDeviceExtension.toDisplayDeviceFromByteString(device) }
}

fun toInfo(item: GlobalDeviceConnectionItem): GlobalDeviceConnectionInfo {
    val logger = SdkLogger.getDefault("GlobalDeviceConnectionInfoTransform")
    val connectType = run {
        val types = ConnectionType.values()
        // connectType is an ordinal index into ConnectionType, so reordering that enum changes the
        // mapping. Any index outside 0 until values().size is logged and becomes NONE.
        return@run if (item.connectType in (types.indices)) {
            types[item.connectType]
        } else {
            logger.warning(
                "wrong connectType index:${item.connectType}, " +
                        "length:${ConnectionType.values().size}"
            )
            ConnectionType.NONE
        }
    }
    val vLinkType = run {
        val types = VLinkType.values()
        // Same ordinal rule as connectType. An out-of-range index is logged and becomes UNKNOWN.
        return@run if (item.vLinkType in (types.indices)) {
            types[item.vLinkType]
        } else {
            logger.warning(
                "wrong VLinkType index:${item.vLinkType}, " +
                        "length:${VLinkType.values().size}"
            )
            VLinkType.UNKNOWN
        }
    }
    // Unlike the two lookups above, there is no fallback here. A channelType with no matching
    // ChannelType.type throws NoSuchElementException.
    val channelType = ChannelType.values().first { type -> type.type == item.channelType }
    return GlobalDeviceConnectionInfo(
        connectType = connectType,
        channelType = channelType,
        address = item.address,
        ip = item.ip,
        ssid = item.ssid,
        vLinkType = vLinkType
    )
}

private fun toInternalGlobalAdvertiseMode(mode: AdvertiseMode): InternalAdvertiseMode {
    return when (mode) {
        AdvertiseMode.LOW_POWER -> InternalAdvertiseMode.LOW_POWER

        AdvertiseMode.BALANCED -> InternalAdvertiseMode.BALANCED

        AdvertiseMode.LOW_LATENCY -> InternalAdvertiseMode.LOW_LATENCY
    }
}

private fun toInternalGlobalAdvertiseType(type: AdvertiseType): InternalAdvertiseType {
    when (type) {
        AdvertiseType.DISCOVERY_MODEL_ID -> {
            return InternalAdvertiseType.DISCOVERY_MODEL_ID
        }

        AdvertiseType.FAST_PAIR_MODEL_ID -> {
            return InternalAdvertiseType.FAST_PAIR_MODEL_ID
        }

        AdvertiseType.FAST_PAIR_ACCOUNT -> {
            return InternalAdvertiseType.FAST_PAIR_ACCOUNT
        }

        AdvertiseType.FAST_PAIR_DEVICE_ID -> {
            return InternalAdvertiseType.FAST_PAIR_DEVICE_ID
        }
    }
}

fun toInternalGlobalDiscoveryStrategy(strategy: DiscoveryStrategy): InternalDiscoveryStrategy {
    return when (strategy) {
        DiscoveryStrategy.AUTO -> InternalDiscoveryStrategy.AUTO

        DiscoveryStrategy.BLE -> InternalDiscoveryStrategy.BLE

        DiscoveryStrategy.NSD -> InternalDiscoveryStrategy.NSD

        DiscoveryStrategy.USB -> InternalDiscoveryStrategy.USB

        DiscoveryStrategy.RTC -> InternalDiscoveryStrategy.RTC

        DiscoveryStrategy.LAN -> InternalDiscoveryStrategy.LAN

        DiscoveryStrategy.NFC -> InternalDiscoveryStrategy.NFC

        DiscoveryStrategy.BASED_CONNECT -> InternalDiscoveryStrategy.BASED_CONNECT
    }
}

private fun toInternalGlobalReconnectType(type: ReconnectType): InternalReconnectType {
    return when (type) {
        ReconnectType.DIALOG_RECENT -> InternalReconnectType.DIALOG_RECENT

        ReconnectType.SILENT_CUSTOM -> InternalReconnectType.SILENT_CUSTOM

        ReconnectType.DIALOG_CUSTOM -> InternalReconnectType.DIALOG_CUSTOM

        ReconnectType.DIALOG_ALL -> InternalReconnectType.DIALOG_ALL

        ReconnectType.SILENT_ALL -> InternalReconnectType.SILENT_ALL

        ReconnectType.SILENT_RECENT -> InternalReconnectType.SILENT_RECENT
    }
}

private fun toInternalType(type: QrCodeType): QrCodeRequestParams.InternalQrCodeType {
    return when (type) {
        QrCodeType.CONNECT_PARAMS_P2P_MAC -> QrCodeRequestParams.InternalQrCodeType.CONNECT_PARAMS_P2P_MAC

        QrCodeType.CONNECT_PARAMS_P2P_BT_MAC -> QrCodeRequestParams.InternalQrCodeType.CONNECT_PARAMS_P2P_BT_MAC
    }
}

private const val GLOBAL_DEVICE_SYSTEM_SERVICE_ID =
    "com.oplus.pantaconnect.globaldevice.discovery"
/**
 * Used by both register and unregister of native discovery. Changing it on one side orphans the
 * other side's registration.
 */
private const val GLOBAL_DEVICE_LISTENER_ID =
    "com.oplus.pantaconnect.globaldevice.listener"
private const val GLOBAL_DEVICE_TCP_PROBE_ID =
    "com.oplus.pantaconnect.globaldevice.tcp.probe"
private const val DEVICE_DISCOVERY_EXTENSION_TYPE =
    "device-discovery-sdk-extension-v1"
private const val MAJOR_CLASS_ALL = 0

private const val MAJOR_CLASS_SMART_WATCH = 1

private const val MAJOR_CLASS_TWS_HEADPHONES = 3

private const val MAJOR_CLASS_NECK_MOUNTED_HEADPHONES = 4

private const val MAJOR_CLASS_SMART_TV = 5

private const val MAJOR_CLASS_COMPUTER = 6

private const val MAJOR_CLASS_BRACELET = 7

private const val MAJOR_CLASS_MOBILE_PHONE = 8

private const val MAJOR_CLASS_PAD = 10

private const val MAJOR_CLASS_MACBOOK = 11

private const val MAJOR_CLASS_IMAC = 12

private const val MAJOR_CLASS_IPHONE = 13

private const val MAJOR_CLASS_APPLE_WATCH = 14

private const val MAJOR_CLASS_UNKNOWN = -82

private const val UNKNOWN = -1

private const val P2P_PHYSICAL_EVENT_LISTENER_ID =
    "p2p-physical-event-listener"

/**
 * Event types outside these two make the P2P callback throw.
 */
private const val P2P_PHYSICAL_EVENT_TYPE_CONNECT = 1

private const val P2P_PHYSICAL_EVENT_TYPE_DISCONNECT = 2

/**
 *支持物理的设备信息
 */
const val P2P_PHYSICAL_SUPPORT_CODE = "P2P_PHYSICAL_SUPPORT_CODE"

const val P2P_PHYSICAL_SUPPORT_STATE = "P2P_PHYSICAL_SUPPORT_STATE"
