// Stand-in for the connection service, the other program that AppIpc talks to. It answers from
// the devices it is given. A test announces a nearby device (as the service would on finding it)
// and removes it (as when it goes out of range); every subscriber of the discovery context hears
// both. A test also hands it devices that the service knows (announceDisplayDevice): those are
// listed, can be connected and closed, and the P2P and device-state listeners hear each change.
// Whether a device shares the phone's account is decided as the service does, by asking the
// account service (its stand-in AcAccountManager) for the signed-in account.
package com.oplus.pantaconnect.service

import android.os.Build
import android.os.Bundle
import com.google.protobuf.ByteString
import com.google.protobuf.Int32Value
import com.google.protobuf.MessageLite
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.connection.ConnectionHoldingParams
import com.oplus.pantaconnect.connection.GetConnectionListParams
import com.oplus.pantaconnect.connection.GlobalDeviceConnectParams
import com.oplus.pantaconnect.connection.GlobalDeviceConnectionEvent
import com.oplus.pantaconnect.connection.GlobalDeviceConnectionItem
import com.oplus.pantaconnect.connection.GlobalDeviceConnections
import com.oplus.pantaconnect.connection.P2PPhysicalEvent
import com.oplus.pantaconnect.connection.P2PPhysicalSupportedResult
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.VLinkType
import com.oplus.pantaconnect.sdk.connectionservice.connection.AccountState
import com.oplus.pantaconnect.sdk.connectionservice.connection.ChannelType
import com.oplus.pantaconnect.sdk.connectionservice.connection.DeviceState
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDevice
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDeviceExtension
import com.oplus.pantaconnect.sdk.connectionservice.connection.GlobalDeviceConnectOptionsKt
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import com.platform.usercenter.account.ams.AcAccountManager
import proto.DiscoveredDeviceList
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps every device, account and listener in process-wide concurrent collections, so they last
 * across tests until reset() clears them. kill() drops only the subscribers and listeners, keeps
 * the known devices and runs each linked death recipient; reset() leaves those recipients in
 * place. request() sends the "DCP" scope to dcp(), which reads a context type from the first byte
 * and a package name whose length is the second byte. Every other method answers with a serialized
 * SealedResult, which also goes to the reply channel unless the method is in subscriptions.
 * Announcing, connecting and closing a display device all pass through update(), which compares
 * the old and new entries: P2P listeners hear event 1 when a P2P link in connected state appears
 * and event 2 when one drops, and state listeners get both entries whenever they differ. Listeners
 * are keyed by pid, agent id and channel name, so a second registration replaces the first.
 */
object ConnectionServiceHost {

    /** The caller's end of a request that keeps answering (a subscription). */
    fun interface Reply {
        fun onReply(data: ByteArray, bundle: Bundle?): Boolean
    }

    private class Subscriber(val contextType: Int, val pkg: String, val reply: Reply)

    private class Listener(val key: String, val reply: Reply)

    private val devices = ConcurrentHashMap<String, Bundle>()
    private val accounts = ConcurrentHashMap<String, String>()
    private val subscribers = CopyOnWriteArrayList<Subscriber>()
    private val deathRecipients = CopyOnWriteArrayList<Runnable>()

    private val displayDevices = ConcurrentHashMap<String, DisplayDevice>()
    private val displayAccounts = ConcurrentHashMap<String, String>()
    private val holding = ConcurrentHashMap.newKeySet<String>()
    private val p2pListeners = CopyOnWriteArrayList<Listener>()
    private val stateListeners = CopyOnWriteArrayList<Listener>()

    /** This phone as the service describes it. */
    private val localDeviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 12)

    /** Methods whose reply channel hears later events, not the immediate answer. */
    private val subscriptions = setOf(
        "subscribeContextInfo", "registerP2PPhysicalCallback", "registerDisplayDeviceStateListener",
        "registerPhyLinkUpdateCallback", "requestGlobalDeviceConnection",
    )

    /** A device comes into range. [fields] holds what the service reports about it. */
    @JvmStatic
    @JvmOverloads
    fun announceDevice(deviceId: String, fields: Bundle, accountSsoid: String? = null) {
        devices[deviceId] = fields
        if (accountSsoid != null) accounts[deviceId] = accountSsoid else accounts.remove(deviceId)
        for (s in subscribers) deliver(s, deviceId, fields)
    }

    /** The device goes out of range: subscribers hear that its context aged. */
    @JvmStatic
    fun removeDevice(deviceId: String) {
        devices.remove(deviceId) ?: return
        accounts.remove(deviceId)
        for (s in subscribers) {
            val b = Bundle()
            b.putString("subscribe_method", "onContextInfoAged")
            b.putInt("context_type", s.contextType)
            b.putString("device_id", deviceId)
            s.reply.onReply(ByteArray(0), b)
        }
    }

    /**
     * The service learns of a device it can connect to (or of its new state). Its account relation
     * is set from [accountSsoid] against the signed-in account; device-state listeners and, for a
     * P2P link that comes up or goes down, the P2P physical listeners hear the change.
     */
    @JvmStatic
    @JvmOverloads
    fun announceDisplayDevice(device: DisplayDevice, accountSsoid: String? = null) {
        val id = device.protocolDeviceId
        if (accountSsoid != null) displayAccounts[id] = accountSsoid else displayAccounts.remove(id)
        update(device.copy(accountState = accountStateOf(id)))
    }

    /** The service forgets the device: its links are gone. */
    @JvmStatic
    fun removeDisplayDevice(deviceId: String) {
        val old = displayDevices.remove(deviceId) ?: return
        displayAccounts.remove(deviceId)
        holding.remove(deviceId)
        if (old.connectedTypes.contains(ConnectionType.P2P)) {
            val gone = old.copy(deviceState = DeviceState.LOST, connectedTypes = emptyList())
            notifyP2p(2, gone)
            notifyState(old, gone)
        }
    }

    /** How many clients listen to P2P links (registration reaches the service asynchronously). */
    @JvmStatic
    fun p2pListenerCount(): Int = p2pListeners.size

    @JvmStatic
    fun linkToDeath(recipient: Runnable) {
        deathRecipients.addIfAbsent(recipient)
    }

    /** The service process dies: its subscriptions are gone and linked clients are told. */
    @JvmStatic
    fun kill() {
        subscribers.clear()
        p2pListeners.clear()
        stateListeners.clear()
        for (r in deathRecipients) r.run()
    }

    @JvmStatic
    fun reset() {
        devices.clear()
        accounts.clear()
        subscribers.clear()
        displayDevices.clear()
        displayAccounts.clear()
        holding.clear()
        p2pListeners.clear()
        stateListeners.clear()
    }

    /** One request from a client. Returns the immediate answer; [reply] hears later ones. */
    @JvmStatic
    fun request(scope: String?, method: String, extra: String?, data: ByteArray, bundle: Bundle?, reply: Reply?): ByteArray {
        if (scope == "DCP") return dcp(method, data, reply)
        val answer = when (method) {
            "getDisplayDeviceList" -> success(deviceList(displayDevices.values.filter { it.deviceState == DeviceState.CONNECTED }))
            "getAvailableDevices" -> success(deviceList(displayDevices.values.toList()))
            "getLocalDisplayDeviceInfo" -> success(localDevice().toByteString())
            "isCellularStatus" -> success(Int32Value.of(if (isCellular()) 1 else 0))
            "isP2pPhysicalSupported" -> success(
                P2PPhysicalSupportedResult.newBuilder().setCode(0).setState(displayDevices.containsKey(extra)).build()
            )
            "enableConnectionHolding" -> {
                val params = ConnectionHoldingParams.parseFrom(data)
                if (!displayDevices.containsKey(params.deviceId)) {
                    failure(SealedResult.ErrorCode.NOT_FOUND, "unknown device")
                } else {
                    if (params.isForcedHolding) holding.add(params.deviceId) else holding.remove(params.deviceId)
                    success(null)
                }
            }
            "getConnectionList" -> {
                val params = GetConnectionListParams.parseFrom(data)
                val items = GlobalDeviceConnections.newBuilder()
                for (device in displayDevices.values) {
                    if (params.deviceId.isNotEmpty() && params.deviceId != device.protocolDeviceId) continue
                    for (type in device.connectedTypes) {
                        if (params.connectorType != -1 && params.connectorType != type.ordinal) continue
                        items.addData(item(device, type))
                    }
                }
                success(items.build())
            }
            "registerP2PPhysicalCallback" -> register(p2pListeners, data, reply)
            "unregisterP2PPhysicalCallback" -> unregister(p2pListeners, data)
            "registerDisplayDeviceStateListener" -> register(stateListeners, data, reply)
            "unregisterDisplayDeviceStateListener" -> unregister(stateListeners, data)
            "requestGlobalDeviceConnection" -> {
                connect(GlobalDeviceConnectParams.parseFrom(data), reply)
                success(null)
            }
            "closeGlobalDeviceConnection" -> close(GlobalDeviceConnectParams.parseFrom(data))
            // Anything else this service does not offer to the app.
            else -> failure(SealedResult.ErrorCode.NOT_SUPPORTED, "$method is not supported")
        }
        if (reply != null && method !in subscriptions) reply.onReply(answer, null)
        return answer
    }

    private fun dcp(method: String, data: ByteArray, reply: Reply?): ByteArray {
        return when (method) {
            "subscribeContextInfo" -> {
                val type = data[0].toInt()
                val pkg = String(data, 2, data[1].toInt() and 0xff)
                if (reply != null) {
                    val s = Subscriber(type, pkg, reply)
                    subscribers.add(s)
                    for ((id, fields) in devices) deliver(s, id, fields)
                }
                byteArrayOf(1)
            }
            "closeDcpSubscribe" -> {
                val type = data[0].toInt()
                val pkg = String(data, 2, data[1].toInt() and 0xff)
                subscribers.removeAll { it.contextType == type && it.pkg == pkg }
                byteArrayOf(1)
            }
            // Anything else this service does not offer to the app: an empty answer.
            else -> ByteArray(0)
        }
    }

    private fun deliver(s: Subscriber, deviceId: String, fields: Bundle) {
        val b = Bundle(fields)
        b.putString("subscribe_method", "onContextSubscribed")
        b.putInt("context_type", s.contextType)
        b.putString("device_id", deviceId)
        val own = AcAccountManager.getSignedInSsoid()
        b.putBoolean("is_same_account", own != null && own == accounts[deviceId])
        s.reply.onReply(ByteArray(0), b)
    }

    private fun accountStateOf(deviceId: String): AccountState {
        val own = AcAccountManager.getSignedInSsoid()
        val theirs = displayAccounts[deviceId]
        return when {
            own == null || theirs == null -> AccountState.NO_ACCOUNT
            own == theirs -> AccountState.SAME_ACCOUNT
            else -> AccountState.DIFFERENT_ACCOUNT
        }
    }

    private fun update(device: DisplayDevice) {
        val old = displayDevices.put(device.protocolDeviceId, device)
        val wasP2p = old?.connectedTypes?.contains(ConnectionType.P2P) == true
        val isP2p = device.connectedTypes.contains(ConnectionType.P2P) && device.deviceState == DeviceState.CONNECTED
        if (isP2p && !wasP2p) notifyP2p(1, device)
        if (!isP2p && wasP2p) notifyP2p(2, device)
        if (old != device) notifyState(old, device)
    }

    private fun connect(params: GlobalDeviceConnectParams, reply: Reply?) {
        val requested = DisplayDeviceExtension.toDisplayDeviceFromByteString(params.displayDevice)
        val options = GlobalDeviceConnectOptionsKt.options(params)
        val device = displayDevices[requested.protocolDeviceId]
        if (device == null) {
            reply?.onReply(connectionEvent(GlobalDeviceConnectionEvent.EventType.CONNECTION_FAIL, null,
                failure(SealedResult.ErrorCode.NOT_FOUND, "unknown device")), null)
            return
        }
        reply?.onReply(connectionEvent(GlobalDeviceConnectionEvent.EventType.CONNECTION_INIT, device, null), null)
        val types = (device.connectedTypes + options.connectionType).distinct()
        val connected = device.copy(deviceState = DeviceState.CONNECTED, connectedTypes = types)
        update(connected)
        reply?.onReply(connectionEvent(GlobalDeviceConnectionEvent.EventType.CONNECTION_SUCCESS, connected,
            success(item(connected, options.connectionType))), null)
    }

    private fun close(params: GlobalDeviceConnectParams): ByteArray {
        val requested = DisplayDeviceExtension.toDisplayDeviceFromByteString(params.displayDevice)
        val options = GlobalDeviceConnectOptionsKt.options(params)
        val device = displayDevices[requested.protocolDeviceId]
            ?: return failure(SealedResult.ErrorCode.NOT_FOUND, "unknown device")
        val types = device.connectedTypes - options.connectionType
        holding.remove(device.protocolDeviceId)
        update(device.copy(deviceState = if (types.isEmpty()) DeviceState.DISCONNECTED else DeviceState.CONNECTED, connectedTypes = types))
        return success(null)
    }

    private fun register(list: MutableList<Listener>, data: ByteArray, reply: Reply?): ByteArray {
        if (reply == null) return failure(SealedResult.ErrorCode.NOT_SUPPORTED, "no callback")
        val key = clientKey(data)
        list.removeAll { it.key == key }
        list.add(Listener(key, reply))
        return success(null)
    }

    private fun unregister(list: MutableList<Listener>, data: ByteArray): ByteArray {
        val key = clientKey(data)
        return if (list.removeAll { it.key == key }) success(null) else failure(SealedResult.ErrorCode.NOT_FOUND, "not registered")
    }

    private fun clientKey(data: ByteArray): String {
        val client = InternalAgentClient.parseFrom(data)
        return "${client.pid}/${client.agentId}/${client.channelName}"
    }

    private fun notifyP2p(eventType: Int, device: DisplayDevice) {
        val event = P2PPhysicalEvent.newBuilder()
            .setEventType(eventType)
            .setDevice(device.toByteString())
            .setResult(ByteString.copyFrom(success(item(device, ConnectionType.P2P))))
            .build()
            .toByteArray()
        for (l in p2pListeners) l.reply.onReply(event, null)
    }

    private fun notifyState(old: DisplayDevice?, device: DisplayDevice) {
        val changed = deviceList(listOfNotNull(old, device))
        for (l in stateListeners) l.reply.onReply(changed.toByteArray(), null)
    }

    private fun item(device: DisplayDevice, type: ConnectionType): GlobalDeviceConnectionItem =
        GlobalDeviceConnectionItem.newBuilder()
            .setConnectType(type.ordinal)
            .setChannelType(ChannelType.CHANNEL_TYPE_PHYSICAL.type)
            .setAddress(device.address)
            .setIp(device.endpoint)
            .setVLinkType(device.vLinkType.ordinal)
            .build()

    private fun connectionEvent(type: GlobalDeviceConnectionEvent.EventType, device: DisplayDevice?, result: ByteArray?): ByteArray {
        val event = GlobalDeviceConnectionEvent.newBuilder().setType(type)
        if (device != null) event.setDisplayDevice(device.toByteString())
        if (result != null) event.setResult(ByteString.copyFrom(result))
        return event.build().toByteArray()
    }

    private fun deviceList(list: List<DisplayDevice>): DiscoveredDeviceList {
        val builder = DiscoveredDeviceList.newBuilder()
        for (device in list) builder.addDevices(device.toByteString())
        return builder.build()
    }

    private fun localDevice() = DisplayDevice(
        Build.MODEL ?: "", localDeviceId, DeviceType.PHONE, "", DeviceState.CONNECTED, AccountState.NO_ACCOUNT,
        true, 0, emptyList(), 0, "", DiscoveryStrategy.BLE, "", VLinkType.UNKNOWN, "",
    )

    private fun isCellular(): Boolean = try {
        val cm = PlatformInitialization.context.getSystemService(android.net.ConnectivityManager::class.java)
        cm?.getNetworkCapabilities(cm.activeNetwork)
            ?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) == true
    } catch (e: RuntimeException) {
        false
    }

    private fun success(data: MessageLite?): ByteArray {
        val result = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
        if (data != null) result.setData(data.toByteString())
        return result.build().toByteArray()
    }

    private fun success(data: ByteString): ByteArray =
        SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).setData(data).build().toByteArray()

    private fun failure(code: SealedResult.ErrorCode, message: String): ByteArray =
        SealedResult.newBuilder().setResultCode(ResultCode.FAILURE).setErrorCode(code).setMessage(message).build().toByteArray()
}
