package com.oplus.pantaconnect.sdk.dcp

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.os.Bundle

import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.dcp.context.ContextAuthType
import com.oplus.pantaconnect.sdk.dcp.context.ContextInfoType
import com.oplus.pantaconnect.sdk.dcp.context.DCPBusinessInfo
import com.oplus.pantaconnect.sdk.dcp.gatt.GattServerEventType
import com.oplus.pantaconnect.sdk.dcp.interfaces.IDistributedContextService
import com.oplus.pantaconnect.sdk.dcp.subscribe.ContextSubscribeCallback
import com.oplus.pantaconnect.sdk.ipc.AppIpc

import java.util.UUID
import java.util.concurrent.CompletableFuture

/**
 * Adapter from IDistributedContextService onto AppIpc requests in RequestScope.DCP. Every call
 * runs inside CompletableFuture.supplyAsync. GATT server events come back as Bundles and are
 * unpacked into BluetoothGattServerCallback calls.
 */
@Suppress("UNUSED_PARAMETER")
class DistributedContextServiceImpl : IDistributedContextService {

    /**
     * These strings are bundle keys and method names shared with the other side of the DCP IPC.
     * Renaming one breaks the matching reader or writer.
     */
    companion object {
        private const val SOLLETO_PKG_NAME = "com.coloros.solleto"
        private const val ON_CONTEXT_SUBSCRIBE = "onContextSubscribed"
        private const val ON_SUBSCRIBE_INFO_AGED = "onContextInfoAged"
        private const val GATT_SERVER_CALLBACK = "gattServerEventType"
        private const val SUBSCRIBER_METHOD_TYPE = "subscribe_method"
        private const val BLE_AUTH_TYPE_BD = "bluetooth_device"
        private const val UUID_TYPE = "bluetooth_gatt_characteristic_uuid"
        private const val RESPONSE_NEEDED = "response_needed"
        private const val PREPARE_WRITE = "prepared_write"
        private const val CHARACTER_TYPE = "bluetooth_gatt_characteristic"
        private const val DEVICE_ID = "device_id"
        private const val CONTEXT_TYPE = "context_type"
        private const val BLE_AUTH_TYPE_WV = "write_value"
        private const val BLE_AUTH_TYPE_OS = "offset"
        private const val BLE_AUTH_TYPE_RID = "request_id"
        private const val BLE_AUTH_TYPE_NS = "new_state"
        private const val BLE_AUTH_TYPE_ST = "status"
        private const val BLE_AUTH_TYPE_SVC = "bluetooth_gatt_service"
        private const val SEND_RESPONSE_BY_GATT_SERVER = "sendResponseByGattServer"
        private const val BEACON_GATT_METHOD_REG = "registerIBeaconGattServerCallback"
        private const val BEACON_GATT_METHOD_UNREG = "unregisterIBeaconGattServerCallback"
    }

    /**
     * This overload registers under SOLLETO_PKG_NAME.
     */
    override fun registerDcpGattServerCallback(info: DCPBusinessInfo, callback: BluetoothGattServerCallback) {
        registerDcpGattServerCallback(SOLLETO_PKG_NAME, info, callback)
    }

    private fun handleCharacteristicReadRequestEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleCharacteristicReadRequestEvent")
        // Typed getParcelable returns null when the key is missing or holds another type. getInt
        // and getBoolean fall back to 0 and false, so a partial bundle still reaches the callback
        // with those defaults.
        val remoteDevice = intent.getParcelable(BLE_AUTH_TYPE_BD, BluetoothDevice::class.java)
        val requestId = intent.getInt(BLE_AUTH_TYPE_RID)
        val offset = intent.getInt(BLE_AUTH_TYPE_OS)
        val bluetoothGattCharacteristic = intent.getParcelable(CHARACTER_TYPE, BluetoothGattCharacteristic::class.java)
        callback.onCharacteristicReadRequest(remoteDevice, requestId, offset, bluetoothGattCharacteristic)
    }

    private fun handleCharacteristicWriteRequestEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleCharacteristicWriteRequestEvent")
        val remoteDevice = intent.getParcelable(BLE_AUTH_TYPE_BD, BluetoothDevice::class.java)
        val requestId = intent.getInt(BLE_AUTH_TYPE_RID)
        val bluetoothGattCharacteristic = intent.getParcelable(CHARACTER_TYPE, BluetoothGattCharacteristic::class.java)
        val preparedWrite = intent.getBoolean(PREPARE_WRITE)
        val responseNeeded = intent.getBoolean(RESPONSE_NEEDED)
        val offset = intent.getInt(BLE_AUTH_TYPE_OS)
        val value = intent.getByteArray(BLE_AUTH_TYPE_WV)
        callback.onCharacteristicWriteRequest(
            remoteDevice,
            requestId,
            bluetoothGattCharacteristic,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )
    }

    private fun handleConnectionChangedEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleConnectionChangedEvent")
        val remoteDevice = intent.getParcelable(BLE_AUTH_TYPE_BD, BluetoothDevice::class.java)
        val state = intent.getInt(BLE_AUTH_TYPE_ST)
        val newState = intent.getInt(BLE_AUTH_TYPE_NS)
        callback.onConnectionStateChange(remoteDevice, state, newState)
    }

    private fun handleDescriptorReadRequestEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleDescriptorReadRequestEvent")
        val remoteDevice = intent.getParcelable(BLE_AUTH_TYPE_BD, BluetoothDevice::class.java)
        val requestId = intent.getInt(BLE_AUTH_TYPE_RID)
        val offset = intent.getInt(BLE_AUTH_TYPE_OS)
        // This key is a literal rather than a companion constant. It must match what the sender
        // writes for descriptor events.
        val bluetoothGattDescriptor = intent.getParcelable("bluetooth_descriptor", BluetoothGattDescriptor::class.java)
        callback.onDescriptorReadRequest(remoteDevice, requestId, offset, bluetoothGattDescriptor)
    }

    private fun handleDescriptorWriteRequestEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleDescriptorWriteRequestEvent")
        val remoteDevice = intent.getParcelable(BLE_AUTH_TYPE_BD, BluetoothDevice::class.java)
        val requestId = intent.getInt(BLE_AUTH_TYPE_RID)
        val bluetoothGattDescriptor = intent.getParcelable("bluetooth_descriptor", BluetoothGattDescriptor::class.java)
        val preparedWrite = intent.getBoolean(PREPARE_WRITE)
        val responseNeeded = intent.getBoolean(RESPONSE_NEEDED)
        val offset = intent.getInt(BLE_AUTH_TYPE_OS)
        val value = intent.getByteArray(BLE_AUTH_TYPE_WV)
        callback.onDescriptorWriteRequest(
            remoteDevice,
            requestId,
            bluetoothGattDescriptor,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )
    }

    private fun handleMtuChangedEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleMtuChangedEvent")
        val remoteDevice = intent.getParcelable(BLE_AUTH_TYPE_BD, BluetoothDevice::class.java)
        val mtu = intent.getInt("mtu")
        callback.onMtuChanged(remoteDevice, mtu)
    }

    private fun handleServiceAddedEvent(intent: Bundle, callback: BluetoothGattServerCallback) {
        logger.debug("handleServiceAddedEvent")
        val status = intent.getInt(BLE_AUTH_TYPE_ST)
        val bluetoothGattService = intent.getParcelable(BLE_AUTH_TYPE_SVC, BluetoothGattService::class.java)
        callback.onServiceAdded(status, bluetoothGattService)
    }

    // The first byte of a response carries the boolean result.
    private fun toBoolean(response: ByteArray): Boolean {
        // Any nonzero first byte counts as true, and the rest of the array is ignored. An empty
        // array throws IndexOutOfBoundsException.
        return response[0] != 0.toByte()
    }

    /**
     * If the IPC call throws, the returned future completes exceptionally. Otherwise it holds the
     * raw reply bytes, which may be empty.
     */
    override fun getLocalContactHash(): CompletableFuture<ByteArray> {
        return CompletableFuture.supplyAsync {
            logger.info("getLocalContactHash.")
            AppIpc.remoteRequest(
                RequestScope.DCP,
                "getLocalContactHash",
                data = byteArrayOf(),
            ).also {
                logger.info("getLocalContactHash, size is: ${it.size}")
            }
        }
    }

    override fun isSupportContactAlwaysOnFeature(): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            logger.info("isSupportContactAlwaysOnFeature.")
            val response = AppIpc.remoteRequest(RequestScope.DCP, "checkAlwaysOnFeature", data = byteArrayOf())
            logger.info("isSupportContactAlwaysOnFeature, is empty: ${response.isEmpty()}")
            // toBoolean reads index 0, so an empty reply is turned into false here before it can
            // reach that call.
            if (response.isEmpty()) false else toBoolean(response)
        }
    }

    override fun cancelConnectionByGattServer(device: BluetoothDevice) {
        CompletableFuture.supplyAsync {
            logger.info("cancelConnectionByGattServer.")
            // Only the device travels, in the bundle. The byte payload stays empty.
            val bundle = Bundle()
            bundle.putParcelable(BLE_AUTH_TYPE_BD, device)
            AppIpc.remoteRequestBundle(
                RequestScope.DCP,
                "dcpCancelConnection",
                data = byteArrayOf(),
                bundle = bundle,
            ) {
                logger.info("Return value for cancelConnectionByGattServer.")
                true
            }
        }
    }

    override fun notifyCharacteristicChangedByGattServer(
        device: BluetoothDevice,
        uuid: UUID,
        writeValue: ByteArray,
        confirm: Boolean,
    ): Boolean {
        // The future is dropped, so this method returns true before the remote side answers. The
        // remote result only reaches the log.
        CompletableFuture.supplyAsync {
            logger.info("notifyCharacteristicChangedByGattServer.")
            val bundle = Bundle()
            // The UUID goes in as a Serializable, and the value key differs from the one
            // sendResponseByGattServer uses.
            bundle.putParcelable(BLE_AUTH_TYPE_BD, device)
            bundle.putSerializable(UUID_TYPE, uuid)
            bundle.putByteArray("characteristic_write_value", writeValue)
            bundle.putBoolean("confirm", confirm)
            AppIpc.remoteRequestBundle(
                RequestScope.DCP,
                "dcpNotifyCharacteristic",
                data = byteArrayOf(),
                bundle = bundle,
            ) {
                logger.info("Return value for ${SEND_RESPONSE_BY_GATT_SERVER}: ${toBoolean(it)}")
                true
            }
        }
        return true
    }

    override fun sendResponseByGattServer(
        device: BluetoothDevice,
        requestId: Int,
        status: Int,
        offset: Int,
        writeValue: ByteArray,
    ): Boolean {
        // The future is dropped, so the true returned below does not reflect the remote reply. The
        // reply is only logged.
        CompletableFuture.supplyAsync {
            logger.info("sendResponseByGattServer.")
            val bundle = Bundle()
            bundle.putParcelable(BLE_AUTH_TYPE_BD, device)
            bundle.putInt(BLE_AUTH_TYPE_RID, requestId)
            bundle.putInt(BLE_AUTH_TYPE_ST, status)
            bundle.putInt(BLE_AUTH_TYPE_OS, offset)
            // This is the same string as BLE_AUTH_TYPE_WV. The notify request instead uses
            // "characteristic_write_value".
            bundle.putByteArray("write_value", writeValue)
            AppIpc.remoteRequestBundle(
                RequestScope.DCP,
                "dcpSendResponse",
                data = byteArrayOf(),
                bundle = bundle,
            ) {
                logger.info("Return value for ${SEND_RESPONSE_BY_GATT_SERVER}: ${toBoolean(it)}")
                true
            }
        }
        return true
    }

    override fun subscribeContextInfo(type: ContextInfoType, callback: ContextSubscribeCallback, deviceId: String) {
        // The future is not kept, so an exception thrown inside completes it exceptionally without
        // the caller seeing it.
        CompletableFuture.supplyAsync {
            logger.info("subscribeContextInfo: $type")
            // The payload is [type byte, length byte, UTF-8 bytes]. For deviceId "ab" that is
            // [type, 2, 0x61, 0x62]. The length fills a single byte, and String.toByteArray()
            // counts UTF-8 bytes, not characters.
            val deviceIdBytes = deviceId.toByteArray()
            AppIpc.remoteRequestWithBundleResponse(
                RequestScope.DCP,
                "subscribeContextInfo",
                data = byteArrayOf(type.typeValue.toByte(), deviceIdBytes.size.toByte()) + deviceIdBytes
            ) { _, response ->
                val methodType = response.getString(SUBSCRIBER_METHOD_TYPE)
                logger.info("methodType is : $methodType")
                // getInt yields 0 when the key is absent. A null from convertToContextType sends
                // this event to the error branch below.
                val contextType = ContextInfoType.convertToContextType(response.getInt(CONTEXT_TYPE))
                val devId = response.getString(DEVICE_ID)
                // Both values must be present even for onContextSubscribed, which does not use
                // devId. Otherwise neither callback method runs.
                if (contextType != null && devId != null) {
                    when (methodType) {
                        ON_CONTEXT_SUBSCRIBE -> {
                            logger.debug("response the subscribe info: $contextType")
                            callback.onContextSubscribed(response, contextType)
                        }
                        ON_SUBSCRIBE_INFO_AGED -> {
                            logger.debug("response the aged subscribe info: $contextType")
                            callback.onContextInfoAged(contextType, devId)
                        }
                        else -> {
                            logger.warning("Invalid method for subscribe listener!")
                        }
                    }
                } else {
                    logger.error("subscribeContextInfo, but contextType or deviceId is null!")
                }
                true
            }
        }
    }

    override fun stopSubscribeContextInfo(type: ContextInfoType, deviceId: String) {
        CompletableFuture.supplyAsync {
            logger.info("stopSubscribeContextInfo: $type")
            // This mirrors the subscribe payload, so type and deviceId must match the earlier
            // subscribeContextInfo call.
            val deviceIdBytes = deviceId.toByteArray()
            AppIpc.remoteRequest(
                RequestScope.DCP,
                "closeDcpSubscribe",
                data = byteArrayOf(type.typeValue.toByte(), deviceIdBytes.size.toByte()) + deviceIdBytes
            )
        }
    }

    override fun updateBusinessContextInfo(type: ContextInfoType, value: ByteArray) {
        CompletableFuture.supplyAsync {
            // The payload is [type byte] followed by value with no length byte. A 3-byte value
            // gives a 4-byte request.
            logger.info("updateBusinessContextInfo: $type, value is: $value.")
            AppIpc.remoteRequest(
                RequestScope.DCP,
                "updateBusinessContextInfo",
                data = byteArrayOf(type.typeValue.toByte()) + value)
        }
    }

    override fun identityInfoAuthentication(type: ContextAuthType, authInfo: ByteArray): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            logger.info("identityInfoAuthentication, authType = $type, authInfo size = ${authInfo.size}")
            // The payload is [auth byte] followed by authInfo with no length byte, so authInfo
            // runs to the end. For a 4-byte authInfo the request is 5 bytes. Only the first reply
            // byte decides the result.
            toBoolean(
                AppIpc.remoteRequest(
                    RequestScope.DCP,
                    "identityInfoAuthentication",
                    data = byteArrayOf(type.authValue.toByte()) + authInfo
                )
            )
        }
    }

    override fun publishContextInfo(type: ContextInfoType, value: String) {
        // This uses the same [type, length, bytes] layout as subscribe. For "on" it is [type, 2,
        // 0x6F, 0x6E].
        val valueBytes = value.toByteArray()
        CompletableFuture.supplyAsync {
            logger.info("publishContextInfo: $type")
            AppIpc.remoteRequest(
                RequestScope.DCP,
                "publishContextInfo",
                data = byteArrayOf(type.typeValue.toByte(), valueBytes.size.toByte()) + valueBytes
            )
        }
    }

    override fun stopPublishContextInfo(type: ContextInfoType, value: String) {
        // This must match the layout sent by publishContextInfo for the same type and value.
        val valueBytes = value.toByteArray()
        CompletableFuture.supplyAsync {
            logger.info("stopPublishContextInfo: $type")
            AppIpc.remoteRequest(
                RequestScope.DCP,
                "closeDcpPublish",
                data = byteArrayOf(type.typeValue.toByte(), valueBytes.size.toByte()) + valueBytes
            )
        }
    }

    override fun registerIBeaconGattServerCallback(info: DCPBusinessInfo, callback: BluetoothGattServerCallback) {
        CompletableFuture.supplyAsync {
            logger.info("registerIBeaconGattServerCallback: $info.")
            // The payload is [business byte, length byte, package bytes], with the package fixed
            // to SOLLETO_PKG_NAME. Unregistering, by contrast, takes any package name and sends no
            // business byte.
            val pkgNameBytes = SOLLETO_PKG_NAME.toByteArray()
            AppIpc.remoteRequestWithBundleResponse(
                RequestScope.DCP,
                BEACON_GATT_METHOD_REG,
                data = byteArrayOf(info.businessValue.toByte(), pkgNameBytes.size.toByte()) + pkgNameBytes
            ) { _, response ->
                val eventType = GattServerEventType.convertToGattServerEventType(response.getInt(GATT_SERVER_CALLBACK))
                logger.debug("Callback iBeacon gattServerEvent: $eventType!")
                eventType?.let {
                    when (it) {
                        GattServerEventType.ON_CONNECTION_STATE_CHANGE -> handleConnectionChangedEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_SERVICE_ADDED -> handleServiceAddedEvent(response, callback)
                        GattServerEventType.ON_CHARACTERISTIC_READ_REQUEST -> handleCharacteristicReadRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_CHARACTERISTIC_WRITE_REQUEST -> handleCharacteristicWriteRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_DESCRIPTOR_READ_REQUEST -> handleDescriptorReadRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_DESCRIPTOR_WRITE_REQUEST -> handleDescriptorWriteRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_MTU_CHANGED -> handleMtuChangedEvent(response, callback)
                        else -> Unit
                    }
                }
                true
            }
        }
    }

    override fun unregisterIBeaconGattServerCallback(pkgName: String) {
        CompletableFuture.supplyAsync {
            logger.info("unregisterIBeaconGattServerCallback: $pkgName")
            // The payload is [length byte] followed by package bytes, with no business byte,
            // unlike registration.
            val pkgNameBytes = pkgName.toByteArray()
            AppIpc.remoteRequest(
                RequestScope.DCP,
                BEACON_GATT_METHOD_UNREG,
                data = byteArrayOf(pkgNameBytes.size.toByte()) + pkgNameBytes
            )
        }
    }

    /**
     * info is only logged, and the payload carries just [length byte] followed by the package
     * bytes. Each GATT event arrives as its own Bundle through the response lambda.
     */
    override fun registerDcpGattServerCallback(pkgName: String, info: DCPBusinessInfo, callback: BluetoothGattServerCallback) {
        CompletableFuture.supplyAsync {
            logger.info("registerDcpGattServerCallback: $info, pkgName: $pkgName")
            val pkgNameBytes = pkgName.toByteArray()
            AppIpc.remoteRequestWithBundleResponse(
                RequestScope.DCP,
                "registerGattServerCallback",
                data = byteArrayOf(pkgNameBytes.size.toByte()) + pkgNameBytes
            ) { _, response ->
                val eventType = GattServerEventType.convertToGattServerEventType(response.getInt(GATT_SERVER_CALLBACK))
                logger.debug("Callback gattServerEvent: $eventType!")
                eventType?.let {
                    when (it) {
                        GattServerEventType.ON_CONNECTION_STATE_CHANGE -> handleConnectionChangedEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_SERVICE_ADDED -> handleServiceAddedEvent(response, callback)
                        GattServerEventType.ON_CHARACTERISTIC_READ_REQUEST -> handleCharacteristicReadRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_CHARACTERISTIC_WRITE_REQUEST -> handleCharacteristicWriteRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_DESCRIPTOR_READ_REQUEST -> handleDescriptorReadRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_DESCRIPTOR_WRITE_REQUEST -> handleDescriptorWriteRequestEvent(
                            response,
                            callback
                        )
                        GattServerEventType.ON_MTU_CHANGED -> handleMtuChangedEvent(response, callback)
                        else -> Unit
                    }
                }
                true
            }
        }
    }

    override fun unregisterDcpGattServerCallback(pkgName: String) {
        CompletableFuture.supplyAsync {
            logger.info("unregisterDcpGattServerCallback: $pkgName")
            // The same [length, package bytes] layout as registerDcpGattServerCallback, so pass
            // the same package name used there.
            val pkgNameBytes = pkgName.toByteArray()
            AppIpc.remoteRequest(
                RequestScope.DCP,
                "unregisterGattServerCallback",
                data = byteArrayOf(pkgNameBytes.size.toByte()) + pkgNameBytes
            )
        }
    }

}
