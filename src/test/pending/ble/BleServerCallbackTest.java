package ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import ble.advertise.BleUuids;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Job: an offer written to the BLE server shows the receive dialog with sender and file count.
@RunWith(RobolectricTestRunner.class)
public class BleServerCallbackTest {
    @Test
    public void offerShowsReceiveDialogWithSenderAndCount() {
        Application app = ApplicationProvider.getApplicationContext();
        BleServerImpl server = new BleServerImpl(app);
        server.openServer(null);
        BleServerCallback callback = new BleServerCallback(server);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        callback.onConnectionStateChange(device, 0, 2);
        BleDeviceInfo info = server.getClientMap().get(device.getAddress());
        info.setHasRead(true);
        info.setTransferType(1);
        // length&count&x&name&...&type (fewer than 10 fields: the plain ack command)
        String offer = "20&3&0&Pixel&k&i&a&image/*";
        BluetoothGattCharacteristic ch = server.getService().getCharacteristic(BleUuids.UUID_9985);
        byte[] value = offer.getBytes(StandardCharsets.UTF_8);
        callback.onCharacteristicWriteRequest(device, 1, ch, false, true, 0, value);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("Pixel", started.getStringExtra("key_sender_name"));
        assertEquals(3, started.getIntExtra("key_data_num", 0));
    }
}
