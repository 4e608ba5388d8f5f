package com.oplus.pantaconnect.sdk.discovery.fusion

import android.content.Intent
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.fusionservice.ActiveAncsParams
import com.oplus.pantaconnect.fusionservice.BindAncsParam
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.fusionservice.ServiceListenerEvent
import com.oplus.pantaconnect.fusionservice.ServiceNodeParams
import com.oplus.pantaconnect.fusionservice.UnbindAncsParam
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.impl.AgentsRegister
import com.oplus.pantaconnect.sdk.impl.agentRegister
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

/**
 * Each public call returns a CompletableFuture. Input errors are reported by failing that future,
 * never by throwing to the caller.
 */
class FusionServiceImpl(
    private val agentsRegister: AgentsRegister = agentRegister
) : FusionService {

    internal val logger = SdkLogger.getDefault("FusionDiscoveryImpl")

    /**
     * Never reassigned here, so every request goes to the DISCOVERY scope, the same scope
     * publishService names directly.
     */
    private var requestScope: RequestScope = RequestScope.DISCOVERY

    /**
     * The identity hash of this instance, not of its contents, so agent clients built by one
     * instance share one key.
     */
    private fun getIdentityHash(): String {
        return System.identityHashCode(this).toString()
    }
    /**
     * Event types other than the two handled here are logged and dropped.
     */
    internal fun handleEvents(listener: ServiceListener, event: ServiceListenerEvent) {
        val eventType = event.type
        when {
            eventType == "onServiceFound" -> {
                listener.onServiceFound(toServiceNode(ServiceNodeParams.parseFrom(event.args)))
            }
            eventType == "queryLocalServiceInfo" -> {
                // A null answer from the listener means no reply is sent.
                listener.queryLocalServiceInfo()?.let {
                    responseLocalServiceInfo(it)
                }
            }
            else -> logger.warning("ignore the event(${event.type})")
        }
    }

    /**
     * Runs off the caller's thread. Failures are only logged and never reach the listener.
     */
    private fun responseLocalServiceInfo(info: ServiceInfo) {
        CompletableFuture.runAsync {
            try {
                // Built as Seeker, the same role used for queries and listeners. publishService
                // uses Provider.
                val client = agentsRegister.buildInternalAgentClient(getIdentityHash(), info.serviceId, Role.Seeker)
                logger.printPTCSdkInfo()

                val args = FusionPublishParams.newBuilder()
                    .setClient(client)
                    .setServiceInfo(info.toParam())
                    .build()
                logger.info("responseLocalServiceInfo args:${args}")
                val result = SealedResult.parseFrom(
                    AppIpc.remoteRequest(requestScope, "responseLocalServiceInfo", data = args.toByteArray())
                )
                if(result.resultCode != ResultCode.SUCCESS){
                    logger.error("responseLocalServiceInfo result error: ${result.message}")
                }
            } catch (e: Exception) {
                // 记录内部异常日志
                logger.error("Failed to response local service info", e)
            }
        }.exceptionally { exception ->
            // 处理异步任务中的全局异常（如果未被内部捕获）
            logger.error("Async task failed", exception)
            // Returning null completes the chained future normally, so nothing is rethrown from
            // the async task.
            null
        }
    }

    /**
     * The returned future is completed inside the reply callback, or with the error if the
     * request or the reply parsing throws. The value produced by supplyAsync is discarded.
     */
    override fun activeAncs(protocolDeviceId: String, enable: Boolean): CompletableFuture<ServiceNode> {
        // An empty id fails the future at once, with no IPC request.
        if (protocolDeviceId.isEmpty()){
            val future: CompletableFuture<ServiceNode> = CompletableFuture()
            future.completeExceptionally(IllegalArgumentException("activeAncs failed, protocolDeviceId is empty."))
            return future
        }

        val future: CompletableFuture<ServiceNode> = CompletableFuture()
        CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()

            val params = ActiveAncsParams.newBuilder()
                .setEnable(enable)
                .setProtocolDeviceId(protocolDeviceId)
                .build()

            logger.info("activeAncs params:${params}")

            AppIpc.remoteRequest(
                requestScope,
                "activeAncs",
                data = params.toByteArray()
            ){
                val sealedResult = SealedResult.parseFrom(it)
                if (sealedResult.resultCode == ResultCode.SUCCESS){
                    // On success, the reply's data field holds a serialized ServiceNodeParams.
                    val serviceNode = toServiceNode(ServiceNodeParams.parseFrom(sealedResult.data))
                    logger.info("activeAncs response, serviceNode=${serviceNode}")
                    future.complete(serviceNode)
                } else {
                    // The server's result code number and message are carried in
                    // ServerRemoteException.
                    future.completeExceptionally(ServerRemoteException(sealedResult.resultCode.number, sealedResult.message))
                }
            }
        }.whenComplete { _, e ->
            if (e != null) future.completeExceptionally(e.cause ?: e)
        }

        return future
    }

    override fun bindAncs(options: BindAncsOptions): CompletableFuture<Boolean> {
        // Both deviceId and bluetoothMac must be non-empty. deviceName is sent unchecked.
        if (options.deviceId.isEmpty() || options.bluetoothMac.isEmpty()) {
            val future: CompletableFuture<Boolean> = CompletableFuture()
            future.completeExceptionally(IllegalArgumentException("bindAncs failed, deviceId or bluetoothMac is empty."))
            return future
        }

        // As in activeAncs, the reply callback or a thrown error completes this future.
        val future: CompletableFuture<Boolean> = CompletableFuture()
        CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()

            val params = BindAncsParam.newBuilder()
                .setBluetoothMac(options.bluetoothMac)
                .setDeviceName(options.deviceName)
                .setDeviceType(options.deviceType.type)
                .setProtocolDeviceId(options.deviceId)
                .build()

            logger.info("bindAncs params=${params}")

            AppIpc.remoteRequest(requestScope, "bindAncs", data = params.toByteArray()){
                val sealedResult = SealedResult.parseFrom(it)
                logger.info("bindAncs result=${sealedResult}")
                if (sealedResult.resultCode == ResultCode.SUCCESS) {
                    future.complete(true)
                } else {
                    future.completeExceptionally(ServerRemoteException(sealedResult.resultCode.number, sealedResult.message))
                }
            }
        }.whenComplete { _, e ->
            if (e != null) future.completeExceptionally(e.cause ?: e)
        }

        return future
    }

    /**
     * Returns null when the intent has no "serviceNode" bundle extra.
     */
    override fun getServiceDataFromIntent(intent: Intent): ServiceNode? {
        intent.getBundleExtra("serviceNode")?.let {
            return toServiceNode(it)
        }
        return null
    }

    override fun publishService(info: ServiceInfo, options: FusionPublishOptions): CompletableFuture<Boolean> {
        // An empty serviceId or zero-length serviceData is rejected before any client is built.
        if (info.serviceId.isEmpty() || info.serviceData.isEmpty()){
            val future: CompletableFuture<Boolean> = CompletableFuture()
            future.completeExceptionally(IllegalArgumentException("publishService failed, ServiceInfo is invalid."))
            return future
        }

        // Unlike the ANCS calls, this future completes with the block's own value. A non-success
        // reply fails it through the thrown exception.
        return CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()
            val client = agentsRegister.buildInternalAgentClient(getIdentityHash(), info.serviceId, Role.Provider)
            val args = options.toParams(client, info)
            logger.info("publishService serviceId: ${info.serviceId}, options: $options")
            val result =
                SealedResult.parseFrom(AppIpc.remoteRequest(RequestScope.DISCOVERY, "publishService", data = args.toByteArray()))
            if(result.resultCode != ResultCode.SUCCESS){
                logger.error("publishService result error: ${result.message}")
            }
            if (result.resultCode == ResultCode.SUCCESS) {
                true
            } else {
                throw ServerRemoteException(result.errorCode.number, result.message)
            }
        }
    }

    /**
     * Results go to callback, not to the future.
     */
    override fun queryRemoteServiceInfo(
        serviceId: String,
        options: FusionDiscoveryOptions,
        callback: QueryResultCallback
    ): CompletableFuture<Boolean> {
        if(serviceId.isEmpty()){
            val future: CompletableFuture<Boolean> = CompletableFuture()
            future.completeExceptionally(IllegalArgumentException("queryRemoteServiceInfo failed, serviceId is empty."))
            return future
        }
        return CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()
            val client = agentsRegister.buildInternalAgentClient(getIdentityHash(), serviceId, Role.Seeker)
            val args = options.toParams(client)
            logger.info("queryRemoteServiceInfo args:${args}")
            // Each reply is parsed into a ServiceInfo and handed to callback.
            AppIpc.remoteRequest(requestScope, "queryRemoteServiceInfo", data = args.toByteArray()) {
                val info = parse(ServiceInfoParams.parseFrom(it))
                logger.debug("queryRemoteServiceInfo, onResult: $info")
                callback.onResult(info)
                true
            }
            // True here only means remoteRequest returned without throwing. It is no sign that any
            // result arrived.
            true
        }
    }

    /**
     * Events are delivered through handleEvents for as long as the IPC layer keeps invoking this
     * callback.
     */
    override fun registerServiceListener(
        serviceId: String,
        options: FusionDiscoveryOptions,
        listener: ServiceListener
    ): CompletableFuture<Boolean> {
        if (serviceId.isEmpty()) {
            val future: CompletableFuture<Boolean> = CompletableFuture()
            future.completeExceptionally(IllegalArgumentException("registerServiceListener failed, serviceId is empty."))
            return future
        }
        return CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()
            val client = agentsRegister.buildInternalAgentClient(getIdentityHash(), serviceId, Role.Seeker)
            val args = options.toParams(client)
            logger.info("publishService serviceId: $serviceId, options: $options")
            // The callback catches every Throwable, so a bad event or a throwing listener yields
            // false instead of propagating into the IPC layer.
            AppIpc.remoteRequest(requestScope, "registerServiceListener", data = args.toByteArray()) {
                try {
                    val event = ServiceListenerEvent.parseFrom(it)
                    handleEvents(listener, event)
                    true
                } catch (e: Throwable){
                    logger.error("registerServiceListener callback error: ${e.message}")
                    false
                }
            }
            true
        }
    }

    /**
     * Same shape as bindAncs.
     */
    override fun unbindAncs(protocolDeviceId: String): CompletableFuture<Boolean> {
        if (protocolDeviceId.isEmpty()) {
            val future: CompletableFuture<Boolean> = CompletableFuture()
            future.completeExceptionally(IllegalArgumentException("unbindAncs failed, protocolDeviceId is empty."))
            return future
        }

        val future: CompletableFuture<Boolean> = CompletableFuture()
        CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()

            val params = UnbindAncsParam.newBuilder()
                .setProtocolDeviceId(protocolDeviceId)
                .build()

            logger.info("unbindAncs params=${params}")

            AppIpc.remoteRequest(requestScope, "unbindAncs", data = params.toByteArray()){
                val sealedResult = SealedResult.parseFrom(it)
                logger.info("unbindAncs result=${sealedResult}")
                if (sealedResult.resultCode == ResultCode.SUCCESS) {
                    future.complete(true)
                } else {
                    future.completeExceptionally(ServerRemoteException(sealedResult.resultCode.number, sealedResult.message))
                }
            }
        }.whenComplete { _, e ->
            if (e != null) future.completeExceptionally(e.cause ?: e)
        }

        return future
    }
}
