package ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import app.share.BleGlobalManager;

/**
 * Bluetooth between a sender's GATT client and the receiving program's GATT server, both in this
 * process: a connect to the peer reaches the server as the sender's device and finds its service,
 * the client's reads and writes become the server's requests, and the server's response comes back
 * as the answer to that read or write. Everything crosses on Bluetooth's own thread.
 */
@Implements(BluetoothGatt.class)
public class GattLink extends ShadowBluetoothGatt {
    private static final ExecutorService AIR = Executors.newSingleThreadExecutor();
    private static final Map<Integer, Object[]> PENDING = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    @RealObject
    private BluetoothGatt gatt;

    /** The sender as the receiver's server sees it. */
    private static BluetoothDevice sender() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    }

    private static BluetoothGattServerCallback server() {
        BleServerImpl ble = BleGlobalManager.getInstance().getBleServer();
        return ((ShadowBluetoothGattServer) Shadow.extract(ble.getGattServer())).getGattServerCallback();
    }

    /** A GATT connect to peer reaches this program's BLE server: both sides hear the link is up. */
    public static void reach(BluetoothDevice peer) {
        shadowOf(peer).setGattConnectionInterceptor(gatt -> AIR.execute(() -> {
            GattLink link = Shadow.extract(gatt);
            link.addDiscoverableService(BleGlobalManager.getInstance().getBleServer().getService());
            server().onConnectionStateChange(sender(), 0, BluetoothProfile.STATE_CONNECTED);
            link.getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        }));
    }

    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return request(characteristic, true);
    }

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return request(characteristic, false);
    }

    private boolean request(BluetoothGattCharacteristic characteristic, boolean read) {
        int id = IDS.incrementAndGet();
        PENDING.put(id, new Object[] {this, characteristic, read});
        byte[] value = characteristic.getValue();
        AIR.execute(() -> {
            if (read) {
                server().onCharacteristicReadRequest(sender(), id, 0, characteristic);
            } else {
                server().onCharacteristicWriteRequest(sender(), id, characteristic, false, true, 0, value);
            }
        });
        return true;
    }

    @Implementation
    protected void disconnect() {
        AIR.execute(() -> {
            server().onConnectionStateChange(sender(), 0, BluetoothProfile.STATE_DISCONNECTED);
            getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        });
    }

    /** The server's response answers the client's read (with its value) or write of that request. */
    @Implements(BluetoothGattServer.class)
    public static class Server extends ShadowBluetoothGattServer {
        @Implementation
        @SuppressWarnings("deprecation")
        protected boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
            Object[] request = PENDING.remove(requestId);
            if (request != null) {
                GattLink link = (GattLink) request[0];
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) request[1];
                AIR.execute(() -> {
                    if ((Boolean) request[2]) {
                        characteristic.setValue(value);
                        link.getGattCallback().onCharacteristicRead(link.gatt, characteristic, status);
                    } else {
                        link.getGattCallback().onCharacteristicWrite(link.gatt, characteristic, status);
                    }
                });
            }
            return true;
        }
    }
}
