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
import app.solleto.device.SolletoDeviceHolder
import app.util.JsonUtils
import ble.NetworkInfo2
import ble.advertise.BleUuids
import ble.advertise.SolleToApi
import com.oplus.solleto.OplusSolletoState
import java.util.UUID

/**
 * The sender's BLE link to the peer's share service: a GATT client of the peer's service. It
 * reads the peer's receipt (UUID 9996), writes the offer (9985) and the connect data (9990) — for
 * another vendor's phone it reads 9954 and writes the HTTP link's connect data to 9953 — writes
 * a cancel (9995), and hears the peer user's answer as notifications of 9985. Android runs one GATT
 * operation at a time: each read and write starts once the one before it is answered. What it
 * learns goes to the registered callback.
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

    /** Reads (no value) and writes waiting for the pending operation to be answered. */
    private val operations = ArrayDeque<Pair<UUID, ByteArray?>>()

    private var operating = false

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            callback?.handleCode(newState)
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Bluetooth may call back before connectGatt has returned.
                this@GattShareClient.gatt = gatt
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
            // The peer's service has no client configuration descriptor: enabling is local.
            service.getCharacteristic(BleUuids.UUID_9985)?.let { gatt.setCharacteristicNotification(it, true) }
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
            next(true)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (characteristic.uuid == BleUuids.UUID_9990 && status == BluetoothGatt.GATT_SUCCESS) {
                callback?.onDataReceived(0, device.getWifiMac() ?: "", characteristic.uuid.toString())
            }
            next(true)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid == BleUuids.UUID_9985) {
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

    /** Writes message: payload 1 is the connect data, any other the offer for the BLE ack dialog. */
    override fun sendMessage(message: String, payload: Int): Boolean {
        val uuid = if (payload == 1) BleUuids.UUID_9990 else BleUuids.UUID_9985
        return enqueue(uuid, message.toByteArray(Charsets.UTF_8))
    }

    /** The common share command: reads the peer's 9954 answer. */
    fun readCommonShare(): Boolean = enqueue(BleUuids.UUID_9954, null)

    /** The HTTP link's connect data (SolleToServer.ServerCallback.onJsonStatus reads it), written to 9953. */
    fun writeCommonShare(json: String): Boolean = enqueue(BleUuids.UUID_9953, json.toByteArray(Charsets.UTF_8))

    override fun cancelTask(taskId: Int): Boolean = enqueue(BleUuids.UUID_9995, byteArrayOf(2))

    /** Reads the peer's receipt, which the peer needs before it takes any write. */
    override fun sendRequest(taskId: Int, param1: String?, param2: Int, param3: String?, param4: String?, param5: String?): Boolean =
        enqueue(BleUuids.UUID_9996, null)

    override fun registerCallback(obj: Any?, callback: SolleToApi.SolleToCallback?): Boolean {
        this.callback = callback
        return true
    }

    override fun release(): Boolean {
        val current = gatt ?: return false
        gatt = null
        synchronized(operations) {
            operations.clear()
            operating = false
        }
        current.close()
        return true
    }

    private fun enqueue(uuid: UUID, value: ByteArray?): Boolean {
        if (gatt == null) return false
        synchronized(operations) { operations.addLast(uuid to value) }
        next(false)
        return true
    }

    /** Starts the next operation when none is pending, or when the pending one was answered. */
    private fun next(answered: Boolean) {
        var done = answered
        while (true) {
            val (uuid, value) = synchronized(operations) {
                if (done) operating = false
                if (operating) return
                operations.removeFirstOrNull()?.also { operating = true } ?: return
            }
            if (start(uuid, value)) return
            done = true
        }
    }

    private fun start(uuid: UUID, value: ByteArray?): Boolean {
        val current = gatt ?: return false
        val characteristic = current.getService(BleUuids.UUID_9999)?.getCharacteristic(uuid) ?: return false
        if (value == null) return current.readCharacteristic(characteristic)
        @Suppress("DEPRECATION")
        characteristic.value = value
        @Suppress("DEPRECATION")
        return current.writeCharacteristic(characteristic)
    }

    companion object {
        private const val TAG = "GattShareClient"
    }
}
