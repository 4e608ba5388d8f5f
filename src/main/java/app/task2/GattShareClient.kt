package app.task2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.memory.ConcurrentLogger
import app.session.ApEventListener
import app.share.DeviceUtil
import app.solleto.device.SolletoDeviceHolder
import app.util.JsonUtils
import ble.NetworkInfo2
import ble.advertise.BleUuids
import ble.advertise.SolleToApi
import com.oplus.solleto.OplusSolletoState
import org.json.JSONObject

/**
 * The sender's BLE link to the peer's share service: a GATT client of the peer's service. It
 * reads the peer's receipt (UUID 9996), writes the connect data and the share command, writes a
 * cancel (9995), and hears the peer user's answer as notifications (9898). What it learns goes to
 * the registered callback.
 */
@SuppressLint("MissingPermission")
class GattShareClient(private val context: Context, private val device: SolletoDeviceHolder) : SolleToApi {
    @Volatile
    private var gatt: BluetoothGatt? = null

    @Volatile
    private var callback: SolleToApi.SolleToCallback? = null

    @Volatile
    private var lastStatus: Boolean? = null

    @Volatile
    private var shareState: OplusSolletoState = OplusSolletoState.IDLE

    private val session = ApEventListener { release() }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            callback?.handleCode(newState)
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                callback?.onStart()
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && lastStatus == null) {
                // The link went before the peer answered anything.
                callback?.onComplete()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val service = gatt.getService(BleUuids.UUID_9999)
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                ConcurrentLogger.error(TAG, "share service not found: $status")
                callback?.onComplete()
                return
            }
            callback?.isCancelled()
            // An OVM peer gets the common share command (BleClientEventHandler.isCancelled), which
            // reads 9954 (readCommonShare) instead of the receipt.
            if (DeviceUtil.isSupportedDevice(device)) return
            service.getCharacteristic(BleUuids.UUID_9898)?.let { gatt.setCharacteristicNotification(it, true) }
            service.getCharacteristic(BleUuids.UUID_9996)?.let { gatt.readCharacteristic(it) }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (characteristic.uuid == BleUuids.UUID_9996) {
                val value = characteristic.value
                lastStatus = status == BluetoothGatt.GATT_SUCCESS
                // An empty receipt tells the peer is busy.
                callback?.onError(if (value == null || value.isEmpty()) null else String(value, Charsets.UTF_8), 0)
            } else if (characteristic.uuid == BleUuids.UUID_9954) {
                // The peer's answer to the common share: its state, P2P address and public code.
                lastStatus = status == BluetoothGatt.GATT_SUCCESS
                val answer = characteristic.value?.let { JsonUtils.stringToJson(String(it, Charsets.UTF_8)) }
                callback?.onDataReceived(answer?.optInt("state") ?: -1, answer?.optString("mac") ?: "", answer?.optString("key") ?: "")
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (characteristic.uuid == BleUuids.UUID_9990 && status == BluetoothGatt.GATT_SUCCESS) {
                callback?.onDataReceived(0, device.getWifiMac() ?: "", characteristic.uuid.toString())
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid == BleUuids.UUID_9898) {
                val value = characteristic.value ?: return
                callback?.onDeviceFound(String(value, Charsets.UTF_8))
            }
        }
    }

    override fun isRunning(): Boolean = gatt != null

    override fun isBleEnabled(): Boolean = device.getBluetoothDevice() != null

    override fun getSession(): ApEventListener = session

    override fun close(): Boolean {
        val current = gatt ?: return false
        current.disconnect()
        return true
    }

    override fun setDiscoverable(connectible: Boolean, broadcast: Boolean): Boolean = false

    override fun setShareState(state: OplusSolletoState): Boolean {
        shareState = state
        return true
    }

    /** Connects to the peer's GATT service; info is not needed to reach a peer found by the scan. */
    override fun connect(networkInfo: NetworkInfo2?): Boolean {
        val remote: BluetoothDevice = device.getBluetoothDevice() ?: return false
        gatt = remote.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        return gatt != null
    }

    override fun setRole(type: Int): Boolean = false

    override fun getLastStatus(): Boolean? = lastStatus

    /** Writes message: payload 1 is the connect data, any other the BLE ack dialog's command. */
    override fun sendMessage(message: String, payload: Int): Boolean {
        val uuid = if (payload == 1) BleUuids.UUID_9990 else BleUuids.UUID_9985
        return write(uuid, message.toByteArray(Charsets.UTF_8))
    }

    /** The common share command: reads the peer's 9954 answer. */
    fun readCommonShare(): Boolean {
        val characteristic = gatt?.getService(BleUuids.UUID_9999)?.getCharacteristic(BleUuids.UUID_9954) ?: return false
        return gatt?.readCharacteristic(characteristic) == true
    }

    /** The HTTP link's connect data (SolleToServer.ServerCallback.onJsonStatus reads it), written to 9953. */
    fun writeCommonShare(json: String): Boolean = write(BleUuids.UUID_9953, json.toByteArray(Charsets.UTF_8))

    override fun cancelTask(taskId: Int): Boolean = write(BleUuids.UUID_9995, byteArrayOf(2))

    /** The share command: what is sent, by whom, for the peer's user to answer. */
    override fun sendRequest(taskId: Int, param1: String?, param2: Int, param3: String?, param4: String?, param5: String?): Boolean {
        val command = JSONObject()
            .put("taskId", param1)
            .put("cmd", param2)
            .put("dname", param3)
            .put("count", param4)
            .put("size", param5)
        return write(BleUuids.UUID_9985, byteArrayOf(0) + command.toString().toByteArray(Charsets.UTF_8))
    }

    override fun registerCallback(obj: Any?, callback: SolleToApi.SolleToCallback?): Boolean {
        this.callback = callback
        return true
    }

    override fun release(): Boolean {
        val current = gatt ?: return false
        gatt = null
        current.close()
        return true
    }

    private fun write(uuid: java.util.UUID, value: ByteArray): Boolean {
        val current = gatt ?: return false
        val characteristic = current.getService(BleUuids.UUID_9999)?.getCharacteristic(uuid) ?: return false
        @Suppress("DEPRECATION")
        characteristic.value = value
        @Suppress("DEPRECATION")
        return current.writeCharacteristic(characteristic)
    }

    companion object {
        private const val TAG = "GattShareClient"
    }
}
