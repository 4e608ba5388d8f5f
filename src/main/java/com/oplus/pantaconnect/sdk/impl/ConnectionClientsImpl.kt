package com.oplus.pantaconnect.sdk.impl

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.AuthenticationParams
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectScheduleStrategyType
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SdkExtension
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.toParams
import com.oplus.pantaconnect.sdk.connection.ConnectionArgs
import com.oplus.pantaconnect.sdk.connection.ConnectionArgsType
import com.oplus.pantaconnect.sdk.connection.ConnectionExtension
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.toConnectType
import com.oplus.pantaconnect.sdk.connection.toPairAction
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.PayloadTransferUpdate
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.DiscoverableDeviceLevelKt
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.ipc.ServerDeathRecipient
import com.oplus.pantaconnect.sdk.logger.SdkLogger

import java.util.concurrent.CompletableFuture

/**
 * 连接客户端类，实现ConnectionClients接口，提供认证响应、连接请求、拒绝连接、接受连接、关闭连接、数据包收发以及广播与发现操作。
 */
internal class ConnectionClientsImpl(
    private val extension: SdkExtension? = PlatformInitialization.sdkExtension,
    private val connectionId: Long = 0
) : ConnectionClients{
    private val logger: SdkLogger = SdkLogger.getDefault("ConnectionClientsImpl")
    private val context: Context = PlatformInitialization.context
    private var deathRecipient: (() -> Unit)? = null

    /**
     * 将ConnectionOptions转换为对应的ConnectParams对象。
     *
     * @param agent Agent对象。
     * @param role 客户端角色。
     * @return 对应的ConnectParams对象。
     */
    private fun ConnectionOptions.toParams(agent: Agent, role: Role): ConnectParams {
        logger.info("ConnectionOptions.toParams, agent:$agent")
        val wakeupParams: WakeupParams? = this.wakeupArgs?.toParams()
        val extensionArgs: ExtensionArgs? = this.connectionArgs?.toExtensionArgs()

        // Connect mode and schedule are fixed at CONNECT_AGENT and FIFO whatever the options say.
        val result = ConnectParams.newBuilder()
            .setConnectType(this.connectionType.toConnectType())
            .setOpenConnectionMode(OpenConnectionMode.CONNECT_AGENT)
            .setClient(agent.getAgentClient(role))
            .setPairAction(this.pairAction.toPairAction())
            .setScheduleType(ConnectScheduleStrategyType.FIFO)

        wakeupParams?.let { result.setWakeup(it) }
        // agent.extensions must be an ExtensionArgs; anything else throws ClassCastException on
        // the caller's thread before any request is sent.
        result.setExtras((agent.extensions as ExtensionArgs).toByteString())
        extensionArgs?.let { result.setExtension(it) }

        return result.build()
    }

    /**
     * 将AdvertisingOptions转换为AdvertisingParams对象，并使用ExtensionArgs转换AdvertisingOptions的扩展。
     *
     * @param client 内部AgentClient。
     * @param extension DiscoveryExtension对象，如果存在。
     * @return 转换后的AdvertisingParams对象。
     */
    private fun AdvertisingOptions.toParams(
        client: InternalAgentClient,
        extension: DiscoveryExtension?
    ): AdvertisingParams {
        val builder = AdvertisingParams.newBuilder()
            .setStrategy(ConnectionClientsImplKt.toStrategyType(this.strategy))

        // 使用ExtensionArgs转换AdvertisingOptions的扩展部分
        if (extension != null) {
            // The extension's args are built from the client's channel name, which getAgentClient
            // fills with the agent's serviceId.
            builder.setExtension(
                ExtensionArgs.newBuilder()
                    .setType(extension.type)
                    .setArgs(extension.advertisingOptions(client.channelName))
                    .build()
            )
        }

        this.wakeup?.let { builder.setWakeup(it.toParams()) }

        // Only advertising carries a discoverable device level; DiscoveryParams gets none.
        return builder
            .setClient(client)
            .setDiscoverableDeviceLevel(DiscoverableDeviceLevelKt.toInternalDiscoverableDeviceLevel(this.discoverableDeviceLevel))
            .build()
    }

    /**
     * 将DiscoveryOptions转换为DiscoveryParams对象，并补充Options中扩展相关的的参数。
     *
     * @param client 内部AgentClient。
     * @param extension DiscoveryExtension对象，如果存在。
     * @return 转换后的DiscoveryParams对象。
     */
    private fun DiscoveryOptions.toParams(
        client: InternalAgentClient,
        extension: DiscoveryExtension?
    ): DiscoveryParams {
        SdkLogger.getDefault("DiscoveryOptions.toParams, strategy=$strategy")
        val builder = DiscoveryParams.newBuilder()
            .setStrategy(ConnectionClientsImplKt.toStrategyType(this.strategy))

        // 使用ExtensionArgs转换DiscoveryOptions的扩展部分
        if (extension != null) {
            builder.setExtension(
                ExtensionArgs.newBuilder()
                    .setType(extension.type)
                    .setArgs(extension.discoveryOptions(client.channelName))
                    .build()
            )
        }

        this.wakeup?.let { builder.setWakeup(it.toParams()) }

        return builder
            .setClient(client)
            .build()
    }

    // 构建认证参数。
    private fun buildAuthenticationParams(agent: Agent, isAgree: Boolean): AuthenticationParams {
        // The client uses the default Seeker role.
        return AuthenticationParams.newBuilder()
            .setClient(agent.getAgentClient())
            .setIsAgree(isAgree)
            .build()
    }

    /**
     * 处理接收到的AgentEvent，并根据事件类型将其分发给相应的回调函数进行处理。
     *
     * @param event 接收到的AgentEvent。
     * @param bundle 随事件附带的Bundle。
     * @param receiveCallback Payload接收回调函数。
     * @param requestCallback Payload请求回调函数。
     * @param updateCallback Payload更新回调函数。
     * @param closeConnectionCallback 关闭连接回调函数。
     */
    private fun dispatch(
        event: AgentEvent,
        bundle: Bundle,
        receiveCallback: (Payload) -> Unit,
        requestCallback: ((PayloadRequest) -> Unit)?,
        updateCallback: ((PayloadTransferUpdate) -> Unit)?,
        closeConnectionCallback: ((Int) -> Unit)?
    ) {
        // receiveCallback is required, so PAYLOAD_RECEIVE always reaches it; the other events are
        // logged and dropped when their callback is null.
        when (event.type) {
            AgentEvent.EventType.PAYLOAD_RECEIVE -> {
                // 处理接收到的Payload事件，将其转换为Payload对象并调用相应的回调函数。
                receiveCallback.invoke(toReceivePayload(event.payload, bundle))
            }

            AgentEvent.EventType.PAYLOAD_REQUEST -> {
                // 处理接收到的PayloadRequest事件，将其转换为PayloadRequest对象并调用相应的回调函数。
                if (requestCallback != null) {
                    requestCallback.invoke(toRequestPayload(event.payload))
                } else {
                    logger.info("payloadRequest dispatch failed: callback is null")
                }
            }

            AgentEvent.EventType.PAYLOAD_UPDATE -> {
                // 处理接收到的TransferUpdate事件，将其转换为TransferUpdate对象并调用相应的回调函数。
                if (updateCallback != null) {
                    updateCallback.invoke(
                        toTransferUpdate(
                            event.payload, event.errorCode
                        )
                    )
                } else {
                    logger.info("TransferUpdate dispatch failed: callback is null")
                }
            }

            AgentEvent.EventType.AGENT_DISCONNECTED -> {
                // 处理接收到的AgentDisconnected事件，并调用相应的回调函数。
                if (closeConnectionCallback != null) {
                    closeConnectionCallback.invoke(event.errorCode)
                } else {
                    logger.info("agentDisconnected dispatch failed: callback is null")
                }
            }

            else -> {
                // 忽略不需要处理的事件类型。
                logger.debug("receive payload type: ${event.type}, ignore.")
            }
        }
    }

    private fun Agent.getAgentClient(role: Role = Role.Seeker): InternalAgentClient {
        return InternalAgentClient.newBuilder()
            .setAgentId((this as AgentImpl).agentId)
            .setChannelName(this.serviceId)
            .setPid(Process.myPid())
            .setPkg(context.packageName)
            .setConnectionId(connectionId)
            .setRole(role)
            .build()
    }

    /**
     * Only AUTH_MESSAGE args become an extension, typed "AuthMessage" with the message as UTF-8
     * bytes; other types return null, so ConnectParams carries no extension.
     */
    private fun ConnectionArgs.toExtensionArgs(): ExtensionArgs? {
        if (this.argsType == ConnectionArgsType.AUTH_MESSAGE) {
            return ExtensionArgs.newBuilder()
                .setType("AuthMessage")
                .setArgs(ByteString.copyFromUtf8(this.argsMessage))
                .build()
        }
        return null
    }

    /**
     * 将Payload对象转换为不含数据部分的PayloadBuffer对象。
     *
     * @param payload Payload对象。
     * @param agent Agent对象。
     * @return 转换后的PayloadBuffer对象。
     */
    private fun toPayloadBufferWithoutData(payload: Payload, agent: Agent): InternalPayloadBuffer {
        val type = payload.type

        // No data is set, so cancel and reject requests carry only type, client and id.
        val builder = InternalPayloadBuffer.newBuilder()
            .setType(ConnectionClientsImplKt.toInternalType(type))
            .setClient(agent.getAgentClient())
            .setId(payload.id)

        return builder.build()
    }

    private fun toReceivePayload(buffer: InternalPayloadBuffer, bundle: Bundle): Payload {
        val type = ConnectionClientsImplKt.toPayloadType(buffer.type)
        val payload = Payload(type, payloadId = buffer.id)

        when (type) {
            Payload.Type.BYTES -> payload.fromBytes(buffer.data.toByteArray())
            // For FILE the data holds the URI string that toPayloadBuffer writes on the sending
            // side.
            Payload.Type.FILE -> payload.fromUri(Uri.parse(buffer.data.toStringUtf8()))
            Payload.Type.STREAM -> {
                // The key must match the one sendPayload writes. If no descriptor arrives, the
                // STREAM payload is delivered with only its type and id.
                val fd = bundle.getParcelable("parcel_file_descriptor", ParcelFileDescriptor::class.java)
                if (fd != null) {
                    // AutoCloseInputStream closes the descriptor when the stream is closed, so
                    // whoever reads the payload owns it.
                    payload.fromStream(ParcelFileDescriptor.AutoCloseInputStream(fd))
                }
            }
            else -> {

            }
        }

        return payload
    }

    /**
     * 将PayloadBuffer对象转换为PayloadRequest对象，并填充相应的数据部分。
     *
     * @param buffer PayloadBuffer对象。
     * @return 转换后的PayloadRequest对象。
     */
    private fun toRequestPayload(buffer: InternalPayloadBuffer): PayloadRequest {
        val type = ConnectionClientsImplKt.toPayloadType(buffer.type)
        // The data field is read as a UTF-8 string here, not as payload content.
        return PayloadRequest(buffer.id, type, buffer.totalLength, buffer.data.toStringUtf8())
    }

    /**
     * 将PayloadBuffer和错误码转换为TransferUpdate对象。
     *
     * @param buffer PayloadBuffer对象。
     * @param errorCode 错误码。
     * @return 转换后的PayloadTransferUpdate对象。
     */
    private fun toTransferUpdate(buffer: InternalPayloadBuffer, errorCode: Int): PayloadTransferUpdate {
        return PayloadTransferUpdate(
            buffer.id,
            ConnectionClientsImplKt.toPayloadType(buffer.type),
            buffer.transferredLength,
            buffer.totalLength,
            errorCode,
            buffer.status.toTransferUpdateStatus()
        )
    }

    /**
     * 将PayloadBuffer.TransferStatus转换为对应的PayloadTransferUpdate.Status。
     *
     * @return 转换后的状态。
     */
    private fun InternalPayloadBuffer.TransferStatus.toTransferUpdateStatus(): PayloadTransferUpdate.Status {
        // Any status other than the three named, including values the enum does not recognise,
        // maps to FAILURE.
        return when (this) {
            InternalPayloadBuffer.TransferStatus.SUCCESS -> PayloadTransferUpdate.Status.SUCCESS
            InternalPayloadBuffer.TransferStatus.CANCELED -> PayloadTransferUpdate.Status.CANCELED
            InternalPayloadBuffer.TransferStatus.IN_PROGRESS -> PayloadTransferUpdate.Status.IN_PROGRESS
            else -> PayloadTransferUpdate.Status.FAILURE
        }
    }

    // --------------------------------------------ConnectionClients 实现开始--------------------------------------------

    /**
     * 确认接受连接请求
     *
     * @param agent 连接子系统中的Agent实例
     * @param options 连接选项
     * @return 操作结果
     */
    override fun acceptConnection(
        agent: Agent,
        options: ConnectionOptions
    ): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // The accepting side identifies itself as Provider; requestConnection uses Seeker.
        val params = options.toParams(agent, Role.Provider)

        // acceptConnection is sent under the DISCOVERY scope, as authResponse and rejectConnection
        // are, while the other connection calls use CONNECTION.
        AppIpc.remoteRequest(
            RequestScope.DISCOVERY,
            "acceptConnection",
            null,
            params.toByteArray()
        ) { result ->
            val data = SealedResult.parseFrom(result)
            logger.info("result for acceptConnection.result: $data")
            val extension: ConnectionExtension? =
                PlatformInitialization.sdkExtension?.connectionExtension
            // Connection info is handed to the extension before the result code is checked, so it
            // is set on a failed accept too; requestConnection sets it only on SUCCESS.
            extension?.setConnectionInfo(data.data)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }

            true
        }
        return future
    }

    /**
     * 接收数据包
     *
     * @param agent 连接子系统中的Agent实例
     * @param payload 需要接收的数据包内容
     * @return 操作结果
     */
    override fun acceptPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val params = toPayloadBuffer(payload, agent)
        AppIpc.remoteRequest(
            RequestScope.CONNECTION,
            "acceptPayload",
            null,
            params.toByteArray()
        ) { result ->
            logger.info("result for acceptPayload.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
        }
        return future
    }

    /**
     * 认证响应
     *
     * @param agent 连接子系统中的Agent实例
     * @param isAgree 是否同意
     * @return 操作结果
     */
    override fun authResponse(agent: Agent, isAgree: Boolean): CompletableFuture<SealedResult> {
        val params = buildAuthenticationParams(agent, isAgree)
        // supplyAsync with no executor runs the blocking remoteRequest on the default async pool;
        // a thrown IPC or parse error completes the future exceptionally.
        return CompletableFuture.supplyAsync {
            val result = AppIpc.remoteRequest(
                RequestScope.DISCOVERY,
                "authResponse",
                null,
                params.toByteArray()
            )
            // The future completes normally for any resultCode; only a thrown IPC or parse error
            // makes it fail, so callers must check resultCode themselves.
            SealedResult.parseFrom(result)
                .also { logger.info("result for authResponse.result: $it") }
        }
    }

    /**
     * 取消发送或接收数据包
     *
     * @param agent 连接子系统中的Agent实例
     * @param payload 需要发送或接收的数据包内容
     * @return 操作结果
     */
    override fun cancelPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val params = toPayloadBufferWithoutData(payload, agent)
        AppIpc.remoteRequest(
            RequestScope.CONNECTION,
            "cancelPayload",
            null,
            params.toByteArray()
        ) { result ->
            logger.info("result for cancelPayload.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
        }
        return future
    }

    /**
     * 关闭数据连接通道
     *
     * @param agent 连接子系统中的Agent实例
     * @param reason 关闭原因描述
     * @return 关闭操作结果
     */
    override fun close(agent: Agent, reason: String): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        AppIpc.remoteRequest(
            RequestScope.CONNECTION,
            "closeConnection",
            reason,
            agent.getAgentClient().toByteArray()
        ) { result ->
            logger.info("result for closeConnection.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
        }
        return future
    }

    /**
     * 注册数据包接收器，负责写数据包与连接通道状态变化通知
     *
     * @param agent 连接子系统中的Agent实例
     * @param receiveCallback 数据包接收时回调
     * @param requestCallback 数据包请求时回调
     * @param updateCallback 数据包更新时回调
     * @param closeConnectionCallback 连接关闭时回调
     */
    override fun registerPayloadReceiver(
        agent: Agent,
        receiveCallback: (Payload) -> Unit,
        requestCallback: ((PayloadRequest) -> Unit)?,
        updateCallback: ((PayloadTransferUpdate) -> Unit)?,
        closeConnectionCallback: ((Int) -> Unit)?
    ) {
        val params = agent.getAgentClient()
        // The death callback is registered only when a close callback is given; on server process
        // death it reports close code 20001 through the same callback that AGENT_DISCONNECTED uses
        // with the server's error code.
        closeConnectionCallback?.let {
            // 服务端进程死亡时，以错误码20001通知连接关闭
            val callback: () -> Unit = {
                it.invoke(20001)
            }
            ServerDeathRecipient.registerDeathRecipientCallback(callback)
            // Only the latest callback is held, so unregisterPayloadReceiver removes just the one
            // from the most recent registration.
            deathRecipient = callback
        }
        AppIpc.remoteRequestWithBundleResponse(
            null,
            "registerPayloadReceiver",
            null,
            params.toByteArray()
        ) { result, bundle ->
            val data = AgentEvent.parseFrom(result)
            dispatch(data, bundle, receiveCallback, requestCallback, updateCallback, closeConnectionCallback)
            true
        }
    }

    /**
     * 拒绝连接请求
     *
     * @param agent 连接子系统中的Agent实例
     * @return 操作结果
     */
    override fun rejectConnection(agent: Agent): CompletableFuture<SealedResult> {
        return CompletableFuture.supplyAsync {
            val params = agent.getAgentClient()
            val result = AppIpc.remoteRequest(
                RequestScope.DISCOVERY,
                "rejectConnection",
                null,
                params.toByteArray()
            )
            // As in authResponse, a non-SUCCESS resultCode still completes the future normally.
            SealedResult.parseFrom(result)
        }
    }

    /**
     * 拒绝发送或接收数据包
     *
     * @param agent 连接子系统中的Agent实例
     * @param payload 需要发送或接收的数据包内容
     * @return 操作结果
     */
    override fun rejectPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val params = toPayloadBufferWithoutData(payload, agent)
        AppIpc.remoteRequest(
            RequestScope.CONNECTION,
            "rejectPayload",
            null,
            params.toByteArray()
        ) { result ->
            logger.info("result for rejectPayload.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
        }
        return future
    }

    /**
     * 发起连接请求
     *
     * @param agent 连接子系统中的Agent实例
     * @param options 连接选项
     * @return 操作结果
     */
    override fun requestConnection(
        agent: Agent,
        options: ConnectionOptions
    ): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        // Prefer the connect params supplied by the connection extension; otherwise build them from the options.
        val extension = PlatformInitialization.sdkExtension?.connectionExtension
        logger.info("connectParams: " +
                " PlatformInitialization.sdkExtension: $PlatformInitialization" +
                ".sdkExtension,extension: $extension" +
                ", extension.connectionOptions: ${extension?.connectionOptions()}"
        )

        // When the connection extension supplies connect params, they are sent as they are, and
        // options and agent are not used at all; the client role then comes from those params, not
        // Role.Seeker.
        val connectParams = extension?.connectionOptions() ?: options.toParams(agent, Role.Seeker)
        logger.info("ConnectionOptions: $options")
        logger.info("connectParams: ${connectParams.client}, role: ${connectParams.client.role}")

        AppIpc.remoteRequest(
            RequestScope.CONNECTION,
            "requestConnection",
            null,
            connectParams.toByteArray()
        ) { result ->
            logger.info("result for openConnection.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                logger.info("result for openConnection: ${data.data}")
                val extension: ConnectionExtension? =
                    PlatformInitialization.sdkExtension?.connectionExtension
                extension?.setConnectionInfo(data.data)
                future.complete(data)
            }
            else if (data.resultCode == ResultCode.CANCELLED) {
                // CANCELLED completes the future normally, so callers get a cancelled request as a
                // result whose resultCode they must check, not as an exception.
                future.complete(data)
            }
            else {
                logger.warning("result for openConnection Failed: ${data.message}")
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
        }

        return future
    }

    /**
     * 发送数据包
     *
     * @param agent 连接子系统中的Agent实例
     * @param payload 需要发送的数据包内容
     * @return 操作结果
     */
    override fun sendPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult> {
        val future = CompletableFuture<SealedResult>()
        val type = payload.type
        when (type) {
            Payload.Type.BYTES, Payload.Type.FILE -> {
                AppIpc.remoteRequest(
                    RequestScope.CONNECTION,
                    "sendPayload",
                    null,
                    toPayloadBuffer(payload, agent).toByteArray()
                ) { result ->
                    logger.info("result for sendPayload.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
                }
            }

            Payload.Type.STREAM -> {
                val bundle = Bundle()
                // The stream's descriptor travels in the Bundle under "parcel_file_descriptor",
                // which is why the buffer's data is empty for STREAM; toReceivePayload reads the
                // same key.
                bundle.putParcelable("parcel_file_descriptor", payload.asParcelFileDescriptor())
                AppIpc.remoteRequestBundle(
                    RequestScope.CONNECTION,
                    "sendPayload",
                    null,
                    toPayloadBuffer(payload, agent).toByteArray(),
                    bundle
                ) { result ->
                    logger.info("result for STREAM.")
            val data = SealedResult.parseFrom(result)
            if (data.resultCode == ResultCode.SUCCESS) {
                future.complete(data)
            } else {
                future.completeExceptionally(
                    ServerRemoteException(
                        data.resultCode.number,
                        data.message,
                    )
                )
            }
            true
                }
            }
        }
        return future
    }

    /**
     * 开始广播
     *
     * @param client 连接子系统中的Agent实例
     * @param options 广播选项
     * @return 操作结果
     */
    override fun startAdvertising(
        client: InternalAgentClient,
        options: AdvertisingOptions
    ): SealedResult {
        // This local shadows the constructor's extension; a null SdkExtension or no match for
        // extensionType means no ExtensionArgs is added to the params.
        val extension = extension?.getDiscoveryExtension(options.extensionType)
        val advertisingParams = options.toParams(client, extension)
        logger.info("start adv :${advertisingParams.client}")
        // Blocks the calling thread until the server answers; the same holds for the other
        // discovery calls here.
        val result = AppIpc.remoteRequest(
            RequestScope.DISCOVERY,
            "startAdvertising",
            null,
            advertisingParams.toByteArray()
        )
        return SealedResult.parseFrom(result)
    }

    /**
     * 开始发现
     *
     * @param client 连接子系统中的Agent实例
     * @param options 发现选项
     * @return 操作结果
     */
    override fun startDiscovery(
        client: InternalAgentClient,
        options: DiscoveryOptions
    ): SealedResult {
        logger.info("extensionType=${options.extensionType}")
        // As in startAdvertising, a missing extension leaves the discovery params without
        // ExtensionArgs.
        val extension = extension?.getDiscoveryExtension(options.extensionType)
        val discoveryParams = options.toParams(client, extension)
        logger.info("start disc :${discoveryParams.client}")
        val result = AppIpc.remoteRequest(
            RequestScope.DISCOVERY,
            "startDiscovery",
            null,
            discoveryParams.toByteArray()
        )
        return SealedResult.parseFrom(result)
    }

    /**
     * 停止广播
     *
     * @param client 连接子系统中的Agent实例
     * @return 操作结果
     */
    override fun stopAdvertising(client: InternalAgentClient): SealedResult {
        val result = AppIpc.remoteRequest(
            RequestScope.DISCOVERY,
            "stopAdvertising",
            null,
            client.toByteArray()
        )
        return SealedResult.parseFrom(result)
    }

    /**
     * 停止发现
     *
     * @param client 连接子系统中的Agent实例
     * @return 操作结果
     */
    override fun stopDiscovery(client: InternalAgentClient): SealedResult {
        val result = AppIpc.remoteRequest(
            RequestScope.DISCOVERY,
            "stopDiscovery",
            null,
            client.toByteArray()
        )
        return SealedResult.parseFrom(result)
    }

    // --------------------------------------------ConnectionClients 实现结束--------------------------------------------

    /**
     * 将Payload对象转换为PayloadBuffer对象，并填充相应的数据部分。
     *
     * @param payload Payload对象。
     * @param agent Agent对象。
     * @return 转换后的PayloadBuffer对象。
     */
    fun toPayloadBuffer(payload: Payload, agent: Agent): InternalPayloadBuffer {
        val type = payload.type

        val builder = InternalPayloadBuffer.newBuilder()
            .setType(ConnectionClientsImplKt.toInternalType(type))
            .setClient(agent.getAgentClient())
            .setId(payload.id)

        // Any conversion failure, such as a payload holding no bytes or URI, is logged and sent
        // with empty data instead of failing the call.
        val data = try {
            when (type) {
                Payload.Type.BYTES -> ByteString.copyFrom(payload.asBytes())
                Payload.Type.FILE -> ByteString.copyFromUtf8(payload.asUri().toString())
                // The descriptor for STREAM goes in a separate Bundle, so the data field stays
                // empty.
                Payload.Type.STREAM -> ByteString.empty()
            }
        } catch (e: Exception) {
            logger.warning("Convert payload exception: $e")
            ByteString.empty()
        }

        builder.setData(data)

        return builder.build()
    }

    override fun unregisterPayloadReceiver(agent: Agent) {
        val params = agent.getAgentClient()
        AppIpc.remoteRequest(
            null,
            "unregisterPayloadReceiver",
            null,
            params.toByteArray()
        )
        // The death callback is removed after the unregister request returns, whatever its result.
        deathRecipient?.let {
            ServerDeathRecipient.unRegisterDeathRecipientCallback(it)
        }
        deathRecipient = null
    }
}
